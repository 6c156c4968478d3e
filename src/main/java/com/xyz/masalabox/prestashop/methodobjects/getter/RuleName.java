/*
 * Binds a name element holding one optional language child.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="name")
public class RuleName {
	@Element(name="language",required=false)
	private Language language;
}
