/*
 * Holds the cart_rows list of a cart's associations. The XML reader fills it through the annotated
 * constructor; the boolean constructor ignores its argument and starts an empty list for addCart.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class AssociationsCart {

	private ArrayList<CartRow> cartList;

	public AssociationsCart(@ElementList(name = "cart_rows") ArrayList<CartRow> carts) {
		this.cartList = carts;
	}
	
	public AssociationsCart(boolean virtual_entity){
		cartList = new ArrayList<CartRow>();
	}

	@ElementList(name = "cart_rows", required = true)
	public ArrayList<CartRow> getCarts() {
		return this.cartList;
	}

	public void addCart(CartRow cartRow) {
		this.cartList.add(cartRow);
	}

}
