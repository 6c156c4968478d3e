/*
 * Integer failure codes numbered from 200 upward, with 200 meaning unknown.
 */
package com.xyz.masalabox.prestashop.core;

public class PrestashopErrorCode {

	public static final int UNKNOWN = 200;
	public static final int EMAIL_ALREADY_REGISTERED = 201;
	public static final int FIELDES_MISSING = 202;
	public static final int OBJECT_CREATION_FAILED = 203;

}
