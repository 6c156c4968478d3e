/*
 * Holds one cart entry: a date string, an Item and a quantity that starts at 1, with changes that
 * ignore negative deltas and never let the quantity drop below zero.
 */
package com.xyz.masalabox.cart;

import com.xyz.masalabox.fragments.dailymenu.item.Item;

public class CartListObject {

	private String date;
	private int quantity;
	private Item item;

	public CartListObject(String date, Item item) {
		super();
		this.date = date;
		this.quantity = 1;
		this.item = item;
	}

	public String getDate() {
		return date;
	}

	public int getQuantity() {
		return quantity;
	}

	public Item getItem() {
		return item;
	}
	
	/**
	 * For example, quantity 2 with delta 3 gives -1, which is clamped to 0.
	 */
	public void decrementQuantity(int delta){
		if(delta>=0){
			quantity=quantity-delta;
			if(quantity<0)
				quantity=0;
		}
	}
	
	public void incrementQuantity(int delta){
		if(delta>=0)
			quantity=quantity+delta;
	}
	
	public void setCount(int quantity){
		this.quantity=quantity<0?0:quantity;
	}
	

}
