/*
 * Holds one product from an order together with the user's rating and comment, and serializes them
 * into the JSON object sent when ratings are submitted. The customer name and id come from
 * UserManager at serialization time, not from this object.
 */
package com.xyz.masalabox.fragments.rating;

import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.user.UserManager;

public class RatingItemVO {

	private Item item;
	private String orderId;
	private String date;
	private int ratingValue;
	private String userFeedBack;
	
	/**
	 * The rating starts at 0, which the submit check treats as unrated, and the comment starts
	 * empty.
	 */
	public RatingItemVO(Item item, String orderId, String date) 
	{
		this.item = item;
		this.orderId=orderId;
		this.date=date;
		ratingValue=0;
		userFeedBack="";
	}

	public Item getItem() {
		return item;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDate() {
		return date;
	}

	public int getRatingValue() {
		return ratingValue;
	}
	
	public void setRatingValue(int ratingValue) {
		this.ratingValue = ratingValue;
	}

	public String getUserFeedBack() {
		return userFeedBack;
	}

	public void setUserFeedBack(String userFeedBack) {
		this.userFeedBack = userFeedBack;
	}
	
	/**
	 * Builds an object with title, customer_name, content, id_product, grade and id_customer. The
	 * three text fields are quoted and escaped. The product id, grade and customer id are appended
	 * unquoted, so a grade of 4 appears as "grade":4.
	 */
	public String getJsonString()
	{
		StringBuilder jsonString=new StringBuilder();
		jsonString.append("{")
		.append(" \"title\":\"")
		.append(escapeJson(item.getProduct_name()))
		.append("\",\"customer_name\" :\"")
		.append(escapeJson(UserManager.getInstance().getUserName())).append("\",")
		.append("\"content\" :\"").append(escapeJson(userFeedBack)).append("\",")
		.append("\"id_product\":").append(item.getId_product()).append(", ")
		.append("\"grade\":").append(ratingValue).append(",")
		.append("\"id_customer\":").append(UserManager.getInstance().getCustomerId())
		.append("}");
		return jsonString.toString();
	}
	
	// Escapes characters that would break a JSON string literal
	private static String escapeJson(String value)
	{
		// A null name or comment comes back as null, and StringBuilder then writes the text null
		// between the quotes.
		if(value==null)
			return null;
		StringBuilder escaped=new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c=value.charAt(i);
			switch (c) {
			case '"':
				escaped.append("\\\"");
				break;
			case '\\':
				escaped.append("\\\\");
				break;
			case '\n':
				escaped.append("\\n");
				break;
			case '\r':
				escaped.append("\\r");
				break;
			case '\t':
				escaped.append("\\t");
				break;
			default:
				if(c<0x20)
					escaped.append(String.format("\\u%04x", (int)c));
				else
					escaped.append(c);
				break;
			}
		}
		return escaped.toString();
	}
	
}
