/*
 * Reads AddressRow from hand-built address XML with Simple XML's Persister and checks that an
 * empty VAT number, a postcode with a leading zero, and lettered VAT numbers and postcodes all
 * parse as text.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class AddressRowTest {

	@Test
	public void anEmptyOrLetteredVatNumberAndAPostcodeWithALeadingZeroOrLettersParse() throws Exception {
		AddressRow row = read("<![CDATA[]]>", "<![CDATA[012345]]>");
		assertEquals("012345", row.getPostCode());
		row = read("<![CDATA[IN29ABCDE1234F1Z5]]>", "<![CDATA[SW1A 1AA]]>");
		assertEquals("IN29ABCDE1234F1Z5", row.getVatNumber());
		assertEquals("SW1A 1AA", row.getPostCode());
	}

	private static AddressRow read(String vatNumber, String postcode) throws Exception {
		// Only the VAT number and postcode vary between reads; the id and alias are fixed.
		return new Persister().read(AddressRow.class, "<address><id><![CDATA[7]]></id>"
				+ "<vat_number>" + vatNumber + "</vat_number><postcode>" + postcode + "</postcode>"
				+ "<alias><![CDATA[Home]]></alias></address>");
	}
}
