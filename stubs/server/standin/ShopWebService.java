/*
 * Serves, from memory, the shop's web requests other than the AMF gateway: the PrestaShop
 * web-service API over ShopResources, checkout URLs that turn a cart into an order and redirect,
 * and fixed pages and images. Its orders are priced from PriceBook with no tax, and nothing it
 * stores outlives the instance.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.ShopResources.Entity;
import standin.ShopResources.Schema;

/**
 * Stand-in shop: replaces the shop's servers that the app reaches outside the AMF gateway, which
 * this project cannot have. One handler for every such request:
 * - the PrestaShop web service, /&lt;shop uri&gt;api/&lt;resource&gt;[/&lt;id&gt;] (ShopResources): GET with
 *   filter, display, sort and limit, POST and PUT; HTTP Basic auth with the key ws_key as user;
 * - the cash-on-delivery validation and the PayU payment pages (daily menu, other products, bulk),
 *   which turn the cart into an order and redirect to a URL carrying id_order, or to the failure
 *   URL (order.php, failure.php) when the cart is unknown, empty or already ordered; the bulk
 *   cash-on-delivery call answers JSON;
 * - a plain one-colour PNG for every image under /img/, the terms page, the chef application
 *   form (kept, listed at /standin/chef_applications; one without an e-mail address is refused
 *   with 400);
 * - a plain page for each web product line the app opens (party order, gifts, handcrafted, tiffin),
 *   naming the line and the path asked for;
 * - POST /standin/deliver?id_order=N, which marks an order delivered (state 5).
 * StandIn mounts it for every request that is not the AMF gateway. Its seed (keys ws_key, customers,
 * addresses, manufacturers, cart_rules) is in the stand-in's data file, stubs/server/standin-data.json.
 */
public class ShopWebService implements HttpHandler {

	/** PrestaShop order states used here. */
	public static final int STATE_PAYMENT_ACCEPTED = 2;
	public static final int STATE_PREPARATION = 3;
	public static final int STATE_DELIVERED = 5;
	public static final int STATE_CANCELED = 6;
	public static final int STATE_PAYMENT_ERROR = 8;

	static final String OTHER_PRODUCTS_HOST = "products.spicestore.example";
	private static final String NO_DATE = "0000-00-00 00:00:00";
	private static final Pattern API = Pattern.compile("^/(?:[^/]+/)*?api/([a-z_]+)(?:/(\\d+))?/?$");
	private static final Pattern IMAGE = Pattern.compile("^/.*img/(.+)\\.(jpg|jpeg|png|gif)$");

	private final ShopResources db = new ShopResources();
	private final JSONObject data;
	private final PriceBook prices;
	private final String key;
	private final SecureRandom random = new SecureRandom();
	/** Cart rules attached to each cart, by cart id. */
	private final Map<Integer, List<Integer>> cartRules = new HashMap<Integer, List<Integer>>();
	/** Orders made from the menu side's carts, by "kind|cart id". */
	private final Map<String, Integer> externalOrders = new HashMap<String, Integer>();
	private final List<JSONObject> chefApplications = new ArrayList<JSONObject>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int lastInvoiceNumber;

	public ShopWebService(JSONObject data, PriceBook prices) throws Exception {
		this.data = data;
		this.prices = prices;
		this.key = data.getString("ws_key");
		JSONArray list = data.getJSONArray("customers");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			Entity e = new Entity().set("id", c.getInt("id_customer")).set("email", c.getString("email"))
					.set("passwd", c.getString("passwd")).set("firstname", c.getString("firstname"))
					.set("lastname", c.getString("lastname"));
			create("customers", e);
		}
		list = data.getJSONArray("addresses");
		for (int i = 0; i < list.length(); i++) {
			create("addresses", fromJson(list.getJSONObject(i)));
		}
		list = data.getJSONArray("manufacturers");
		for (int i = 0; i < list.length(); i++) {
			Entity e = fromJson(list.getJSONObject(i));
			e.fields.putIfAbsent("active", "1");
			e.fields.putIfAbsent("link_rewrite", e.get("name").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
			create("manufacturers", e);
		}
		list = data.getJSONArray("cart_rules");
		for (int i = 0; i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			Entity e = fromJson(r);
			e.set("date_from", day(r.getInt("date_from_days")) + " 00:00:00");
			e.set("date_to", day(r.getInt("date_to_days")) + " 23:59:59");
			create("cart_rules", e);
		}
	}

