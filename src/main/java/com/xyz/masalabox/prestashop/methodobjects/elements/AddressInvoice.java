/*
 * XML element holding an invoice address id as text with an xlink:href link to that address, e.g.
 * id 7 gives apiUrl plus "addresses/7"; it has no getter.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class AddressInvoice {

	@Attribute(name = "href", required = false)
	@Namespace(reference = "http://www.w3.org/1999/xlink", prefix = "xlink")
	private String link;
	
	@Text
	private int value;
	
	public AddressInvoice(int value){
		this.link = UtilsPrestashop.apiUrl + "addresses/" + value;
		this.value = value;
	}
	
	AddressInvoice(){
		
	}
	
	
	
}
