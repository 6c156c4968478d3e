/*
 * Builds the order body that is serialized and sent to create an order. Delivery and invoice
 * addresses, cart id and customer come from a CartGetter; the rest comes from the arguments or
 * from fixed values. The constructor sets currency and language to 1 and picks the payment module
 * from the payment type. It derives the paid totals from the product cost, adding a shipping
 * charge only for home delivery without free shipping. Every element is optional: object or String
 * fields left null are left out of the written XML, while unset numbers are written as 0.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.PrestashopConstants;
import com.xyz.masalabox.prestashop.methodobjects.getter.CartGetter;
import com.xyz.masalabox.prestashop.vo.PaymentTypeVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class OrderSetterObject {
	
	@Element(name="reference", required=false)
	private String reference;
	@Element(name="date_add", required=false)
	private String dateAdd;
	@Element(name="date_upd", required=false)
	private String dateUpd;
	@Element(name="delivery_date", required=false)
	private String deliveryDate;
	@Element(name="invoice_date", required=false)
	private String invoiceDate;
	@Element(name="delivery_number", required=false)
	private int deliveryNumber;
	@Element(name="invoice_number", required=false)
	private int invoiceNumber;
	@Element(name="recyclable", required=false)
	private int recyclable;
	@Element(name="mobile_theme", required=false)
	private int mobileTheme;
	@Element(name="secure_key", required=false)
	private String secureKey;
	@Element(name="gift", required=false)
	private int gift;
	@Element(name="gift_message", required=false)
	private String giftMessage;
	@Element(name="shipping_number", required=false)
	private int shippingNumber;
	@Element(name="total_discounts", required=false)
	private float tatalDiscounts;
	
	@Element(name="carrier_tax_rate", required=false)
	private float carrierTaxRate;
	
	/**
	 * The public constructor never sets this, so a newly built order has it null and the element
	 * is left out.
	 */
	@Element(name="current_state", required=false)
	private CurrentState currentState;

	
	@Element(name = "total_paid_tax_excl", required = false)
	private float totalPaidTaxExcl;
	@Element(name = "total_paid_tax_incl", required = false)
	private float toatlPaidTaxIncl;
	@Element(name = "total_products_wt", required = false)
	private float totalProductWt;
	@Element(name = "total_wrapping_tax_excl", required = false)
	private float totalWrappinTaxExcl;
	@Element(name = "total_wrapping_tax_incl", required = false)
	private float totalWrappingTaxIncl;
	@Element(name = "total_shipping_tax_excl", required = false)
	private float toalShippingTaxExcl;
	@Element(name = "total_shipping_tax_incl", required = false)
	private float toatlShippingTaxIncl;
	@Element(name = "total_discounts_tax_excl", required =false)
	private float totalDiscountsTaxExcl;
	@Element(name = "total_discounts_tax_incl", required =false)
	private float totalDiscountTaxIncl;
	@Element(name = "total_shipping", required = false)
	private float totalShipping;
	@Element(name = "total_wrapping", required = false)
	private float totalWrapping;
	@Element(name = "conversion_rate", required = false)
	private float conversionRate;
	
	@Element(name="id_shop_group", required=false)
	private int shopGroupId;
	@Element(name="id_address_delivery", required=false)
	private AddressDelivery delivery;
	@Element(name="id_address_invoice", required=false)
	private AddressInvoice invoice;
	@Element(name="associations", required=false)
	private AssociationsOrder association;
	@Element(name="id_cart", required=false)
	private CartId cartId;
	@Element(name="id_currency", required=false)
	private CurrencyId currencyId;
	@Element(name="id_lang", required=false)
	private LanguageId languageId;
	@Element(name="id_customer", required=false)
	private CustomerId customerId;
	@Element(name="id_carrier", required=false)
	private CarrierId carrierId;
	@Element(name="id_shop", required=false)
	private int shopId;
	@Element(name="module", required=false)
	private String module;
	@Element(name="payment", required=false)
	private String payment;
	@Element(name="total_paid", required=false)
	private float totalPaid;
	@Element(name="total_paid_real", required=false)
	private float totalPaidReal;
	@Element(name="total_products", required=false)
	private float totalProducts;
	@Element(name="valid", required=false)
	private int valid;

	/**
	 * cart must not be null, because its addresses, id and customer are read at once. totalCost is
	 * the product subtotal before shipping. carrierType is both sent as the carrier id and
	 * compared with HOME_DELIVERY. paymentType chooses the module and payment label.
	 */
	public OrderSetterObject(CartGetter cart, AssociationsOrder association, float totalCost,
			int carrierType, boolean isFreeShipping, int paymentType, int shopId) {
		super();
		this.delivery = cart.getDeliveryAddress();
		this.invoice = cart.getInvoiceAddress();
		this.association = association;
		cartId = new CartId(cart.getCartId());
		// Currency and language are fixed to id 1 rather than taken from the cart.
		currencyId = new CurrencyId(1);
		languageId = new LanguageId(1);
		customerId = cart.getCustomerId();
		carrierId = new CarrierId(carrierType);
		this.shopId = shopId;
		// Only PaymentTypeVO.COD selects cash on delivery; every other value falls through to the
		// gateway module.
		if (paymentType == PaymentTypeVO.COD) {
			this.module = "cashondelivery";
			this.payment = "Cash on delivery (COD)";
		} else {
			this.module = "paynetz";
			this.payment = "Paynetz ATOM Payment Gateway";
		}
		// The product subtotal and its with-tax variant both receive totalCost, so no tax is split
		// out here.
		this.totalProducts = totalCost;
		totalProductWt = totalCost;
		totalPaid = totalCost;
		this.conversionRate = 1;
		// Example: totalCost 500 with home delivery and isFreeShipping false gives totalPaid = 500
		// + SHIPMENT_COST. Any other carrier, or free shipping, keeps shippingCost at 0 and
		// totalPaid at 500.
		float shippingCost = 0;
		if (carrierType == PrestashopConstants.HOME_DELIVERY && !isFreeShipping)
			shippingCost = PrestashopConstants.SHIPMENT_COST;
		totalPaid = totalCost + shippingCost;
		// totalPaidReal copies totalPaid, so both include any shipping charge.
		totalPaidReal = totalPaid;
		// Set to 1 whatever the payment type.
		this.valid = 1;
	}
	
	/**
	 * For the XML library when reading; it leaves every field at its default.
	 */
	private OrderSetterObject() {
		super();
	}
	
	
}
