/*
 * Holds an order invoice's fields as optional Simple XML elements and fills part of them from an
 * OrderGetter.OrderGetterObject. Only the delivery date and the paid, product, shipping and
 * wrapping totals are copied from the order. The id, invoice and delivery numbers, discounts, add
 * date, tax computation method and note keep Java defaults of 0 or null.
 */
package com.xyz.masalabox.prestashop.methodobjects.setters;

import com.xyz.masalabox.prestashop.methodobjects.getter.OrderGetter;

import org.simpleframework.xml.Element;

public class OrderInvoiceSetter {

    /**
     * Because every element here has required = false, a reader can skip any that are absent from
     * the XML.
     */
    @Element(name = "id_order", required = false)
    private int orderId;

    @Element(name = "number", required = false)
    private int number;

    @Element(name = "delivery_number", required = false)
    private int deliveryNumber;

    @Element(name = "delivery_date", required = false)
    private String deliveryDate;

    @Element(name = "total_discount_tax_excl", required = false)
    private float totalDiscountTaxExcl;

    @Element(name = "total_discount_tax_incl", required = false)
    private float totalDiscountTaxIncl;

    @Element(name = "total_paid_tax_excl", required = false)
    private float totalPaidTaxExcl;

    @Element(name = "total_paid_tax_incl", required = false)
    private float toatlPaidTaxIncl;

    @Element(name = "total_products", required = false)
    private float totalProducts;

    @Element(name = "total_products_wt", required = false)
    private float totalProductWt;

    @Element(name = "total_shipping_tax_excl", required = false)
    private float totalShippingTaxExcl;

    @Element(name = "total_shipping_tax_incl", required = false)
    private float totalShippingTaxIncl;

    @Element(name = "shipping_tax_computation_method", required = false)
    private int shippingTaxComputationMethod;

    @Element(name = "total_wrapping_tax_incl", required = false)
    private float totalWrappingTaxIncl;

    @Element(name = "total_wrapping_tax_excl", required = false)
    private float totalWrappinTaxExcl;

    @Element(name = "date_add", required = false)
    private String dateAdd;

    @Element(name = "note", required = false)
    private String note;

    private OrderInvoiceSetter(){

    }

    /**
     * Copies eight values from the order; every field not set here stays 0 for numbers and null
     * for strings.
     */
    public OrderInvoiceSetter(OrderGetter.OrderGetterObject order){

        this.deliveryDate = order.getDeliveryDate();
        this.totalPaidTaxExcl = order.getTotalPaidTaxExcl();
        this.toatlPaidTaxIncl = order.getToatlPaidTaxIncl();
        // Only total_products is filled; total_products_wt is not set and stays 0.
        this.totalProducts = order.getTotalProducts();
        this.totalShippingTaxExcl = order.getToalShippingTaxExcl();
        this.totalShippingTaxIncl = order.getToatlShippingTaxIncl();
        this.totalWrappingTaxIncl = order.getTotalWrappingTaxIncl();
        this.totalWrappinTaxExcl = order.getTotalWrappinTaxExcl();
    }
}
