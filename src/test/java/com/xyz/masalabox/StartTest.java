/*
 * Robolectric end-to-end checks of app start, driven through the test Device helper and its local
 * server. A normal launch passes through LoadingScreen to MainPageActivity with the shop set and
 * the six entry tiles shown. A launch without Play services still reaches the main page with no
 * failure dialog of the app's own. A config load made to fail shows the retry dialog, whose button
 * completes the start.
 */
package com.xyz.masalabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsConfigAndMenuThenShowsTheMainPage() {
		Device device = new Device();
		Activity main = device.launch();
		// seen() lists the activities in the order the device showed them; the first must be the
		// loading screen.
		assertTrue(device.seen().get(0) instanceof LoadingScreen);
		assertTrue(main instanceof MainPageActivity);
		// Without location hardware the app takes shop 2, which the stand-in's config knows.
		assertEquals(2, MasalaBoxApplication.getShopId());
		assertEquals("Indiranagar", ((MasalaBoxApplication) main.getApplication()).getCurrentShop().getLocationName());
		for (int id : new int[] { R.id.daily_menu_img, R.id.party_order, R.id.subscription_img, R.id.tiffin,
				R.id.other_pro_img, R.id.nakedly_yours }) {
			assertTrue(main.findViewById(id).isShown());
		}
	}

	@Test
	public void startWithoutPlayServicesStillShowsTheMainPage() {
		// Missing services, which Google's dialog offers to mend; the app goes on without push.
		GooglePlayServicesUtil.availability = 1;
		try {
			assertTrue(new Device().launch() instanceof MainPageActivity);
		} finally {
			// Restored in finally so a failed assertion cannot leak the missing-services state
			// into later tests.
			GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
		}
		// Google's dialog only: the menu loaded, with no failure notice of the app's.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertNull(dialog.findViewById(R.id.alert_failure_dialog_message));
		}
	}

	@Test
	public void aFailedConfigLoadAsksToRetryAndItsOkLoadsIt() throws Exception {
		// This POST asks the local test server to fail the loadConfig method; the 200 reply
		// confirms the request was taken before the launch.
		HttpURLConnection fail = (HttpURLConnection) new URL("http://127.0.0.1/standin/fail?method=loadConfig").openConnection();
		fail.setRequestMethod("POST");
		assertEquals(200, fail.getResponseCode());
		Device device = new Device();
		Activity loading = device.launch();
		assertTrue(loading instanceof LoadingScreen);
		Dialog dialog = ((DialogFragment) ((FragmentActivity) loading).getSupportFragmentManager()
				.findFragmentByTag("NoticeDialogFragment")).getDialog();
		assertEquals("Failed to connect to the server. Please try again.",
				((TextView) dialog.findViewById(R.id.alert_failure_dialog_message)).getText().toString());
		dialog.findViewById(R.id.alert_failure_dialog_neutral_button).performClick();
		// settle() runs the device until it is idle; the retry must then carry the app on to the
		// main page.
		assertTrue(device.settle() instanceof MainPageActivity);
	}
}
