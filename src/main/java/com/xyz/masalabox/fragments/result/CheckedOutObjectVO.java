/*
 * Pairs a cart entry with its checkout outcome: status code 1 becomes ORDER PLACED and any other
 * code becomes FAILED.
 */
package com.xyz.masalabox.fragments.result;

import com.xyz.masalabox.cart.CartListObject;

public class CheckedOutObjectVO {
	
	public CheckedOutObjectVO (CartListObject cartObj, int statusCode) {
		cartObject = cartObj;
		status = (statusCode == 1) ? "ORDER PLACED" : "FAILED";
	}
	public CartListObject cartObject;
	public String status;
	
}
