/*
 * Reads a prestashop root whose orders element lists full order objects, each bound by the same
 * nested class that single-order documents use; the list arrives through the annotated constructor
 * parameter.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name="prestashop")
@Namespace(prefix="xlink",reference="http://www.w3.org/1999/xlink")
public class OrderHistory {
	
	private ArrayList<OrderGetter.OrderGetterObject> orderList;

	public OrderHistory(@ElementList(name="orders")ArrayList<OrderGetter.OrderGetterObject> orders) {
		orderList = orders;
	}
	
	@ElementList(name="orders",required=true)
	public ArrayList<OrderGetter.OrderGetterObject> getOrders() {
		return orderList;
	}

}
