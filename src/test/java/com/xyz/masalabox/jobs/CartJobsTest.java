/*
 * Drives the daily-menu cart through Robolectric from a first start. Each test opens the menu with
 * CartSteps.dailyMenu and moves to tomorrow with day(box, 1). It taps dishes onto the cart, then
 * goes to the cart list with location_next_btn. It checks the list's lines, totals, dialog
 * messages and the cart the server last saved. The clock rule pins the server time so lunch dishes
 * lead the menu. Voucher checks go through apply, which types a code, taps cupon_ok and returns
 * the dialog text the server's reply raises.
 */
package com.xyz.masalabox.jobs;

import static com.xyz.masalabox.jobs.CartSteps.awaitMessage;
import static com.xyz.masalabox.jobs.CartSteps.click;
import static com.xyz.masalabox.jobs.CartSteps.dailyMenu;
import static com.xyz.masalabox.jobs.CartSteps.day;
import static com.xyz.masalabox.jobs.CartSteps.dialogMessage;
import static com.xyz.masalabox.jobs.CartSteps.dish;
import static com.xyz.masalabox.jobs.CartSteps.idle;
import static com.xyz.masalabox.jobs.CartSteps.okDialog;
import static com.xyz.masalabox.jobs.CartSteps.page;
import static com.xyz.masalabox.jobs.CartSteps.savedCart;
import static com.xyz.masalabox.jobs.CartSteps.text;
import static com.xyz.masalabox.jobs.CartSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.cart.CartListObject;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.views.CartItemCountIndicator;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/**
 * The daily-menu cart (shop 1, tomorrow's menu, which is open whatever the time) and
 * its vouchers, from the app's first start.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

	/** The steps rest on the menu before lunch closes: lunch's dishes come first. */
	@Rule
	public final ExternalResource clock = MenuSteps.serverClockAt("9:00");

	/**
	 * These names are matched exactly, by CartSteps.dish against shown row names and by quantity
	 * against getProduct_name; if a name differs, those lookups throw AssertionError.
	 */
	private static final String PANEER = "Paneer Butter Masala", BIRYANI = "Egg Biryani", RAJMA = "Rajma Chawal";

	/**
	 * Runs before each test, so counts and totals never include dishes left by an earlier test.
	 */
	@Before
	public void freshInstall() {
		// The cart is the app's singleton, which outlives Robolectric's reset between tests.
		CartItemManager.getInstance().clearCart();
	}

	/**
	 * Paneer goes in three times: twice from the row's add button and once from the details
	 * screen. Rajma goes in once. In the cart Paneer rises to 5 and Rajma falls to zero.
	 */
	@Test
	public void buildAndEditTheCart() throws Exception {
		Activity box = dailyMenu(new Device());
		day(box, 1);
		click(dish(box, PANEER), R.id.add_btn);
		click(dish(box, PANEER), R.id.add_btn);
		// The image opens the dish's details, where desc_add_btn adds the third portion. Back then
		// returns to the menu.
		click(dish(box, PANEER), R.id.item_image);
		click(box, R.id.desc_add_btn);
		box.onBackPressed();
		// Lets the back navigation finish before the dinner tab is looked up on the page in view.
		idle();
		click(page(box), R.id.dinner_tab);
		click(dish(box, RAJMA), R.id.add_btn);
		click(box, R.id.location_next_btn);

		quantity(box, PANEER).addImage.performClick();
		idle();
		// Rajma's single portion taken to zero removes its line, which is why the list ends with
		// one row.
		quantity(box, RAJMA).decImage.performClick();
		quantity(box, PANEER).addImage.performClick();
		idle();
		assertEquals(5, quantity(box, PANEER).getItemCount());
		assertEquals(1, ((ListView) box.findViewById(R.id.cart_list)).getAdapter().getCount());
		// Five portions make Rs.750 (Rs.150 each), and 750 + 30 shipping + 38 tax gives the Rs.818
		// total below.
		assertEquals("Total products (tax excl.) : Rs.750.00", text(box, R.id.cart_amount_summary));
		assertEquals("Total shipping : Rs.30.00", text(box, R.id.cart_shipment_summary));
		assertEquals("Total Tax : Rs.38.00", text(box, R.id.cart_total_tax));
		assertEquals("TOTAL : Rs.818.00", text(box, R.id.cart_total_cost_summary));
		// The cart reaches the server asynchronously, so this polls the saved JSON until it shows
		// quantity 5. It waits up to CartSteps.await's 30 seconds.
		CartSteps.await(() -> saved().contains("\"quantity\":5"));
		JSONArray saved = savedCart("-1");
		assertEquals(1, saved.length());
		// Only the Paneer line is saved, under product id 103.
		assertEquals("103", saved.getJSONObject(0).getString("id_product"));

		// A whole line cleared (as a shortage at checkout does) leaves the cart below the voucher's Rs 500.
		assertEquals("The voucher was successfully applied.", apply(box, "BIGORDER100"));
		// Index 0 is the Paneer line, the only one left once Rajma's line went.
		Item paneer = CartItemManager.getInstance().getItemsInCart().get(0).getItem();
		// Clearing the whole line, not one portion, drops the products total to zero. That is
		// below the voucher's Rs 500, so the cart rule must go inactive.
		CartItemManager.getInstance().clearItemFromCart(paneer);
		assertFalse(CartItemManager.getInstance().isCartRuleActive());
		idle();

		// clear_list must empty both the shown list and the manager's item count.
		click(box, R.id.clear_list);
		assertEquals(0, ((ListView) box.findViewById(R.id.cart_list)).getAdapter().getCount());
		assertEquals(0, CartItemManager.getInstance().getTotalItemIncart());
		// A dish added again while the cart shows brings its totals back.
		CartItemManager.getInstance().addItem(paneer);
		// After the line is added back, the totals layout must show again while the cart screen is
		// open.
		idle();
		assertEquals(View.VISIBLE, box.findViewById(R.id.cart_amout_layout).getVisibility());
	}

	/**
	 * Ten taps on the row's add button pass with no dialog. The eleventh is refused with the stock
	 * message, and so is a later increment from the cart's quantity control.
	 */
	@Test
	public void addingPastTheStockIsRefused() {
		Activity box = dailyMenu(new Device());
		day(box, 1);
		for (int i = 0; i < 10; i++) {
			click(dish(box, BIRYANI), R.id.add_btn);
		}
		assertNull(dialogMessage());
		click(dish(box, BIRYANI), R.id.add_btn);
		assertEquals("There isn't enough product in stock.", dialogMessage());
		// Dismisses the refusal so that the next button tap reaches the activity.
		okDialog();
		click(box, R.id.location_next_btn);
		quantity(box, BIRYANI).addImage.performClick();
		idle();
		assertEquals("There isn't enough product in stock.", dialogMessage());
		// Neither refused add changed the cart, so it still holds exactly the ten accepted
		// portions.
		assertEquals(10, CartItemManager.getInstance().getTotalItemIncart());
	}

	/**
	 * A voucher applied to a cart of two Paneer and two Rajma is dropped when any quantity
	 * changes. The user is told to apply it again, and the total is shown without the discount.
	 */
	@Test
	public void applyAVoucherThenChangeTheCart() {
		Activity box = dailyMenu(new Device());
		day(box, 1);
		click(dish(box, PANEER), R.id.add_btn);
		click(dish(box, PANEER), R.id.add_btn);
		click(page(box), R.id.dinner_tab);
		click(dish(box, RAJMA), R.id.add_btn);
		click(dish(box, RAJMA), R.id.add_btn);
		click(box, R.id.location_next_btn);

		assertEquals("The voucher was successfully applied.", apply(box, "welcome50"));
		assertEquals("Total Vouchers (tax incl.) : -Rs.50.00", text(box, R.id.cart_total_vouchers));
		// Rs.547 is the total after the Rs.50 voucher has been taken off.
		assertEquals("TOTAL : Rs.547.00", text(box, R.id.cart_total_cost_summary));

		quantity(box, RAJMA).decImage.performClick();
		idle();
		assertEquals("The applied voucher needs to be validated, Please apply the voucher again.", dialogMessage());
		okDialog();
		// Once the voucher is dropped its row is hidden, and the total below is recomputed without
		// the discount.
		assertEquals(View.GONE, box.findViewById(R.id.cart_total_vouchers).getVisibility());
		assertEquals("TOTAL : Rs.471.00", text(box, R.id.cart_total_cost_summary));
	}

	/**
	 * Three Paneer make Rs.450, which is below the Rs.500 minimum of BIGORDER100 and above the two
	 * items THALI2 allows. Every code is refused with its own message, and none leaves a voucher
	 * row shown.
	 */
	@Test
	public void vouchersTheCartCannotTake() throws Exception {
		Activity box = dailyMenu(new Device());
		day(box, 1);
		for (int i = 0; i < 3; i++) {
			click(dish(box, PANEER), R.id.add_btn);
		}
		click(box, R.id.location_next_btn);

		type(box, R.id.cupon_text, "");
		click(box, R.id.cupon_ok);
		// An empty code raises no dialog at all.
		assertNull(dialogMessage());
		assertEquals("Sorry ,the voucher could not be validated.", apply(box, "NOSUCHCODE"));
		// The device has not logged in, so a voucher tied to a customer is refused.
		assertEquals("You must login to  validate this voucher.", apply(box, "ASHA25"));
		assertEquals("Sorry, the cart amount should be atleat Rs:500.0", apply(box, "BIGORDER100"));
		assertEquals("Sorry, this voucher has expired.", apply(box, "MONSOON20"));
		assertEquals("Sorry, this voucher has not been activated.", apply(box, "DIWALI30"));
		assertEquals("Sorry ,voucher limit exceeded, you can add only 2 items in your cart.", apply(box, "THALI2"));
		// Two of the shop's vouchers share a code: none is applied, and the spinner goes.
		String twin = "TWIN" + System.nanoTime();
		shopAdds("<prestashop><cart_rule><code>" + twin + "</code></cart_rule></prestashop>", 2);
		type(box, R.id.cupon_text, twin);
		click(box, R.id.cupon_ok);
		// No message dialog is expected here, so the test waits for the progress dialog to close
		// rather than for a message.
		CartSteps.await(() -> OrderSteps.dialog() == null);
		assertNull(OrderSteps.dialog());
		assertEquals(View.GONE, box.findViewById(R.id.cart_total_vouchers).getVisibility());

		// Goes back to the menu to add a Biryani, so the cart now holds a product the voucher
		// excludes.
		box.onBackPressed();
		idle();
		click(dish(box, BIRYANI), R.id.add_btn);
		click(box, R.id.location_next_btn);
		assertEquals("Sorry, You cannot use this voucher with these products.", apply(box, "WELCOME50"));
		assertEquals(View.GONE, box.findViewById(R.id.cart_total_vouchers).getVisibility());
	}

	/** Posts a cart rule to the stand-in shop's web service, as its back office would, this many times. */
	private static void shopAdds(String xml, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			HttpURLConnection post = (HttpURLConnection) new URL("https://www.foodshop.example/kochi/api/cart_rules").openConnection();
			post.setRequestMethod("POST");
			post.setDoOutput(true);
			post.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("YOUR_PRESTASHOP_API_KEY:".getBytes("UTF-8")));
			post.getOutputStream().write(xml.getBytes("UTF-8"));
			assertEquals(201, post.getResponseCode());
		}
	}

	/**
	 * Types the code, taps OK and waits for the reply's dialog. awaitMessage dismisses that dialog
	 * before returning its text, so the next apply starts with no dialog showing.
	 */
	private static String apply(Activity box, String code) {
		type(box, R.id.cupon_text, code);
		click(box, R.id.cupon_ok);
		return awaitMessage();
	}

	/** The quantity control of a cart line, scrolled into view. */
	private static CartItemCountIndicator quantity(Activity box, String dish) {
		ListView list = (ListView) box.findViewById(R.id.cart_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CartListObject) list.getAdapter().getItem(i)).getItem().getProduct_name().equals(dish)) {
				list.setSelection(i);
				idle();
				View row = list.getChildAt(i - list.getFirstVisiblePosition());
				return (CartItemCountIndicator) row.findViewById(R.id.cart_quantity_indicator);
			}
		}
		throw new AssertionError("No cart line " + dish + " in " + Device.describe(box));
	}

	/**
	 * Any failure to read the saved cart yields an empty string, so the await above keeps polling
	 * instead of failing before the first save.
	 */
	private static String saved() {
		try {
			return savedCart("-1").toString();
		} catch (Exception e) {
			return "";
		}
	}
}
