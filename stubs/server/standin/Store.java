package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend: the state shared by the stand-in's handlers. It holds the data file
 * (stubs/server/standin-data.json), the shop (ShopWebService, which keeps the customers, cart
 * rules and orders) and what earlier AMF calls stored: one-time codes, the outbox of texts and
 * the customer linked to each mobile number, saved carts, stock reservations, ratings and the
 * other-products and bulk carts. Callers lock on the store.
 */
public class Store {

	/** An other-products or bulk cart: quantity by product id, and what the final save set. */
	public static class Cart {
		public final String id;
		public final Map<String, Integer> lines = new LinkedHashMap<String, Integer>();
		public String customerId = "";
		public String shopId = "";
		public String addressId = "";
		public String carrierId = "";
		public String coupon;

		Cart(String id) {
			this.id = id;
		}
	}

	public final JSONObject data;
	public final ShopWebService shop;
	/** The shop's customer id linked to each mobile number. */
	public final Map<String, Integer> mobileCustomers = new HashMap<String, Integer>();
	/** Texts sent to each mobile number, oldest first. */
	public final Map<String, List<String>> outbox = new HashMap<String, List<String>>();
	/** The code last sent to each mobile number and not yet used. */
	public final Map<String, String> pendingCodes = new HashMap<String, String>();
	public final List<String> verifiedMobiles = new ArrayList<String>();
	/** Daily-menu carts saved by customer id. */
	public final Map<String, JSONArray> savedCarts = new HashMap<String, JSONArray>();
	/** PrestaShop cart lines sent before an order, by cart id. */
	public final Map<String, JSONArray> reservationCarts = new HashMap<String, JSONArray>();
	/** Reserved quantity by order id, then by product id and date ("101|2015-06-01"). */
	public final Map<String, Map<String, Integer>> reservations = new HashMap<String, Map<String, Integer>>();
	/** Ratings by product id. */
	public final Map<String, JSONArray> ratings = new HashMap<String, JSONArray>();
	public final Map<String, Cart> otherCarts = new HashMap<String, Cart>();
	public final Map<String, Cart> bulkCarts = new HashMap<String, Cart>();
	public final List<String> gcmKeys = new ArrayList<String>();
	public final List<String> savedEmails = new ArrayList<String>();
	private int nextId = 500;

	public Store(String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		JSONArray list = data.getJSONArray("customers");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			if (!c.optString("mobile").isEmpty()) {
				mobileCustomers.put(c.getString("mobile"), c.getInt("id_customer"));
			}
		}
		JSONArray reviews = data.optJSONArray("ratings");
		for (int i = 0; reviews != null && i < reviews.length(); i++) {
			JSONObject r = reviews.getJSONObject(i);
			ratings.computeIfAbsent(r.getString("id_product"), k -> new JSONArray()).put(r);
		}
		shop = new ShopWebService(data, new DataServices(this));
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public synchronized List<String> outbox(String mobile) {
		List<String> texts = outbox.get(mobile);
		return texts == null ? new ArrayList<String>() : new ArrayList<String>(texts);
	}

	/** Units of a product reserved for a date by all orders. */
	public synchronized int reserved(String productId, String date) {
		int total = 0;
		for (Map<String, Integer> order : reservations.values()) {
			Integer q = order.get(productId + "|" + date);
			total += q == null ? 0 : q;
		}
		return total;
	}
}
