/*
 * Represents a product-attribute reference as an element whose text is the numeric id. Its
 * xlink:href attribute points at the matching combinations resource under the API base URL.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class ProductrAttribute {
		@Attribute(name="href", required=false)
		@Namespace(prefix="xlink", reference="http://www.w3.org/1999/xlink")
		private String link;
		@Text
		private int value;
		
		/**
		 * The href is built from value, e.g. value 12 gives UtilsPrestashop.apiUrl +
		 * "combinations/12".
		 */
		public ProductrAttribute(String link, int value) {
			this.link = UtilsPrestashop.apiUrl+ "combinations/" + value;
			this.value = value;
		}
		
		/**
		 * Package-private no-arg constructor for the XML library when reading.
		 */
		ProductrAttribute() {
			
		}

		public int getValue() {
			return value;
		}
	}
