/*
 * Wraps a shop id as an element whose text is the id, with an xlink:href built from the API base
 * URL and "shops/".
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class ShopId {
	@Attribute(name="href", required=false)
	@Namespace(prefix="xlink", reference="http://www.w3.org/1999/xlink")
	private String link;
	@Text
	private int value;
	
	/**
	 * For value 3 the href becomes UtilsPrestashop.apiUrl + "shops/3".
	 */
	public ShopId(int value) {
		this.link = UtilsPrestashop.apiUrl+ "shops/" + value;
		this.value = value;
	}
	
	/**
	 * For the XML library when reading.
	 */
	ShopId() {
		
	}

}
