package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupMenu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.otherproducts.OtherProductManager;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartManager;
import com.xyz.masalabox.user.UserManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.Device;

/** OrderSteps the other-products and party-order jobs share: a user's taps on the app's screens. */
final class OrderSteps {

	private OrderSteps() {
	}

	/**
	 * What an earlier test left in the app's singletons goes, as in a new process: its customer
	 * logs out and its other-products cart empties.
	 */
	static void newUser() {
		UserManager.getInstance().logout();
		OtherCartManager.getInstance().getOtherCartItems().clear();
	}

	/** Taps the view with this id on the top activity, or in the dialog showing over it. */
	static Activity tap(Device device, int id) {
		View view = find(device.current(), id);
		assertNotNull("no view " + id + " on " + Device.describe(device.current()), view);
		// Unlike MiscSteps.tap, the click's result is not asserted.
		view.performClick();
		return device.settle();
	}

	static View find(Activity activity, int id) {
		// Any showing dialog counts, not only one over this activity.
		Dialog dialog = dialog();
		if (dialog != null) {
			View view = dialog.findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return activity.findViewById(id);
	}

	/** The last dialog shown that still shows, or null. */
	static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first, skipping dismissed ones, so once a stacked dialog closes the one beneath
		// it is found.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	static Activity ok(Device device) {
		return tap(device, R.id.alert_failure_dialog_neutral_button);
	}

	static Activity yes(Device device) {
		return tap(device, R.id.alert_failure_dialog_positive_button);
	}

	static Activity no(Device device) {
		return tap(device, R.id.alert_failure_dialog_negative_button);
	}

	/** The message of the dialog showing, or null. */
	static String dialogMessage() {
		Dialog dialog = dialog();
		// A dialog without the app's message view, such as a date picker, gives null.
		android.widget.TextView message = dialog == null ? null : (android.widget.TextView) dialog.findViewById(R.id.alert_failure_dialog_message);
		return message == null ? null : message.getText().toString();
	}

	/** The fragment shown in MasalaBox's content frame. */
	static Fragment screen(Device device) {
		return ((FragmentActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Picks this item of MasalaBox's title popup. */
	static Activity titlePopup(Device device, int itemId) {
		tap(device, R.id.actionSpinner);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's listener is called with the item directly; findItem gives null for an id not
		// in this menu.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		return device.settle();
	}

	/**
	 * From a first start with the device inside shop 7 (Kakkanad): the location pick's notice, the
	 * reload, the Handcrafted tile, then {@link #otherProductsByNewPick}.
	 */
	static MasalaBox otherProductsFromShop7(Device device) {
		// As in a new process, the start loads the other products afresh, with no ADD counts.
		OtherProductManager.getInstance().getOtherProductMenu().clear();
		// 10.02, 76.38 lies inside shop 7.
		device.withGps(10.02, 76.38).launch();
		newUser();
		ok(device);
		tap(device, R.id.activity_location_pick_btn);
		ok(device);
		tap(device, R.id.other_pro_img);
		return otherProductsByNewPick(device);
	}

	/**
	 * From the Handcrafted screen: the title popup's out-of-area dialog, a new pick inside shop 7
	 * and its notice, whose positive answer opens the native other-products screen.
	 */
	static MasalaBox otherProductsByNewPick(Device device) {
		titlePopup(device, R.id.two);
		yes(device);
		tap(device, R.id.pick_location_btn);
		// The cast fails the test unless the positive answer leaves MasalaBox on top.
		return (MasalaBox) yes(device);
	}

	/** Taps the first showing view with this id (a list row's button). */
	static Activity tapFirst(Device device, int id) {
		// The activity's window only; views in a dialog's own window are not searched.
		View view = first(device.current().getWindow().getDecorView(), id);
		assertNotNull("no showing view " + id + " on " + Device.describe(device.current()), view);
		view.performClick();
		return device.settle();
	}

	static View first(View root, int id) {
		// isShown needs every ancestor visible, so a hidden subtree is skipped whole.
		if (!root.isShown()) {
			return null;
		}
		if (root.getId() == id) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = first(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Throws if the id is absent or its view is not an EditText.
	 */
	static void type(Device device, int id, String text) {
		((android.widget.EditText) find(device.current(), id)).setText(text);
	}

	/**
	 * Signs a new customer up from the login screen the gate shows: verifies a new mobile number
	 * with the code the stand-in texted to it, then registers. (The seeded customer logged in by
	 * e-mail has no name in the app, so the address it adds has none and the address screen fails
	 * on it.)
	 */
	static Activity signUp(Device device) throws IOException {
		// The e-mail below is built from this number as well.
		String mobile = Journeys.newMobile();
		type(device, R.id.mobileLogin, mobile);
		tap(device, R.id.mobile_proceed);
		// The outbox for the number is a JSON array of the texts sent to it, newest last.
		try (InputStream in = new URL("http://www.foodshop.example/standin/outbox/" + mobile).openStream()) {
			JSONArray texts = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// Non-digits are stripped: "Your code is 4821" gives "4821". Any other digits in the
			// text would be kept too.
			type(device, R.id.login_verify_code, texts.getString(texts.length() - 1).replaceAll("\\D", ""));
		} catch (JSONException e) {
			// An empty outbox or a body that is not an array ends here, wrapped to fit the
			// method's throws.
			throw new IOException(e);
		}
		tap(device, R.id.mobile_proceed);
		type(device, R.id.first_name, "Meera");
		type(device, R.id.last_name, "Nair");
		type(device, R.id.email, "meera" + mobile + "@mail.example");
		type(device, R.id.password, "secret12");
		type(device, R.id.confirm_password, "secret12");
		return tap(device, R.id.button_register);
	}

	/** Fills the new address the gate asks for and saves it. */
	static Activity addAddress(Device device) {
		type(device, R.id.fragment_create_address_address_line_1, "Flat 4B");
		type(device, R.id.fragment_create_address_landmark, "Near the park");
		type(device, R.id.fragment_create_address_alias, "Home");
		return tap(device, R.id.fragment_create_address_submit_button);
	}

	/**
	 * Plays the browser for the payment page the app's WebView loaded: fetches it from the
	 * stand-in without following redirects and hands the redirect address to the app's client.
	 */
	static Activity payOnline(Device device, android.webkit.WebView webView) throws IOException {
		String url = shadowOf(webView).getLastLoadedUrl();
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// Reading the header sends the request; with redirects off, the 3xx's Location comes back
		// rather than the page it points to.
		connection.setInstanceFollowRedirects(false);
		String location = connection.getHeaderField("Location");
		connection.disconnect();
		assertNotNull("no redirect from " + url, location);
		// The client sees the redirect as if the WebView had followed it; the page itself is never
		// rendered.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
		return device.settle();
	}
}
