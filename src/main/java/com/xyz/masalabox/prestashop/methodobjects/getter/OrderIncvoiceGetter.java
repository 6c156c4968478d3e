/*
 * Maps an order invoice's child elements to fields: dates, delivery and invoice numbers, discount,
 * paid, product, shipping and wrapping totals, a note and the order id. All elements are optional,
 * so missing numbers read as 0 and missing text as null.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import org.simpleframework.xml.Element;

public class OrderIncvoiceGetter {
	
	@Element(name="date_add",required=false)
	private String dateAdd;
	
	@Element(name="delivery_date",required=false)
	private String deliveryDate;
	
	@Element(name="delivery_number",required=false)
	private int deliveryNumber;
	
	@Element(name="total_discount_tax_excl",required=false)
	private float totalDiscountTaxExcl;
	
	@Element(name="total_discount_tax_incl",required=false)
	private float totalDiscountTaxIncl;
	
	@Element(name="total_paid_tax_excl",required=false)
	private float totalPaidTaxExcl;
	
	@Element(name="total_paid_tax_incl",required=false)
	private float toatlPaidTaxIncl;
	
	@Element(name="total_products",required=false)
	private float totalProducts;
	
	@Element(name="total_products_wt",required=false)
	private float totalProductWt;

	/**
	 * Kept as the raw integer read from the document; no meaning is assigned to its values here.
	 */
	@Element(name="shipping_tax_computation_method",required=false)
	private int shippingTaxComputationMethod;
	
	@Element(name="total_shipping_tax_excl",required=false)
	private float toalShippingTaxExcl;

	@Element(name="total_shipping_tax_incl",required=false)
	private float toatlShippingTaxIncl;

	@Element(name="total_wrapping_tax_excl",required=false)
	private float totalWrappinTaxExcl;

	@Element(name="total_wrapping_tax_incl",required=false)
	private float totalWrappingTaxIncl;

	@Element(name="note",required=false)
	private String note;
	
	@Element(name="number",required=false)
	private int number;
	
	@Element(name="id",required=false)
	private int id;
	
	@Element(name="id_order",required=false)
	private int orderId;
	
	/**
	 * The only constructor is private, so instances come from the XML library, which fills the
	 * fields by reflection.
	 */
	private OrderIncvoiceGetter() {}
}
