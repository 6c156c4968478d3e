/*
 * Reads one cart reference from a carts listing, taking the id and href from attributes and
 * exposing them as key and value. Both attributes are required, so an entry missing either one
 * fails to read.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "cart")
class CartEntry {
	@Attribute(name = "id")
	private int id;
	@Attribute(name = "href")
	private String href;
	
	public int getKey() {
		return id;
	}
	
	public String getValue() {
		return href;
	}
	
}
