/*
 * Reads a one-manufacturer list into ChefListGetter with Simple XML's Persister and checks that a
 * short_description whose language text is an empty CDATA section still parses, giving one chef.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class ChefListGetterTest {

	@Test
	public void chefListWithEmptyLanguageTextsParses() throws Exception {
		String lang = "<language id=\"1\" xlink:href=\"http://www.foodshop.example/api/languages/1\">";
		// The xlink prefix is declared on the root so each language element's xlink:href is
		// well-formed.
		String xml = "<prestashop xmlns:xlink=\"http://www.w3.org/1999/xlink\"><manufacturers><manufacturer>"
				+ "<id>4</id><name>Chef A</name>"
				+ "<description>" + lang + "<![CDATA[Cooks well]]></language></description>"
				+ "<short_description>" + lang + "<![CDATA[]]></language></short_description>"
				+ "</manufacturer></manufacturers></prestashop>";

		ChefListGetter chefs = new Persister().read(ChefListGetter.class, xml);

		assertEquals(1, chefs.getChefs().size());
	}
}
