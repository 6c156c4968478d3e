/*
 * Maps a customer thread document with the Simple XML library: a prestashop root wrapping one
 * customer_thread element, whose children bind to the fields of the nested object. The outer class
 * owns that object, and its setters write straight into it. The object must therefore come from
 * the public constructor or from parsing before any setter or getId is called. The xlink namespace
 * declared on the root lets nested elements carry xlink attributes.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import com.xyz.masalabox.prestashop.methodobjects.elements.AssociationCustomerThread;
import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerId;
import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerMessageRow;
import com.xyz.masalabox.prestashop.methodobjects.elements.LanguageId;
import com.xyz.masalabox.prestashop.methodobjects.elements.OrderId;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name="prestashop")
@Namespace(prefix="xlink",reference="http://www.w3.org/1999/xlink")
public class CustomerThreadGetter {
	/**
	 * Set once, by the constructor or the parser; every outer method dereferences it without a
	 * null check.
	 */
	@Element(name="customer_thread")
	private CustomerThreadGetterObject customerThreadGetter;
	
	@Root
	public static class CustomerThreadGetterObject {
		/**
		 * Required elements must be present when reading, or the parser rejects the document.
		 */
		@Element(name="id_contact",required=true)
		private int id_contact;
		
		@Element(name="id_lang",required=true)
		private LanguageId languageId;
		
		public int getId () {
			return id;
		}
		
		/**
		 * Delegates to the associations child, which is optional, so this needs that element to
		 * have been read.
		 */
		public ArrayList<CustomerMessageRow> getMessagList() {
			return association.getMessageList();
		}
		
		@Element(name="id_customer",required=false)
		private CustomerId customerId;
		
		@Element(name="id_order",required=false)
		private OrderId orderId;
		
		@Element(name="id_product",required=false)
		private int id_product;
		
		@Element(name="email",required=false)
		private String email;
		
		@Element(name="token",required=true)
		private String token;
		
		@Element(name="status",required=false)
		private String status;
		
		@Element(name="id_shop",required=false)
		private int shopId;
		
		@Element(name="date_add",required=false)
		private String dateAdd;
		
		@Element(name="date_upd",required=false)
		private String dateUpd;
		
		@Element(name="id",required=false)
		private int id;
		
		@Element(name="associations",required=false)
		private AssociationCustomerThread association;

		/**
		 * Sets only the id; all other fields keep their defaults, zero or null.
		 */
		public CustomerThreadGetterObject(int id) {
			this.id = id;
		}
		
		private CustomerThreadGetterObject() {}
	}
	public CustomerThreadGetter(CustomerThreadGetterObject customerThreadGetter) {
		this.customerThreadGetter = customerThreadGetter;
	}
	
	public void setEmail(String emailId) {
		this.customerThreadGetter.email = emailId;
	}
	
	public void setOrderId(int orderId) {
		this.customerThreadGetter.orderId = new OrderId(orderId);
	}
	
	private CustomerThreadGetter(){}

	public int getId() {
		return this.customerThreadGetter.id;
	}
}
