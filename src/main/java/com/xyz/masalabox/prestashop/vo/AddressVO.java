/*
 * Plain address holder with public fields whose defaults fill country, state, alias, post code,
 * city, mobile number and second address line when callers leave them unset.
 */
package com.xyz.masalabox.prestashop.vo;

public class AddressVO {

    public int countryId = 110;
    public int stateId = 325;
    public int customerId;
    public String alias = "My address";
    public String lastName;
    public String firstName;
    public String address;
    public int postCode = 999999;
    public String city = "city";

    public String mobileNumber = "999999999";
    public String address2 = ".";
    public double lat = 0;
    public double lng = 0;
}
