/*
 * Reads a prestashop root whose orders list is bound through the constructor parameter, which the
 * library matches to the annotated getter by name.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import com.xyz.masalabox.prestashop.methodobjects.elements.LatestDelvObj;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="prestashop")
public class LatestDeliveryGetter {
	
	private ArrayList<LatestDelvObj> orderList;

	public LatestDeliveryGetter(@ElementList(name="orders")ArrayList<LatestDelvObj> orders) {
		orderList = orders;
	}
	
	@ElementList(name="orders",required=true)
	public ArrayList<LatestDelvObj> getOrders() {
		return orderList;
	}


	/**
	 * Returns the first order's delivery number, or 0 when the list is empty.
	 */
	public int getDeliveryNumber() {
		if (orderList.size() > 0)
			return orderList.get(0).getDeliveryNumber();
		else
			return 0;
	}

}
