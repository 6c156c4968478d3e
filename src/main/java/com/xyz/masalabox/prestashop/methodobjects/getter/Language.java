package com.xyz.masalabox.prestashop.methodobjects.getter;

import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class Language {
	@Attribute(name="id",required=false)
	private int id;
	
	@Attribute(name="href",required=false)
	@Namespace(prefix="xlink",reference="http://www.w3.org/1999/xlink")  
	private String link;
	
	/**
	 * The element text: the language id itself where this refers to a language, the localized
	 * text in descriptions, where PrestaShop leaves it empty when there is none.
	 */
	@Text(required=false)
	private String value;
	
	/**
	 * Builds the xlink href from UtilsPrestashop.apiUrl, so that value should end with a slash;
	 * for id "2" it yields apiUrl + "languages/2".
	 */
	public Language(String languageId) {
		link = UtilsPrestashop.apiUrl + "languages/" + languageId;
		this.value = languageId;
	}
	
	public String getValue() {
		return value;
	}
	
	private Language(){}
	
}
