package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;

/** Steps the job tests share: into shop 1's daily menu from a first start, and a user's taps there. */
class CartSteps {

	/** First start with a GPS fix in Kochi, the picker's Pick, then the daily menu tile. */
	static Activity dailyMenu(Device device) {
		Activity picker = device.withGps(Device.LATITUDE, Device.LONGITUDE).launch();
		// A first start shows a dialog that must be dismissed before the picker takes taps.
		okDialog();
		device.settle();
		picker.findViewById(R.id.activity_location_pick_btn).performClick();
		Activity main = device.settle();
		main.findViewById(R.id.daily_menu_img).performClick();
		Activity box = device.settle();
		assertTrue(Device.describe(box), box instanceof MasalaBox);
		// The banner is optional. It is dismissed only if it is open and has its own OK button.
		Dialog banner = ShadowDialog.getLatestDialog();
		if (banner != null && banner.isShowing() && banner.findViewById(R.id.banner_ok_btn) != null) {
			banner.findViewById(R.id.banner_ok_btn).performClick();
			idle();
		}
		return box;
	}

	/** Swipes the menu to a day: 0 today, 1 tomorrow. */
	static void day(Activity box, int day) {
		((ViewPager) box.findViewById(R.id.viewPager)).setCurrentItem(day, false);
		// setCurrentItem is called without smooth scroll, so the page is in place once the looper
		// idles.
		idle();
	}

	/** The menu's page in view (not its title strip). */
	static View page(Activity box) {
		ViewPager pager = (ViewPager) box.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge matches the pager's scroll is in view. Decor children such
			// as the title strip are skipped.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && !((ViewPager.LayoutParams) pager.getChildAt(i).getLayoutParams()).isDecor) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("No menu page in view");
	}

	/** The shown row (a dish on the menu's page in view and its tab) whose name is this. */
	static View dish(Activity box, String name) {
		View row = row(page(box), R.id.item_name, name);
		if (row == null) {
			throw new AssertionError("No dish " + name + " shown");
		}
		return row;
	}

	/** The shown row of a list or grid inside root holding a text view with this id and text. */
	static View row(View root, int id, String text) {
		// Hidden subtrees are skipped, so rows on pages or tabs out of view never match.
		if (!root.isShown()) {
			return null;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			View label = group.findViewById(id);
			// Only children of an adapter view count as rows. Anything else is searched depth
			// first, and the first match wins.
			if (label != null && label.getParent() != null && group instanceof android.widget.AdapterView) {
				for (int i = 0; i < group.getChildCount(); i++) {
					TextView t = (TextView) group.getChildAt(i).findViewById(id);
					if (t != null && t.getText().toString().equals(text)) {
						return group.getChildAt(i);
					}
				}
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = row(group.getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Running the looper lets work the click posted finish before the next step.
		idle();
	}

	static void click(Activity box, int id) {
		// The decor view covers the whole window, not just the content view.
		click(box.getWindow().getDecorView(), id);
	}

	static void type(Activity box, int id, String text) {
		((EditText) box.findViewById(id)).setText(text);
	}

	static String text(Activity box, int id) {
		return ((TextView) box.findViewById(id)).getText().toString();
	}

	/** The message of the dialog showing, or null. */
	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog has been shown, when the latest one is closed, or when it lacks the
		// message view.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(R.id.alert_failure_dialog_message);
		return message == null ? null : message.getText().toString().trim();
	}

	/** Presses the showing dialog's single button. */
	static void okDialog() {
		// This expects a dialog to have been shown. With none, getLatestDialog is null and this
		// throws.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_failure_dialog_neutral_button).performClick();
		idle();
	}

	/** Waits for the server's replies to a tap: runs the main looper until a dialog shows its message. */
	static String awaitMessage() {
		await(() -> dialogMessage() != null);
		String message = dialogMessage();
		okDialog();
		return message;
	}

	static void await(BooleanSupplier done) {
		// This stops after 30 seconds whether or not done holds, so the caller's next check
		// decides the outcome.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt is kept on the thread and ends the wait early.
				Thread.currentThread().interrupt();
				return;
			}
		}
		idle();
	}

	static void idle() {
		// This runs only the tasks already due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The cart the stand-in holds for a customer id, as the app last saved it. */
	static JSONArray savedCart(String customerId) throws Exception {
		try (InputStream in = new URL("http://www.foodshop.example/standin/carts/" + customerId).openStream()) {
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
