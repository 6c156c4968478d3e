/*
 * Runs checkout journeys under Robolectric. CheckoutSteps carries a device from a first start
 * through the cart, shipping and summary screens. The tests pay cash on delivery or online through
 * web views that browse follows, then check the result screen, the order history, the shop's
 * records and the ratings. Other tests call app classes directly: they reach into
 * OrderHistoryManager's pending ratings by reflection, feed CartSummaryScreen made-up stock
 * replies and errors, and serialize a CartSetterObject. After each step the current activity is
 * taken back from device.settle or ok, so `a` always refers to the screen now in front.
 */
package com.xyz.masalabox.jobs;

import static com.xyz.masalabox.jobs.CheckoutSteps.browse;
import static com.xyz.masalabox.jobs.CheckoutSteps.dialog;
import static com.xyz.masalabox.jobs.CheckoutSteps.drawer;
import static com.xyz.masalabox.jobs.CheckoutSteps.ok;
import static com.xyz.masalabox.jobs.CheckoutSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.ShippingOptionsScreen;
import com.xyz.masalabox.fragments.rating.ProductRatingScreenNew;
import com.xyz.masalabox.fragments.rating.RatingItemVO;
import com.xyz.masalabox.fragments.rating.RatingListAdapter;
import com.xyz.masalabox.fragments.orders.OrderDetailsScreen;
import com.xyz.masalabox.fragments.orders.OrderScreen;
import com.xyz.masalabox.fragments.result.CheckOutResultScreen;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.cart.CartListObject;
import com.xyz.masalabox.cart.CartSummaryScreen;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuManager;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.orderhistory.OrderHistoryManager;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressDelivery;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressInvoice;
import com.xyz.masalabox.prestashop.methodobjects.elements.CartSetterObject;
import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerId;
import com.xyz.masalabox.vo.ProductAvailabilityVO;
import com.xyz.masalabox.fragments.payment.PaymentScreen;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.simpleframework.xml.core.Persister;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

	/** The steps rest on the menu before lunch closes: lunch's dishes come first. */
	@Rule
	public final ExternalResource clock = MenuSteps.serverClockAt("9:00");

	/**
	 * Covers a cash-on-delivery order from shipping to rating. The shop must hold the special
	 * instructions, the order must list in the history, and after delivery a fresh start must ask
	 * for ratings.
	 */
	@Test
	public void cashOnDeliveryOrderShowsInHistoryAndIsRatedAfterDelivery() throws Exception {
		Device device = new Device().withGps(Device.LATITUDE, Device.LONGITUDE);
		Activity a = CheckoutSteps.toShipping(device, CheckoutSteps.toCart(device), "Ring twice");
		assertTrue(screen(a) instanceof ShippingOptionsScreen);
		// Proceeding before the terms are agreed must be refused with a dialog, and ok brings the
		// shipping screen back.
		a.findViewById(R.id.proceed_shipment).performClick();
		a = device.settle();
		assertEquals("You must agree to the terms of service before continuing.", dialog());
		a = ok(device);
		a = CheckoutSteps.toSummary(device, a);
		assertTrue(screen(a) instanceof CartSummaryScreen);
		a.findViewById(R.id.summary_proceed).performClick();
		a = device.settle();
		// browse follows the cash-on-delivery page to its end and returns the final URL. Its
		// id_order parameter names the order that is marked delivered below.
		String orderUrl = browse(device, (WebView) a.findViewById(R.id.cod_webview));
		a = device.settle();
		assertTrue(screen(a) instanceof CheckOutResultScreen);
		assertTrue(Device.describe(a).contains("Rajma Chawal"));

		// The special instructions reach the shop as a customer message.
		HttpURLConnection messages = (HttpURLConnection) new URL(
				"https://www.foodshop.example/kochi/api/customer_messages?display=full").openConnection();
		// NO_WRAP keeps android.util.Base64 from ending the encoded credentials with a line break,
		// which would break the header.
		messages.setRequestProperty("Authorization", "Basic " + android.util.Base64.encodeToString(
				"YOUR_PRESTASHOP_API_KEY:".getBytes("UTF-8"), android.util.Base64.NO_WRAP));
		// The "\\A" delimiter makes next() return the whole response body as one token.
		java.util.Scanner in = new java.util.Scanner(messages.getInputStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(in.next().contains("Ring twice"));
		in.close();

		a = drawer(device, a, 9);
		assertTrue(screen(a) instanceof OrderScreen);
		TableLayout body = (TableLayout) a.findViewById(R.id.BodyTable);
		// Tapping the first row of the order table opens that order's details.
		TableRow row = (TableRow) body.getChildAt(0);
		row.performClick();
		a = device.settle();
		assertTrue(screen(a) instanceof OrderDetailsScreen);
		assertTrue(Device.describe(a).contains("Rajma Chawal"));

		// Delivered: the next start asks for a rating of each product before the home screen.
		String orderId = android.net.Uri.parse(orderUrl).getQueryParameter("id_order");
		// The POST marks the order delivered on the server. A new Device then plays the next start
		// of the app.
		HttpURLConnection deliver = (HttpURLConnection) new URL("https://www.foodshop.example/standin/deliver?id_order=" + orderId).openConnection();
		deliver.setRequestMethod("POST");
		assertEquals(200, deliver.getResponseCode());
		device = new Device();
		a = device.launch();
		a = CheckoutSteps.verifyMobile(device, a);
		assertTrue(a instanceof ProductRatingScreenNew);
		// Submitting before any rating is set is refused with a dialog.
		a.findViewById(R.id.submit_rating_btn).performClick();
		device.settle();
		assertEquals("Please rate your experience to continue.", dialog());
		a = ok(device);
		EditText feedback = (EditText) a.findViewById(R.id.rating_item_user_txt);
		// Focus is given before the edit and taken away after it, as a user typing into the field
		// and leaving it would do.
		feedback.requestFocus();
		feedback.setText("Just like home");
		feedback.clearFocus();
		((RatingBar) a.findViewById(R.id.rating_item_bar)).setRating(4);
		a.findViewById(R.id.submit_rating_btn).performClick();
		device.settle();
		assertEquals("Thank you for sharing your feedback.", dialog());
		a = ok(device);
		// Opening the item shows the product, where the feedback just sent must appear.
		CheckoutSteps.find(a.getWindow().getDecorView(), R.id.item_image).performClick();
		a = device.settle();
		assertTrue(Device.describe(a).contains("Just like home"));
	}

	/**
	 * Two products are placed straight into OrderHistoryManager's private pending list by
	 * reflection, the second already rated 4. The row built for position 0 is then reused for
	 * position 1. Binding the reused row must not move one product's rating onto the other, so 0
	 * and 4 must stay where they were.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void aRecycledRatingRowKeepsEachProductsRating() throws Exception {
		Field pending = OrderHistoryManager.class.getDeclaredField("productsToBeRated");
		pending.setAccessible(true);
		ArrayList<RatingItemVO> toRate = (ArrayList<RatingItemVO>) pending.get(OrderHistoryManager.getInstance());
		for (String id : new String[] { "7", "8" }) {
			Item item = new Item();
			item.setId_product(id);
			item.setProduct_name("Dish " + id);
			toRate.add(new RatingItemVO(item, "1", null));
		}
		toRate.get(1).setRatingValue(4);
		RatingListAdapter adapter = new RatingListAdapter(RuntimeEnvironment.getApplication());
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list);
		assertEquals(0, toRate.get(0).getRatingValue());
		assertEquals(4, toRate.get(1).getRatingValue());
	}

	/**
	 * The first online payment is turned away and leads back to the summary, and a second try
	 * pays. A further cash-on-delivery order in the same session must still end on a result screen
	 * that is actually shown.
	 */
	@Test
	public void onlinePaymentFailureReturnsToTheSummaryThenPaysOnline() throws Exception {
		Device device = new Device().withGps(Device.LATITUDE, Device.LONGITUDE);
		Activity a = CheckoutSteps.toShipping(device, CheckoutSteps.toCart(device), "");
		a = CheckoutSteps.toSummary(device, a);
		a.findViewById(R.id.summary_payonline).performClick();
		a = device.settle();
		assertTrue(screen(a) instanceof PaymentScreen);
		WebView page = (WebView) a.findViewById(R.id.payment_webview);
		// The cart is paid elsewhere first, so PayU turns this payment away.
		CheckoutSteps.fetch(shadowOf(page).getLastLoadedUrl());
		// The failed payment ends on the failure page, and its dialog leads back to the summary
		// screen.
		assertTrue(browse(device, page).contains("failure.php"));
		assertEquals("Something went wrong, your last transaction was not successful.", dialog());
		a = ok(device);
		assertTrue(screen(a) instanceof CartSummaryScreen);

		a.findViewById(R.id.summary_payonline).performClick();
		a = device.settle();
		String paid = browse(device, (WebView) a.findViewById(R.id.payment_webview));
		a = device.settle();
		assertTrue(screen(a) instanceof CheckOutResultScreen);
		assertTrue(Device.describe(a).contains("Rajma Chawal"));

		// A second order in the same session, paid on delivery, ends on its own result too.
		a.findViewById(R.id.check_ot_ok).performClick();
		device.settle();
		a = CheckoutSteps.toSummary(device, CheckoutSteps.toShipping(device,
				CheckoutSteps.addDish(device, OrderSteps.titlePopup(device, R.id.one)), ""));
		a.findViewById(R.id.summary_proceed).performClick();
		browse(device, (WebView) device.settle().findViewById(R.id.cod_webview));
		a = device.settle();
		// isShown checks that the result screen on view is the new one, not one left behind from
		// the first order.
		assertTrue(screen(a) instanceof CheckOutResultScreen && screen(a).getView().isShown());
	}

	/**
	 * Another order reserves stock while this cart waits on its summary. Checkout must then trim
	 * the line to what is left. The test also checks the messages for a stock reply that does not
	 * match the cart, a failed stock check and a cash-on-delivery page that fails to load.
	 */
	@Test
	public void aShortageAtCheckoutTrimsTheCartToTheStockLeft() throws Exception {
		Device device = new Device().withGps(Device.LATITUDE, Device.LONGITUDE);
		Activity a = CheckoutSteps.toCart(device);
		// One increment in the cart takes the line from 1 to 2 portions.
		CheckoutSteps.find(a.getWindow().getDecorView(), R.id.inc_item_count).performClick();
		a = CheckoutSteps.toSummary(device, CheckoutSteps.toShipping(device, device.settle(), ""));
		CartListObject line = CartItemManager.getInstance().getItemsInCart().get(0);
		assertEquals(2, line.getQuantity());

		// Meanwhile another customer's order reserves all but one of the dish left.
		String id = line.getItem().getId_product(), date = line.getDate(), other = "other-" + System.nanoTime();
		ArrayList<ProductAvailabilityVO> taken = new ArrayList<ProductAvailabilityVO>();
		// The other order reserves all but one portion; with 10 available it takes 9, leaving 1
		// for this cart's 2.
		taken.add(new ProductAvailabilityVO(id, date, DailyMenuManager.getInstance().getAvailableCount(id, date) - 1, 0));
		ServiceManager.getInstance().updateReservation(other, taken);
		device.settle();
		try {
			a.findViewById(R.id.summary_proceed).performClick();
			a = device.settle();
			assertEquals("We have only 1 'Rajma Chawal' , in stock.", dialog());
			a = ok(device);
			assertTrue(screen(a) instanceof CartSummaryScreen);
			assertEquals(1, CartItemManager.getInstance().getItemsInCart().get(0).getQuantity());

			// With a second dish, the stock check's reply holds a row for the first line only.
			Item second = DailyMenuManager.getInstance().getItemForTheDay(0).get(1);
			// The made-up reply below has a row for the first line only, so the second line finds
			// no match and checkout shows the generic error.
			assertTrue(CartItemManager.getInstance().addItem(second));
			JSONArray rows = new JSONArray().put(new JSONObject().put("id_product", id).put("date", date).put("quantity", "1"));
			((CartSummaryScreen) screen(a)).onDataServiceCallBack(new CallBackObject(
					DataServiceEvent.PRODUCT_STOCK_CHECK_SUCCESS, new JSONObject().put("data", rows)));
			device.settle();
			assertEquals("Something went wrong, please try again.", dialog());
			a = ok(device);
			// Takes the second dish out again so the following steps work on the one-line cart.
			CartItemManager.getInstance().clearItemFromCart(second);

			// The stock check fails: the user may try again (the stand-in's own reply follows).
			a.findViewById(R.id.summary_proceed).performClick();
			// The error is raised by hand for the stock check's method name. Both pay buttons must
			// be enabled again so the user can retry.
			ServiceManager.getInstance().onMethodCallError("checkProductStockNew");
			assertTrue(a.findViewById(R.id.summary_proceed).isEnabled() && a.findViewById(R.id.summary_payonline).isEnabled());
			device.settle();
			assertEquals("Something went wrong, please try again.", dialog());
			a = ok(device);

			// The cash-on-delivery page fails to load: the order ends as failed.
			WebView page = (WebView) a.findViewById(R.id.cod_webview);
			String url = shadowOf(page).getLastLoadedUrl();
			assertTrue(url, url.contains("cashondelivery"));
			// The page's own client is handed a connection error for its last URL, as a failed
			// load would report it.
			shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "Connection refused", url);
			device.settle();
			assertEquals("Something went wrong, please contact the customer care.", dialog());
			a = ok(device);
			assertTrue(screen(a) instanceof CheckOutResultScreen);
		} finally {
			// The other order is cancelled, so later tests find the dish in stock.
			ServiceManager.getInstance().updateReservation(other, new ArrayList<ProductAvailabilityVO>());
			// An empty reservation list for the other order's id frees its portions, so later
			// tests find the dish in stock.
			device.settle();
		}
	}

	/**
	 * The terms text must hold exactly one clickable span. Calling its onClick stands for the tap
	 * and must show a dialog whose web view loads the shop's terms page.
	 */
	@Test
	public void theShippingScreensTermsLinkShowsTheShopsTerms() {
		Device device = new Device().withGps(Device.LATITUDE, Device.LONGITUDE);
		Activity a = CheckoutSteps.toShipping(device, CheckoutSteps.toCart(device), "");
		assertTrue(screen(a) instanceof ShippingOptionsScreen);
		TextView link = (TextView) a.findViewById(R.id.tearmHref);
		// The user taps "Read the Terms of Service": LinkMovementMethod hands the tap to its span.
		ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		spans[0].onClick(link);
		device.settle();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(terms.isShowing());
		assertEquals("http://www.shop.example/kochi/content/3-terms-and-conditions-of-use?content_only=1",
				shadowOf(MiscSteps.webView(terms.getWindow().getDecorView())).getLastLoadedUrl());
	}

	/**
	 * After logging in, the test adds a new address through the link span and searches for a place
	 * in another city. Picking it must open the address form filled with that place.
	 */
	@Test
	public void aNewAddressPickedInAnotherAreaFromTheAddressesLeavesNoPageBehind() throws Exception {
		Device device = new Device().withGps(Device.LATITUDE, Device.LONGITUDE);
		Activity a = CheckoutSteps.toCart(device);
		a.findViewById(R.id.check_out).performClick();
		a = device.settle();
		((EditText) a.findViewById(R.id.login_email)).setText("ravi.menon@mail.example");
		((EditText) a.findViewById(R.id.login_password)).setText("curry123");
		a.findViewById(R.id.login_btn).performClick();
		a = device.settle();
		TextView add = (TextView) a.findViewById(R.id.add_new_addr);
		((Spanned) add.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(add);
		device.settle();
		Journeys.searchPlace(device, "Indiranagar");
		// Ravi's address is in Kochi: the address pages kept from it have none left in Indiranagar.
		a = Journeys.tap(device, R.id.pick_location_btn);
		assertTrue(screen(a) instanceof com.xyz.masalabox.fragments.address.CreateAddressScreen);
		assertTrue(Device.describe(a).contains("Indiranagar, Bengaluru"));
	}

	/**
	 * The order id is not among the orders loadData reads from the device, so updateDeliveredList
	 * must report nothing to rate.
	 */
	@Test
	public void aDeliveredOrderWithNoItemsStoredHereHasNothingToRate() {
		OrderHistoryManager history = OrderHistoryManager.getInstance();
		history.loadData(RuntimeEnvironment.getApplication());
		assertFalse(history.updateDeliveredList(new ArrayList<String>(Arrays.asList("987654"))));
	}

	/**
	 * The CartSetterObject is written out with Simple XML's Persister. Its delivery option must
	 * appear as a serialized array keyed by the delivery address id 5, with the declared length of
	 * the carrier text it holds.
	 */
	@Test
	public void aCartsDeliveryOptionCountsTheLengthOfItsCarrier() throws Exception {
		StringWriter xml = new StringWriter();
		new Persister().write(new CartSetterObject(new AddressDelivery(5), new AddressInvoice(5), null, new CustomerId(1), 7, 1), xml);
		assertTrue(xml.toString(), xml.toString().contains("a:1:{i:5;s:2:"));
	}

	/**
	 * Leading zeros in the selected row's number are dropped, so "000042" opens order 42.
	 */
	@Test
	public void aPaddedOrderNumberOpensTheDetailsOfItsOrder() {
		new OrderScreen().onRowSelected("000042");
		assertEquals("42", OrderDetailsScreen.orderId);
	}
}
