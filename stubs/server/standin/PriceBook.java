package standin;

import org.json.JSONObject;

/**
 * Stand-in shop (ShopWebService): what the shop takes from the stand-in's menu side (the AMF part)
 * when it turns a cart into an order; DataServices implements it from the data file and its carts.
 */
public interface PriceBook {

	/** Unit price (tax included) of a product of the menu, other products or bulk menu. */
	double priceOf(int productId);

	/** The product's name, for the order rows. */
	default String nameOf(int productId) {
		return "Product " + productId;
	}

	/**
	 * An other-products ("other") or bulk ("bulk") cart that the menu side keeps, as JSON with
	 * id_customer, id_address_delivery, id_carrier, id_shop, "lines" (product id to quantity) and
	 * optionally shipping_cost and discount (an amount, e.g. from a coupon); null when there is no
	 * such cart.
	 */
	default JSONObject externalCart(String kind, String cartId) {
		return null;
	}
}
