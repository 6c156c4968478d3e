/*
 * Holds the customer_messages list inside a customer thread's associations. The XML reader builds
 * it through the annotated constructor, matched by name to the annotated getter used for writing;
 * the no-argument constructor starts an empty list for messages added one at a time before
 * sending.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class AssociationCustomerThread {

	private ArrayList<CustomerMessageRow> customerMessageList;

	public AssociationCustomerThread(@ElementList(name = "customer_messages") ArrayList<CustomerMessageRow> customerMessageList) {
		this.customerMessageList = customerMessageList;
	}

	public AssociationCustomerThread() {
		customerMessageList = new ArrayList<CustomerMessageRow>();
	}

	@ElementList(name = "customer_messages", required = true)
	public ArrayList<CustomerMessageRow> getMessageList() {
		return customerMessageList;
	}

	/**
	 * Adds a customer message.
	 */
	public void addMessage(CustomerMessageRow customerMessage) {
		customerMessageList.add(customerMessage);
	}

}
