package com.xyz.masalabox.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.shadows.ShadowDialog;

import standin.Device;

/** The user's steps shared by the checkout, order history and rating tests. */
final class CheckoutSteps {

	private CheckoutSteps() {
	}

	/** First start with GPS in Kochi, pick the location, open the daily menu, add a dish, open the cart. */
	static Activity toCart(Device device) {
		Activity a = device.launch();
		a.findViewById(R.id.activity_location_pick_btn).performClick();
		a = device.settle();
		a.findViewById(R.id.daily_menu_img).performClick();
		return addDish(device, device.settle());
	}

	/** On the daily menu: closes the offer banner if it shows, adds the first dish, opens the cart. */
	static Activity addDish(Device device, Activity a) {
		// The offer banner greets the daily menu (unless one is still up from an earlier start); the
		// user closes it.
		Dialog banner = ShadowDialog.getLatestDialog();
		// The latest dialog may be another dialog or one already dismissed; only a showing dialog
		// that holds banner_ok_btn is taken as the banner.
		if (banner != null && banner.isShowing() && banner.findViewById(R.id.banner_ok_btn) != null) {
			banner.findViewById(R.id.banner_ok_btn).performClick();
			a = device.settle();
		}
		// find, not findViewById: every dish cell has an add_btn, and find takes the first one
		// that is shown, skipping hidden ones.
		find(a.getWindow().getDecorView(), R.id.add_btn).performClick();
		a = device.settle();
		a.findViewById(R.id.location_next_btn).performClick();
		return device.settle();
	}

	/**
	 * Check out from the cart, log in (unless already in) as the seeded customer with a saved
	 * address in Kochi and choose it.
	 */
	static Activity toShipping(Device device, Activity a, String instructions) {
		a.findViewById(R.id.check_out).performClick();
		a = device.settle();
		// The login form appears only when no one is signed in; either way the next screen carries
		// the special instruction field.
		if (a.findViewById(R.id.login_email) != null) {
			((EditText) a.findViewById(R.id.login_email)).setText("ravi.menon@mail.example");
			((EditText) a.findViewById(R.id.login_password)).setText("curry123");
			a.findViewById(R.id.login_btn).performClick();
			a = device.settle();
		}
		((EditText) a.findViewById(R.id.special_instruction_text)).setText(instructions);
		a.findViewById(R.id.proceed_address_btn).performClick();
		return device.settle();
	}

	/** Ticks the terms and proceeds to the summary. */
	static Activity toSummary(Device device, Activity a) {
		((android.widget.CheckBox) a.findViewById(R.id.chkTerms)).setChecked(true);
		a.findViewById(R.id.proceed_shipment).performClick();
		return device.settle();
	}

	static Fragment screen(Activity a) {
		return ((MasalaBox) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The message of the dialog showing, or null. */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		// A showing dialog without this message view, such as the banner, also gives null.
		TextView message = (TextView) d.findViewById(R.id.alert_failure_dialog_message);
		return message == null ? null : message.getText().toString();
	}

	/** Presses the showing dialog's OK. */
	static Activity ok(Device device) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Neutral is tried before positive, and only the first one shown is clicked. If neither
		// shows, nothing is clicked but the app still settles.
		for (int id : new int[] { R.id.alert_failure_dialog_neutral_button, R.id.alert_failure_dialog_positive_button }) {
			View button = d.findViewById(id);
			if (button != null && button.isShown()) {
				button.performClick();
				break;
			}
		}
		return device.settle();
	}

	/** Verifies a new mobile number when the start asks for one (an e-mail account without one). */
	static Activity verifyMobile(Device device, Activity a) throws Exception {
		if (!(a instanceof com.xyz.masalabox.activity.MobilePromptActivity)) {
			return a;
		}
		String mobile = Journeys.newMobile();
		((EditText) a.findViewById(R.id.mobile_prompt)).setText(mobile);
		// This first press sends a code to the number; the second press, below, submits it.
		a.findViewById(R.id.mobile_verifyBtn).performClick();
		device.settle();
		// The \A delimiter makes next() return the whole reply as one token.
		java.util.Scanner in = new java.util.Scanner(new URL("https://www.foodshop.example/standin/outbox/" + mobile).openStream()).useDelimiter("\\A");
		String texts = in.next();
		in.close();
		// Takes the four digits just before a closing "] at the very end of the reply, e.g. a
		// reply ending ...4821"] gives 4821.
		java.util.regex.Matcher code = java.util.regex.Pattern.compile("(\\d{4})\"\\]$").matcher(texts.trim());
		code.find();
		((EditText) a.findViewById(R.id.verify_code)).setText(code.group(1));
		a.findViewById(R.id.mobile_verifyBtn).performClick();
		return device.settle();
	}

	/** Opens a drawer item. */
	static Activity drawer(Device device, Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.listview_drawer);
		// A freshly bound row is passed as the tapped view, and the position also serves as the
		// row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return device.settle();
	}

	/**
	 * Plays the browser for a WebView: fetches the page the app loaded from the stand-in, without
	 * following redirects, and hands each address it is redirected to to the app's WebViewClient,
	 * until the app stops loading. Returns the last address handed on.
	 */
	static String browse(Device device, WebView view) throws Exception {
		String handed = null;
		String url = shadowOf(view).getLastLoadedUrl();
		// The walk goes on only while the app loads the very address it was handed; if the app
		// intercepts it instead, the walk ends.
		while (url != null) {
			shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
			String next = fetch(url);
			if (next == null) {
				// Only an address that answers with a page, not a redirect, is reported as
				// finished.
				shadowOf(view).getWebViewClient().onPageFinished(view, url);
				break;
			}
			handed = next;
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next);
			device.settle();
			String loaded = shadowOf(view).getLastLoadedUrl();
			url = next.equals(loaded) ? loaded : null;
		}
		// One more settle lets the last page or hand-off reach the screen. handed stays null when
		// the first address is already a page.
		device.settle();
		return handed;
	}

	/** The address the stand-in redirects to, or null for a page. */
	static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects must reach this code unfollowed, so that each hop can be handed to the
		// WebViewClient.
		c.setInstanceFollowRedirects(false);
		int code = c.getResponseCode();
		String location = c.getHeaderField("Location");
		c.disconnect();
		return code / 100 == 3 && location != null ? new URL(new URL(url), location).toString() : null;
	}

	/**
	 * Depth-first, in child order; returns the first match that is shown, so hidden views sharing
	 * the id are skipped.
	 */
	static View find(View v, int id) {
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
