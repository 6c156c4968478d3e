/*
 * XML element carrying a cart id as text plus an xlink:href link, e.g. id 5 gives apiUrl plus
 * "carts/5"; the no-argument constructor is for the XML reader.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class CartId {

	@Attribute(name = "href", required = false)
	@Namespace(reference = "http://www.w3.org/1999/xlink", prefix = "xlink")
	private String link;

	@Text
	private int value;

	public CartId(int value) {
		this.link = UtilsPrestashop.apiUrl + "carts/" + value;
		this.value = value;
	}

	CartId() {

	}
}
