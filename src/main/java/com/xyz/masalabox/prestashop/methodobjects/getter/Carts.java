/*
 * Reads the carts listing of a prestashop response into a list of CartEntry references through the
 * annotated constructor, and exposes that list so callers can get each cart's id and href.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name="prestashop")
@Namespace(prefix="xlink", reference="http://www.w3.org/1999/xlink")
public class Carts {
	
	private ArrayList<CartEntry> cartList;
	
	/**
	 * The only constructor, so code that builds a Carts must supply the list itself.
	 */
	public Carts(@ElementList(name = "carts")ArrayList<CartEntry> carts) {
		cartList = carts;
	}
	
	@ElementList(name="carts", required=true)
	public ArrayList<CartEntry> getCarts(){
		return cartList;
	}
	
}
