package com.xyz.masalabox.fragments.discription.list;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One review parsed from a JSON object whose values are all strings, as in the sample below.
 */
public class ReviewObject {

	public ReviewObject(JSONObject jsonObject) {
		// A missing key stops parsing at that field; later fields keep their defaults (0, 0f or
		// an empty text). A number that will not parse throws out of the constructor, since only
		// JSONException is caught.
		try {
			productCommentId = Long.parseLong(jsonObject
					.getString("id_product_comment"));
			idProduct = Long.parseLong(jsonObject.getString("id_product"));
			customerId = Long.parseLong(jsonObject.getString("id_customer"));
			userName = jsonObject.getString("customer_name");
			comment = jsonObject.getString("content");
			// "5" parses to 5.0f and is used as the RatingBar rating.
			grade = Float.parseFloat(jsonObject.getString("grade"));
			deleted = Integer.parseInt(jsonObject.getString("deleted"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * {"id_product_comment":"1", "id_product":"2", "id_customer":"1513",
	 * "customer_name":"<name>", "content":"This is Very Nice Product",
	 * "grade":"5", "deleted":"0"}
	 */

	private long productCommentId, idProduct, customerId;
	private float grade;
	private String userName = "", comment = "";
	private int deleted;

	public long getProductCommentId() {
		return productCommentId;
	}

	public long getIdProduct() {
		return idProduct;
	}

	public long getCustomerId() {
		return customerId;
	}

	public String getUserName() {
		return userName;
	}

	public String getComment() {
		return comment;
	}

	public float getGrade() {
		return grade;
	}

	public int getDeleted() {
		return deleted;
	}

}