	private static Entity fromJson(JSONObject o) throws JSONException {
		Entity e = new Entity();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String name = it.next();
			e.set(name, o.get(name));
		}
		return e;
	}

	// ---------------------------------------------------------------------------------------------
	// What the stand-in's AMF part calls

	/** The id of the active customer with this e-mail and password, or null. */
	public synchronized Integer login(String email, String password) {
		for (Entity c : db.table("customers").values()) {
			if (c.get("email").equalsIgnoreCase(email) && c.get("passwd").equals(password)
					&& c.getInt("active") == 1 && c.getInt("deleted") == 0) {
				return c.getInt("id");
			}
		}
		return null;
	}

	/** The customer's e-mail, or null for an unknown customer. */
	public synchronized String customerEmail(int id) {
		Entity c = db.get("customers", id);
		return c == null ? null : c.get("email");
	}

	/** Attaches a cart rule to a cart; IllegalArgumentException when either is unknown. */
	public synchronized void attachCartRule(int cartId, int cartRuleId) {
		if (db.get("carts", cartId) == null || db.get("cart_rules", cartRuleId) == null) {
			throw new IllegalArgumentException("No cart " + cartId + " or cart rule " + cartRuleId);
		}
		List<Integer> rules = cartRules.computeIfAbsent(cartId, k -> new ArrayList<Integer>());
		if (!rules.contains(cartRuleId)) {
			rules.add(cartRuleId);
		}
	}

	/** How many of the customer's orders (not canceled or failed) used the voucher code. */
	public synchronized int voucherUses(int customerId, String code) {
		int uses = 0;
		for (Entity order : db.table("orders").values()) {
			int state = order.getInt("current_state");
			if (order.getInt("id_customer") != customerId || state == STATE_CANCELED || state == STATE_PAYMENT_ERROR) {
				continue;
			}
			for (int ruleId : cartRules.getOrDefault(order.getInt("id_cart"), new ArrayList<Integer>())) {
				if (db.get("cart_rules", ruleId).get("code").equalsIgnoreCase(code)) {
					uses++;
				}
			}
		}
		return uses;
	}

	/** Marks an order delivered; false for an unknown order. */
	public synchronized boolean deliver(int orderId) {
		Entity order = db.get("orders", orderId);
		if (order == null) {
			return false;
		}
		order.set("current_state", STATE_DELIVERED).set("delivery_date", now()).set("date_upd", now());
		return true;
	}

	public synchronized List<JSONObject> chefApplications() {
		return new ArrayList<JSONObject>(chefApplications);
	}

	// ---------------------------------------------------------------------------------------------
	// Requests

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!checkoutPage(exchange)) {
				synchronized (this) {
					route(exchange);
				}
			}
		} catch (Exception e) {
			reply(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** The payment pages, outside the lock as they ask the price book; false for any other page. */
	private boolean checkoutPage(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if (path.endsWith("module/cashondelivery/validation")) {
			String prefix = path.substring(0, path.length() - "module/cashondelivery/validation".length());
			Entity order = checkout(null, q.get("id_cart"), "cashondelivery", "Cash on delivery (COD)",
					STATE_PREPARATION, null);
			redirect(ex, order == null ? prefix + "order.php?step=1" : confirmation(prefix, order));
		} else if (path.endsWith("modules/payu/payment.php")) {
			String prefix = path.substring(0, path.length() - "modules/payu/payment.php".length());
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			Entity order = checkout(host.startsWith(OTHER_PRODUCTS_HOST) ? "other" : null, q.get("id_cart"), "payu",
					"PayU", STATE_PAYMENT_ACCEPTED, null);
			redirect(ex, order == null ? prefix + "modules/payu/failure.php?id_cart=" + q.get("id_cart")
					: confirmation(prefix, order));
		} else if (path.endsWith("/index.php") && "BulkOrder".equals(q.get("controller")) && q.containsKey("method")) {
			bulk(ex, path.substring(0, path.length() - "index.php".length()), q);
		} else {
			return false;
		}
		return true;
	}

	private void route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		String method = ex.getRequestMethod();
		Matcher api = API.matcher(path);
		Matcher image = IMAGE.matcher(path);
		String line = webLine(ex, q);
		if (api.matches()) {
			api(ex, method, api.group(1), api.group(2), q);
		} else if (path.equals("/standin/deliver") && method.equals("POST")) {
			boolean done = q.containsKey("id_order") && deliver(Integer.parseInt(q.get("id_order")));
			reply(ex, done ? 200 : 404, "application/json", new JSONObject().put("delivered", done).toString());
		} else if (path.equals("/standin/chef_applications")) {
			reply(ex, 200, "application/json", new JSONArray(chefApplications).toString());
		} else if (path.endsWith("/index.php") && "chef".equals(q.get("controller")) && method.equals("POST")) {
			JSONObject application = new JSONObject(form(body(ex))).put("date_add", now());
			if (!application.optString("email").contains("@")) {
				reply(ex, 400, "text/plain", "An e-mail address is needed.");
			} else {
				chefApplications.add(application);
				page(ex, "Thank you", "Your application has reached our Chef Relations team.");
			}
		} else if (path.endsWith("content/3-terms-and-conditions-of-use")) {
			page(ex, "Terms and conditions of use", "<h2>1. Orders</h2><p>Orders are accepted until the "
					+ "closing time shown in the app and delivered to the address chosen at checkout.</p>"
					+ "<h2>2. Payment</h2><p>Pay cash on delivery or online. Vouchers apply under their own "
					+ "conditions and once per customer unless stated.</p><h2>3. Cancellation</h2><p>Contact "
					+ "customer care before the closing time to cancel an order.</p>");
		} else if (image.matches() && method.equals("GET")) {
			// Every image path gets a 64x64 PNG of one colour, picked only by /img/p/ or /img/m/
			// in the path, and it is sent as PNG whatever extension was asked for; PrestaShop
			// sends the stored picture.
			reply(ex, 200, "image/png", image(path.contains("/img/p/") ? new Color(0xE8, 0x7A, 0x1E)
					: path.contains("/img/m/") ? new Color(0x1E, 0x88, 0x7A) : new Color(0x6A, 0x3D, 0x9A)));
		} else if (path.endsWith("order.php") || path.endsWith("failure.php")) {
			page(ex, "Order not placed", "The order could not be placed.");
		} else if (path.endsWith("/index.php") && q.containsKey("id_order")) {
			page(ex, "Order confirmation", "Your order " + q.get("id_order") + " is confirmed.");
		} else if (line != null) {
			page(ex, line, "<p>" + path + "</p>");
		} else {
			reply(ex, 404, "text/plain", "Not found: " + path);
		}
	}

	private void api(HttpExchange ex, String method, String resource, String id, Map<String, String> q)
			throws Exception {
		if (!authorized(ex)) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Webservice\"");
			reply(ex, 401, "text/xml; charset=utf-8", error(17, "Authentication key is empty or invalid"));
			return;
		}
		Schema schema = ShopResources.SCHEMAS.get(resource);
		if (schema == null) {
			reply(ex, 400, "text/xml; charset=utf-8", error(22, "Resource of type \"" + resource + "\" does not exists"));
			return;
		}
		Entity e = id == null ? null : db.get(resource, Integer.parseInt(id));
		if (id != null && e == null) {
			reply(ex, 404, "text/xml; charset=utf-8", error(87, "Id(s) not exists: " + id));
		} else if (method.equals("GET")) {
			reply(ex, 200, "text/xml; charset=utf-8", e != null ? ShopResources.entityXml(schema, e)
					: ShopResources.listXml(schema, db.select(resource, q), q.get("display")));
		} else if (method.equals("POST") || method.equals("PUT")) {
			String body = body(ex);
			if (body.startsWith("xml=")) {
				body = URLDecoder.decode(body.substring(4), "UTF-8");
			}
			// passwd is read besides the schema's fields and kept as sent, so login compares plain
			// text; PrestaShop stores only a hash of a customer's password.
			Entity sent = ShopResources.parse(schema, body, "passwd");
			if (sent == null || (method.equals("POST") != (id == null))) {
				reply(ex, 400, "text/xml; charset=utf-8", error(34, "Bad " + method + " of " + resource));
			} else if (e == null) {
				sent.fields.remove("id");
				reply(ex, 201, "text/xml; charset=utf-8", ShopResources.entityXml(schema, create(resource, sent)));
			} else {
				sent.fields.remove("id");
				e.fields.putAll(sent.fields);
				if (!sent.rows.isEmpty()) {
					e.rows.clear();
					e.rows.addAll(sent.rows);
				}
				e.set("date_upd", now());
				reply(ex, 200, "text/xml; charset=utf-8", ShopResources.entityXml(schema, e));
			}
		} else {
			reply(ex, 405, "text/xml; charset=utf-8", error(38, "Method " + method + " not allowed"));
		}
	}

	private boolean authorized(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		try {
			String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
			// Only the Authorization header is read, with the key as user and an empty password or
			// none. PrestaShop also accepts the key as a ws_key query parameter, which here still
			// gets 401.
			return credentials.equals(key + ":") || credentials.equals(key);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Fills what PrestaShop sets itself on a new resource, then stores it. */
	private Entity create(String resource, Entity e) {
		String now = now();
		e.fields.putIfAbsent("date_add", now);
		e.fields.putIfAbsent("date_upd", now);
		switch (resource) {
			case "customers":
				e.fields.putIfAbsent("passwd", "");
				for (String zero : new String[] { "deleted", "is_guest", "newsletter", "optin", "id_gender", "id_risk",
						"max_payment_days", "show_public_prices" }) {
					e.fields.putIfAbsent(zero, "0");
				}
				e.fields.putIfAbsent("outstanding_allow_amount", "0.000000");
				e.fields.putIfAbsent("active", "1");
				e.fields.putIfAbsent("id_default_group", "3");
				e.fields.putIfAbsent("id_lang", "1");
				e.fields.putIfAbsent("id_shop", "1");
				e.fields.putIfAbsent("id_shop_group", "1");
				e.fields.putIfAbsent("birthday", "0000-00-00");
				e.fields.putIfAbsent("last_passwd_gen", now);
				e.set("secure_key", token(32));
				e.rows.clear();
				e.rows.add(new LinkedHashMap<String, String>(Map.of("id", e.get("id_default_group"))));
				break;
			case "addresses":
				e.fields.putIfAbsent("deleted", "0");
				break;
			case "carts":
				Entity owner = db.get("customers", e.getInt("id_customer"));
				e.set("secure_key", owner == null ? token(32) : owner.get("secure_key"));
				e.fields.putIfAbsent("id_guest", "0");
				e.fields.putIfAbsent("id_currency", "1");
				e.fields.putIfAbsent("id_lang", "1");
				break;
			case "orders":
				e.fields.putIfAbsent("reference", reference());
				e.fields.putIfAbsent("invoice_date", NO_DATE);
				e.fields.putIfAbsent("delivery_date", NO_DATE);
				e.fields.putIfAbsent("current_state", "1");
				break;
			case "customer_threads":
				e.fields.putIfAbsent("status", "open");
				e.set("token", token(12));
				break;
			case "customer_messages":
				e.fields.putIfAbsent("read", "0");
				e.fields.putIfAbsent("private", "0");
				e.fields.putIfAbsent("id_employee", "0");
				break;
			default:
				break;
		}
		return db.insert(resource, e);
	}

	// ---------------------------------------------------------------------------------------------
	// Checkout

	private Entity cart(String id) {
		try {
			return db.get("carts", Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Turns a cart into an order; null when the cart is unknown, empty, has no customer or is
	 * already ordered. kind is null for a shop cart, or "other" / "bulk" for a cart of the menu
	 * side, copied into a shop cart. The price book is asked outside the lock, so that the menu
	 * side may call this service while it holds locks of its own.
	 */
	private Entity checkout(String kind, String cartId, String module, String payment, int state, String date)
			throws JSONException {
		List<Integer> products = new ArrayList<Integer>();
		synchronized (this) {
			Entity cart = kind == null ? cart(cartId) : null;
			if (kind == null ? cart == null : cartId == null || externalOrders.containsKey(kind + "|" + cartId)) {
				return null;
			}
			for (Map<String, String> row : cart == null ? new ArrayList<Map<String, String>>() : cart.rows) {
				products.add(Integer.parseInt(row.get("id_product")));
			}
		}
		JSONObject external = kind == null ? null : prices.externalCart(kind, cartId);
		if (kind != null && (external == null || external.optInt("id_customer") <= 0)) {
			return null;
		}
		JSONObject lines = kind == null ? new JSONObject() : external.getJSONObject("lines");
		for (Iterator<String> it = lines.keys(); it.hasNext();) {
			products.add(Integer.parseInt(it.next()));
		}
		Map<Integer, Double> unitPrices = new HashMap<Integer, Double>();
		Map<Integer, String> names = new HashMap<Integer, String>();
		for (int product : products) {
			unitPrices.put(product, prices.priceOf(product));
			names.put(product, prices.nameOf(product));
		}
		synchronized (this) {
			if (kind == null) {
				return placeOrder(cart(cartId), module, payment, state, date, unitPrices, names);
			}
			if (externalOrders.containsKey(kind + "|" + cartId) || lines.length() == 0) {
				return null;
			}
			Entity cart = new Entity().set("id_customer", external.optInt("id_customer"))
					.set("id_address_delivery", external.optInt("id_address_delivery"))
					.set("id_address_invoice", external.optInt("id_address_delivery"))
					.set("id_carrier", external.optInt("id_carrier")).set("id_shop", external.optInt("id_shop", 1))
					.set("standin_shipping", external.optDouble("shipping_cost", 0))
					.set("standin_discount", external.optDouble("discount", 0));
			for (Iterator<String> it = lines.keys(); it.hasNext();) {
				String product = it.next();
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("id_product", product);
				row.put("id_product_attribute", "0");
				row.put("id_address_delivery", cart.get("id_address_delivery"));
				row.put("quantity", String.valueOf(lines.getInt(product)));
				cart.rows.add(row);
			}
			Entity order = placeOrder(create("carts", cart), module, payment, state, date, unitPrices, names);
			if (order != null) {
				externalOrders.put(kind + "|" + cartId, order.getInt("id"));
			}
			return order;
		}
	}

	/**
	 * Turns a cart into an order: one row per cart row at the menu price, shipping by carrier (the
	 * data file's carriers) unless the menu side gave it, the attached cart rules' discounts. Null when the cart is unknown,
	 * empty, has no customer or is already ordered.
	 */
	private Entity placeOrder(Entity cart, String module, String payment, int state, String deliveryDate,
			Map<Integer, Double> unitPrices, Map<Integer, String> names) throws JSONException {
		if (cart == null || cart.rows.isEmpty() || cart.getInt("id_customer") <= 0
				|| !db.select("orders", Map.of("filter[id_cart]", cart.get("id"))).isEmpty()) {
			return null;
		}
		Entity order = new Entity();
		double products = 0;
		for (Map<String, String> row : cart.rows) {
			int productId = Integer.parseInt(row.get("id_product"));
			int quantity = Integer.parseInt(row.get("quantity"));
			if (!unitPrices.containsKey(productId)) {
				return null;
			}
			double price = unitPrices.get(productId);
			products += price * quantity;
			Map<String, String> line = new LinkedHashMap<String, String>();
			line.put("id", String.valueOf(order.rows.size() + 1));
			line.put("product_id", String.valueOf(productId));
			line.put("product_attribute_id", "0");
			line.put("product_quantity", String.valueOf(quantity));
			line.put("product_name", names.get(productId));
			line.put("product_reference", "");
			// The tax-included and tax-excluded prices are both the same menu price, and
			// carrier_tax_rate below is 0; PrestaShop derives them from the product's and
			// carrier's tax rules.
			line.put("product_price", money(price));
			line.put("unit_price_tax_incl", money(price));
			line.put("unit_price_tax_excl", money(price));
			order.rows.add(line);
		}
		double shipping = cart.get("standin_shipping") != null ? cart.getDouble("standin_shipping")
				: shippingCost(cart.getInt("id_carrier"));
		double discounts = cart.getDouble("standin_discount");
		// Each attached rule applies as stored. None of its dates, minimum amount, restrictions or
		// remaining quantity is checked, though PrestaShop checks these before a rule counts.
		// Example: products 200, shipping 40 and one rule of 10% plus 15 with free shipping give
		// discounts 20 + 15 + 40 = 75 and total_paid 165.
		for (int ruleId : cartRules.getOrDefault(cart.getInt("id"), new ArrayList<Integer>())) {
			Entity rule = db.get("cart_rules", ruleId);
			discounts += products * rule.getDouble("reduction_percent") / 100 + rule.getDouble("reduction_amount");
			if (rule.getInt("free_shipping") == 1) {
				discounts += shipping;
			}
			rule.set("quantity", Math.max(0, rule.getInt("quantity") - 1));
		}
		discounts = Math.min(discounts, products + shipping);
		double paid = products + shipping - discounts;
		String now = now();
		order.set("id_address_delivery", cart.get("id_address_delivery"))
				.set("id_address_invoice", cart.get("id_address_invoice")).set("id_cart", cart.get("id"))
				.set("id_currency", cart.get("id_currency")).set("id_lang", cart.get("id_lang"))
				.set("id_customer", cart.get("id_customer")).set("id_carrier", cart.getInt("id_carrier"))
				.set("current_state", state).set("module", module).set("invoice_number", ++lastInvoiceNumber)
				.set("invoice_date", now).set("delivery_number", 0)
				.set("delivery_date", deliveryDate == null ? NO_DATE : deliveryDate).set("valid", 1)
				.set("shipping_number", 0).set("id_shop_group", 1).set("id_shop", cart.getInt("id_shop"))
				.set("secure_key", cart.get("secure_key")).set("payment", payment).set("recyclable", 0).set("gift", 0)
				.set("gift_message", "").set("mobile_theme", 0);
		for (String field : new String[] { "total_discounts", "total_discounts_tax_incl", "total_discounts_tax_excl" }) {
			order.set(field, money(discounts));
		}
		for (String field : new String[] { "total_paid", "total_paid_tax_incl", "total_paid_tax_excl", "total_paid_real" }) {
			order.set(field, money(paid));
		}
		order.set("total_products", money(products)).set("total_products_wt", money(products));
		for (String field : new String[] { "total_shipping", "total_shipping_tax_incl", "total_shipping_tax_excl" }) {
			order.set(field, money(shipping));
		}
		for (String field : new String[] { "carrier_tax_rate", "total_wrapping", "total_wrapping_tax_incl",
				"total_wrapping_tax_excl" }) {
			order.set(field, money(0));
		}
		order.set("conversion_rate", money(1)).set("date_add", now).set("date_upd", now);
		return create("orders", order);
	}

	private double shippingCost(int carrierId) throws JSONException {
		JSONArray carriers = data.optJSONArray("carriers");
		for (int i = 0; carriers != null && i < carriers.length(); i++) {
			if (carriers.getJSONObject(i).optInt("id_carrier") == carrierId) {
				return carriers.getJSONObject(i).optDouble("shipping_cost", 0);
			}
		}
		return 0;
	}

	/**
	 * The confirmation URL carries id_cart, id_order and key but no id_module, which PrestaShop's
	 * payment modules add to the same redirect.
	 */
	private String confirmation(String prefix, Entity order) {
		return prefix + "index.php?controller=order-confirmation&id_cart=" + order.get("id_cart") + "&id_order="
				+ order.get("id") + "&key=" + order.get("secure_key");
	}

	/** The bulk order controller: cashondelivery answers JSON, mobilepayu redirects as PayU does. */
	private void bulk(HttpExchange ex, String prefix, Map<String, String> q) throws Exception {
		String date = q.getOrDefault("date", "");
		Entity order = checkout("bulk", q.get("id_cart"), q.get("method"),
				q.get("method").equals("mobilepayu") ? "PayU" : "Cash on delivery (COD)",
				q.get("method").equals("mobilepayu") ? STATE_PAYMENT_ACCEPTED : STATE_PREPARATION,
				date.matches("\\d{4}-\\d{2}-\\d{2}") ? date + " 19:00:00" : null);
		if (q.get("method").equals("mobilepayu")) {
			redirect(ex, order == null ? prefix + "modules/payu/failure.php?id_cart=" + q.get("id_cart")
					: confirmation(prefix, order));
		} else if (order == null) {
			reply(ex, 409, "application/json", new JSONObject().put("status", 0)
					.put("message", "Unknown or already ordered cart " + q.get("id_cart")).toString());
		} else {
			reply(ex, 200, "application/json", new JSONObject().put("status", 1)
					.put("id_order", order.getInt("id")).put("reference", order.get("reference")).toString());
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Replies and helpers

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void redirect(HttpExchange ex, String path) throws IOException {
		String location = (ex instanceof HttpsExchange ? "https://" : "http://")
				+ ex.getRequestHeaders().getFirst("Host") + path;
		ex.getResponseHeaders().set("Location", location);
		reply(ex, 302, "text/html; charset=utf-8", "<html><body><a href=\"" + location + "\">Continue</a></body></html>");
	}

	/**
	 * The web product line a page of the app's WebViews belongs to, from the request: the party
	 * order page (controller BulkOrder, no method) or the host of the gifts, handcrafted and tiffin
	 * shops; null for any other request.
	 */
	private static String webLine(HttpExchange ex, Map<String, String> q) {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		return "BulkOrder".equals(q.get("controller")) ? "Party Order" : host.equals("www.gifts-shop.example") ? "Nakedly Yours"
				: host.equals("handcrafted.spice-store.example") ? "Handcrafted" : host.equals("tiffin.shop.example") ? "Tiffin" : null;
	}

	private static void page(HttpExchange ex, String title, String html) throws IOException {
		reply(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ title + "</title></head><body><h1>" + title + "</h1>" + html + "</body></html>");
	}

	private static String error(int code, String message) {
		return ShopResources.HEAD + "<errors>\n<error>\n<code><![CDATA[" + code + "]]></code>\n<message><![CDATA["
				+ message + "]]></message>\n</error>\n</errors>\n" + ShopResources.TAIL;
	}

	private byte[] image(Color color) throws IOException {
		byte[] png = images.get(color.toString());
		if (png == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, color.getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			images.put(color.toString(), png);
		}
		return png;
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The fields of a query string or form body, decoded. */
	static Map<String, String> form(String raw) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static String money(double value) {
		return String.format(Locale.ROOT, "%.6f", value);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}

	private String token(int length) {
		StringBuilder s = new StringBuilder();
		while (s.length() < length) {
			s.append(Integer.toHexString(random.nextInt(16)));
		}
		return s.toString();
	}

	private String reference() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 9; i++) {
			s.append((char) ('A' + random.nextInt(26)));
		}
		return s.toString();
	}
}
