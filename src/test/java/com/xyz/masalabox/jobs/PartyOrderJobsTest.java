package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.fragments.bulk.BulkCheckoutScreen;
import com.xyz.masalabox.fragments.bulk.BulkMenuScreen;
import com.xyz.masalabox.fragments.bulk.BulkOrderScreen;
import com.xyz.masalabox.fragments.bulk.BulkOrderSummeryScreen;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartManager;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartSummeryScreen;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** Job 21: a party order in the native screens, reached by BULK_CHECK_OUT_OK as MasalaBox is. */
@RunWith(RobolectricTestRunner.class)
public class PartyOrderJobsTest {

	@Test
	public void aPartyOrderPaidOnDeliveryRunsToItsCheckOutScreen() throws Exception {
		Device device = new Device();
		partyMenu(device);

		// Paneer Tikka needs at least 10 plates: 5 is ignored, 10 goes into the cart.
		quantity(device, "Paneer Tikka", "5");
		assertTrue(BulkCartManager.getInstance().getBulkCartList().isEmpty());
		quantity(device, "Paneer Tikka", "10");
		assertEquals("Total Cost : 2500.0", text(device, R.id.cost));

		toSummary(device);
		OrderSteps.tap(device, R.id.bulk_summary_proceed);
		assertTrue(OrderSteps.screen(device) instanceof BulkCheckoutScreen);
	}

	@Test
	public void aPartyOrderPaidOnlineFoundBySearchRunsToItsCheckOutScreen() throws Exception {
		Device device = new Device();
		partyMenu(device);
		OrderSteps.tap(device, R.id.bulk_search);
		OrderSteps.type(device, R.id.searchView, "Biryani");
		device.settle();
		assertEquals(1, ((ListView) OrderSteps.find(device.current(), R.id.bulk_list)).getAdapter().getCount());
		quantity(device, "Veg Biryani", "5");

		toSummary(device);
		OrderSteps.tap(device, R.id.bulk_summary_payonline);
		OrderSteps.payOnline(device, (WebView) OrderSteps.find(device.current(), R.id.bulk_payment_webview));
		assertTrue(OrderSteps.screen(device) instanceof BulkCheckoutScreen);
	}

	/**
	 * From a first start inside shop 2 (Indiranagar) to the party-order screen, which the chain's
	 * own end event opens; there the user picks Bangalore and tomorrow and checks availability.
	 */
	private static void partyMenu(Device device) {
		device.withGps(12.975, 77.645).launch();
		OrderSteps.newUser();
		OrderSteps.ok(device);
		OrderSteps.tap(device, R.id.activity_location_pick_btn);
		OrderSteps.tap(device, R.id.party_order);
		XYZCustomEventManager.getInstance().dispatchEvents(new XYZCustomEventData(XYZCustomEventType.BULK_CHECK_OUT_OK, null));
		device.settle();
		assertTrue(OrderSteps.screen(device) instanceof BulkOrderScreen);
		((Spinner) OrderSteps.find(device.current(), R.id.city_spinner)).setSelection(1);
		device.settle();
		OrderSteps.tap(device, R.id.datepicker);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		DatePickerDialog picker = (DatePickerDialog) OrderSteps.dialog();
		picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.settle();
		OrderSteps.tap(device, R.id.check_availability);
		assertTrue(OrderSteps.screen(device) instanceof BulkMenuScreen);
	}

	/** Taps the row's quantity button and enters the quantity in its dialog. */
	private static void quantity(Device device, String product, String quantity) {
		ListView list = (ListView) OrderSteps.find(device.current(), R.id.bulk_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString().contains(product)) {
				list.getChildAt(i).findViewById(R.id.addBtn).performClick();
				device.settle();
				AlertDialog dialog = (AlertDialog) OrderSteps.dialog();
				((EditText) dialog.findViewById(R.id.qty_edt)).setText(quantity);
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				device.settle();
				return;
			}
		}
		throw new AssertionError("no " + product + " on " + Device.describe(device.current()));
	}

	/** The bill bar's proceed, the summary's check-out, the gate, the address and the shipping. */
	private static void toSummary(Device device) throws Exception {
		OrderSteps.tap(device, R.id.btn_proceed);
		assertTrue(OrderSteps.screen(device) instanceof BulkOrderSummeryScreen);
		OrderSteps.tap(device, R.id.checkout_shopping);
		OrderSteps.signUp(device);
		OrderSteps.addAddress(device);
		OrderSteps.tap(device, R.id.proceed_address_btn);
		OrderSteps.tap(device, R.id.chkTerms);
		OrderSteps.tap(device, R.id.proceed_shipment);
		assertTrue(OrderSteps.screen(device) instanceof BulkCartSummeryScreen);
	}

	private static String text(Device device, int id) {
		return ((TextView) OrderSteps.find(device.current(), id)).getText().toString();
	}
}
