/*
 * Drives the account flows end to end through the app's own screens on a simulated device. The
 * flows are logging in by email or by a texted code, registering, the mobile prompt at start, My
 * Account and logging out. Each step types into fields or clicks, then settles the device so the
 * next activity, fragment or dialog is in place before anything is asserted. The UserManager
 * singleton is held in a field and read after steps to see who is logged in. Texted codes are
 * fetched over HTTP from an outbox service and fed back to the app as a received SMS broadcast.
 */
package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xyz.masalabox.MainPageActivity;
import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.R;
import com.xyz.masalabox.activity.MobilePromptActivity;
import com.xyz.masalabox.fragments.address.LocationPickerScreen;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Device;

/** Log in, register, verify the mobile number at start, open My Account, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Drawer sizes and positions: a guest drawer has 5 items and a customer's has 11. Position 4
	 * is used for login while a guest and for My Account once logged in, so LOGIN and MY_ACCOUNT
	 * share a value.
	 */
	private static final int GUEST_MENU = 5, CUSTOMER_MENU = 11, LOGIN = 4, MY_ACCOUNT = 4, LOGOUT = 10;

	private final Device device = new Device();
	/**
	 * Fetched once; the same instance is read after every step, so its state reflects whatever the
	 * last step did.
	 */
	private final UserManager user = UserManager.getInstance();

	@Test
	public void newCustomerRegistersLogsOutAndLogsInByEmailAndByMobileCode() throws Exception {
		// Both values are new on each run, so the server holds no customer for them yet.
		String mobile = Journeys.newMobile(), email = newEmail();
		Activity box = openLogin();
		// A number no customer has yet gives a mobile-only login; the number stays on the phone.
		logInByMobile(box, mobile);
		assertTrue(user.isMobileLogin());
		// The login screen is gone: a later text is no code for it.
		receiveSms("Your code is 0");
		assertFalse(ShadowToast.showedToast("Sorry, failed to verify your contact number. Please try again."));
		logOut(box);
		// Registering links the verified number to the new customer.
		openDrawerItem(box, LOGIN);
		click(box, R.id.register_btn);
		register(box, email, "secret1", "secret1");
		assertEquals(email, user.getEmailId());
		assertEquals("Meera Nair", user.getUserName());
		// Registration logs the customer in, so the drawer grows from the guest's 5 items to 11.
		assertEquals(CUSTOMER_MENU, drawer(box).getCount());
		// Kept so later logins by email and by mobile can be shown to reach the same account.
		int customer = user.getCustomerId();
		logOut(box);
		assertEquals(GUEST_MENU, drawer(box).getCount());
		assertFalse(user.isRegisteredUser());

		openDrawerItem(box, LOGIN);
		logInByEmail(box, email, "secret1");
		assertEquals(customer, user.getCustomerId());
		logOut(box);

		openDrawerItem(box, LOGIN);
		logInByMobile(box, mobile);
		// The number is now linked to a registered account, so this login is a full one rather
		// than mobile-only.
		assertFalse(user.isMobileLogin());
		assertEquals(customer, user.getCustomerId());
		assertEquals(email, user.getEmailId());
		// Another customer logs in after her: the name is his.
		logOut(box);
		openDrawerItem(box, LOGIN);
		logInByEmail(box, "ravi.menon@mail.example", "curry123");
		assertEquals("Ravi Menon", user.getUserName());
	}

	@Test
	public void theSeededCustomerInKochiOpensMyAccountOnHisAddress() {
		Device kochi = Journeys.startInKochi();
		Journeys.logIn(kochi, "ravi.menon@mail.example", "curry123");
		Journeys.drawer(kochi, MY_ACCOUNT);
		// My Account's first-name field is filled from the logged-in customer's data.
		assertEquals("Ravi", text(kochi.current(), R.id.user_info_first_name));
	}

	@Test
	public void aWrongPasswordShowsItsMessageAndClearsThePassword() {
		Activity box = openLogin();
		logInByEmail(box, "asha.rao@mail.example", "masala12");
		assertEquals("Authentication Failed. Invalid username or password.", dialogMessage(box));
		pressOk(box);
		// After the failure dialog is dismissed, the password field is left empty while the email
		// stays, so the retry below types only what it needs.
		assertEquals("", text(box, R.id.login_password));
		assertFalse(user.isRegisteredUser());
		logInByEmail(box, "asha.rao@mail.example", "masala123");
		// The seeded account's id; its drawer is the customer one.
		assertEquals(42, user.getCustomerId());
		assertEquals(CUSTOMER_MENU, drawer(box).getCount());
		// Her addresses came back empty, so the app goes on to pick a delivery location.
		assertTrue(((FragmentActivity) box).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LocationPickerScreen);
	}

	@Test
	public void registrationShowsAMessageForEachMistake() {
		Activity box = openLogin();
		click(box, R.id.register_btn);
		// Each row holds the email, password, confirmation and expected message. Rows run in order
		// on the same form, and each dialog is dismissed before the next row is typed.
		String[][] mistakes = {
				{ "", "secret1", "secret1", "All fields are mandatory." },
				{ "meera.mail.example", "secret1", "secret1", "Not a valid email address." },
				{ newEmail(), "secret1", "secret2", "Password Missmatch" },
				{ "asha.rao@mail.example", "secret1", "secret1", "The email is already registered." } };
		for (String[] mistake : mistakes) {
			fillRegistration(box, mistake[0], mistake[1], mistake[2]);
			assertEquals(mistake[3], dialogMessage(box));
			pressOk(box);
		}
		// None of the four attempts got through, so nobody is logged in.
		assertFalse(user.isRegisteredUser());
	}

	@Test
	public void anEmailCustomerVerifiesTheMobileNumberAtTheNextStart() throws Exception {
		Activity box = openLogin();
		click(box, R.id.register_btn);
		register(box, newEmail(), "secret1", "secret1");
		int customer = user.getCustomerId();

		// A logged-in customer with no verified number gets the mobile prompt at launch instead of
		// the main page.
		Activity prompt = device.launch();
		assertTrue(prompt instanceof MobilePromptActivity);
		String mobile = Journeys.newMobile();
		type(prompt, R.id.mobile_prompt, mobile);
		click(prompt, R.id.mobile_verifyBtn);
		// A one-digit code is refused with a toast, and the prompt stays.
		type(prompt, R.id.verify_code, "7");
		click(prompt, R.id.mobile_verifyBtn);
		assertEquals("Please enter a valid verification code.", ShadowToast.getTextOfLatestToast());
		// lastCode strips the text down to its digits, so the real code is typed.
		type(prompt, R.id.verify_code, lastCode(mobile));
		click(prompt, R.id.mobile_verifyBtn);

		assertTrue(device.current() instanceof MainPageActivity);
		// The prompt leaves its status value in the app's private preferences once the number is
		// verified.
		assertEquals(555, prompt.getSharedPreferences("com.xyz.masalabox", Context.MODE_PRIVATE).getInt("status", 0));
		// The number now logs in the customer it was linked to.
		box = openBox(device.current());
		logOut(box);
		openDrawerItem(box, LOGIN);
		logInByMobile(box, mobile);
		assertEquals(customer, user.getCustomerId());
		// The code typed by hand ended the wait for the prompt's SMS: no failure follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertFalse(ShadowToast.showedToast("Sorry, failed to receive the verification code. Please check your contact number."));
	}

	// Steps

	private Activity openLogin() {
		// A fresh launch as a guest must land on the main page, and the guest drawer is checked
		// before the login item is opened.
		Activity main = device.launch();
		assertTrue(main instanceof MainPageActivity);
		Activity box = openBox(main);
		assertEquals(GUEST_MENU, drawer(box).getCount());
		openDrawerItem(box, LOGIN);
		return box;
	}

	/** The party-order tile, open for shop 2, opens MasalaBox. */
	private Activity openBox(Activity main) {
		// settle returns the activity now in front, which must be MasalaBox.
		main.findViewById(R.id.party_order).performClick();
		Activity box = device.settle();
		assertTrue(box instanceof MasalaBox);
		return box;
	}

	private void logInByEmail(Activity box, String email, String password) {
		type(box, R.id.login_email, email);
		type(box, R.id.login_password, password);
		click(box, R.id.login_btn);
	}

	/** Asks for a code for the number, then the phone receives the stand-in's text as an SMS. */
	private void logInByMobile(Activity box, String mobile) throws Exception {
		// Typing and clicking proceed asks the server for a code; the server's last text to the
		// number is then delivered as an SMS for the app to read.
		type(box, R.id.mobileLogin, mobile);
		click(box, R.id.mobile_proceed);
		receiveSms(lastText(mobile));
		// Both a full and a mobile-only login count as registered here; callers check
		// isMobileLogin to tell them apart.
		assertTrue(user.isRegisteredUser());
	}

	/** The phone receives the text as an SMS. */
	private void receiveSms(String text) {
		// An SMS_RECEIVED broadcast carries an array of PDUs plus their format; one 3GPP PDU holds
		// the whole text.
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { deliverPdu(text) }).putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// Lets the app's receiver and anything it posts run before the caller asserts.
		device.settle();
	}

	private void register(Activity box, String email, String password, String confirm) {
		fillRegistration(box, email, password, confirm);
		// Unlike fillRegistration, which the mistake cases use, this requires the registration to
		// succeed.
		assertTrue(user.isRegisteredUser());
	}

	private void fillRegistration(Activity box, String email, String password, String confirm) {
		type(box, R.id.first_name, "Meera");
		type(box, R.id.last_name, "Nair");
		type(box, R.id.email, email);
		type(box, R.id.password, password);
		type(box, R.id.confirm_password, confirm);
		click(box, R.id.button_register);
	}

	private void logOut(Activity box) {
		openDrawerItem(box, LOGOUT);
		assertEquals("Are you sure you want to log out?", dialogMessage(box));
		// The positive button confirms the log-out; the drawer must then be back to the guest
		// size.
		dialog(box).getView().findViewById(R.id.alert_failure_dialog_positive_button).performClick();
		device.settle();
		assertEquals(GUEST_MENU, drawer(box).getCount());
	}

	private void openDrawerItem(Activity box, int position) {
		// No view is passed, and the position doubles as the row id.
		drawer(box).performItemClick(null, position, position);
		device.settle();
	}

	private static ListView drawer(Activity box) {
		return (ListView) box.findViewById(R.id.listview_drawer);
	}

	private static MasalaBoxDialogBox dialog(Activity box) {
		// Returns the first MasalaBoxDialogBox that is still added, so a dismissed dialog left in
		// the manager's list is skipped.
		for (Fragment f : ((FragmentActivity) box).getSupportFragmentManager().getFragments()) {
			if (f instanceof MasalaBoxDialogBox && f.isAdded()) {
				return (MasalaBoxDialogBox) f;
			}
		}
		throw new AssertionError("No dialog shows on " + Device.describe(box));
	}

	private static String dialogMessage(Activity box) {
		return ((TextView) dialog(box).getView().findViewById(R.id.alert_failure_dialog_message)).getText().toString();
	}

	private void pressOk(Activity box) {
		dialog(box).getView().findViewById(R.id.alert_failure_dialog_neutral_button).performClick();
		device.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Only sets the text; no click or settle follows, so nothing reacts until a later click.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		device.settle();
	}

	private static String newEmail() {
		// nanoTime differs between calls, so each call gives an address no customer has used.
		return "reg" + System.nanoTime() + "@mail.example";
	}

	/** The last text the stand-in sent to the number. */
	private static String lastText(String mobile) throws Exception {
		// The outbox answers with a JSON array of the texts sent to the number, oldest first; the
		// body is read whole as UTF-8.
		try (InputStream in = new URL("http://www.foodshop.example/standin/outbox/" + mobile).openStream()) {
			JSONArray texts = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// The last element is the newest text; an empty array gives index -1, and getString
			// throws.
			return texts.getString(texts.length() - 1);
		}
	}

	private static String lastCode(String mobile) throws Exception {
		// Every non-digit is removed, so "Your code is 0" gives "0".
		return lastText(mobile).replaceAll("\\D", "");
	}

	/** A GSM SMS-DELIVER PDU with no SMSC, from +91987654321, text in the 7-bit alphabet. */
	private static byte[] deliverPdu(String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// A fixed header; its final byte is the text length counted in characters, since each one
		// takes 7 bits.
		int[] head = { 0x00, 0x04, 0x0B, 0x91, 0x19, 0x89, 0x67, 0x45, 0x23, 0xF1, 0x00, 0x00,
				0x51, 0x21, 0x21, 0x01, 0x00, 0x00, 0x00, text.length() };
		for (int b : head) {
			pdu.write(b);
		}
		// acc holds the bits not yet written, lowest first, and bits counts them.
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			// The character is placed just above the pending bits, and each one adds 7 bits.
			acc |= c << bits;
			bits += 7;
			// Whole bytes are written lowest first. After the first character 7 bits wait and
			// nothing is written. After the second, 14 bits give one byte, leaving 6.
			for (; bits >= 8; bits -= 8, acc >>>= 8) {
				pdu.write(acc & 0xFF);
			}
		}
		// Leftover bits under a byte go out as a last byte: one character gives one byte, while
		// eight characters fill exactly 7 bytes and leave none.
		if (bits > 0) {
			pdu.write(acc);
		}
		return pdu.toByteArray();
	}
}
