/*
 * Holds one other-products menu item parsed from a server JSON object. The constructor copies the
 * fields and builds the image URL through Utils, while quantity starts at 0 and is raised by
 * incrementQuantity as the item is added. getTaxAmount and getProduct_name derive display values
 * from the stored fields.
 */
package com.xyz.masalabox.fragments.otherproducts;

import com.xyz.masalabox.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherItems {
	
	private String id_product;
	private String id_image;
	private String id_manufacturer;
	private String catagory;
	private String subCategory;
	private int isVeg;
	private String product_name;
	private String description;
	private String description_short;
	private float price;
	private float taxPercentage;
	private String imageURL;
	private String chefName;
	private String chefURL;
	private int productRating;
	private int quantity;
	private int total_quantity;

	
	
	public OtherItems(JSONObject proObj) {
		
		// Keys are read in this order; the first missing or mistyped key throws JSONException,
		// which is printed, leaving that field and all later ones at their defaults (null or 0).
		try {
			id_product = proObj.getString("id_product");
			catagory = proObj.getString("category");
			subCategory = proObj.getString("sub_cat");
			isVeg = proObj.getInt("is_veg");
			description = proObj.getString("description");
			description_short = proObj.getString("description_short");
			product_name = proObj.getString("product_name");
			price = Float.parseFloat(proObj.getString("price"));
			// Only the derived URL is kept; id_image stays null unless setImageId is called, and
			// chefName and chefURL are likewise filled only through their setters.
			imageURL = Utils.getOtherItemImageURL(proObj.getString("id_image"));
			// quantity counts units added through incrementQuantity and is separate from
			// total_quantity, the stock read from the server's "quantity" key.
			quantity = 0;
			setTotal_quantity(proObj.getInt("quantity"));
			taxPercentage = Float.parseFloat(proObj.getString("tax_rate"));
			productRating = proObj.getInt("product_rating");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCatagory() {
		return catagory;
	}
	
	public String getId_product() {
		return id_product;
	}

	public void setId_product(String id_product) {
		this.id_product = id_product;
	}

	public String getId_manufacturer() {
		return id_manufacturer;
	}
	
	/**
	 * Only 1 counts as vegetarian; 0 or any other value is non-vegetarian.
	 */
	public boolean isVegetarian(){
		return (isVeg == 1) ? true : false;
	}

	public void setId_manufacturer(String id_manufacturer) {
		this.id_manufacturer = id_manufacturer;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Adds one unit to the quantity.
	 */
	public void incrementQuantity() {
		quantity ++;
	}

	public String getProduct_name() {
		// The literal text "null" from the server is replaced by "-" and stored, so later calls
		// return "-" directly.
		if(product_name.equals("null")){
			product_name = "-";
		}
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getDescription_short() {
		return description_short;
	}

	public void setDescription_short(String description_short) {
		this.description_short = description_short;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getPrice() {
		return price;
	}
	
	/**
	 * taxPercentage is a percentage, so a price of 200 with tax_rate 5 gives 200 × 0.05 = 10.0.
	 */
	public float getTaxAmount() {
		return price*(taxPercentage/100);
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getChefName() {
		return chefName;
	}

	public void setChefName(String chefName) {
		this.chefName = chefName;
	}

	public String getChefURL() {
		return chefURL;
	}

	public void setChefURL(String chefURL) {
		this.chefURL = chefURL;
	}

	public int getProductRating() {
		return productRating;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getImageId() {
		return id_image;
	}

	public void setImageId(String id_image) {
		this.id_image = id_image;
	}

	public int getTotal_quantity() {
		return total_quantity;
	}

	public void setTotal_quantity(int total_quantity) {
		this.total_quantity = total_quantity;
	}
}
