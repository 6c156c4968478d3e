/*
 * Wraps a single address element under the prestashop root. It serves both as the result of
 * reading one address and as a body built from an AddressVO for sending.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import com.xyz.masalabox.prestashop.methodobjects.elements.AddressRow;
import com.xyz.masalabox.prestashop.vo.AddressVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="prestashop")
public class AddressGetter {
	
	/**
	 * Required, so reading fails when the response has no address element.
	 */
	@Element(name="address")
	private AddressRow address;
	
	private AddressGetter() {
		super();
	}
	
	/**
	 * Leaves the field mapping to AddressRow, passing the VO and id through unchanged.
	 */
	public AddressGetter(AddressVO addressVo, int id) {
		address = new AddressRow(addressVo, id);
	}
	
	public AddressRow getAddressRow() {
		return address;
	}

}
