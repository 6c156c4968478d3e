package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in backend: the app's AMF remote methods (named after ServiceManager's methods). Each reply
 * is a JSON object string computed from the arguments, the data file and the Store; a refused
 * request answers {"error": "..."}, which ServiceManager turns into the failure event. Customers,
 * cart rules and voucher use are the shop's (Store.shop). It is also the shop's price book: the
 * prices and names of the menu, other products and bulk menu, and the other-products and bulk carts.
 */
public class DataServices implements PriceBook {

	private final Store store;
	private final Random random = new Random();

	public DataServices(Store store) {
		this.store = store;
	}

	/** A remote method whose next call is refused, as a failing server's would be (POST /standin/fail). */
	static volatile String failNext;

	/** Runs one remote method; an unknown method throws. */
	public String call(String method, List<Object> a) throws Exception {
		synchronized (store) {
			if (method.equals(failNext)) {
				failNext = null;
				return new JSONObject().put("error", "Service unavailable").toString();
			}
			switch (method) {
			case "loadConfig": return loadConfig().toString();
			case "getDailyMenu": return getDailyMenu(toInt(a.get(0))).toString();
			case "getOtherProducts": return getOtherProducts().toString();
			case "getServerTime": return new JSONObject().put("time", String.valueOf(now())).toString();
			case "getOffer": return getOffer(toInt(a.get(0))).toString();
			case "getSaveEmail": return saveEmail(str(a.get(0))).toString();
			case "updateGCMKey": return updateGCMKey(str(a.get(0)), str(a.get(1))).toString();
			case "login": return login(str(a.get(0)), str(a.get(1))).toString();
			case "registerMobile": return registerMobile(str(a.get(0))).toString();
			case "verifyOTP": return verifyOTP(str(a.get(0)), str(a.get(1)), str(a.get(2))).toString();
			case "linkPhoneToCustomer": return linkPhoneToCustomer(toInt(a.get(0)), str(a.get(1))).toString();
			case "saveCartDetails": return saveCartDetails(str(a.get(0)), list(a.get(1))).toString();
			case "checkProductStockNew": return checkStock(list(a.get(0))).toString();
			case "updateReservation": return updateReservation(str(a.get(0)), list(a.get(1))).toString();
			case "updateCartForReservation": return updateCartForReservation(str(a.get(0))).toString();
			case "updateCartRule": return updateCartRule(toInt(a.get(0)), str(a.get(1))).toString();
			case "checkVoucherCount": return checkVoucherCount(str(a.get(0)), str(a.get(1))).toString();
			case "getProducts": return getProducts(toInt(a.get(0)), toInt(a.get(1))).toString();
			case "getProductRating": return getProductRating(str(a.get(0))).toString();
			case "rateProduct": return rateProduct(str(a.get(0))).toString();
			case "getBulkConfigs": return new JSONObject().put("shops", store.data.getJSONArray("bulk_shops")).toString();
			case "getBulkProducts": return getBulkProducts(str(a.get(1))).toString();
			case "addToBulkCart": return addToBulkCart(a).toString();
			case "addToOtherCart": return addToOtherCart(a).toString();
			case "otherCouponValidate": return otherCouponValidate(str(a.get(0)), str(a.get(1)), str(a.get(2)));
			default: throw new IllegalArgumentException("No remote method " + method);
			}
		}
	}

	// Config, menus and offers

