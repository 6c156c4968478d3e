/*
 * Holds one bulk cart entry: product id, name, chef, unit price as text, quantity, minimum
 * quantity as text, tax and tag, all set by the constructor.
 */
package com.xyz.masalabox.fragments.bulk.cart;

public class BulkCartItems {
	private int pro_id = 0;
	private String item_name = "";
	/**
	 * The shown adapters change only this field after construction, through setItem_qty.
	 */
	private int item_qty = 0;
	/**
	 * Parsed with Float.parseFloat by the summary adapter to compute the line total.
	 */
	private String item_price = "";
	private String chef_name = "";
	/**
	 * Kept as text; the cart adapter parses it with Integer.parseInt when checking a new quantity.
	 */
	private String min_qty="";
	private String tax="";
	private String tag="";
	
	public BulkCartItems(int pro_id, String item_name, String chef_name,
			String item_price,  int qty,String min_qty,String tax,String tag
			) {
		this.pro_id = pro_id;
		this.chef_name = chef_name;
		this.item_name = item_name;
		this.item_price = item_price;
		this.item_qty = qty;
		this.min_qty=min_qty;
		this.tax=tax;
		this.tag=tag;
	}
	public void setId() {
		this.pro_id = pro_id;
	}
	public int gettPro_id()
	{
		return pro_id;
	}

	public void setChef_name() {
		this.chef_name = chef_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public void setItem_price(String item_price) {
		this.item_price = item_price;
	}

	public void setItem_qty(int item_qty) {
		this.item_qty = item_qty;
	}
	public String getChef_name() {
		return chef_name;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getItem_price() {
		return item_price;
	}
	
	public int getItem_qty() {
		return item_qty;
	}
	public String getMinQty() {
		return min_qty;
	}
	public String getTax() {
		return tax;
	}
	public String getTag() {
		return tag;
	}
}
