/*
 * Wraps a caller-built CustomerSetterObject as the customer element of a prestashop XML root that
 * declares the xlink namespace prefix.
 */
package com.xyz.masalabox.prestashop.methodobjects.setters;

import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerSetterObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "prestashop")
@Namespace(reference = "http://www.w3.org/1999/xlink", prefix = "xlink")
public class CustomerSetter {
	
	@Element(name = "customer")
	private CustomerSetterObject customerObject;
	
	public CustomerSetter(@Element(name = "customer") CustomerSetterObject obj){
		
		customerObject = obj;
	}

}
