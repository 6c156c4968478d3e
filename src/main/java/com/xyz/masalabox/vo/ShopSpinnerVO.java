/*
 * Holds the current and selected shop names and a success flag.
 */
package com.xyz.masalabox.vo;

public class ShopSpinnerVO {
	public String currentShop;
	public String seletedShop;
	public boolean isSuccess;
}
