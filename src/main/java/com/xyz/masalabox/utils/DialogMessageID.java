/*
 * Holds string ids for dialog messages, grouped under comments by screen or feature. The 44 values
 * run from "0" to "43", each used exactly once, but they are not in declaration order.
 */
package com.xyz.masalabox.utils;

/**
 * Every number up to 43 is taken, so a new id needs "44" or above to stay unique.
 */
public class DialogMessageID {

	// LOADING SCREEN ACTIVITY
	public static final String LOADING_SCREEN_AMF_CONNECTION_FAIL = "0";
	public static final String LOADING_SCREEN_DAILY_MENU_FAIL = "1";
	public static final String LOADING_SCREEN_NO_NETWORK = "5";
	public static final String CLOSED_FOR_THEDAY = "9";
	/**
	 * Listed with the loading screen ids although its value falls among the 20s used further down.
	 */
	public static final String VERSION_OUTDATED_MESSAGE = "22";
	public static final String EXIT_APP = "8";

	// USER LOGIN/REGISTRATION SCREENS
	public static final String LOGIN_SCREEN_LOGIN_FAILED = "2";
	public static final String REGISTER_SCREEN_REGISTRATION_FAILED = "3";
	public static final String USER_INFO_SCREEN_INCOMPLETE = "4";
	public static final String TERMS_CHECK = "6";
	public static final String INVALID_CART_RULE = "7";
	/**
	 * Kept in the login group while its value, 10, follows the loading screen's 9.
	 */
	public static final String LOG_OUT = "10";

	// STOCK CHECK ACTIVITY
	public static final String STOCK_CHECK_FAILED = "11";

	//PAYMENT ACTIVITY
	public static final String OUT_OF_STOCK = "12";
	/**
	 * Payment values are out of order here: 19 precedes 17 and 18.
	 */
	public static final String PAYMENT_FAILED = "19";
	public static final String ADDRESS_UPDATED = "17";
	public static final String PAYMENT_UNKNOWN_ERROR = "18";
	public static final String FAILED_SPECIAL_INST_UPDATE = "20";
	public static final String FAILED_SPECIAL_INST_UPDATE_PAYMENT_SCREEN = "21";

	//MENU TAB, PRODUCT TAB, --
	public static final String NOT_AVAILABLE_MENUTAB = "13";
	public static final String NOT_AVAILABLE_PRODUCT = "14";
	public static final String NOT_AVAILABLE_CART_SCREEN = "15";
	public static final String CONTACT_CUST_CARE = "16";
	/**
	 * From here to SHOP_OUT_OF_AREA the values run 23 to 30 in declaration order.
	 */
	public static final String CHEF_REGISTER_INCOMPLETE = "23";
	public static final String CHEF_REGISTER_COMPLETE = "24";
	public static final String REVIEW_THANKS = "25";
	public static final String REVIEW_INCOMPLETE = "26";
	public static final String NOTIFICATION_MSG = "27";
	public static final String GPS_ACTIVATION = "28";
	public static final String MANUAL_LOCATION_FAILED = "29";
	public static final String SHOP_OUT_OF_AREA = "30";

	//LOCATION
	public static final String RELAUNCH_LOC_PICK = "31";
	public static final String GPS_ACTIVATION_FRAGMENT = "32";

	/**
	 * From here to the end the values run 33 to 43 in declaration order, in two runs split by a
	 * blank line.
	 */
	public static final String BULK_CART_CLEAR = "33";
	public static final String BULK_MENU_FAILED = "34";
	public static final String BULK_COD_FAILED = "35";
	public static final String BULK_SHOPS_FAILED = "36";

	public static final String OTHER_CART_CLEAR = "37";
	public static final String OTHER_COD = "38";
	public static final String OTHER_COUPON_ERROR = "39";
	public static final String OTHER_COUPON_EMPTY = "40";
	public static final String ONLY_OTHER_PRODUCTS = "41";
	public static final String ALL_INDIA_WARNING = "42";
	public static final String GO_TO_OTHER_PRODUCTS = "43";

}
