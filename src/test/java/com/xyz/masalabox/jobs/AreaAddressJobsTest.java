/*
 * Covers the delivery-address flows for a newly registered customer logged in on a device started
 * in Kochi. Having no address yet, that customer lands on the address form. The tests fill the
 * form, pick places on the map, and edit addresses in My Account. They then read the UserManager
 * singleton's current address and alias list. content() reports which fragment fills the content
 * frame, and that tells which screen is shown.
 */
package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.address.CreateAddressScreen;
import com.xyz.masalabox.fragments.authenticate.UserInfoScreen;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuScreen;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressRow;
import com.xyz.masalabox.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;

/** Adding delivery addresses, viewing and editing them. */
@RunWith(RobolectricTestRunner.class)
public class AreaAddressJobsTest {

	@Test
	public void addsAnAddressPickedOnTheMap() {
		Device device = onCreateAddress();
		// The change-address button goes to the map picker; picking there returns to the form with
		// the place filled in.
		Journeys.tap(device, R.id.fragment_change_address_btn);
		Journeys.searchPlace(device, "Edappally");
		Journeys.tap(device, R.id.pick_location_btn);
		assertTrue(content(device) instanceof CreateAddressScreen);
		fill(device, "Flat 4B", "Near the park", "Home");
		Journeys.tap(device, R.id.fragment_create_address_submit_button);
		assertTrue(content(device) instanceof DailyMenuScreen);
		AddressRow home = UserManager.getInstance().getCurrentAddress();
		assertEquals("Home", home.getAlias());
		// Latitude and longitude are those of the searched place, compared within 1e-6.
		assertEquals(10.02, home.getLat(), 1e-6);
		assertEquals(76.30, home.getLng(), 1e-6);
		// The phone's geocoder named the picked point; loaded again at the next start, it stays.
		device.launch();
		// The launch reloads addresses from the server, so this reads the saved record and not the
		// one held from the pick.
		home = UserManager.getInstance().getCurrentAddress();
		assertTrue(home.getAddress1().startsWith("Edappally, Kochi, Kerala 682024, India"));
		assertEquals("Kochi", home.getCity());
		assertEquals("682024", home.getPostCode());
	}

	@Test
	public void anEmptyLandmarkIsRefused() {
		Device device = onCreateAddress();
		fill(device, "Flat 4B", "", "Home");
		Journeys.tap(device, R.id.fragment_create_address_submit_button);
		assertEquals("All fields must be completed.", dialogText(R.id.alert_failure_dialog_message));
		assertTrue(content(device) instanceof CreateAddressScreen);
		// The refused form saved nothing: the customer still has no alias.
		assertEquals(0, UserManager.getInstance().getAllAlias().size());
	}

	@Test
	public void addsASecondAddressThenEditsTheFirstAndBothStay() {
		Device device = onCreateAddress();
		fill(device, "Flat 4B", "Near the park", "Home");
		Journeys.tap(device, R.id.fragment_create_address_submit_button);

		// For a logged-in customer, drawer position 4 opens My Account, where typing a new alias
		// adds a second address.
		Journeys.drawer(device, 4);
		assertTrue(content(device) instanceof UserInfoScreen);
		Journeys.type(device, R.id.user_info_alias_name, "Office");
		Journeys.type(device, R.id.user_info_first_name, "Devi");
		Journeys.type(device, R.id.user_info_last_name, "Nair");
		Journeys.type(device, R.id.user_info_address, "Infopark Phase 1");
		Journeys.type(device, R.id.user_info_city, "Kochi");
		Journeys.type(device, R.id.user_info_pinceod, "682030");
		Journeys.action(device, "SAVE");
		// Saved, then loaded again from the web service: neither address is dropped.
		assertTrue(content(device) instanceof DailyMenuScreen);
		// The list holds both aliases, in the order they were added.
		assertEquals("[Home, Office]", UserManager.getInstance().getAddressAliasList().toString());

		Journeys.drawer(device, 4);
		AutoCompleteTextView alias = (AutoCompleteTextView) device.current().findViewById(R.id.user_info_alias_name);
		alias.setText("Home");
		// Calls the suggestion listener directly with null views and position 0, which loads the
		// Home address into the form.
		alias.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertTrue(text(device, R.id.user_info_address).contains("Flat 4B"));
		Journeys.type(device, R.id.user_info_first_name, "Devi");
		Journeys.type(device, R.id.user_info_last_name, "Nair");
		Journeys.type(device, R.id.user_info_city, "Ernakulam");
		Journeys.action(device, "SAVE");
		assertEquals("[Home, Office]", UserManager.getInstance().getAddressAliasList().toString());
		// The selection is switched to Home so its city can be read; the last save did not change
		// the current address.
		UserManager.getInstance().changeSelectedAddress("Home");
		assertEquals("Ernakulam", UserManager.getInstance().getCurrentAddress().getCity());
		// Leaving the alias field on the other address's alias shows that address.
		Journeys.drawer(device, 4);
		alias = (AutoCompleteTextView) device.current().findViewById(R.id.user_info_alias_name);
		alias.setText("Office");
		// Calling the focus listener with false acts as leaving the field, which looks the alias
		// up and fills the form.
		alias.getOnFocusChangeListener().onFocusChange(alias, false);
		assertTrue(text(device, R.id.user_info_address).contains("Infopark Phase 1"));
	}

	@Test
	public void savesTheFormWhenNoPickedPlaceIsKept() {
		Device device = onCreateAddress();
		// As when the app was started again on the form: the picked place is no longer kept.
		((MasalaBoxApplication) device.current().getApplication()).setLastSavedAddress(null);
		fill(device, "Flat 4B", "Near the park", "Home");
		Journeys.tap(device, R.id.fragment_create_address_submit_button);
		// With no picked place, the submit still saves the address from the typed fields.
		assertEquals("[Home]", UserManager.getInstance().getAddressAliasList().toString());
	}

	/** A new customer with a verified mobile logs in on a phone started in Kochi: the address form. */
	private static Device onCreateAddress() {
		// newCustomer returns the new customer's email; logIn with only the email logs in that
		// customer.
		String email = Journeys.newCustomer();
		Device device = Journeys.startInKochi();
		Journeys.logIn(device, email);
		assertTrue(content(device) instanceof CreateAddressScreen);
		return device;
	}

	private static void fill(Device device, String building, String landmark, String alias) {
		Journeys.type(device, R.id.fragment_create_address_address_line_1, building);
		Journeys.type(device, R.id.fragment_create_address_landmark, landmark);
		Journeys.type(device, R.id.fragment_create_address_alias, alias);
	}

	private static Object content(Device device) {
		return ((android.support.v4.app.FragmentActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String text(Device device, int id) {
		return ((TextView) device.current().findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		// Reads from the latest dialog of any kind, whatever screen it came from.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}
}