	private JSONObject loadConfig() throws Exception {
		JSONObject d = store.data;
		JSONArray shops = new JSONArray();
		JSONArray list = d.getJSONArray("shops");
		for (int i = 0; i < list.length(); i++) {
			JSONObject s = list.getJSONObject(i);
			JSONArray lat = s.getJSONArray("lat"), lng = s.getJSONArray("lng"), c = s.getJSONArray("center");
			// The fence is a closed ring: its last point repeats the first.
			JSONArray boundary = new JSONArray()
					.put(point(lat.getDouble(0), lng.getDouble(0))).put(point(lat.getDouble(0), lng.getDouble(1)))
					.put(point(lat.getDouble(1), lng.getDouble(1))).put(point(lat.getDouble(1), lng.getDouble(0)))
					.put(point(lat.getDouble(0), lng.getDouble(0)));
			shops.put(new JSONObject().put("id_shop", s.getInt("id_shop")).put("name", s.getString("name"))
					.put("uri", s.getString("uri")).put("phone_number", s.getString("phone_number"))
					.put("lunch_closing", s.getString("lunch_closing")).put("dinner_closing", s.getString("dinner_closing"))
					.put("lunch_start", s.getString("lunch_start")).put("dinner_start", s.getString("dinner_start"))
					.put("fence", new JSONObject().put("boundary", boundary).put("center", point(c.getDouble(0), c.getDouble(1))))
					.put("lunch_close_time", String.valueOf(todayAt(s.getString("lunch_closing")).getTimeInMillis() / 1000))
					.put("dinner_close_time", String.valueOf(todayAt(s.getString("dinner_closing")).getTimeInMillis() / 1000))
					.put("lunch_close_display", display(s.getString("lunch_closing")))
					.put("dinner_close_display", display(s.getString("dinner_closing"))));
		}
		return new JSONObject().put("minVersion", d.getString("minVersion")).put("shops", shops)
				.put("cdn", d.getString("cdn")).put("time", String.valueOf(now()))
				.put("lunch_closing", d.getString("lunch_closing")).put("dinner_closing", d.getString("dinner_closing"))
				.put("carriers", d.getJSONArray("carriers")).put("share_message", d.getString("share_message"))
				.put("mail", d.getString("mail"));
	}

	/** The menu of the data file is the daily-menu shop's; other shops have none. */
	private JSONObject getDailyMenu(int shopId) throws Exception {
		JSONObject days = new JSONObject();
		JSONArray menu = store.data.getJSONArray("menu");
		for (int i = 0; shopId == store.data.getInt("menu_shop") && i < menu.length(); i++) {
			JSONObject day = menu.getJSONObject(i);
			String date = date(day.getInt("day"));
			JSONObject categories = new JSONObject();
			for (String category : new String[] { "Lunch", "Dinner", "Subscriptions" }) {
				JSONArray items = new JSONArray();
				JSONArray entries = day.optJSONArray(category);
				for (int j = 0; entries != null && j < entries.length(); j++) {
					JSONObject e = entries.getJSONObject(j);
					String id = e.getString("id_product");
					int left = Math.max(0, e.getInt("stock") - store.reserved(id, date));
					items.put(item(id).put("date", date).put("quantity", String.valueOf(left)));
				}
				categories.put(category, items);
			}
			days.put(date, categories);
		}
		return new JSONObject().put("time", String.valueOf(now())).put("data", days);
	}

	/** A menu product as Item reads it, rated from the stored ratings. */
	private JSONObject item(String id) throws Exception {
		JSONObject p = store.data.getJSONObject("products").getJSONObject(id);
		JSONObject item = new JSONObject().put("id_product", id);
		for (String key : new String[] { "product_name", "id_manufacturer", "chef_name", "description",
				"description_short", "price", "is_veg", "tax_rate" }) {
			item.put(key, p.get(key));
		}
		return item.put("product_rating", String.valueOf(rating(id))).put("id_image", p.getString("id_image"));
	}

	private int rating(String productId) throws Exception {
		JSONArray list = store.ratings.get(productId);
		if (list == null || list.length() == 0) {
			return 0;
		}
		int sum = 0;
		for (int i = 0; i < list.length(); i++) {
			sum += Integer.parseInt(list.getJSONObject(i).getString("grade"));
		}
		return Math.round((float) sum / list.length());
	}

