/*
 * Plain user contact record whose public string fields all default to empty strings; clone makes a
 * shallow field-by-field copy through Object.clone.
 */
package com.xyz.masalabox.user;

public class UserDataVO implements Cloneable{


	public String userName = "";
	public String contactNo = "";
	public String address = "";

	public String city = "";
	public String state = "";
	public String pincode = "";
	public String firstName = "";
	public String lastName = "";

	public String email = "";

	public String id_customer = "";

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	
}
