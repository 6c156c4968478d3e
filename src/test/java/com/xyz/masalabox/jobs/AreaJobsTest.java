/*
 * Covers choosing a delivery area. This means the GPS pick or manual pick at first start, the
 * dialogs for a place outside every area or with location services off, and moving between shops
 * later. A pick sets the shop id held statically by MasalaBoxApplication and the API base URL in
 * UtilsPrestashop, and tests read both after each pick. Dialog texts are read from the latest
 * dialog Robolectric saw, and content() reports which fragment fills the content frame. Most tests
 * go through Journeys, which drives the device and settles it after each step.
 */
package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.xyz.masalabox.MainPageActivity;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.activity.LocationPickerActivity;
import com.xyz.masalabox.fragments.address.LocationPickerScreen;
import com.xyz.masalabox.fragments.bulk.BulkOrderWebScreen;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuManager;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuScreen;
import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;

/** Picking a delivery area at first start, and changing it later. */
@RunWith(RobolectricTestRunner.class)
public class AreaJobsTest {

	@Test
	public void pickInsideKochiSetsShopOneAndShowsTheHomeTiles() {
		Device device = Journeys.startInKochi();
		MasalaBoxApplication app = (MasalaBoxApplication) device.current().getApplication();
		assertEquals("Kochi", app.getCurrentShop().getLocationName());
		assertTrue(device.current().findViewById(R.id.daily_menu_img).isShown());
		// The reload after the pick set the server clock again; it still runs one second a second.
		long time = app.getServerTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(time + 3000, app.getServerTime());
		// A name the location list does not hold keeps the shop.
		app.updateShopId("Nowhere");
		assertEquals("Kochi", app.getCurrentShop().getLocationName());
	}

	@Test
	public void pickOutsideEveryAreaSaysOutOfDeliveryAreaAndKeepsNoShop() {
		Device device = firstStartOnPicker();
		Journeys.searchPlace(device, "Whitefield");
		// The click is followed by settle directly, so the activity in front can be checked right
		// away.
		device.current().findViewById(R.id.activity_location_pick_btn).performClick();
		Activity picker = device.settle();
		assertTrue(picker instanceof LocationPickerActivity);
		assertEquals("Out of Delivery Area", dialogText(R.id.alert_failure_dialog_title));
		// -1 is the id meaning no shop is chosen.
		assertEquals(-1, MasalaBoxApplication.getShopId());
	}

	@Test
	public void pickInKakkanadShowsItsNoticeThenReloadsInShopSeven() {
		Device device = firstStartOnPicker();
		Journeys.searchPlace(device, "Kakkanad");
		device.current().findViewById(R.id.activity_location_pick_btn).performClick();
		device.settle();
		assertTrue(dialogText(R.id.alert_failure_dialog_message).startsWith("Daily Menu and Party orders are not available"));
		// press returns the activity in front after the press: this place reloads the main page in
		// shop 7.
		assertTrue(Journeys.press(device, R.id.alert_failure_dialog_neutral_button) instanceof MainPageActivity);
		assertEquals(7, MasalaBoxApplication.getShopId());
	}

	@Test
	public void locationServicesOffOfferManualSelection() {
		// The device reports a location feature but has GPS off, so the launch shows the
		// disabled-service dialog; its negative button opens the manual picker.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Device device = new Device();
		device.launch();
		assertEquals("Location Service Disabled", dialogText(R.id.alert_failure_dialog_title));
		assertTrue(Journeys.press(device, R.id.alert_failure_dialog_negative_button) instanceof LocationPickerActivity);
	}

