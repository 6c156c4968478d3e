/*
 * Holds one line of the other products cart: the constructor copies what it needs from an
 * OtherItems and starts the quantity at one, and the quantity then moves only through
 * incrementQuantity and decrementQuantity. Every other field is a plain value with a getter and a
 * setter, so a line can also be changed in place after it is made.
 */
package com.xyz.masalabox.fragments.otherproducts.cart;

import com.xyz.masalabox.fragments.otherproducts.OtherItems;

/**
* Item in the other products cart
*/
public class OtherCartItems {
	private String imageURL;
	private String description;
	private float price;
	private String id_product;
	private String id_image;
	/**
	 * Has no setter; it starts at 1 and changes by one step at a time.
	 */
	private int quantity;
	private String product_name;
	private String description_short;
	private String catagory;
	private float taxPercentage;
	private int productRating;
	private boolean isVeg;
	private String subCategory;

	/**
	 * A new line holds the one unit its ADD put in, whatever the item counted before (an earlier
	 * order). Description, short description and rating are not copied, so they stay null or 0
	 * until set.
	 */
	public OtherCartItems(OtherItems items) {
		this.imageURL = items.getImageURL();
		this.price = items.getPrice();
		this.id_product = items.getId_product();
		this.id_image = items.getImageId();
		this.product_name = items.getProduct_name();
		this.catagory = items.getCatagory();
		// The item's tax amount is stored unchanged as taxPercentage, so both hold the same
		// number.
		this.taxPercentage = items.getTaxAmount();
		this.isVeg = items.isVegetarian();
		this.subCategory = items.getSubCategory();
		this.quantity = 1;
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

	public void setPrice(float price) {
		this.price = price;
	}

	public String getId_product() {
		return id_product;
	}

	public void setId_product(String id_product) {
		this.id_product = id_product;
	}

	public String getId_image() {
		return id_image;
	}

	public void setId_image(String id_image) {
		this.id_image = id_image;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Adds one to the quantity; for example, 2 becomes 3.
	 */
	public void incrementQuantity() {
		this.quantity += 1;
	}

	/**
	 * There is no floor: 1 becomes 0 and 0 becomes -1, so taking a line out of the cart when it
	 * reaches zero is left to the caller.
	 */
	public void decrementQuantity() {
		this.quantity -= 1;
	}

	public String getProduct_name() {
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

	public String getCatagory() {
		return catagory;
	}

	public void setCatagory(String catagory) {
		this.catagory = catagory;
	}

	public float getTaxPercentage() {
		return taxPercentage;
	}

	public void setTaxPercentage(float taxPercentage) {
		this.taxPercentage = taxPercentage;
	}

	public int getProductRating() {
		return productRating;
	}

	public void setProductRating(int productRating) {
		this.productRating = productRating;
	}

	/**
	 * Reads isVeg, which the constructor takes from the item's isVegetarian.
	 */
	public boolean getIsVeg() {
		return isVeg;
	}

	public void setIsVeg(boolean isVeg) {
		this.isVeg = isVeg;
	}

	public String getSubCategory() {
		return this.subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}
}
