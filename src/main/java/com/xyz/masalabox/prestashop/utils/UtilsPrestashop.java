/*
 * Holds the shop API base URL as a mutable public static string.
 */
package com.xyz.masalabox.prestashop.utils;

public class UtilsPrestashop {

	public static String apiUrl = "http://demo.shop.example/api/";

}
