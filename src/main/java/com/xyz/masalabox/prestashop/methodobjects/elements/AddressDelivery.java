/*
 * XML element holding an address id as text plus an xlink:href link to that address; the private
 * constructor is for the XML reader.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class AddressDelivery {

	@Attribute(name = "href", required = false)
	@Namespace(reference = "http://www.w3.org/1999/xlink", prefix = "xlink")
	private String link;

	@Text
	private int value;

	public AddressDelivery(int value){
		// For id 7 the link is apiUrl followed by "addresses/7".
		this.link = UtilsPrestashop.apiUrl + "addresses/" + value;
		this.value = value;
	}

	private AddressDelivery() {

	}
	
	public int getValue() {
		return this.value;
	}
}
