/*
 * Robolectric tests that launch the app on a Device, tap home-screen tiles, title-popup items and
 * drawer entries through MiscSteps, and check where each one lands. Most checks go through
 * assertPage, which wants the fragment type, the title, the URL last loaded into the screen's
 * WebView, and text from MiscSteps.get for that URL that carries the line's heading and path. Each
 * test calls device.launch() before its first tap, and a settle() follows each click whose result
 * is checked, so the screen change has run by then.
 */
package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.xyz.masalabox.MainPageActivity;
import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.Tiffin;
import com.xyz.masalabox.fragments.bulk.BulkOrderWebScreen;
import com.xyz.masalabox.fragments.extras.BulkOrderScreenNew;
import com.xyz.masalabox.fragments.extras.OtherProductNew;
import com.xyz.masalabox.fragments.address.LocationPickerScreen;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.Device;

/** Party order, gifts, handcrafted and tiffin, the web product lines. */
@RunWith(RobolectricTestRunner.class)
public class WebProductJobsTest {

	static final String PARTY = "https://www.masalabox.com/bangalore/index.php?controller=BulkOrder";
	static final String GIFTS = "https://www.gifts-shop.example/";
	static final String HANDCRAFTED = "https://handcrafted.spice-store.example/";
	static final String TIFFIN = "https://tiffin.shop.example/bangalore/";

	/** The line each page shows. */
	static final Map<String, String> LINES = Map.of(PARTY, "Party Order", GIFTS, "Nakedly Yours", HANDCRAFTED, "Handcrafted",
			TIFFIN, "Tiffin");