	private JSONObject getOtherProducts() throws Exception {
		JSONArray products = new JSONArray();
		JSONArray list = store.data.getJSONArray("other_products");
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = new JSONObject(list.getJSONObject(i).toString());
			p.put("quantity", p.remove("stock"));
			p.put("product_rating", rating(p.getString("id_product")));
			products.put(p);
		}
		return new JSONObject().put("products", products);
	}

	private JSONObject getOffer(int shopId) throws Exception {
		JSONArray offers = store.data.getJSONArray("offers");
		for (int i = 0; i < offers.length(); i++) {
			JSONObject o = offers.getJSONObject(i);
			if (o.getInt("id_shop") == shopId) {
				return new JSONObject().put("status", 1).put("offer_url", o.getString("offer_url"))
						.put("offer_id", o.getInt("offer_id"));
			}
		}
		return new JSONObject().put("status", 0);
	}

	private JSONObject getProducts(int offset, int limit) throws Exception {
		JSONObject products = store.data.getJSONObject("products");
		List<String> ids = new ArrayList<String>();
		for (java.util.Iterator<String> it = products.keys(); it.hasNext();) {
			ids.add(it.next());
		}
		java.util.Collections.sort(ids);
		JSONArray page = new JSONArray();
		for (int i = Math.max(0, offset); i < ids.size() && i < offset + limit; i++) {
			page.put(item(ids.get(i)));
		}
		return new JSONObject().put("product", page)
				.put("count", new JSONArray().put(new JSONObject().put("count", ids.size())));
	}

	// Customers and mobile numbers

	private JSONObject saveEmail(String email) throws Exception {
		if (email == null || !email.contains("@")) {
			return error("Not an e-mail address");
		}
		store.savedEmails.add(email);
		return ok();
	}

	private JSONObject updateGCMKey(String regId, String customerId) throws Exception {
		if (regId == null || regId.isEmpty()) {
			return error("No registration id");
		}
		store.gcmKeys.add(regId + "|" + customerId);
		return ok();
	}

	private JSONObject login(String email, String password) throws Exception {
		Integer id = email == null || password == null ? null : store.shop.login(email, password);
		if (id == null) {
			return error("Invalid e-mail or password");
		}
		return new JSONObject().put("data", new JSONArray().put(new JSONObject()
				.put("id_customer", String.valueOf(id)).put("email", store.shop.customerEmail(id))));
	}

	private JSONObject registerMobile(String mobile) throws Exception {
		if (mobile == null || !mobile.matches("\\d{10}")) {
			return error("Not a mobile number");
		}
		String code = String.valueOf(1000 + random.nextInt(9000));
		store.pendingCodes.put(mobile, code);
		store.outbox.computeIfAbsent(mobile, k -> new ArrayList<String>())
				.add("Your MasalaBox verification code is " + code);
		return ok();
	}

	private JSONObject verifyOTP(String mobile, String otp, String customerId) throws Exception {
		String code = store.pendingCodes.get(mobile);
		if (code == null || !code.equals(otp)) {
			return error("Wrong verification code");
		}
		store.pendingCodes.remove(mobile);
		store.verifiedMobiles.add(mobile);
		int id = toInt(customerId);
		if (store.shop.customerEmail(id) != null) {
			store.mobileCustomers.put(mobile, id);
		}
		return new JSONObject().put("id_customer", store.mobileCustomers.getOrDefault(mobile, -1));
	}

	private JSONObject linkPhoneToCustomer(int customerId, String mobile) throws Exception {
		boolean known = store.shop.customerEmail(customerId) != null;
		if (known && (mobile == null || mobile.isEmpty())) {
			// No number to link yet (registered without one): the app asks for it at its next start.
			return ok();
		}
		if (!known || !store.verifiedMobiles.contains(mobile)) {
			return error(!known ? "No such customer" : "Mobile number not verified");
		}
		store.mobileCustomers.put(mobile, customerId);
		return ok();
	}

	// Carts, stock and vouchers

	private JSONObject saveCartDetails(String customerId, List<Object> cart) throws Exception {
		JSONArray lines = new JSONArray();
		for (Object o : cart) {
			Map<?, ?> line = (Map<?, ?>) o;
			lines.put(new JSONObject().put("id_product", str(line.get("id_product"))).put("date", str(line.get("date")))
					.put("quantity", toInt(line.get("quantity"))).put("price", line.get("price")));
		}
		store.savedCarts.put(customerId, lines);
		return ok();
	}

	private int stock(String productId, String date) throws Exception {
		JSONArray menu = store.data.getJSONArray("menu");
		for (int i = 0; i < menu.length(); i++) {
			JSONObject day = menu.getJSONObject(i);
			if (!date(day.getInt("day")).equals(date)) {
				continue;
			}
			for (String category : new String[] { "Lunch", "Dinner", "Subscriptions" }) {
				JSONArray entries = day.optJSONArray(category);
				for (int j = 0; entries != null && j < entries.length(); j++) {
					if (entries.getJSONObject(j).getString("id_product").equals(productId)) {
						return entries.getJSONObject(j).getInt("stock");
					}
				}
			}
		}
		return 0;
	}

	private JSONObject checkStock(List<Object> items) throws Exception {
		JSONArray rows = new JSONArray();
		for (Object o : items) {
			Map<?, ?> item = (Map<?, ?>) o;
			String id = str(item.get("id_product")), date = str(item.get("date"));
			int left = Math.max(0, stock(id, date) - store.reserved(id, date));
			rows.put(new JSONObject().put("id_product", id).put("date", date).put("quantity", String.valueOf(left)));
		}
		return new JSONObject().put("data", rows);
	}

	private JSONObject updateReservation(String orderId, List<Object> items) throws Exception {
		Map<String, Integer> previous = store.reservations.remove(orderId);
		Map<String, Integer> order = new java.util.HashMap<String, Integer>();
		for (Object o : items) {
			Map<?, ?> item = (Map<?, ?>) o;
			String id = str(item.get("id_product")), date = str(item.get("date"));
			int quantity = toInt(item.get("quantity"));
			if (quantity > stock(id, date) - store.reserved(id, date) - order.getOrDefault(id + "|" + date, 0)) {
				if (previous != null) {
					store.reservations.put(orderId, previous);
				}
				return error("Not enough stock of " + id + " on " + date);
			}
			order.merge(id + "|" + date, quantity, Integer::sum);
		}
		store.reservations.put(orderId, order);
		return ok();
	}

	private JSONObject updateCartForReservation(String lines) throws Exception {
		JSONArray list = new JSONArray(lines);
		for (int i = 0; i < list.length(); i++) {
			String cartId = list.getJSONObject(i).getString("id_cart");
			if (!store.reservationCarts.containsKey(cartId)) {
				store.reservationCarts.put(cartId, new JSONArray());
			}
			store.reservationCarts.get(cartId).put(list.getJSONObject(i));
		}
		return ok();
	}

	private JSONObject voucher(String code) throws Exception {
		JSONArray rules = store.data.getJSONArray("cart_rules");
		for (int i = 0; i < rules.length(); i++) {
			if (rules.getJSONObject(i).getString("code").equalsIgnoreCase(code)) {
				return rules.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject updateCartRule(int cartRuleId, String cartId) throws Exception {
		try {
			store.shop.attachCartRule(toInt(cartId), cartRuleId);
		} catch (IllegalArgumentException e) {
			return error(e.getMessage());
		}
		return ok();
	}

	private JSONObject checkVoucherCount(String customerId, String code) throws Exception {
		JSONObject v = code == null ? null : voucher(code);
		if (v == null) {
			return error("No voucher " + code);
		}
		return new JSONObject().put("count", store.shop.voucherUses(toInt(customerId), code))
				.put("is_subscription", v.optInt("is_subscription")).put("type", v.optString("type", "ALL"));
	}

	// Ratings

	private JSONObject getProductRating(String productId) throws Exception {
		JSONArray list = store.ratings.get(productId);
		return new JSONObject().put("rating", list == null ? new JSONArray() : list);
	}

	private JSONObject rateProduct(String ratings) throws Exception {
		JSONArray list = new JSONArray(ratings);
		for (int i = 0; i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			int grade = r.getInt("grade");
			if (grade < 1 || grade > 5) {
				return error("Grade out of range");
			}
			String id = String.valueOf(r.get("id_product"));
			if (!store.ratings.containsKey(id)) {
				store.ratings.put(id, new JSONArray());
			}
			store.ratings.get(id).put(new JSONObject().put("id_product_comment", store.newId()).put("id_product", id)
					.put("id_customer", String.valueOf(r.get("id_customer"))).put("customer_name", r.optString("customer_name"))
					.put("title", r.optString("title")).put("content", r.optString("content"))
					.put("grade", String.valueOf(grade)).put("deleted", "0"));
		}
		return ok();
	}

	// Bulk and other-products carts

	private JSONObject getBulkProducts(String bulkShopId) throws Exception {
		int shop = toInt(bulkShopId);
		if (shop < 1 || shop > store.data.getJSONArray("bulk_shops").length()) {
			return error("No bulk shop " + bulkShopId);
		}
		return new JSONObject().put("tag_name", store.data.getJSONArray("bulk_tags"))
				.put("available_products", store.data.getJSONArray("bulk_products"));
	}

	private JSONObject find(String listKey, String idKey, String id) throws Exception {
		JSONArray list = store.data.getJSONArray(listKey);
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(idKey).equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** Creates the cart for an empty id, sets a product's quantity (0 removes it) and the final-save fields. */
	private Store.Cart cart(Map<String, Store.Cart> carts, String cartId) {
		Store.Cart cart = carts.get(cartId);
		if (cart == null && (cartId == null || cartId.isEmpty())) {
			cart = new Store.Cart(store.newId());
			carts.put(cart.id, cart);
		}
		return cart;
	}

	private JSONObject addToBulkCart(List<Object> a) throws Exception {
		Store.Cart cart = cart(store.bulkCarts, str(a.get(0)));
		String productId = str(a.get(1));
		if (cart == null) {
			return error("No cart " + a.get(0));
		}
		if (productId != null && !productId.isEmpty()) {
			JSONObject p = find("bulk_products", "id", productId);
			int quantity = toInt(a.get(2));
			if (p == null || (quantity != 0 && quantity < p.getInt("min"))) {
				return error(p == null ? "No product " + productId : "Order at least " + p.getString("min"));
			}
			setLine(cart, productId, quantity);
		}
		finalSave(cart, str(a.get(3)), str(a.get(4)), str(a.get(5)), str(a.get(6)));
		return new JSONObject().put("id_cart", cart.id);
	}

	private JSONObject addToOtherCart(List<Object> a) throws Exception {
		Store.Cart cart = cart(store.otherCarts, str(a.get(0)));
		String productId = str(a.get(1));
		if (cart == null) {
			return error("No cart " + a.get(0));
		}
		if (productId != null && !productId.isEmpty()) {
			JSONObject p = find("other_products", "id_product", productId);
			int quantity = toInt(a.get(2));
			if (p == null || quantity > p.getInt("stock")) {
				return error(p == null ? "No product " + productId : "Only " + p.getInt("stock") + " left");
			}
			setLine(cart, productId, quantity);
		}
		finalSave(cart, str(a.get(3)), null, str(a.get(4)), str(a.get(5)));
		JSONObject shipping = store.data.getJSONObject("other_shipping");
		double total = otherTotal(cart);
		String cost = total == 0 || total >= shipping.getDouble("free_above") ? "0.0" : shipping.getString("cost");
		return new JSONObject().put("id_cart", cart.id).put("shipping_cost", cost);
	}

	private void setLine(Store.Cart cart, String productId, int quantity) {
		if (quantity <= 0) {
			cart.lines.remove(productId);
		} else {
			cart.lines.put(productId, quantity);
		}
	}

	private void finalSave(Store.Cart cart, String customerId, String shopId, String addressId, String carrierId) {
		if (customerId != null && !customerId.isEmpty()) {
			cart.customerId = customerId;
		}
		if (shopId != null && !shopId.isEmpty()) {
			cart.shopId = shopId;
		}
		if (addressId != null && !addressId.isEmpty()) {
			cart.addressId = addressId;
		}
		if (carrierId != null && !carrierId.isEmpty()) {
			cart.carrierId = carrierId;
		}
	}

	private double otherTotal(Store.Cart cart) throws Exception {
		double total = 0;
		for (Map.Entry<String, Integer> line : cart.lines.entrySet()) {
			total += find("other_products", "id_product", line.getKey()).getDouble("price") * line.getValue();
		}
		return total;
	}

	/** The value is written with a decimal point, as the app reads it as a Double. */
	private String otherCouponValidate(String code, String cartId, String flag) throws Exception {
		Store.Cart cart = store.otherCarts.get(cartId);
		if (cart == null) {
			return error("Add a product to the cart first").toString();
		}
		if ("1".equals(flag)) {
			cart.coupon = null;
			return "{\"value\":0.0}";
		}
		JSONObject coupon = find("other_coupons", "code", code == null ? "" : code.toUpperCase());
		if (coupon == null) {
			return error("The coupon code is not valid").toString();
		}
		double total = otherTotal(cart);
		if (total < coupon.getDouble("minimum")) {
			return error("This coupon needs an order of at least Rs. " + coupon.getInt("minimum")).toString();
		}
		cart.coupon = coupon.getString("code");
		return "{\"value\":" + Double.toString(Math.round(total * coupon.getInt("percent")) / 100.0) + "}";
	}

	// The shop's price book

	@Override
	public double priceOf(int productId) {
		JSONObject p = product(productId);
		return p == null ? 0 : p.optDouble("price", 0);
	}

	@Override
	public String nameOf(int productId) {
		JSONObject p = product(productId);
		return p == null ? PriceBook.super.nameOf(productId) : p.optString("product_name", p.optString("product"));
	}

	/** A product of the menu, the other products or the bulk menu; null when there is none. */
	private JSONObject product(int productId) {
		String id = String.valueOf(productId);
		try {
			synchronized (store) {
				JSONObject p = store.data.getJSONObject("products").optJSONObject(id);
				if (p == null) {
					p = find("other_products", "id_product", id);
				}
				return p != null ? p : find("bulk_products", "id", id);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public JSONObject externalCart(String kind, String cartId) {
		try {
			synchronized (store) {
				Store.Cart cart = (kind.equals("other") ? store.otherCarts : store.bulkCarts).get(cartId);
				if (cart == null) {
					return null;
				}
				JSONObject json = new JSONObject().put("id_customer", toInt(cart.customerId))
						.put("id_address_delivery", toInt(cart.addressId)).put("id_carrier", toInt(cart.carrierId))
						.put("id_shop", cart.shopId.isEmpty() ? 1 : toInt(cart.shopId)).put("lines", new JSONObject(cart.lines));
				if (kind.equals("other")) {
					JSONObject shipping = store.data.getJSONObject("other_shipping");
					double total = otherTotal(cart);
					json.put("shipping_cost", total == 0 || total >= shipping.getDouble("free_above") ? 0 : shipping.getDouble("cost"));
					JSONObject coupon = cart.coupon == null ? null : find("other_coupons", "code", cart.coupon);
					json.put("discount", coupon == null ? 0 : Math.round(total * coupon.getInt("percent")) / 100.0);
				}
				return json;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// Helpers

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", 1);
	}

	/** A refusal: "message" is the text the app shows. */
	private static JSONObject error(String message) throws Exception {
		return new JSONObject().put("error", message).put("message", message);
	}

	private static JSONObject point(double lat, double lng) throws Exception {
		return new JSONObject().put("lat", lat).put("lng", lng);
	}

	/** How far the stand-in's clock is set from this machine's (POST /standin/clock). */
	static volatile long clockOffset;

	static long now() {
		return (System.currentTimeMillis() + clockOffset) / 1000;
	}

	/** The stand-in's clock as a Calendar. */
	private static Calendar clock() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now() * 1000);
		return c;
	}

	/** Sets the clock to today (this machine's day) at a "H:M" time; null sets it back to this machine's. */
	static void setClock(String time) {
		clockOffset = 0;
		if (time != null) {
			clockOffset = todayAt(time).getTimeInMillis() - System.currentTimeMillis();
		}
	}

	static String date(int dayOffset) {
		Calendar c = clock();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Today at a "H:M", "H.M" or "H" time. */
	private static Calendar todayAt(String time) {
		String[] parts = time.split("[:.]");
		Calendar c = clock();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		c.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static String display(String time) {
		return new SimpleDateFormat("hh:mm a", Locale.US).format(todayAt(time).getTime());
	}

	static String str(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? null : String.valueOf(o);
	}

	static int toInt(Object o) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		if (o instanceof Object[]) {
			return java.util.Arrays.asList((Object[]) o);
		}
		return o == null ? new ArrayList<Object>() : new ArrayList<Object>((java.util.Collection<Object>) o);
	}
}
