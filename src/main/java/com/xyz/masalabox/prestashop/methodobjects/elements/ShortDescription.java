/*
 * Reads a short-description element holding one language child and exposes that child's value.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.methodobjects.getter.Language;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ShortDescription {
	
	@Element(name="language", required=false)
	private Language language;

	/**
	 * The language element is optional, so when the XML lacked it, language is null and this
	 * throws NullPointerException.
	 */
	public String getValue() {
		return language.getValue();
	}
	
}
