package com.xyz.masalabox.prestashop.methodobjects.elements;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Wraps the customer's groups list for XML.
 */
@Root
public class AssociationsCustomer {

	private ArrayList<Group> orderList;
	
	/**
	 * Deserialization constructor; the list holds groups despite the field name.
	 */
	public AssociationsCustomer(@ElementList(name = "groups") ArrayList<Group> orders) {
		this.orderList = orders;
	}
	
	public AssociationsCustomer(){
		orderList = new ArrayList<Group>();
	}

	@ElementList(name = "groups", required = true)
	public ArrayList<Group> getOrders() {
		return this.orderList;
	} 

	public void addGroup(Group group) {
		this.orderList.add(group);
	}

}
