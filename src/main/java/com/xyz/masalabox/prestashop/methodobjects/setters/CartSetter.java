/*
 * Simple XML envelope: a prestashop root that declares the xlink namespace prefix and holds a
 * caller-built CartSetterObject as its one required cart element.
 */
package com.xyz.masalabox.prestashop.methodobjects.setters;

import com.xyz.masalabox.prestashop.methodobjects.elements.CartSetterObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "prestashop")
@Namespace(reference = "http://www.w3.org/1999/xlink", prefix = "xlink")
public class CartSetter {
	
	@Element(name = "cart")
	private CartSetterObject cart;
	
	/**
	 * private constructor to restrict this from being created without params.
	 */
	private CartSetter(){
		
	}
	
	public CartSetter(CartSetterObject cartObj){
		
		// The reference is stored as given, so later changes to that object show up when this
		// envelope is serialized.
		this.cart = cartObj;
		
	}

}
