/*
 * Wraps one AddressRowSetter, built from an AddressVO, under a Simple XML root named prestashop,
 * so serializing an instance yields a prestashop document with a single address child.
 */
package com.xyz.masalabox.prestashop.methodobjects.setters;

import com.xyz.masalabox.prestashop.methodobjects.elements.AddressRowSetter;
import com.xyz.masalabox.prestashop.vo.AddressVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "prestashop")
public class AddressSetter {


	@Element(name = "address")
	private AddressRowSetter address;

	/**
	 *	Private constructor to supress default constructor use
	 */
	private AddressSetter(){

	}

	public AddressSetter(AddressVO addressVo){

		address = new AddressRowSetter(addressVo);

	}
}
