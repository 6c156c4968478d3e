/*
 * Counts launches in shared preferences. Once there have been at least seven launches and three
 * days have passed since the first recorded launch, it shows a rate dialog, unless one with the
 * same tag is already shown. "Rate now" and "No, thanks" both set the flag that stops all further
 * counting and prompting. "Later" only closes the dialog, so the question comes back on the next
 * launch.
 */
package com.xyz.masalabox.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Counts the launches and the days since the first one and, past both thresholds, asks whether
 * to rate the app. It asks no more once the user has rated it or said never.
 */
public class AppRater {

	static final String PREFS = "apprater";
	static final String LAUNCH_COUNT = "launch_count";
	static final String FIRST_LAUNCH = "date_firstlaunch";
	static final String DONT_SHOW_AGAIN = "dontshowagain";
	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;
	static final String DIALOG_TAG = "AppRater";

	private static AppRater _instance;

	private AppRater() {
	}

	public static AppRater getInstance() {
		if (_instance == null) {
			_instance = new AppRater();
		}
		return _instance;
	}

	public void onLaunch(Context context, FragmentManager fragmentManager) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}
		// Includes the launch being counted now, so the seventh call reaches
		// LAUNCHES_UNTIL_PROMPT.
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
		// Zero means no launch was stored yet, so this launch starts the three-day wait.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(FIRST_LAUNCH, firstLaunch).apply();

		// Example: three days are 3 * 24 * 60 * 60 * 1000 = 259200000 ms. The 24L keeps the
		// product in long arithmetic. The tag lookup prevents a second dialog while one is already
		// attached.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis()
				>= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000
				&& fragmentManager.findFragmentByTag(DIALOG_TAG) == null) {
			new RateDialog().show(fragmentManager, DIALOG_TAG);
		}
	}

	/**
	 * The question itself: rate now, later, or never.
	 */
	public static class RateDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Context context = getActivity();
			final SharedPreferences prefs = context.getSharedPreferences(PREFS,
					Context.MODE_PRIVATE);
			return new AlertDialog.Builder(context)
					.setTitle("Rate MasalaBox")
					.setMessage("If you enjoy MasalaBox, please take a moment to rate it. Thanks for your support!")
					.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is set before the store opens, so the user is not asked
							// again even if no app handles the link.
							prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
							String url = "https://play.google.com/store/apps/details?id=com.xyz.masalabox";
							// If the Play Store package is found, the market link opens the store
							// app. Otherwise the lookup throws and the web URL is kept.
							try {
								// The market scheme when the Play Store is installed, as in LoadingScreen.
								context.getPackageManager().getPackageInfo("com.android.vending", 0);
								url = "market://details?id=com.xyz.masalabox";
							} catch (Exception e) {
							}
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					})
					.setNeutralButton("Later", null)
					.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
						}
					})
					.create();
		}
	}
}
