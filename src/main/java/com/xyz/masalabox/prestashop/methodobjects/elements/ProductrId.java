/*
 * Holds a product id reference as XML: the id is the element text, and an optional xlink:href
 * attribute carries the link supplied by the caller.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class ProductrId {
		@Attribute(name="href", required=false)
		@Namespace(prefix="xlink", reference="http://www.w3.org/1999/xlink")
		private String link;
		@Text
		private int value;
		
		/**
		 * Stores link as given instead of building a URL, and a null link leaves href out when
		 * written.
		 */
		public ProductrId(String link, int value) {
			this.link = link;
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		
		/**
		 * For the XML library when reading.
		 */
		ProductrId() {
			
		}
	}
