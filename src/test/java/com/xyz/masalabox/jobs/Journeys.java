package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;

import com.xyz.masalabox.MainPageActivity;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.activity.LocationPickerActivity;

import org.robolectric.shadows.ShadowDialog;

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
		press(device, R.id.alert_failure_dialog_neutral_button);
		device.current().findViewById(R.id.activity_location_pick_btn).performClick();
		assertTrue(device.settle() instanceof MainPageActivity);
		assertEquals(1, MasalaBoxApplication.getShopId());
		return device;
	}

	/**
	 * Types a query into the place search of the screen on top (LocationPickerActivity or
	 * LocationPickerScreen) and taps its first prediction; the map moves there.
	 */
	public static Activity searchPlace(Device device, String query) {
		AutoCompleteTextView search = (AutoCompleteTextView) device.current().findViewById(R.id.activity_location_pick_place_txt);
		search.setText(query);
		device.settle();
		assertTrue("no prediction for " + query, search.getAdapter().getCount() > 0);
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		return device.settle();
	}

	/** Presses a button (R.id.alert_failure_dialog_*_button) of the dialog on top, then settles. */
	public static Activity press(Device device, int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
		dialog.findViewById(button).performClick();
		return device.settle();
	}
}