	/** The page shown, its title, and what its WebView shows: the line's page, not "Not found". */
	private static void assertPage(Device device, Class<? extends Fragment> type, String title, String url) {
		Fragment screen = MiscSteps.screen(device);
		// The failure message is Device.describe of the front activity, so a wrong screen shows
		// where the app really is.
		assertTrue(Device.describe(device.current()), type.isInstance(screen));
		assertEquals(title, MiscSteps.title(device));
		WebView web = MiscSteps.webView(screen.getView());
		// Robolectric's WebView shadow keeps the last URL given to loadUrl, so the screen must
		// have loaded exactly this string, query included.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		try {
			String page = MiscSteps.get(url);
			// For PARTY the page must hold "<h1>Party Order</h1>" and "/bangalore/index.php"
			// (getPath drops the query); for GIFTS the path is just "/". A URL missing from LINES
			// would look for "<h1>null</h1>".
			assertTrue(page, page.contains("<h1>" + LINES.get(url) + "</h1>") && page.contains(new java.net.URL(url).getPath()));
		} catch (java.io.IOException e) {
			// Wrapping the checked IOException turns a failed fetch into a test failure without a
			// throws clause on every caller.
			throw new AssertionError(e);
		}
	}

	/**
	 * Needs a view labelled "LOCATION" anywhere in the decor view, not only inside the fragment,
	 * and a click on it must open LocationPickerScreen.
	 */
	private static void assertLocationAction(Device device) {
		View location = MiscSteps.withText(device.current().getWindow().getDecorView(), "LOCATION");
		assertNotNull(Device.describe(device.current()), location);
		location.performClick();
		device.settle();
		assertTrue(MiscSteps.screen(device) instanceof LocationPickerScreen);
	}

	@Test
	public void partyOrderTileOpensThePartyOrderPage() {
		Device device = MiscSteps.device();
		device.launch();
		MiscSteps.tap(device, R.id.party_order);
		assertTrue(device.current() instanceof MasalaBox);
		assertPage(device, BulkOrderWebScreen.class, "PARTY ORDER", PARTY);
		assertLocationAction(device);
	}

	@Test
	public void tilesOpenGiftsHandcraftedAndTiffin() {
		Device device = MiscSteps.device();
		device.launch();
		MiscSteps.tap(device, R.id.nakedly_yours);
		// The gifts tile first shows the gifts URL under the "PARTY ORDER" title; picking item two
		// keeps the URL and makes the title "NAKEDLY YOURS".
		assertPage(device, BulkOrderScreenNew.class, "PARTY ORDER", GIFTS);
		popup(device, R.id.two);
		assertPage(device, BulkOrderScreenNew.class, "NAKEDLY YOURS", GIFTS);
		// Closing and relaunching between tiles starts each tile from a new launch rather than
		// from the previous line's page.
		closeApp(device);
		device.launch();
		MiscSteps.tap(device, R.id.other_pro_img);
		assertPage(device, OtherProductNew.class, "HANDCRAFTED", HANDCRAFTED);
		closeApp(device);
		device.launch();
		MiscSteps.tap(device, R.id.tiffin);
		assertPage(device, Tiffin.class, "TIFFIN", TIFFIN);
		assertLocationAction(device);
	}

	@Test
	public void titlePopupAndDrawerOpenEachLine() {
		Device device = MiscSteps.device();
		device.launch();
		MiscSteps.tap(device, R.id.other_pro_img);
		// From the handcrafted page, items two, three, one and four lead to gifts, tiffin, party
		// order and handcrafted.
		popup(device, R.id.two);
		assertPage(device, BulkOrderScreenNew.class, "NAKEDLY YOURS", GIFTS);
		popup(device, R.id.three);
		assertPage(device, Tiffin.class, "TIFFIN", TIFFIN);
		popup(device, R.id.one);
		assertPage(device, BulkOrderWebScreen.class, "PARTY ORDER", PARTY);
		popup(device, R.id.four);
		assertPage(device, OtherProductNew.class, "HANDCRAFTED", HANDCRAFTED);
		assertLocationAction(device);
		// The drawer's first item is the party order page outside Kochi.
		MiscSteps.back(device);
		MiscSteps.drawer(device, 0);
		assertTrue(MiscSteps.screen(device) instanceof BulkOrderWebScreen);
		// The picker is still on the back stack under a line picked from the title popup.
		assertLocationAction(device);
		popup(device, R.id.four);
		assertLocationAction(device);
	}

	@Test
	public void aMasalaBoxStartedWithoutAScreenBeforeTheOldOneIsGoneShowsItsDefaultAndNavigates() {
		Device device = MiscSteps.device();
		device.launch();
		MiscSteps.tap(device, R.id.other_pro_img);
		Activity old = device.current();
		// The log-out restart's extras name no screen; the old one goes after the new one is up.
		old.startActivity(new Intent(old, MasalaBox.class).putExtra("FORCE_EXIT", false));
		old.finish();
		device.settle();
		assertNotSame(old, device.current());
		// The default outside Kochi, the party order page.
		assertTrue(MiscSteps.screen(device) instanceof BulkOrderWebScreen);
		assertLocationAction(device);
	}

	/** Back at the root, and yes to closing. */
	private static void closeApp(Device device) {
		// The test expects one back at the root plus yes to leave no activity in front, so
		// current() is null.
		MiscSteps.back(device);
		MiscSteps.yes(device);
		assertEquals(null, device.current());
	}

	@Test
	public void tiffinIsOnlyForBangalore() {
		Device device = MiscSteps.device().withGps(Device.LATITUDE, Device.LONGITUDE);
		device.launch();
		MiscSteps.tap(device, R.id.activity_location_pick_btn);
		assertTrue(Device.describe(device.current()), device.current() instanceof MainPageActivity);
		MiscSteps.tap(device, R.id.tiffin);
		assertEquals("The service is only available in Bangalore.", MiscSteps.dialogMessage(device));
		MiscSteps.ok(device);
		assertTrue(device.current() instanceof MainPageActivity);
	}

	@Test
	public void kakkanadHasNoPartyOrderAndItsTitlePopupAsksToChangeLocation() {
		// Of the PlaceList places this point lies nearest Kakkanad (10.0200, 76.3800), about 0.005
		// degrees off in each direction, against 0.085 degrees of longitude for Edappally.
		Device device = MiscSteps.device().withGps(10.025, 76.385);
		device.launch();
		// Compared exactly, leading space included.
		assertEquals(" Pick your location for delivery.", MiscSteps.dialogMessage(device));
		MiscSteps.ok(device);
		MiscSteps.tap(device, R.id.activity_location_pick_btn);
		assertEquals("Daily Menu and Party orders are not available in this area. You can select Nakedly Yours and Handcrafted.",
				MiscSteps.dialogMessage(device));
		MiscSteps.ok(device);
		assertTrue(Device.describe(device.current()), device.current() instanceof MainPageActivity);
		MiscSteps.tap(device, R.id.party_order);
		assertEquals("The service is only available in kochi and Bangalore.", MiscSteps.dialogMessage(device));
		MiscSteps.ok(device);
		MiscSteps.tap(device, R.id.other_pro_img);
		// Item one on the handcrafted page gives a notice and stays on OtherProductNew; yes then
		// opens the location picker.
		popup(device, R.id.one);
		assertEquals("We dont have these items in your delivery location. Plese change location to see these products.",
				MiscSteps.dialogMessage(device));
		assertTrue(MiscSteps.screen(device) instanceof OtherProductNew);
		MiscSteps.yes(device);
		assertTrue(MiscSteps.screen(device) instanceof LocationPickerScreen);
	}

	private static void popup(Device device, int item) {
		MiscSteps.tap(device, R.id.actionSpinner);
		// ShadowPopupMenu gives the menu shown last, which is the one the tap on actionSpinner
		// just opened.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// performIdentifierAction gives false when nothing handles the id, so an absent item fails
		// here.
		assertTrue(popup.getMenu().performIdentifierAction(item, 0));
		device.settle();
	}
}
