/*
 * Builds an address element from an AddressVO for sending; unlike AddressRow it has no id and no
 * getters, and it types vat_number and postcode as integers.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.vo.AddressVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class AddressRowSetter {

	@Element(name = "date_add", required = false)
	private String dateAdd;

	@Element(name = "date_upd", required = false)
	private String dateUpd;

	@Element(name = "deleted", required = false)
	private int deleted;

	@Element(name = "dni", required = false)
	private String dni;

	@Element(name = "id_manufacturer", required = false)
	private int manufacturerId;

	@Element(name = "id_supplier", required = false)
	private int supplierId;

	/**
	 * Never assigned, so it always holds 0.
	 */
	@Element(name = "vat_number", required = false)
	private int vatNumber;

	@Element(name = "id_warehouse", required = false)
	private int wareHouseId;  

	@Element(name = "address1", required = false)
	private String address1;

	@Element(name = "firstname", required = false)
	private String firstName;

	@Element(name = "lastname", required = false)
	private String lastName;

	@Element(name = "city", required = false)
	private String city;

	/**
	 * Held as a number, so unlike the text form in AddressRow it cannot keep a leading zero.
	 */
	@Element(name = "postcode", required = false)
	private int postCode;

	@Element(name = "id_state", required = false)
	private StateId stateId;

	@Element(name = "phone_mobile", required = false)
	private String mobileNumber;

	@Element(name = "phone", required = false)
	private String phone;

	@Element(name = "id_country", required = false)
	private CountryId countryId;

	@Element(name = "id_customer", required = false)
	private CustomerId customerId;

	@Element(name = "address2", required = false)
	private String address2;

	@Element(name = "company", required = false)
	private String company;

	@Element(name = "other", required = false)
	private String other; 

	@Element(name = "latitude", required = false)
	private double latitude;

	@Element(name = "longitude", required = false)
	private double longitude;

	@Element(name = "alias", required = false)
	private String alias;

	public AddressRowSetter(AddressVO vo) {
		this.address1 = vo.address;
		this.firstName = vo.firstName;
		this.lastName = vo.lastName;
		this.city = vo.city;
		this.postCode = vo.postCode;
		this.stateId = new StateId(vo.stateId);
		this.mobileNumber = vo.mobileNumber;
		// Both phone elements get the mobile number.
		this.phone = vo.mobileNumber;
		this.countryId = new CountryId(vo.countryId);
		this.customerId = new CustomerId(vo.customerId);
		// address2 is always "." here, ignoring the value object, whereas AddressRow copies
		// vo.address2.
		this.address2 = "." ;
		// Fixed placeholder text, as in AddressRow.
		this.company = "company";
		this.other = "other";
		this.latitude = vo.lat;
		this.longitude = vo.lng;
		this.alias = vo.alias;
	}
}
