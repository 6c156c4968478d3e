package com.xyz.masalabox.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.MainPageActivity;
import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuPageAdapter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.rules.ExternalResource;

import standin.Device;

/** Shared steps of the menu jobs: the way into shop 1 (Kochi) from a first start, and views to look at. */
final class MenuSteps {

	private MenuSteps() {
	}

	/** First start with a fix in Kochi, through LocationPickerActivity's Pick, to MainPageActivity in shop 1. */
	static MainPageActivity mainPageInKochi(Device device) {
		// The fix is set before launch, so the first start already has it.
		device.withGps(Device.LATITUDE, Device.LONGITUDE).launch();
		device.current().findViewById(R.id.activity_location_pick_btn).performClick();
		return (MainPageActivity) device.settle();
	}

	/** Sets the stand-in server's clock to today at a "H:M" time, or back to this machine's with null. */
	static void serverClock(String time) {
		try {
			// With null the query is dropped, which sets the clock back to this machine's.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/standin/clock" + (time == null ? "" : "?at=" + time)).openConnection();
			c.setRequestMethod("POST");
			// Any answer but 200 stops the test, since the menu's open and closed windows follow
			// this clock.
			if (c.getResponseCode() != 200) {
				throw new IllegalStateException("The stand-in's clock answered " + c.getResponseCode());
			}
		} catch (IOException e) {
			// Wrapped unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** The stand-in's clock at a "H:M" time of today for each test of a class, and back to this machine's after it. */
	static ExternalResource serverClockAt(String time) {
		// after() runs even when the test fails, so the clock is put back either way.
		return new ExternalResource() {
			@Override
			protected void before() {
				serverClock(time);
			}

			@Override
			protected void after() {
				serverClock(null);
			}
		};
	}

	/** Closes the offer banner the daily menu shows once a start, as its user must (it takes no back press). */
	static void closeBanner(Device device) {
		android.support.v4.app.DialogFragment banner = (android.support.v4.app.DialogFragment) ((FragmentActivity) device.current())
				.getSupportFragmentManager().findFragmentByTag("BannerFragment");
		// Does nothing when the banner never showed or is already closed.
		if (banner != null && banner.getDialog() != null && banner.getDialog().isShowing()) {
			banner.getDialog().findViewById(R.id.banner_ok_btn).performClick();
			device.settle();
		}
	}

	/** The daily menu's day page at a position of its pager. */
	static View dayPage(MasalaBox main, int position) {
		DailyMenuPageAdapter pages = (DailyMenuPageAdapter) ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
		return pages.getItem(position).getView();
	}

	/** The grid cell of a dish in a grid shown in a view (a day page, a screen), as the grid binds it. */
	static View dish(View in, String name) {
		// Walks the tree in pre-order and skips grids that are not shown, so a dish on a hidden
		// tab is not found.
		for (View v : all(in)) {
			if (v instanceof android.widget.GridView && v.isShown()) {
				android.widget.GridView grid = (android.widget.GridView) v;
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					// A fresh cell is bound on each call, showing the adapter's data now rather
					// than the cell on screen.
					View cell = grid.getAdapter().getView(i, null, grid);
					if (((TextView) cell.findViewById(R.id.item_name)).getText().toString().equals(name)) {
						return cell;
					}
				}
			}
		}
		// The error lists the visible texts, to show what was there instead.
		throw new AssertionError("No dish " + name + " shown in:\n" + texts(in));
	}

	private static java.util.List<View> all(View view) {
		java.util.List<View> out = new java.util.ArrayList<View>();
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Opens an item of MasalaBox's drawer, as a tap on its row does. */
	static void drawer(Device device, int position) {
		android.widget.ListView list = (android.widget.ListView) device.current().findViewById(R.id.listview_drawer);
		// Fails naming the item number rather than with an index error from the adapter.
		if (position >= list.getAdapter().getCount()) {
			throw new AssertionError("The drawer has no item " + position);
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		device.settle();
	}

	/** Signs in the stand-in's seeded customer through the drawer's Login item. */
	static void signIn(Device device) {
		drawer(device, 4);
		((TextView) device.current().findViewById(R.id.login_email)).setText("asha.rao@mail.example");
		((TextView) device.current().findViewById(R.id.login_password)).setText("masala123");
		click(device, R.id.login_btn);
		// Login completes off the main looper, so settling repeats until the user counts as
		// registered.
		if (!settleUntil(device, () -> com.xyz.masalabox.user.UserManager.getInstance().isRegisteredUser())) {
			throw new AssertionError("Not signed in:\n" + Device.describe(device.current()));
		}
	}

	/**
	 * Settles again while a reply the app waits for off the main looper (Volley, AMF) has not come:
	 * one settle may end in the quiet before a slow first reply. True once the condition holds.
	 */
	static boolean settleUntil(Device device, java.util.function.BooleanSupplier condition) {
		// At most ten extra settles; the condition is checked once more for the result.
		for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
			device.settle();
		}
		return condition.getAsBoolean();
	}

	/** Clicks a view of the current activity and lets the app settle. */
	static Activity click(Device device, int id) {
		device.current().findViewById(id).performClick();
		return device.settle();
	}

	/** The fragment shown in MasalaBox's content frame. */
	static Fragment content(MasalaBox main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The texts of a view and its children, one a line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// GONE and INVISIBLE views are left out together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Blank texts add no line; the rest are trimmed.
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			out.append(((TextView) view).getText().toString().trim()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
