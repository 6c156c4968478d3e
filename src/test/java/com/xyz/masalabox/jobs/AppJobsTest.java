/*
 * Checks the drawer extras of the MasalaBox screen. These are customer support, terms, the chef
 * application, share, closing the app and the rate-the-app prompt. Each test starts a fresh device
 * and reaches MasalaBox through the handcrafted tile, then checks one of three things. It checks
 * the intents the app hands to other apps, the dialogs it shows, or what the server recorded, read
 * over HTTP. started() pulls intents from Robolectric's queue of started activities, so each
 * intent is read once.
 */
package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.CustomerSupportScreen;
import com.xyz.masalabox.fragments.bulk.BulkOrderWebScreen;
import com.xyz.masalabox.fragments.chef.ChefRegisterScreen;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Device;

/** Support, terms, chef application, share, closing and rating the app. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	/** From the start to MasalaBox, through the handcrafted tile (open in every shop). */
	private static Device inMasalaBox() {
		Device device = MiscSteps.device();
		device.launch();
		// The tile sits on the main page reached by the launch just before.
		MiscSteps.tap(device, R.id.other_pro_img);
		assertTrue(device.current() instanceof MasalaBox);
		return device;
	}

	/** The next intent the app started for another app; the device has none, so it stays here. */
	private static Intent started() {
		// getNextStartedActivity removes the intent it returns, so repeated calls walk through the
		// intents in order and give null when none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void customerSupportMailsAndCallsEachNumber() {
		Device device = inMasalaBox();
		MiscSteps.drawer(device, 1);
		assertTrue(MiscSteps.screen(device) instanceof CustomerSupportScreen);

		device.current().findViewById(R.id.email).performClick();
		Intent chooser = started();
		// The mail intent is wrapped in a chooser, and the real intent sits in its EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The address the config names.
		assertArrayEquals(new String[] { "support@foodshop.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Only the subject's opening is fixed; what follows it is not checked.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Customer Feedback [Android-App v 4.4"));

		// Parallel arrays: clicking button i must dial number i, and reading each intent right
		// after its click keeps them from piling up.
		int[] numbers = { R.id.kochi, R.id.indira, R.id.hsr };
		String[] dialled = { "tel:+915550100001", "tel:+915550100002", "tel:+915550100003" };
		for (int i = 0; i < numbers.length; i++) {
			device.current().findViewById(numbers[i]).performClick();
			Intent call = started();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals(dialled[i], call.getDataString());
		}
	}

	@Test
	public void termsShowTheCurrentShopsPage() {
		Device device = inMasalaBox();
		MiscSteps.drawer(device, 2);
		// The terms open in an AlertDialog whose web view loads the page of the shop in use.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		WebView page = MiscSteps.webView(dialog.getWindow().getDecorView());
		assertEquals("http://www.shop.example/indiranagar/content/3-terms-and-conditions-of-use?content_only=1",
				shadowOf(page).getLastLoadedUrl());
		// The negative button closes the dialog; the settle lets the dismissal run first.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		device.settle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void chefApplicationReachesTheShopAndThanksTheUser() throws Exception {
		Device device = inMasalaBox();
		MiscSteps.drawer(device, 3);
		assertTrue(MiscSteps.screen(device) instanceof ChefRegisterScreen);
		// A unique email, so this run's application can be found among those the server already
		// holds.
		String email = "chef" + System.nanoTime() + "@mail.example";
		fillChefForm(device, "Meera Nair", email, "9895012345", 2);
		MiscSteps.tap(device, R.id.chef_register_submit);
		assertEquals("Thank you for submitting your request. Our Chef Relations team will get in touch with you with further steps.",
				MiscSteps.awaitDialog(device));

		JSONObject kept = null;
		JSONArray applications = new JSONArray(MiscSteps.get("http://www.kitchenhub.example/standin/chef_applications"));
		// Every application is scanned, and the last one with this email wins.
		for (int i = 0; i < applications.length(); i++) {
			if (email.equals(applications.getJSONObject(i).getString("email"))) {
				kept = applications.getJSONObject(i);
			}
		}
		assertNotNull(kept);
		assertEquals("Meera Nair", kept.getString("Name"));
		assertEquals("9895012345", kept.getString("contact"));
		// The locality comes from spinner position 2 chosen in fillChefForm.
		assertEquals("Edappally", kept.getString("locality"));

		MiscSteps.ok(device);
		// Pressing OK on the thank-you dialog moves the app on to the bulk-order web screen.
		assertTrue(MiscSteps.screen(device) instanceof BulkOrderWebScreen);
	}

	@Test
	public void chefApplicationNeedsEveryFieldAndALocality() {
		Device device = inMasalaBox();
		MiscSteps.drawer(device, 3);
		fillChefForm(device, "Meera Nair", "", "9895012345", 3);
		MiscSteps.tap(device, R.id.chef_register_submit);
		assertEquals("All fields must be completed.", MiscSteps.dialogMessage(device));
		MiscSteps.ok(device);
		// After OK, no dialog is left.
		assertNull(MiscSteps.dialogMessage(device));

		// Every text field is filled but the spinner is at position 0, and the form is refused the
		// same way, so position 0 counts as no locality.
		fillChefForm(device, "Meera Nair", "meera@mail.example", "9895012345", 0);
		MiscSteps.tap(device, R.id.chef_register_submit);
		assertEquals("All fields must be completed.", MiscSteps.dialogMessage(device));
		MiscSteps.ok(device);

		// The shop refuses a form with no e-mail address in it; the app does not thank the user.
		fillChefForm(device, "Meera Nair", "meera.nair", "9895012345", 3);
		MiscSteps.tap(device, R.id.chef_register_submit);
		// awaitDialog waits for the server's answer, and the answer is refused.
		assertEquals("Your request could not be sent. Please try again.", MiscSteps.awaitDialog(device));
	}

	@Test
	public void shareSendsTheConfigsMessage() {
		Device device = inMasalaBox();
		// Drawer position 4 opens login for a guest; after logging in, position 8 is the share
		// item.
		MiscSteps.drawer(device, 4);
		((EditText) device.current().findViewById(R.id.login_email)).setText("asha.rao@mail.example");
		((EditText) device.current().findViewById(R.id.login_password)).setText("masala123");
		MiscSteps.tap(device, R.id.login_btn);
		MiscSteps.clickDrawer(device, 8);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the message the config holds.
		assertEquals("Home-cooked meals delivered hot. Order on MasalaBox!", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backAtTheRootAsksBeforeClosing() {
		// A first start with GPS, through the location picker, which starts the app over.
		Device device = MiscSteps.device();
		MenuSteps.mainPageInKochi(device);
		MiscSteps.tap(device, R.id.other_pro_img);
		// Back at the root of the screen stack asks before closing.
		MiscSteps.back(device);
		assertEquals("Are you sure you want to close SpiceCrate?", MiscSteps.dialogMessage(device));
		// The negative button keeps the app open on MasalaBox and removes the dialog.
		MiscSteps.tap(device, R.id.alert_failure_dialog_negative_button);
		assertTrue(device.current() instanceof MasalaBox);
		assertNull(MiscSteps.dialogMessage(device));

		MiscSteps.back(device);
		MiscSteps.yes(device);
		// With the close confirmed, no activity is left in front.
		assertNull(device.current());
	}

	@Test
	public void rateTheAppIsAskedAfterSevenLaunchesOverThreeDays() {
		Context context = RuntimeEnvironment.getApplication();
		// The launch count is preset to 5, and the first launch is set 4 days back (4 × 24 × 3600
		// × 1000 = 345,600,000 ms). That makes this test's first start show no rater and the start
		// after it show one.
		context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", 5)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24L * 3600 * 1000).commit();
		Device device = inMasalaBox();
		assertNull(((FragmentActivity) device.current()).getSupportFragmentManager().findFragmentByTag("AppRater"));
		MiscSteps.back(device);
		MiscSteps.yes(device);

		device.launch();
		MiscSteps.tap(device, R.id.other_pro_img);
		DialogFragment rate = (DialogFragment) ((FragmentActivity) device.current()).getSupportFragmentManager()
				.findFragmentByTag("AppRater");
		assertNotNull(rate);
		assertTrue(rate.getDialog().isShowing());
	}

	/**
	 * locality is a spinner position, not a name; position 0 is refused as no choice.
	 */
	private static void fillChefForm(Device device, String name, String email, String phone, int locality) {
		((EditText) device.current().findViewById(R.id.chef_register_name)).setText(name);
		((EditText) device.current().findViewById(R.id.chef_register_email)).setText(email);
		((EditText) device.current().findViewById(R.id.chef_register_phone)).setText(phone);
		((Spinner) device.current().findViewById(R.id.chef_register_location_spinner)).setSelection(locality);
	}
}
