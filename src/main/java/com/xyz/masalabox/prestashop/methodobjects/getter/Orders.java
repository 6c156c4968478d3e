/*
 * Reads a prestashop root whose orders element lists order references, each an id and href pair,
 * supplied through the annotated constructor parameter.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name="prestashop")
@Namespace(prefix="xlink",reference="http://www.w3.org/1999/xlink")
public class Orders {
	
	private ArrayList<Entry> orderList;

	public Orders(@ElementList(name="orders")ArrayList<Entry> orders) {
		orderList = orders;
	}
	
	@ElementList(name="orders",required=true)
	public ArrayList<Entry> getOrders() {
		return orderList;
	}

}
