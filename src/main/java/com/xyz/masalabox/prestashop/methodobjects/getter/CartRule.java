/*
 * Maps one cart_rule element of a cart-rules response: validity dates, usage limits, minimum
 * amount, restriction flags, reduction values, free-shipping and active flags, owning customer and
 * name. Every element is optional, so an absent one leaves its field at 0 or null. Getters expose
 * only a subset of the fields, returning values exactly as read, with no parsing or checks.
 */
package com.xyz.masalabox.prestashop.methodobjects.getter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "cart_rule")
public class CartRule {

	@Element(name = "id",required = false)
	private int id;
	/**
	 * Dates are kept as the text from the XML; nothing here parses or compares them.
	 */
	@Element(name = "date_from", required = false)
	private String dateFrom;
	@Element(name = "date_to", required = false)
	private String dateTo;
	@Element(name = "description", required = false)
	private String description;
	/**
	 * quantity and quantity_per_user are usage limits read as plain ints; nothing in this class
	 * enforces them.
	 */
	@Element(name = "quantity", required = false)
	private int quantity;
	@Element(name = "quantity_per_user", required = false)
	private int quantity_per_user;
	@Element(name = "priority", required = false)
	private int priority;
	@Element(name = "partial_use", required = false)
	private int partial_use;
	@Element(name = "code", required = false)
	private String code;
	@Element(name = "minimum_amount", required = false)
	private float minimum_amount;
	@Element(name = "minimum_amount_tax", required = false)
	private float minimum_amount_tax;
	@Element(name = "minimum_amount_currency", required = false)
	private int minimum_amount_currency;
	@Element(name = "minimum_amount_shipping", required = false)
	private float minimum_amount_shipping;
	@Element(name = "country_restriction", required = false)
	private int country_restriction;
	@Element(name = "carrier_restriction", required = false)
	private int carrier_restriction;
	@Element(name = "group_restriction", required = false)
	private int group_restriction;
	@Element(name = "cart_rule_restriction", required = false)
	private int cart_rule_restriction;
	@Element(name = "product_restriction", required = false)
	private int product_restriction;
	@Element(name = "shop_restriction", required = false)
	private int shop_restriction;
	@Element(name = "free_shipping", required = false)
	private int free_shipping;
	/**
	 * Percent and amount reductions are read independently; this class does not decide which one
	 * applies.
	 */
	@Element(name = "reduction_percent", required = false)
	private float reduction_percent;
	@Element(name = "reduction_amount", required = false)
	private float reduction_amount;
	@Element(name = "reduction_tax", required = false)
	private float reduction_tax;
	@Element(name = "reduction_currency", required = false)
	private float reduction_currency;
	@Element(name = "reduction_product", required = false)
	private float reduction_product;
	@Element(name = "gift_product", required = false)
	private int gift_product;
	@Element(name = "gift_product_attribute", required = false)
	private int gift_product_attribute;
	@Element(name = "highlight", required = false)
	private int highlight;
	@Element(name = "active", required = false)
	private int active;
	@Element(name = "date_add", required = false)
	private String dateAdd;
	@Element(name = "date_upd", required = false)
	private String dateUpd;
	@Element(name = "id_customer", required = false)
	private int customerId;
	/**
	 * The name is a nested element mapped by RuleName rather than plain text.
	 */
	@Element(name = "name", required = false)
	private RuleName ruleName;
	
	public int getId() {
		return id;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public String getDescription() {
		return description;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getQuantity_per_user() {
		return quantity_per_user;
	}

	public String getCode() {
		return code;
	}

	public float getMinimum_amount() {
		return minimum_amount;
	}

	public int getProduct_restriction() {
		return product_restriction;
	}

	/**
	 * Returns the int as read, not a boolean, so callers decide how to test it; getActive behaves
	 * the same way.
	 */
	public int getFree_shipping() {
		return free_shipping;
	}

	public float getReduction_percent() {
		return reduction_percent;
	}

	public float getReduction_amount() {
		return reduction_amount;
	}

	public float getReduction_product() {
		return reduction_product;
	}

	public int getActive() {
		return active;
	}

	/**
	 * Null when the rule had no name element.
	 */
	public RuleName getRuleName() {
		return ruleName;
	}
	
	/**
	 * Returns 0 when id_customer was absent, the same as an explicit 0.
	 */
	public int getCustomerId() {
		return customerId;
	}
	
}
