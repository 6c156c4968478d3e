/*
 * Maps one address element of the web service, every child optional, so it can be read from a
 * response or built for a request. The private constructor is for the XML reader; the public one
 * copies an AddressVO and wraps state, country and customer in their id elements, and resetAlias
 * is the one setter afterwards.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import com.xyz.masalabox.prestashop.vo.AddressVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "address")
public class AddressRow {

	@Element(name = "date_add", required = false)
	private String dateAdd;

	@Element(name = "date_upd", required = false)
	private String dateUpd;

	@Element(name = "deleted", required = false)
	private int deleted;

	@Element(name = "dni", required = false)
	private String dni;

	/**
	 * A missing element leaves a primitive field at 0 or 0.0, so for these ids and for latitude
	 * and longitude a zero also covers absent.
	 */
	@Element(name = "id_manufacturer", required = false)
	private int manufacturerId;

	@Element(name = "id_supplier", required = false)
	private int supplierId;

	/**
	 * Read as text, as it may be empty or start with a country's letters.
	 */
	@Element(name = "vat_number", required = false)
	private String vatNumber;

	@Element(name = "id_warehouse", required = false)
	private int wareHouseId;

	@Element(name = "id", required = false)
	private int id;

	@Element(name = "address1", required = false)
	private String address1;

	@Element(name = "firstname", required = false)
	private String firstName;

	@Element(name = "lastname", required = false)
	private String lastName;

	@Element(name = "city", required = false)
	private String city;

	/**
	 * Read as text, so leading zeros and letters are kept.
	 */
	@Element(name = "postcode", required = false)
	private String postCode;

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

	public int getId() {
		return this.id;
	}

	public CustomerId getCustomerId() {
		return customerId;
	}

	public int getManufacturerId() {
		return manufacturerId;
	}

	public int getSupplierId() {
		return supplierId;
	}

	public int getWareHouseId() {
		return wareHouseId;
	}

	public CountryId getCountryId() {
		return this.countryId;
	}

	/**
	 * Unwraps the state element; if the read address had no id_state the field is null and this
	 * throws NullPointerException.
	 */
	public int getStateId() {
		return stateId.getValue();
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * The only field changed after construction; every other value is fixed once read or built.
	 */
	public void resetAlias(String aliasName) {
		this.alias = aliasName;
	}

	public String getCompany() {
		return company;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getCity() {
		return city;
	}

	public String getOther() {
		return other;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getDni() {
		return dni;
	}

	public int getDeleted() {
		return deleted;
	}

	public String getDateAdd() {
		return dateAdd;
	}

	public String getDateUpd() {
		return dateUpd;
	}

	private AddressRow() {

	}

	public double getLat() {
		return this.latitude;
	}

	public double getLng() {
		return this.longitude;
	}

	/**
	 * The id comes from the caller, not from the value object.
	 */
	public AddressRow(AddressVO vo, int id) {
		this.id = id;
		this.address1 = vo.address;
		this.firstName = vo.firstName;
		this.lastName = vo.lastName;
		this.city = vo.city;
		// String.valueOf renders the value object's postcode as text for the String field.
		this.postCode = String.valueOf(vo.postCode);
		this.stateId = new StateId(vo.stateId);
		this.mobileNumber = vo.mobileNumber;
		// The one mobile number fills both phone_mobile and phone.
		this.phone = vo.mobileNumber;
		this.countryId = new CountryId(vo.countryId);
		this.customerId = new CustomerId(vo.customerId);
		this.address2 = vo.address2;
		// Fixed text, not taken from the value object.
		this.company = "company";
		this.other = "other";
		this.latitude = vo.lat;
		this.longitude = vo.lng;
		this.alias = vo.alias;
	}
}
