/*
 * Shared delivery option ids and a flat shipment cost.
 */
package com.xyz.masalabox.prestashop;

public class PrestashopConstants {

	public static int HOME_DELIVERY = 13;
	public static int PICK_UP_FROM_HUB = 12;
	public static float SHIPMENT_COST = 50f;

}
