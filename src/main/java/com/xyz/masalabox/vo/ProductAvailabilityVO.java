package com.xyz.masalabox.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAvailabilityVO {

	public String id_product;
	public String date;
	public int quantity;
	public float price;
	
	public ProductAvailabilityVO(String productId, String date, int quantity, float price) {
		this.date = date;
		this.id_product = productId;
		this.quantity = quantity;
		this.price = price;
	}
	
	/**
	 * Price is not read here and stays 0; a missing field throws JSONException and a non-numeric
	 * quantity throws NumberFormatException.
	 */
	public ProductAvailabilityVO(JSONObject jsonObject) throws JSONException {
		try {
			this.id_product = jsonObject.getString("id_product");
			this.date = jsonObject.getString("date");
			this.quantity = Integer.parseInt(jsonObject.getString("quantity"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
