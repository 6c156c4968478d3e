/*
 * Resource names of the PrestaShop web service used in requests; the chef list is read from the
 * manufacturers resource.
 */
package com.xyz.masalabox.prestashop.config;

public class RequestName {

	public final static String CUSTOMERS = "customers";
	public final static String CARTS = "carts";
	public final static String ADDRESS = "addresses";
	public static final String CART_RULES = "cart_rules";
	public static final String ORDERS = "orders";
	public static final String CUSTOMER_THREAD = "customer_threads";
	public static final String CUSTOMER_MESSAGES = "customer_messages";
	public static final String CHEFS_LIST = "manufacturers";

}
