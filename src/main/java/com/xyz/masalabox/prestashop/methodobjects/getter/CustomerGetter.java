/*
 * Reads the customer element of a prestashop response into a CustomerGetterObject, and can also
 * wrap such an object for sending.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerGetterObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name="prestashop")
@Namespace(prefix="xlink", reference="http://www.w3.org/1999/xlink")
public class CustomerGetter  {
	
	/**
	 * Required, so reading fails when the response has no customer element.
	 */
	@Element(name="customer")
	private CustomerGetterObject customerObject;

	/**
	 * The parameter annotation ties the argument to the same customer element, so the library can
	 * build the object through this constructor.
	 */
	public CustomerGetter (@Element(name="customer") CustomerGetterObject obj) {
		customerObject = obj;
	}
	
	private CustomerGetter () {
		
	}
	
	public CustomerGetterObject getCustomerObject() {
		return customerObject;
	}
}
