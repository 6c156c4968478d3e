/*
 * Binds one order document, a prestashop root wrapping a single order element, to a nested object
 * whose fields mirror the order's child elements: addresses, ids, state, dates, payment and the
 * paid, shipping, wrapping and discount totals. Every child element is optional, so absent numbers
 * stay 0 and absent strings and objects stay null. The outer class holds that object, and its
 * setters change it in place. The object must first come from the public constructor or from
 * parsing, since getId, getCurrentState and the setters all reach into it directly.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import com.xyz.masalabox.prestashop.methodobjects.elements.AddressDelivery;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressInvoice;
import com.xyz.masalabox.prestashop.methodobjects.elements.AssociationsOrder;
import com.xyz.masalabox.prestashop.methodobjects.elements.CarrierId;
import com.xyz.masalabox.prestashop.methodobjects.elements.CartId;
import com.xyz.masalabox.prestashop.methodobjects.elements.CurrencyId;
import com.xyz.masalabox.prestashop.methodobjects.elements.CurrentState;
import com.xyz.masalabox.prestashop.methodobjects.elements.LanguageId;
import com.xyz.masalabox.prestashop.methodobjects.elements.OrderRow;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name="prestashop")
@Namespace(prefix="xlink",reference="http://www.w3.org/1999/xlink")
public class OrderGetter {
	
	/**
	 * Never reassigned after construction; a null here makes every outer method throw
	 * NullPointerException.
	 */
	@Element(name="order")
	private OrderGetterObject order;
	
	@Root
	public static class OrderGetterObject {
		@Element(name="id_address_delivery",required=false)
		private AddressDelivery delivery;
		
		@Element(name="id_address_invoice",required=false)
		private AddressInvoice invoice;
		
		/**
		 * These accessors return the parsed values unchanged; the float totals come back as read,
		 * with no rounding or conversion.
		 */
		public int getId () {
			return id;
		}

		public CurrentState getCurrentState() {
			return currentState;
		}

		public String getInvoiceDate() {
			return invoiceDate;
		}

		public String getDeliveryDate() {
			return deliveryDate;
		}

		public String getPayment() {
			return payment;
		}

		public float getToatlPaidTaxIncl() {
			return toatlPaidTaxIncl;
		}

		public float getTotalPaidTaxExcl() {
			return totalPaidTaxExcl;
		}

		public float getTotalProducts() {
			return totalProducts;
		}

		public float getToatlShippingTaxIncl() {
			return toatlShippingTaxIncl;
		}

		public float getToalShippingTaxExcl() {
			return toalShippingTaxExcl;
		}

		public float getTotalWrappingTaxIncl() {
			return totalWrappingTaxIncl;
		}

		public float getTotalWrappinTaxExcl() {
			return totalWrappinTaxExcl;
		}

		public String getReference() {
			return reference;
		}

		/**
		 * Delegates to the associations element, so it needs that element to have been read or
		 * passed to the constructor; otherwise association is null.
		 */
		public ArrayList<OrderRow> getOrders() {
			return association.getOrders();
		}

		@Element(name="id_cart",required=false)
		private CartId cardId;
		
		@Element(name="id_currency",required=false)
		private CurrencyId currencyId;
		
		@Element(name="id_lang",required=false)
		private LanguageId languageId;
		
		@Element(name="id_customer",required=false)
		private CurrencyId customerId;
		
		@Element(name="id_carrier",required=false)
		private CarrierId carrierId;
		
		@Element(name="current_state",required=false)
		private CurrentState currentState;
		
		@Element(name="module",required=false)
		private String module;
		
		/**
		 * Primitive fields left out of the document keep 0, which callers cannot tell apart from a
		 * real 0.
		 */
		@Element(name="invoice_number",required=false)
		private int invoiceNumber;
		
		@Element(name="delivery_number",required=false)
		private int deliveryNumber;
		
		/**
		 * Only parsing fills this field, since no setter writes it, and setDeliveryDate falls back
		 * on it.
		 */
		@Element(name="invoice_date",required=false)
		private String invoiceDate;
		
		@Element(name="delivery_date",required=false)
		private String deliveryDate;
		
		@Element(name="valid",required=false)
		private int valid;
		
		@Element(name="date_add",required=false)
		private String dateAdd;
		
		@Element(name="date_upd",required=false)
		private String dateUpd;
		
		@Element(name="shipping_number",required=false)
		private int shippingNumber;
		
		@Element(name="id_shop_group",required=false)
		private int shopGroupId;
		
		@Element(name="id_shop",required=false)
		private int shopId;
		
		@Element(name="secure_key",required=false)
		private String secureKey;
		
		@Element(name="payment",required=false)
		private String payment;
		
		@Element(name="recyclable",required=false)
		private int recyclable;
		
		@Element(name="gift",required=false)
		private int gift;
		
		@Element(name="gift_message",required=false)
		private String giftMessage;
		
		@Element(name="mobile_theme",required=false)
		private int mobileTheme;
		
		@Element(name="total_discounts",required=false)
		private float tatalDiscounts;
		
		@Element(name="total_discounts_tax_incl",required=false)
		private float totalDiscountTaxIncl;
		
		@Element(name="total_discounts_tax_excl",required=false)
		private float totalDiscountsTaxExcl;
		
		@Element(name="total_paid",required=false)
		private float totalPaid;
		
		@Element(name="total_paid_real",required=false)
		private float totalPaidReal;
		
		@Element(name="total_paid_tax_excl",required=false)
		private float totalPaidTaxExcl;
		
		@Element(name="total_paid_tax_incl",required=false)
		private float toatlPaidTaxIncl;
		
		@Element(name="total_products",required=false)
		private float totalProducts;
		
		@Element(name="total_products_wt",required=false)
		private float totalProductWt;

		@Element(name="total_shipping",required=false)
		private float totalShipping;

		@Element(name="total_shipping_tax_excl",required=false)
		private float toalShippingTaxExcl;

		@Element(name="total_shipping_tax_incl",required=false)
		private float toatlShippingTaxIncl;

		@Element(name="total_wrapping",required=false)
		private float totalWrapping;

		@Element(name="total_wrapping_tax_excl",required=false)
		private float totalWrappinTaxExcl;

		@Element(name="total_wrapping_tax_incl",required=false)
		private float totalWrappingTaxIncl;

		@Element(name="conversion_rate",required=false)
		private float conversionRate;
		
		@Element(name="reference", required=false)
		private String reference;
		
		@Element(name="carrier_tax_rate",required=false)
		private float carrierTaxRate;
		
		@Element(name="id",required=false)
		private int id;
		
		@Element(name="associations",required=false)
		private AssociationsOrder association;

		/**
		 * Sets only the id, both addresses and the associations; dates, totals and every other
		 * field stay at their defaults until a setter or the parser changes them.
		 */
		public OrderGetterObject(int id, AddressDelivery delivery, AddressInvoice invoice, AssociationsOrder association) {
			this.id = id;
			this.delivery = delivery;
			this.invoice = invoice;
			this.association = association;
		}
		
		private OrderGetterObject() {}
		
	}
	
	public OrderGetter(OrderGetterObject order) {
		this.order = order;
	}
	
	/**
	 * Overwrites any number read from the document, with no range check.
	 */
	public void setDeliveryNumber(int deliveryNumber) {
		this.order.deliveryNumber = deliveryNumber;
	}

	/**
	 * Replaces any carrier with a new CarrierId wrapping the given value.
	 */
	public void setCarrierType(int carrierType) {
		this.order.carrierId = new CarrierId(carrierType);
	}
	
	/**
	 * The date must not be null, since its length is read first. An empty string copies
	 * invoiceDate instead: parsing an order with invoice_date X and then calling
	 * setDeliveryDate("") leaves deliveryDate as X. On an object built by the public constructor,
	 * invoiceDate is null, so deliveryDate becomes null.
	 */
	public void setDeliveryDate(String date) {
		if (date.length() == 0) {
			this.order.deliveryDate = this.order.invoiceDate;
		} else {
			this.order.deliveryDate = date;
		}
	}
	
	/**
	 * Also sets valid to 1, so every state change made here marks the order valid, whatever state
	 * number is given.
	 */
	public void setCurrentState(int currentState) {
		this.order.currentState = new CurrentState(currentState);
		this.order.valid = 1;
	}
	
	/**
	 * Unwraps the state's number; this needs current_state to have been parsed or set, or the call
	 * throws NullPointerException.
	 */
	public int getCurrentState() {
		return this.order.currentState.getValue();
	}

	
	/**
	 * Used by the XML library to create an empty instance before it fills the annotated field.
	 */
	private OrderGetter() {}

	public int getId() {
		return order.id;
	}

	
}
