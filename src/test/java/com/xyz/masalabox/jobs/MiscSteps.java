package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventManager;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import standin.Device;

/** A user's steps on the app's screens, shared by the jobs tests of this area. */
final class MiscSteps {

	private MiscSteps() {
	}

	/**
	 * A phone for one test. The event manager is the app's singleton and outlives a test, so the
	 * screens earlier tests left open stop listening first.
	 */
	static Device device() {
		// Cleared before the phone is built, so listeners that the new phone's screens register
		// stay.
		XYZCustomEventManager.getInstance().clearAllListeners();
		return new Device();
	}

	/** Presses and releases the Back key. */
	static Activity back(Device device) {
		Activity activity = device.current();
		// Both halves are sent: an activity acts on Back at the key up that follows a tracked
		// down, so an up alone does nothing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return device.settle();
	}

	/** Taps the view with this id on the top activity, or in the dialog showing over it. */
	static Activity tap(Device device, int id) {
		View view = find(device.current(), id);
		assertNotNull("no view " + id + " on " + Device.describe(device.current()), view);
		// performClick is false when no click listener ran, so a tap on a view that ignores clicks
		// fails here.
		assertTrue(view.performClick());
		return device.settle();
	}

	/**
	 * A view in the dialog wins only while it is shown; otherwise the activity's view with that
	 * id, or null.
	 */
	static View find(Activity activity, int id) {
		Dialog dialog = dialog(activity);
		if (dialog != null) {
			View view = dialog.findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return activity.findViewById(id);
	}

	/** The dialog showing over the activity: the app's own dialog box first, else the latest. */
	static Dialog dialog(Activity activity) {
		if (activity instanceof FragmentActivity) {
			List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
			// Newest fragment first. A null fragment list starts the index at -1 and skips the
			// loop.
			for (int i = fragments == null ? -1 : fragments.size() - 1; i >= 0; i--) {
				Fragment fragment = fragments.get(i);
				// A dialog fragment counts only once its dialog exists and shows.
				if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
						&& ((DialogFragment) fragment).getDialog().isShowing()) {
					return ((DialogFragment) fragment).getDialog();
				}
			}
		}
		// Any other dialog: only the latest one, and only while it still shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The single button of the app's dialog. */
	static Activity ok(Device device) {
		return tap(device, R.id.alert_failure_dialog_neutral_button);
	}

	static Activity yes(Device device) {
		return tap(device, R.id.alert_failure_dialog_positive_button);
	}

	/** The message of the app's dialog showing, or null. */
	static String dialogMessage(Device device) {
		Dialog dialog = dialog(device.current());
		if (dialog == null) {
			return null;
		}
		// A dialog without the app's message view, such as a date picker, gives null.
		TextView message = (TextView) dialog.findViewById(R.id.alert_failure_dialog_message);
		return message == null ? null : message.getText().toString();
	}

	/** Opens the drawer item at this position in MasalaBox. */
	static Activity drawer(Device device, int position) {
		clickDrawer(device, position);
		return device.settle();
	}

	/**
	 * Opens the drawer item without running the app on: the device drops what is started for
	 * other apps when it settles, so such an intent is read before.
	 */
	static void clickDrawer(Device device, int position) {
		ListView list = (ListView) device.current().findViewById(R.id.listview_drawer);
		// A fresh row from the adapter rather than one on screen, so positions outside the visible
		// rows work too.
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, list.getAdapter().getItemId(position));
	}

	/**
	 * Runs the app until a dialog shows or 30 seconds pass: work on other threads (a post, say)
	 * may keep the main looper quiet for longer than a settle waits.
	 */
	static String awaitDialog(Device device) {
		long end = System.currentTimeMillis() + 30000;
		String message;
		// Checked before each settle, so a dialog already showing returns at once; past the 30000
		// ms deadline the result is null.
		while ((message = dialogMessage(device)) == null && System.currentTimeMillis() < end) {
			device.settle();
		}
		return message;
	}

	/** The fragment in MasalaBox's content frame. */
	static Fragment screen(Device device) {
		return ((FragmentActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The title button's text in MasalaBox. */
	static String title(Device device) {
		return ((TextView) device.current().findViewById(R.id.actionSpinner)).getText().toString();
	}

	/** The first WebView under this view. */
	static WebView webView(View view) {
		// Depth first in child order: the first match wins.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = webView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The body of a page the stand-in serves at this address. */
	static String get(String url) throws java.io.IOException {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** The visible view showing exactly this text under this view. */
	static View withText(View view, String text) {
		// Only this view's own visibility is checked: a hidden group hides its whole subtree, but
		// ancestors above the start view are not looked at.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Exact match, not contains.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
