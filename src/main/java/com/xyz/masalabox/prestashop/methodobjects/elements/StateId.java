/*
 * Wraps a state id as an element whose text is the numeric id, with an optional xlink:href
 * pointing to the states resource under the API base URL.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class StateId {
		@Attribute(name="href", required=false)
		@Namespace(prefix="xlink", reference="http://www.w3.org/1999/xlink")
		private String link;
		@Text
		private int value;
		
		/**
		 * For value 7 the href becomes UtilsPrestashop.apiUrl + "states/7"; it is computed once,
		 * here.
		 */
		public StateId(int value) {
			this.link = UtilsPrestashop.apiUrl+ "states/" + value;
			this.value = value;
		}
		
		/**
		 * For the XML library when reading.
		 */
		StateId() {
			
		}

		public int getValue() {
			return value;
		}
	}
