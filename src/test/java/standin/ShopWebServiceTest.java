package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.xyz.masalabox.prestashop.methodobjects.getter.CartGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.CartRulesObject;
import com.xyz.masalabox.prestashop.methodobjects.getter.CustomerGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.OrderGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.OrderHistory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/** The shop stand-in's replies that PrestashopManager and the checkout WebViews rest on. */
public class ShopWebServiceTest {

	private static final String KEY = "Basic "
			+ Base64.getEncoder().encodeToString("YOUR_PRESTASHOP_API_KEY:".getBytes(StandardCharsets.UTF_8));
	private static final String CART = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xlink:prestashop "
			+ "xmlns:xlink=\"http://www.w3.org/1999/xlink\"><cart><id_address_delivery>5</id_address_delivery>"
			+ "<id_address_invoice>5</id_address_invoice><associations><cart_rows><cart_row>"
			+ "<id_address_delivery>5</id_address_delivery><id_product_attribute>0</id_product_attribute>"
			+ "<id_product xlink:href=\"link\">101</id_product><quantity>2</quantity></cart_row><cart_row>"
			+ "<id_address_delivery>5</id_address_delivery><id_product_attribute>0</id_product_attribute>"
			+ "<id_product xlink:href=\"link\">102</id_product><quantity>1</quantity></cart_row></cart_rows>"
			+ "</associations><id_customer>42</id_customer><id_currency>1</id_currency><id_lang>1</id_lang>"
			+ "<id_carrier>13</id_carrier><id_shop>1</id_shop></cart></xlink:prestashop>";

	private HttpServer server;
	private ShopWebService shop;

