package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xyz.masalabox.MainPageActivity;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.activity.LocationPickerActivity;
import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerSetterObject;
import com.xyz.masalabox.prestashop.methodobjects.setters.CustomerSetter;

import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.simpleframework.xml.core.Persister;

import standin.Device;

/** Steps the job tests share. */
public final class Journeys {

	private Journeys() {
	}

	/**
	 * A first start with a fix in Kochi: LocationPickerActivity, its intro dialog's OK, Pick (the
	 * map is centred on the fix), the reload; returns the device on MainPageActivity in shop 1.
	 */
	public static Device startInKochi() {
		Device device = new Device().withGps(Device.LATITUDE, Device.LONGITUDE);
		assertTrue(device.launch() instanceof LocationPickerActivity);
		// The picker greets a first start with an intro dialog; its neutral button closes it
		// before Pick can be tapped.
		press(device, R.id.alert_failure_dialog_neutral_button);
		device.current().findViewById(R.id.activity_location_pick_btn).performClick();
		assertTrue(device.settle() instanceof MainPageActivity);
		assertEquals(1, MasalaBoxApplication.getShopId());
		return device;
	}

	/** Taps a view of the screen on top, then settles. */
	public static Activity tap(Device device, int id) {
		// performClick is true only when a click listener ran, so a view with no handler fails
		// here, named by its resource entry.
		assertTrue("cannot tap " + device.current().getResources().getResourceEntryName(id), device.current().findViewById(id).performClick());
		return device.settle();
	}

	/** Opens the drawer item at this position on MasalaBox, then settles. */
	public static Activity drawer(Device device, int position) {
		ListView list = (ListView) device.current().findViewById(R.id.listview_drawer);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return device.settle();
	}

	/** Types into an EditText of the screen on top. */
	public static void type(Device device, int id, String text) {
		((EditText) device.current().findViewById(id)).setText(text);
	}

	/**
	 * A customer the shop's web service knows, with no address yet, as if registered (the body
	 * PrestashopManager.registerUser posts) and its mobile verified on this phone earlier; returns
	 * the e-mail. The password is "secret1".
	 */
	public static String newCustomer() {
		// nanoTime makes the address differ on each call, so repeated runs don't post the same
		// customer twice.
		String email = "area." + System.nanoTime() + "@mail.example";
		try {
			StringWriter xml = new StringWriter();
			new Persister().write(new CustomerSetter(new CustomerSetterObject("Devi", "Nair", email, "secret1")), xml);
			HttpURLConnection post = (HttpURLConnection) new URL("https://www.foodshop.example/kochi/api/customers").openConnection();
			post.setRequestMethod("POST");
			// Basic auth with the key as the user name and an empty password, hence the trailing
			// colon.
			post.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
					.encodeToString("YOUR_PRESTASHOP_API_KEY:".getBytes(StandardCharsets.UTF_8)));
			post.setDoOutput(true);
			post.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
			// Only 201 Created counts as the customer being made; any other answer fails the test.
			assertEquals(201, post.getResponseCode());
		} catch (Exception e) {
			// Checked failures are rethrown as an AssertionError, so callers need no throws clause
			// and the test fails.
			throw new AssertionError(e);
		}
		// The verified mobile is the contact number the address forms take.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.xyz.masalabox", 0).edit()
				.putString("mobile_nuber", newMobile()).putInt("status", 555).commit();
		return email;
	}

	/** A mobile number no earlier run has used: 9 and nine random digits. */
	public static String newMobile() {
		// %09d zero-pads to nine digits, e.g. 42 gives "9000000042": always ten digits, starting
		// with 9.
		return "9" + String.format("%09d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000000));
	}

	/** From the home tiles: the daily menu, the drawer's login, the e-mail and password "secret1". */
	public static Activity logIn(Device device, String email) {
		return logIn(device, email, "secret1");
	}

	/** From the home tiles: the daily menu, the drawer's login, the e-mail and password. */
	public static Activity logIn(Device device, String email, String password) {
		tap(device, R.id.daily_menu_img);
		// Item 4 of the drawer is Login.
		drawer(device, 4);
		type(device, R.id.login_email, email);
		type(device, R.id.login_password, password);
		return tap(device, R.id.login_btn);
	}

	/** Taps the action bar's item with this title on the screen on top, then settles. */
	public static Activity action(Device device, String title) {
		// The item is found by its exact shown title anywhere in the window.
		View item = withText(device.current().getWindow().getDecorView(), title);
		assertTrue("no action " + title, item != null && item.performClick());
		return device.settle();
	}

	private static View withText(View view, String text) {
		// Whole-text, exact match; TextViews that are not shown never match.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Depth-first; the first match in child order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Types a query into the place search of the screen on top (LocationPickerActivity or
	 * LocationPickerScreen) and taps its first prediction; the map moves there.
	 */
	public static Activity searchPlace(Device device, String query) {
		AutoCompleteTextView search = (AutoCompleteTextView) device.current().findViewById(R.id.activity_location_pick_place_txt);
		if (search == null) {
			// LocationPickerScreen's field has a different id from the activity's.
			search = (AutoCompleteTextView) device.current().findViewById(R.id.fragment_location_pick_place_txt);
		}
		search.setText(query);
		// Settling lets the predictions arrive before the adapter is read.
		device.settle();
		assertTrue("no prediction for " + query, search.getAdapter().getCount() > 0);
		// The listener is called directly with no parent or view, so it must work from the
		// position alone.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		return device.settle();
	}

	/** Presses a button (R.id.alert_failure_dialog_*_button) of the dialog on top, then settles. */
	public static Activity press(Device device, int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails with a message rather than reaching findViewById on a missing or closed dialog.
		assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
		dialog.findViewById(button).performClick();
		return device.settle();
	}
}