	@Test
	public void locationTurnedOnFromThePickerIsSoughtOnceAndTurnedOffEndsTheWait() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Device device = new Device();
		device.launch();
		// Into the manual picker and through a pick into the app; the LOCATION action then asks to
		// turn location on, and the positive button accepts.
		Journeys.press(device, R.id.alert_failure_dialog_negative_button);
		Journeys.press(device, R.id.alert_failure_dialog_neutral_button);
		Journeys.searchPlace(device, "Edappally");
		Journeys.tap(device, R.id.activity_location_pick_btn);
		Journeys.tap(device, R.id.other_pro_img);
		Journeys.action(device, "LOCATION");
		Journeys.press(device, R.id.alert_failure_dialog_positive_button);
		// Back from the settings with location on, the picker waits for a fix that never comes.
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setProviderEnabled(provider, true);
		}
		// Leaving the app and coming back triggers the check that starts the wait; its dialog
		// shows.
		device.switchAway();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Location goes off: the wait ends.
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setProviderEnabled(provider, false);
		}
		// Settling lets the app notice the providers are off and close the waiting dialog.
		device.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Location on again, a later return to the app starts no new search.
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setProviderEnabled(provider, true);
		}
		device.switchAway();
		// The return after location comes back on finds no dialog showing, so the search is not
		// started again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void movesFromKochiToIndiranagarAndBack() {
		Device device = Journeys.startInKochi();
		Journeys.tap(device, R.id.other_pro_img);
		Journeys.action(device, "LOCATION");
		// The LOCATION action opens the picker as a fragment inside the app, not as its own
		// activity.
		assertTrue(content(device) instanceof LocationPickerScreen);
		Journeys.searchPlace(device, "Indiranagar");
		Journeys.tap(device, R.id.pick_location_btn);
		assertEquals(2, MasalaBoxApplication.getShopId());
		assertTrue(content(device) instanceof BulkOrderWebScreen);
		// The API base URL follows the shop, and this checks it changed with the move.
		assertEquals("https://www.foodshop.example/indiranagar/api/", UtilsPrestashop.apiUrl);

		// A pick outside every area keeps the shop; a later pick inside one reaches its menu.
		Journeys.action(device, "LOCATION");
		Journeys.searchPlace(device, "T. Nagar");
		Journeys.tap(device, R.id.pick_location_btn);
		assertEquals("Out of Delivery Area", dialogText(R.id.alert_failure_dialog_title));
		// The neutral button dismisses the out-of-area notice; the shop id is left as it was.
		Journeys.press(device, R.id.alert_failure_dialog_neutral_button);

		Journeys.action(device, "LOCATION");
		Journeys.searchPlace(device, "MG Road");
		Journeys.tap(device, R.id.pick_location_btn);
		assertEquals(1, MasalaBoxApplication.getShopId());
		assertTrue(content(device) instanceof DailyMenuScreen);
		// The new shop's menu for day 0 has loaded and is not empty.
		assertFalse(DailyMenuManager.getInstance().getItemForTheDay(0).isEmpty());
		assertEquals("https://www.foodshop.example/kochi/api/", UtilsPrestashop.apiUrl);
		// The daily menu's store selector opens the same picker.
		Journeys.tap(device, R.id.locationSelector);
		assertTrue(content(device) instanceof LocationPickerScreen);
	}

	@Test
	public void aMenuThatFailsToLoadAfterAMoveFreesTheScreen() {
		Device device = Journeys.startInKochi();
		Journeys.tap(device, R.id.other_pro_img);
		Journeys.action(device, "LOCATION");
		Journeys.searchPlace(device, "Indiranagar");
		Journeys.tap(device, R.id.pick_location_btn);
		Journeys.action(device, "LOCATION");
		Journeys.searchPlace(device, "MG Road");
		// The network goes down as the move asks for the new shop's menu.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		try {
			Journeys.tap(device, R.id.pick_location_btn);
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		assertTrue(content(device) instanceof DailyMenuScreen);
		// No progress dialog may still be showing after the failed load.
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof android.app.ProgressDialog && shown.isShowing());
		}
	}

	private static Object content(Device device) {
		return ((android.support.v4.app.FragmentActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static Device firstStartOnPicker() {
		// The device reports a GPS fix at its own coordinates; the neutral button on the
		// first-start dialog leads to the picker.
		Device device = new Device().withGps(Device.LATITUDE, Device.LONGITUDE);
		device.launch();
		Journeys.press(device, R.id.alert_failure_dialog_neutral_button);
		return device;
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}
}
