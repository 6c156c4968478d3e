/*
 * Holds the cart_rule entries inside the cart_rules element of a prestashop root. The library
 * fills the list through the annotated constructor when reading, and the getter names the same
 * list for writing.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "prestashop")
public class CartRulesObject {

	private ArrayList<CartRule> cartRuleList;

	public CartRulesObject(@ElementList(name = "cart_rules") ArrayList<CartRule> cartRules) {
		cartRuleList = cartRules;
	}

	/**
	 * Gives an empty, non-null list when the object is built in code.
	 */
	public CartRulesObject() {
		cartRuleList = new ArrayList<>();
	}
	
	@ElementList(name="cart_rules", required=true)
	public ArrayList<CartRule> getCartRule (){
		return cartRuleList;
	}
	
}
