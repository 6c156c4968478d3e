package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.bulk.BulkCheckoutScreen;
import com.xyz.masalabox.fragments.bulk.BulkItems;
import com.xyz.masalabox.fragments.bulk.BulkMenuScreen;
import com.xyz.masalabox.fragments.bulk.BulkOrderScreen;
import com.xyz.masalabox.fragments.bulk.BulkOrderSummeryScreen;
import com.xyz.masalabox.fragments.bulk.BulkProductManager;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartManager;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartSummeryScreen;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** A party order in the native screens, reached by BULK_CHECK_OUT_OK as MasalaBox is. */
@RunWith(RobolectricTestRunner.class)
public class PartyOrderJobsTest {

	@Test
	public void aPartyOrderPaidOnDeliveryRunsToItsCheckOutScreen() throws Exception {
		Device device = new Device();
		partyMenu(device);

		// A first 0, before there is a cart, deletes nothing.
		quantity(device, "Gulab Jamun", "0");
		// Paneer Tikka needs at least 10 plates: 5 is ignored, 10 goes into the cart.
		quantity(device, "Paneer Tikka", "5");
		// The 5 plates left the cart empty.
		assertTrue(BulkCartManager.getInstance().getBulkCartList().isEmpty());
		quantity(device, "Paneer Tikka", "10");
		// 0 takes an item out again, on the menu and on the order summary.
		quantity(device, "Veg Biryani", "5");
		quantity(device, "Veg Biryani", "0");
		quantity(device, "Gulab Jamun", "4");
		OrderSteps.tap(device, R.id.btn_proceed);
		// The summary list names its rows and buttons with its own ids.
		quantity(device, R.id.bulk_summery_list, R.id.cart_item_name, R.id.cart_qty_txt, "Gulab Jamun", "0");
		// By now only Paneer Tikka's 10 plates are left in the cart.
		assertEquals("Total Cost : 2655.0", text(device, R.id.bulk_cart_total_cost_summary));
		// Gulab Jamun's 0 took its row off the summary too.
		assertFalse(Device.describe(device.current()).contains("Gulab Jamun"));

		toSummary(device);
		OrderSteps.tap(device, R.id.bulk_summary_proceed);
		assertTrue(OrderSteps.screen(device) instanceof BulkCheckoutScreen);
		// Read from the shop's web service after the check-out, so it is the order just placed.
		String order = lastOrder();
		assertTrue(order.contains("Paneer Tikka"));
		assertFalse(order.contains("Veg Biryani"));
		assertFalse(order.contains("Gulab Jamun"));

		// Paying this cart again fails, and the app says so.
		device.current().onBackPressed();
		device.settle();
		OrderSteps.tap(device, R.id.bulk_summary_proceed);
		assertEquals("Something went wrong, please try again.", OrderSteps.dialogMessage());
	}

	@Test
	public void aPartyOrderPaidOnlineFoundBySearchRunsToItsCheckOutScreen() throws Exception {
		Device device = new Device();
		partyMenu(device);
		OrderSteps.tap(device, R.id.bulk_search);
		OrderSteps.type(device, R.id.searchView, "Paneer");
		device.settle();
		// Typing replaces the query; the list is filtered by the second one, Biryani.
		OrderSteps.type(device, R.id.searchView, "Biryani");
		device.settle();
		// A single row is left, so the row's position differs from the product's place in the full
		// list.
		assertEquals(1, ((ListView) OrderSteps.find(device.current(), R.id.bulk_list)).getAdapter().getCount());
		quantity(device, "Veg Biryani", "5");
		// The product manager's Veg Biryani takes the quantity, not the product at the row's position.
		for (BulkItems item : BulkProductManager.getInstance().getProducts()) {
			if (item.getId() == 8) {
				assertEquals(5, item.getQTY());
			}
		}

		OrderSteps.tap(device, R.id.btn_proceed);
		toSummary(device);
		OrderSteps.tap(device, R.id.bulk_summary_payonline);
		OrderSteps.payOnline(device, (WebView) OrderSteps.find(device.current(), R.id.bulk_payment_webview));
		assertTrue(OrderSteps.screen(device) instanceof BulkCheckoutScreen);
	}

