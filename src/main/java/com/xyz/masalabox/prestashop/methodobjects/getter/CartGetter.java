/*
 * Reads the cart element of a prestashop response into a nested CartGetterObject. It exposes the
 * parts other code needs: id, delivery and invoice addresses, associations, customer and currency.
 * The getters read the nested object's private fields directly, which Java allows because the
 * class is nested. Most other fields are only filled by reading and have no accessors. A cart can
 * also be built in code from a CartGetterObject made with an id, addresses and associations.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import com.xyz.masalabox.prestashop.methodobjects.elements.AddressDelivery;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressInvoice;
import com.xyz.masalabox.prestashop.methodobjects.elements.AssociationsCart;
import com.xyz.masalabox.prestashop.methodobjects.elements.CurrencyId;
import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerId;
import com.xyz.masalabox.prestashop.methodobjects.elements.GuestID;
import com.xyz.masalabox.prestashop.methodobjects.elements.LanguageId;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name="prestashop")
@Namespace(prefix="xlink", reference="http://www.w3.org/1999/xlink")
public class CartGetter {
	/**
	 * Required, so reading fails when the response has no cart element.
	 */
	@Element(name="cart")
	private CartGetterObject cart;
	
	private CartGetter() {
		
	}
	
	public CartGetter(CartGetterObject cartObj) {
		this.cart = cartObj;
	}
	
	/**
	 * Each getter dereferences cart, so a CartGetter built with a null CartGetterObject throws
	 * NullPointerException here.
	 */
	public int getCartId() {
		return cart.id;
	}
	
	public AddressDelivery getDeliveryAddress() {
		return cart.delivery;
	}
	
	public AddressInvoice getInvoiceAddress() {
		return cart.invoice;
	}
	
	public AssociationsCart getCartAssociation() {
		return cart.association;
	}
	
	public CustomerId getCustomerId() {
		return cart.customerId;
	}
	
	/**
	 * Unlike the other getters this unwraps the id. It throws NullPointerException when
	 * id_currency was absent, and the four-argument CartGetterObject constructor never sets it.
	 */
	public int getCurrencyType() {
		return cart.currencyId.getValue();
	}
	
	@Root
	public static class CartGetterObject{
		@Element(name="id", required=false)
		private int id;
		
		@Element(name="id_address_delivery", required=false)
		private AddressDelivery delivery;
		
		@Element(name="id_address_invoice", required=false)
		private AddressInvoice invoice;
		
		@Element(name="associations", required=false)
		private AssociationsCart association;
		
		@Element(name="id_currency", required=false)
		private CurrencyId currencyId;
		
		@Element(name="id_customer", required=false)
		private CustomerId customerId;
		
		@Element(name="date_add", required=false)
		private String dateAdd;
		@Element(name="date_upd", required=false)
		private String dateUpd;
		@Element(name="allow_seperated_package", required=false)
		private int allowSeperatePackage;
		@Element(name="mobile_theme", required=false)
		private int mobileTheme;
		@Element(name="recyclable", required=false)
		private int recyclable;
		@Element(name="secure_key", required=false)
		private String secureKey;
		@Element(name="gift", required=false)
		private int gift;
		@Element(name="gift_message", required=false)
		private String giftMessage;
		@Element(name="id_guest", required=false)
		private GuestID guestId;
		@Element(name="id_lang", required=false)
		private LanguageId languageId;
		@Element(name="id_shop_group", required=false)
		private int shopGroupId;
		@Element(name="id_shop", required=false)
		private int shopId;
		@Element(name="id_carrier", required=false)
		private int carrierId;
		@Element(name="delivery_option", required=false)
		private String deliveryOption;
		
		/**
		 * For the XML library when reading.
		 */
		private CartGetterObject() {
			
		}
		
		/**
		 * Sets only these four fields; currency, customer and the rest stay null or 0.
		 */
		public CartGetterObject(int id, AddressDelivery delivery, AddressInvoice invoice, AssociationsCart association) {
			this.id =id;
			this.delivery = delivery;
			this.invoice = invoice;
			this.association = association;
		}
	}	
	
}
