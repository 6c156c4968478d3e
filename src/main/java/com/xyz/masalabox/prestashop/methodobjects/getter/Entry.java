package com.xyz.masalabox.prestashop.methodobjects.getter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Entry that goes into the Order object, combined to form an Order.
 */
@Root(name="order")
class Entry {
	
	/**
	 * Both attributes default to required, so an <order> entry missing id or href fails
	 * deserialisation.
	 */
	@Attribute(name="id")
	private int id;
	
	@Attribute(name="href")
	private String href;
	
	/**
	 * Exposes id/href as a key/value pair.
	 */
	public int getKey(){
		return this.id;
	}
	
	public String getValue() {
		return this.href;
	}
}
