/*
 * Holds one menu product parsed from a JSON object, plus the category it was listed under and the
 * raw JSON text. The JSON constructor reads required fields with getString, so a missing one ends
 * parsing and leaves every later field at its default. Tax rate, rating, date and quantity each
 * have their own fallback. Accessors expose the fields, default a missing product name and derive
 * a tax amount from price and tax rate.
 */
package com.xyz.masalabox.fragments.dailymenu.item;

import com.xyz.masalabox.utils.DateHandler;
import com.xyz.masalabox.utils.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Item {	
    private String catagoryType;
    private String id_product;
    private String id_manufacturer;
    private String product_name;
    private String description_short;
    private String description;
    private float price;
    private String id_image;
    private String chefURL;
    private String imageURL;
    private int quantity;
    private String chefName;
    private String dateString;
    private Date date;
    /**
     * Raw JSON text as received, returned by getJsonString.
     */
    private String jsonString;
    /**
     * 1 means vegetarian; any other value means not.
     */
    private int isVeg;
    /**
     * Stays 0 when product_rating is missing or not an integer.
     */
    private int productRating;
    /**
     * A percentage, e.g. 5 means 5 percent of the price.
     */
    private float taxPercentage;

    public Item(){

    }

    public Item(JSONObject jsonObject, String catagory){
        try {
            // Stored first, so the raw text is kept even when a later field fails to parse.
            jsonString = jsonObject.toString();
            catagoryType = catagory;
            id_product = jsonObject.getString("id_product");
            product_name = jsonObject.getString("product_name");
            id_manufacturer = jsonObject.getString("id_manufacturer");
            chefName = jsonObject.getString("chef_name");
            description = trimString(jsonObject.getString("description"));
            description_short = trimString(jsonObject.getString("description_short"));
            // Price arrives as a string; a non-numeric value throws NumberFormatException, which
            // the JSONException handler does not catch.
            price = Float.parseFloat(jsonObject.getString("price"));
            isVeg = jsonObject.getInt("is_veg");
            try {
                // A missing or non-numeric tax_rate becomes 0, so getTaxAmount returns 0.
                taxPercentage = Float.parseFloat(jsonObject.getString("tax_rate"));
            } catch (Exception e) {
                taxPercentage = 0.0f;
            }

            try {
                productRating = Integer.parseInt(jsonObject.getString("product_rating"));
            	
            } catch (Exception e) {
            	System.out.println("error");
			} 
            // Without "date" the item takes the current date and dateString stays null.
            if(jsonObject.has("date")){
            	dateString =  jsonObject.getString("date");
            	date = DateHandler.getDateFromString(dateString);
            }else{
            	date = DateHandler.getCurrDate();
            }

            // Required: if it is absent, parsing stops before imageURL and chefURL are set, and
            // both stay null.
            id_image = jsonObject.getString("id_image");
            if(jsonObject.has("quantity")) {
                // A null or empty quantity counts as unlimited, as a missing one does.
                quantity = jsonObject.optInt("quantity", Integer.MAX_VALUE);
            } else {
                quantity = Integer.MAX_VALUE;
            }
            imageURL = Utils.getItemImageURL(id_image);
            // Chef picture URL built from the manufacturer id.
            chefURL = "http://www.foodshop.example/img/m/"+id_manufacturer+"-medium_default.jpg";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Strips tags and entities, replacing each with a space; for example "a&amp;b" becomes "a b".
	 */
	private String trimString(String str) {
        // Tags are removed first, then an unclosed "<" up to the end of its line, e.g. "a<b\nc"
        // becomes "a c". The replaceFirst step also drops leading text up to the first remaining
        // ">", e.g. "x>y" becomes " y".
        return str.replaceAll("<(.*?)\\>", " ")
                    .replaceAll("<(.*?)\\\n", " ")
                    .replaceFirst("(.*?)\\>", " ")
                    .replaceAll("&nbsp;", " ")
                    .replaceAll("&amp;", " ");
    }

    public String getCatagoryType() {
        return catagoryType;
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

    public boolean isVegetarian(){
    	return isVeg==1;
    }

    public void setId_manufacturer(String id_manufacturer) {
        this.id_manufacturer = id_manufacturer;
    }

    
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    
    public String getProduct_name() {
        // A JSON null read with getString arrives as "null", and a name never parsed is null;
        // either is replaced by "-" the first time it is read.
        if (product_name == null || product_name.equals("null")) {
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

    public float getTaxAmount() {
        // Price times the rate over 100, e.g. price 200 at tax 5 gives 10.0.
        return price * (taxPercentage/100.0f);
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

    public String getDateString() {
    	return dateString;
	}

    public Date getDate() {
    	return date;
	}
    
    public String getJsonString() {
        return jsonString;
    }
    public int getProductRating() {
		return productRating;
	}
}
