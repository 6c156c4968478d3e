/*
 * Builds a prestashop XML envelope, with the xlink namespace declared, whose customer_message
 * child carries a message text, the id of the thread it belongs to and a read flag.
 */
package com.xyz.masalabox.prestashop.methodobjects.setters;

import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerThreadId;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "prestashop")
@Namespace(reference = "http://www.w3.org/1999/xlink", prefix = "xlink")
public class CustomerMessageSetter {

	@Element(name = "customer_message")
	private CustomerMessageObject customerMessage;

	/**
	 * private constructor to restrict this from being created without params.
	 */
	private CustomerMessageSetter(){

	}

	public CustomerMessageSetter(String message, int customerThreadId){

		customerMessage = new CustomerMessageObject(message, customerThreadId);

	}

	@Root
	public static class CustomerMessageObject{


		private CustomerMessageObject(){

		}
		public CustomerMessageObject(String msg, int customerThreadId){

			message = msg;
			// The int id is wrapped in a CustomerThreadId element object rather than written as a
			// plain number.
			id_customer_thread = new CustomerThreadId(customerThreadId);

			// Every message built through this constructor starts with read set to 0.
			read = 0;

		}
		@Element(name = "message ", required = false)
		private String message;

		@Element(name = "id_customer_thread ", required = false)
		private CustomerThreadId id_customer_thread;

		@Element(name = "read ", required = false)
		private int read;
	}

}
