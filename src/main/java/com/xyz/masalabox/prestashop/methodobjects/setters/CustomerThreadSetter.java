/*
 * Wraps a caller-built CustomerThreadSetterObject as the customer_thread element of a prestashop
 * XML root with the xlink namespace declared.
 */
package com.xyz.masalabox.prestashop.methodobjects.setters;

import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerThreadSetterObject;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "prestashop")
@Namespace(reference = "http://www.w3.org/1999/xlink", prefix = "xlink")
public class CustomerThreadSetter {
	
	@Element(name = "customer_thread")
	private CustomerThreadSetterObject customerThread;
	
	
	/**
	 * This is the only constructor, so an envelope always holds whatever reference was passed,
	 * null included.
	 */
	public CustomerThreadSetter(CustomerThreadSetterObject customerThread){
		
		this.customerThread = customerThread;
		
	}

}