	@Before
	public void start() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin-data.json")),
				StandardCharsets.UTF_8));
		shop = new ShopWebService(data, new PriceBook() {
			@Override
			public double priceOf(int productId) {
				return productId == 101 ? 120 : 180;
			}

			@Override
			public JSONObject externalCart(String kind, String cartId) {
				try {
					return kind.equals("bulk") && cartId.equals("501") ? new JSONObject("{\"id_customer\": 42, "
							+ "\"id_address_delivery\": 5, \"id_carrier\": 19, \"lines\": {\"7\": 10}, \"shipping_cost\": 30}") : null;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", shop);
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Status, body and Location of a request to the stand-in. */
	private String[] call(String method, String path, String auth, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path)
				.openConnection();
		c.setRequestMethod(method);
		c.setInstanceFollowRedirects(false);
		if (auth != null) {
			c.setRequestProperty("Authorization", auth);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String[] { String.valueOf(c.getResponseCode()),
				new String(in.readAllBytes(), StandardCharsets.UTF_8), c.getHeaderField("Location") };
	}

	@Test
	public void webServiceAnswers401WithoutTheAppsKey() throws Exception {
		String wrong = "Basic " + Base64.getEncoder().encodeToString("OTHER:".getBytes(StandardCharsets.UTF_8));
		assertEquals("401", call("GET", "/kochi/api/customers/42", null, null)[0]);
		assertEquals("401", call("GET", "/kochi/api/customers/42", wrong, null)[0]);
		assertEquals("200", call("GET", "/kochi/api/customers/42", KEY, null)[0]);
	}

	@Test
	public void customerSearchIsExactly134CharsWhenEmptyAndParsesWhenFound() throws Exception {
		String search = "/kochi/api/customers?display=full&filter[email]=";
		assertEquals(134, call("GET", search + "nobody%40mail.example", KEY, null)[1].length());
		String found = call("GET", search + "ASHA.RAO%40mail.example", KEY, null)[1]
				.replace("</customers>", "").replace("<customers>", "");
		assertEquals(42, new Persister().read(CustomerGetter.class, found).getCustomerObject().getId());
	}

	@Test
	public void voucherSearchIsAtMost136CharsWhenEmptyAndParsesWhenFound() throws Exception {
		String search = "/kochi/api/cart_rules?display=full&filter[code]=";
		assertTrue(call("GET", search + "NOSUCHCODE", KEY, null)[1].length() <= 136);
		CartRulesObject rules = new Persister().read(CartRulesObject.class, call("GET", search + "ASHA25", KEY, null)[1]);
		assertEquals(1, rules.getCartRule().size());
		assertEquals(42, rules.getCartRule().get(0).getCustomerId());
	}

	@Test
	public void cashOnDeliveryOrdersTheCartOnceAndOtherwiseRedirectsToOrderPhp() throws Exception {
		String[] posted = call("POST", "/kochi/api/carts", KEY, CART);
		assertEquals("201", posted[0]);
		int cartId = new Persister().read(CartGetter.class, posted[1]).getCartId();
		shop.attachCartRule(cartId, 5);

		String location = call("GET", "/kochi/module/cashondelivery/validation?id_cart=" + cartId, null, null)[2];
		assertTrue(location, location.matches(".*/kochi/index\\.php\\?.*&id_order=1(&.*)?"));
		assertTrue(call("GET", "/kochi/module/cashondelivery/validation?id_cart=" + cartId, null, null)[2]
				.endsWith("/kochi/order.php?step=1"));
		assertTrue(call("GET", "/kochi/module/cashondelivery/validation?id_cart=999", null, null)[2]
				.contains("order.php"));

		OrderHistory history = new Persister().read(OrderHistory.class,
				call("GET", "/kochi/api/orders?display=full&filter[id_customer]=42", KEY, null)[1]);
		OrderGetter.OrderGetterObject order = history.getOrders().get(0);
		assertEquals(1, history.getOrders().size());
		assertEquals(3, order.getCurrentState().getValue());
		// 2 x 120 + 180, shipping 30, voucher WELCOME50 takes 50
		assertEquals(420f, order.getTotalProducts(), 0.001);
		assertEquals(400f, order.getToatlPaidTaxIncl(), 0.001);
		assertEquals(1, shop.voucherUses(42, "welcome50"));
	}

	@Test
	public void bulkCashOnDeliveryOrdersTheMenuSidesCartOnce() throws Exception {
		String cod = "/%20bangalore%20/index.php?controller=BulkOrder&method=cashondelivery&date=2026-12-24&id_cart=";
		String[] placed = call("GET", cod + "501", null, null);
		assertEquals("200", placed[0]);
		assertEquals(1, new JSONObject(placed[1]).getInt("id_order"));
		assertEquals("409", call("GET", cod + "501", null, null)[0]);
		assertEquals("409", call("GET", cod + "502", null, null)[0]);
		OrderHistory orders = new Persister().read(OrderHistory.class,
				call("GET", "/kochi/api/orders?display=full&filter[id]=1", KEY, null)[1]);
		assertEquals(1830f, orders.getOrders().get(0).getToatlPaidTaxIncl(), 0.001);
	}

	@Test
	public void deliveredOrdersListCarriesNoDigitButTheIds() throws Exception {
		int cartId = new Persister().read(CartGetter.class, call("POST", "/kochi/api/carts", KEY, CART)[1]).getCartId();
		call("GET", "/kochi/modules/payu/payment.php?id_cart=" + cartId, null, null);
		String query = "/kochi/api/orders?filter[current_state]=5&filter[id]=[1%7C7]";
		assertEquals(new ArrayList<String>(), idsAsTheAppReadsThem(call("GET", query, KEY, null)[1]));

		assertEquals("200", call("POST", "/standin/deliver?id_order=1", null, "")[0]);
		assertEquals(List.of("1"), idsAsTheAppReadsThem(call("GET", query, KEY, null)[1]));
	}

	/** PrestashopManager.getOrderStatus: every integer left after dropping the declaration and root. */
	private static List<String> idsAsTheAppReadsThem(String response) {
		String s = response.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "")
				.replace("<prestashop xmlns:xlink=\"http://www.w3.org/1999/xlink\">", "");
		List<String> ids = new ArrayList<String>();
		for (Matcher m = Pattern.compile("-?\\d+").matcher(s.trim()); m.find();) {
			ids.add(m.group());
		}
		return ids;
	}
}
