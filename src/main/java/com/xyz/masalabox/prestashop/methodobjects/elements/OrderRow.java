/*
 * Maps one order_row element of the shop's web-service XML to an object holding a product's id,
 * attribute, quantity, codes and prices. Every element is optional, so a row missing any of them
 * still reads, and each missing field keeps its Java default of 0 or null. Code builds outgoing
 * rows from product id, quantity and attribute id, and reads back quantity, name and price.
 */
package com.xyz.masalabox.prestashop.methodobjects.elements;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="order_row")
public class OrderRow {
	
	@Element(name="id", required=false)
	private int id;
	 
	/**
	 * data=true writes the name inside a CDATA section, so characters such as & or < pass through
	 * without escaping.
	 */
	@Element(name="product_name", required=false, data=true)
	private String productName;
	
	@Element(name="product_id", required=false)
	private int productId;
	@Element(name="product_attribute_id", required=false)
	private int productAttributeId;
	@Element(name="product_quantity", required=false)
	private int productQuantity;
	@Element(required=false, name="product_reference")
	private String productReference;
	@Element(required=false, name="product_ean13")
	private String productEan13;
	@Element(required=false, name="product_upc")
	private String productUpc;
	@Element(required=false, name="product_price")
	private float productPrice;
	@Element(required=false, name="unit_price_tax_incl")
	private float unitPriceTaxIncl;
	@Element(required=false, name="unit_price_tax_excl")
	private String unitPriceTaxExcl;

	public int getProductQuantity() {
		return productQuantity;
	}

	public String getProductName() {
		return productName;
	}
	
	public float getProductPrice() {
		return productPrice;
	}

	/**
	 * No-arg constructor for the XML library when reading. It is private, so other code must use
	 * the three-argument form.
	 */
	private OrderRow() {
		super();
	}
	
	/**
	 * Each parameter annotation ties its argument to the element of the same name, so the library
	 * can match this constructor when reading. The remaining fields stay at 0 or null unless
	 * filled from XML.
	 */
	public OrderRow(@Element(name="product_id") int product_id, @Element(name="product_quantity") int quantity,
			@Element(name="product_attribute_id") int product_attribute_id) {
		productId = product_id;
		productQuantity = quantity;
		productAttributeId = product_attribute_id;
	}
}
