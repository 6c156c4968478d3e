/*
 * Holds the address rows found in the addresses element of a prestashop root, either read from XML
 * or built up one row at a time.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import com.xyz.masalabox.prestashop.methodobjects.elements.AddressRow;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "prestashop")
public class AddressGroupGetter {

	private ArrayList<AddressRow> addressList;

	/**
	 * Used when reading: the parameter annotation ties the argument to the addresses list, so the
	 * library passes in the parsed rows.
	 */
	public AddressGroupGetter(@ElementList(name = "addresses") ArrayList<AddressRow> address) {
		addressList = address;
	}

	/**
	 * Starts with an empty list so addAddress can append before the object is written.
	 */
	public AddressGroupGetter() {
		addressList = new ArrayList<>();
	}
	
	/**
	 * Placed on the getter so writing uses this list, while reading goes through the constructor
	 * parameter of the same name.
	 */
	@ElementList(name="addresses", required=true)
	public ArrayList<AddressRow> getAddress (){
		return addressList;
	}
	
	public void addAddress(AddressRow address) {
		addressList.add(address);
	}
}