	/**
	 * From a first start inside shop 2 (Indiranagar) to the party-order screen, which the chain's
	 * own end event opens; there the user picks Bangalore and tomorrow and checks availability.
	 */
	private static void partyMenu(Device device) throws Exception {
		// 12.975, 77.645 lies inside shop 2.
		device.withGps(12.975, 77.645).launch();
		OrderSteps.newUser();
		OrderSteps.ok(device);
		OrderSteps.tap(device, R.id.activity_location_pick_btn);
		OrderSteps.tap(device, R.id.party_order);
		// The event carries null data: the screen opens on the event type alone.
		XYZCustomEventManager.getInstance().dispatchEvents(new XYZCustomEventData(XYZCustomEventType.BULK_CHECK_OUT_OK, null));
		device.settle();
		assertTrue(OrderSteps.screen(device) instanceof BulkOrderScreen);
		((Spinner) OrderSteps.find(device.current(), R.id.city_spinner)).setSelection(1);
		// Lets the posted selection callback for item 1, Bangalore, run.
		device.settle();
		OrderSteps.tap(device, R.id.datepicker);
		// Tomorrow by the phone's clock; add rolls over month and year ends.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The cast fails unless the date picker is the newest showing dialog.
		DatePickerDialog picker = (DatePickerDialog) OrderSteps.dialog();
		// Calendar.MONTH is zero-based, as updateDate expects; DATE is the day of the month.
		picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.settle();
		OrderSteps.tap(device, R.id.check_availability);
		assertTrue(OrderSteps.screen(device) instanceof BulkMenuScreen);
		// Each screen stops listening once its request is answered.
		Object orderScreen = ((FragmentActivity) device.current()).getSupportFragmentManager().findFragmentByTag("bulkOrderScreen");
		assertFalse(listens(orderScreen, DataServiceEvent.BULK_SHOPS_LOADED) || listens(orderScreen, DataServiceEvent.BULK_SHOPS_FAILED));
		assertFalse(listens(OrderSteps.screen(device), DataServiceEvent.BULK_MENU_FAILED));
	}

	/** Taps the menu row's quantity button and enters the quantity in its dialog. */
	private static void quantity(Device device, String product, String quantity) {
		quantity(device, R.id.bulk_list, R.id.item_name, R.id.addBtn, product, quantity);
	}

	/** Taps the quantity button of the product's row of this list and enters the quantity. */
	private static void quantity(Device device, int listId, int nameId, int buttonId, String product, String quantity) {
		ListView list = (ListView) OrderSteps.find(device.current(), listId);
		// Only rows laid out now are searched, and the first whose name contains the product is
		// taken: "Paneer" matches "Paneer Tikka".
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString().contains(product)) {
				list.getChildAt(i).findViewById(buttonId).performClick();
				device.settle();
				// The quantity dialog is the newest one showing.
				AlertDialog dialog = (AlertDialog) OrderSteps.dialog();
				((EditText) dialog.findViewById(R.id.qty_edt)).setText(quantity);
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				device.settle();
				return;
			}
		}
		// Reached when no laid-out row names the product.
		throw new AssertionError("no " + product + " on " + Device.describe(device.current()));
	}

	/** The order summary's check-out, the gate, the address and the shipping. */
	private static void toSummary(Device device) throws Exception {
		assertTrue(OrderSteps.screen(device) instanceof BulkOrderSummeryScreen);
		OrderSteps.tap(device, R.id.checkout_shopping);
		OrderSteps.signUp(device);
		OrderSteps.addAddress(device);
		OrderSteps.tap(device, R.id.proceed_address_btn);
		OrderSteps.tap(device, R.id.chkTerms);
		OrderSteps.tap(device, R.id.proceed_shipment);
		assertTrue(OrderSteps.screen(device) instanceof BulkCartSummeryScreen);
		assertFalse(listens(OrderSteps.screen(device), DataServiceEvent.BULK_CART_SAVED)
				|| listens(OrderSteps.screen(device), DataServiceEvent.BULK_CART_FAILED));
	}

	/** Whether the listener is registered with the service manager for the event. */
	@SuppressWarnings("unchecked")
	private static boolean listens(Object listener, DataServiceEvent event) throws Exception {
		// The service manager's private map from event to its listeners, read by reflection.
		Field field = ServiceManager.class.getDeclaredField("listenerList");
		field.setAccessible(true);
		List<?> listeners = ((Map<DataServiceEvent, List<?>>) field.get(ServiceManager.getInstance())).get(event);
		// No list means nothing was ever registered for the event; contains goes by equals.
		return listeners != null && listeners.contains(listener);
	}

	/** The shop's newest order, as its web service gives it. */
	private static String lastOrder() throws Exception {
		// Newest first by id, one order, in full; %5B and %5D are the encoded brackets.
		HttpURLConnection orders = (HttpURLConnection) new URL(
				"https://www.foodshop.example/kochi/api/orders?display=full&sort=%5Bid_DESC%5D&limit=1").openConnection();
		// Basic authentication with the key as user name and an empty password, hence the trailing
		// colon; NO_WRAP keeps line breaks out of the header.
		orders.setRequestProperty("Authorization", "Basic " + android.util.Base64.encodeToString(
				"YOUR_PRESTASHOP_API_KEY:".getBytes("UTF-8"), android.util.Base64.NO_WRAP));
		return new String(orders.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String text(Device device, int id) {
		return ((TextView) OrderSteps.find(device.current(), id)).getText().toString();
	}
}
