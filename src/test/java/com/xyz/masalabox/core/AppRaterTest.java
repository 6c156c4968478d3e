/*
 * Robolectric tests of AppRater's prompt on a bare FragmentActivity. With the first launch
 * backdated four days, seven launches are enough for the rating dialog to be up. Either answer, No
 * or Yes (which also opens the store page), stops it from showing on any later launch.
 */
package com.xyz.masalabox.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private FragmentActivity activity;
	private FragmentManager fm;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fm = activity.getSupportFragmentManager();
	}

	private DialogFragment launch() {
		AppRater.getInstance().onLaunch(activity.getApplicationContext(), fm);
		// onLaunch shows the dialog through a transaction; executing pending transactions makes it
		// findable by its tag at once.
		fm.executePendingTransactions();
		return (DialogFragment) fm.findFragmentByTag(AppRater.DIALOG_TAG);
	}

	private void setFirstLaunchDaysAgo(int days) {
		// Written straight into AppRater's preferences; the long factor keeps the product in long,
		// since 25 or more days in milliseconds would overflow an int.
		activity.getSharedPreferences(AppRater.PREFS, Context.MODE_PRIVATE).edit()
				.putLong(AppRater.FIRST_LAUNCH, System.currentTimeMillis() - days * 24L * 3600 * 1000)
				.commit();
	}

	private void click(DialogFragment dialog, int button) {
		((AlertDialog) dialog.getDialog()).getButton(button).performClick();
		// The click may post work to the main looper; idling runs it, and executing transactions
		// applies any dismissal before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		fm.executePendingTransactions();
	}

	@Test
	public void neverStopsTheQuestions() {
		setFirstLaunchDaysAgo(4);
		DialogFragment dialog = null;
		for (int i = 0; i < 7; i++) {
			dialog = launch();
		}
		click(dialog, DialogInterface.BUTTON_NEGATIVE);

		assertNull(fm.findFragmentByTag(AppRater.DIALOG_TAG));
		assertNull(launch());
	}

	@Test
	public void yesOpensTheStoreAndStopsTheQuestions() {
		setFirstLaunchDaysAgo(4);
		DialogFragment dialog = null;
		for (int i = 0; i < 7; i++) {
			dialog = launch();
		}
		click(dialog, DialogInterface.BUTTON_POSITIVE);

		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.xyz.masalabox",
				store.getDataString());
		assertNull(launch());
	}
}
