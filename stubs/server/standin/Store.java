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
 * (stubs/server/standin-data.json) and what earlier calls stored: customers, one-time codes and
 * the outbox of texts per mobile number, saved carts, stock reservations, ratings, voucher use and
 * the other-products and bulk carts. Callers lock on the store.
 */
public class Store {

	/** One customer account. */
	public static class Customer {
		public int id;
		public String email;
		public String password;
		public String firstname;
		public String lastname;
		public String mobile;
	}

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
	public final List<Customer> customers = new ArrayList<Customer>();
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
	/** Cart rule attached to each PrestaShop cart, and the customer owning each cart when known. */
	public final Map<String, Integer> cartRules = new HashMap<String, Integer>();
	public final Map<String, String> cartOwners = new HashMap<String, String>();
	/** Times each customer used each voucher code ("42|WELCOME50"). */
	public final Map<String, Integer> voucherUses = new HashMap<String, Integer>();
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
			addCustomer(c.getInt("id_customer"), c.getString("email"), c.getString("passwd"),
					c.getString("firstname"), c.getString("lastname")).mobile = c.optString("mobile", "");
		}
	}

	public synchronized Customer addCustomer(int id, String email, String password, String firstname, String lastname) {
		Customer c = new Customer();
		c.id = id;
		c.email = email;
		c.password = password;
		c.firstname = firstname;
		c.lastname = lastname;
		c.mobile = "";
		customers.add(c);
		return c;
	}

	public synchronized Customer customer(int id) {
		for (Customer c : customers) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public synchronized Customer customerByEmail(String email) {
		for (Customer c : customers) {
			if (c.email.equalsIgnoreCase(email)) {
				return c;
			}
		}
		return null;
	}

	public synchronized Customer customerByMobile(String mobile) {
		for (Customer c : customers) {
			if (mobile.equals(c.mobile)) {
				return c;
			}
		}
		return null;
	}

	public synchronized int newCustomerId() {
		int id = 0;
		for (Customer c : customers) {
			id = Math.max(id, c.id);
		}
		return id + 1;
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
