package com.xyz.masalabox.fragments.bulk;

/**
 * One bulk order line; price, minimum quantity and tax are kept as strings, so callers parse them
 * before doing arithmetic.
 */
public class BulkItems {

	private int id;
	private String item_name;
	private String chef_name;
	private String price;
	/**
	 * Defaults to zero, but the constructor always overwrites it with the passed quantity.
	 */
	private int qty=0;
	private String min_qty;
	private String tax;
	private String tag;
	public BulkItems(int id,String item_name,String chef_name,String price,int qty,String min_qty,String tax,String tag)
	{
		
		this.id=id;
		this.item_name=item_name;
		this.chef_name=chef_name;
		this.price =price;
		this.qty=qty;
		this.min_qty =min_qty;
		this.tax =tax;
		this.tag =tag;
	}

	/**
	 * Replaces the quantity outright rather than adding to it; no check against the minimum
	 * quantity is made here.
	 */
	public void updateQty(int q)
	{
		qty=q;
	}
	public int getQTY()
	{
		return qty;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the item_name
	 */
	public String getItemName() {
		return item_name;
	}

	/**
	 * @param item_name
	 *            the item_name to set
	 */
	public void setItemName(String item_name) {
		this.item_name = item_name;
	}
	/**
	 * @return the chef_name
	 */
	public String getChefName() {
		return chef_name;
	}
	
	/**
	 * @param chef_name
	 *            the chef_name to set
	 */
	public void setChefName(String chef_name) {
		this.chef_name = chef_name;
	}
	public void seItemPrice(String price) {
		this.price = price;
	}
	/**
	 * @return the price
	 */
	public String getItemPrice() {
		return price;
	}
	/**
	 * @return the minimum qty
	 */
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
