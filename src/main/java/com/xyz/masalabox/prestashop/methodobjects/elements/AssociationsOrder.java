/*
 * Holds the order_rows list of an order's associations. The reader passes the parsed list to the
 * annotated constructor; the boolean constructor ignores its argument and starts an empty list for
 * addOrder.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class AssociationsOrder {

	private ArrayList<OrderRow> orderList;
	
	public AssociationsOrder(@ElementList(name = "order_rows") ArrayList<OrderRow> orders) {
		this.orderList = orders;
	}
	
	public AssociationsOrder(boolean virtual_entity){
		orderList = new ArrayList<OrderRow>();
	}

	@ElementList(name = "order_rows", required = true)
	public ArrayList<OrderRow> getOrders() {
		return this.orderList;
	} 

	public void addOrder(OrderRow orderRow) {
		this.orderList.add(orderRow);
	}

}
