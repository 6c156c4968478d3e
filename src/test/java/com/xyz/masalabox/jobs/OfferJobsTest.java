/*
 * Robolectric tests that bring the app from a first start in Kochi to the main page, then deliver
 * a push as the app would receive it and run the started GcmIntentService by hand. One test
 * follows the posted notification back into the app, sees the pushed message as a dialog on the
 * daily menu, and sees it blanked in the "mb_notification" preferences after OK. The other
 * backdates the stored push time so the message is blanked with no dialog, then waits for the
 * offer banner's image to replace its placeholder. A rule keeps the server clock at 9:00 for both.
 */
package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.xyz.masalabox.GcmIntentService;
import com.xyz.masalabox.LoadingScreen;
import com.xyz.masalabox.MainPageActivity;
import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuScreen;
import com.xyz.masalabox.views.BannerDialogFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;

/** The offer banner and push messages. */
@RunWith(RobolectricTestRunner.class)
public class OfferJobsTest {

	/**
	 * The message pushed in the first test and expected later as the daily menu dialog's text.
	 */
	private static final String FRESH = "Free dessert with every lunch today";

	/** Before lunch closes the daily menu opens on today and greets with the banner, not the closed notice. */
	@Rule
	public final ExternalResource clock = MenuSteps.serverClockAt("9:00");

	/** From a first start with GPS in Kochi, through the location picker, to the main page. */
	private static Device inKochi() {
		// MiscSteps.device clears the app's event listeners left by earlier tests before building
		// the phone, whose GPS reports Device's fixed coordinates.
		Device device = MiscSteps.device().withGps(Device.LATITUDE, Device.LONGITUDE);
		device.launch();
		MiscSteps.tap(device, R.id.activity_location_pick_btn);
		// The location pick must land on MainPageActivity; describe names the actual screen in the
		// failure message.
		assertTrue(Device.describe(device.current()), device.current() instanceof MainPageActivity);
		return device;
	}

	/**
	 * A push as the GCM stand-in delivers it: the broadcast the app's receiver takes, which starts
	 * the service; the phone then runs that service. Returns the notification it posts.
	 */
	private static Notification push(String title, String message) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("title_message", title).putExtra("message", message);
		app.sendBroadcast(push);
		// Idling the main looper lets the app's receiver take the broadcast and start the service;
		// only then does getNextStartedService see the intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, GcmIntentService.class), started.getComponent());
		// The intent is only recorded, not run, so the service is built from it and given one
		// start command with flags 0 and start id 1.
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service may post its notification off the main thread, so this polls every 20 ms for
		// up to 10 seconds before reading it.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(notifications).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	@Test
	public void pushNotifiesOpensTheAppAndShowsItsMessageOnTheDailyMenu() throws Exception {
		Device device = inKochi();
		Notification notification = push("Lunch is on us", FRESH);
		assertNotNull(notification);
		assertEquals("MasalaBox ", shadowOf(notification).getContentTitle().toString());
		// The push's title becomes the content text; the message itself appears only later, on the
		// daily menu.
		assertEquals("Lunch is on us", shadowOf(notification).getContentText().toString());
		assertEquals(LoadingScreen.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// The notification's intent starts LoadingScreen; settling runs the app on until
		// MainPageActivity is on top.
		notification.contentIntent.send();
		device.settle();
		assertTrue(device.current() instanceof MainPageActivity);
		MiscSteps.tap(device, R.id.daily_menu_img);
		assertTrue(MiscSteps.screen(device) instanceof DailyMenuScreen);
		assertEquals(FRESH, MiscSteps.dialogMessage(device));
		MiscSteps.ok(device);
		// After OK the stored message is set to "", not removed, so the null default is never
		// returned here.
		assertEquals("", messages().getString("notification_msg", null));
	}

	@Test
	public void offerBannerShowsItsImageAndAPushOlderThanHalfAnHourIsDropped() throws Exception {
		Device device = inKochi();
		push("Lunch is on us", "Yesterday's dessert");
		// The time is stored in seconds: 31 * 60 = 1860 seconds back puts the push just past half
		// an hour old.
		messages().edit().putLong("time", System.currentTimeMillis() / 1000 - 31 * 60).commit();

		MiscSteps.tap(device, R.id.daily_menu_img);
		assertTrue(MiscSteps.screen(device) instanceof DailyMenuScreen);
		// The stale message is blanked on opening the daily menu, and no dialog shows it.
		assertEquals("", messages().getString("notification_msg", null));
		DialogFragment banner = (DialogFragment) ((FragmentActivity) device.current()).getSupportFragmentManager()
				.findFragmentByTag("BannerFragment");
		assertNotNull(Device.describe(device.current()), banner);
		ImageView image = (ImageView) banner.getDialog().findViewById(R.id.banner_image);
		// The banner image loads asynchronously, so the app is settled until its drawable no
		// longer comes from the placeholder resource, for at most 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.placeholder_image
				&& System.currentTimeMillis() < end) {
			device.settle();
		}
		Drawable offer = image.getDrawable();
		// Offer 3's image from the stand-in, not the placeholder.
		assertNotEquals(R.drawable.placeholder_image, shadowOf(offer).getCreatedFromResId());
		MiscSteps.tap(device, R.id.banner_ok_btn);
		// Dismissing either clears the fragment's dialog or leaves it hidden.
		assertTrue(banner.getDialog() == null || !banner.getDialog().isShowing());
		// Only status 1 is a banner to show.
		assertNull(BannerDialogFragment.newInstance(new JSONObject().put("status", 2).put("offer_id", 3)
				.put("offer_url", "https://www.foodshop.example/img/offers/3.jpg")));
	}

	/**
	 * The preferences file holding the pushed message under "notification_msg" and its arrival
	 * time in seconds under "time".
	 */
	private static SharedPreferences messages() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mb_notification", Context.MODE_PRIVATE);
	}
}
