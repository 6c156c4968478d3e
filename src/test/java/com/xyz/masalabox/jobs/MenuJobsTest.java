package com.xyz.masalabox.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.fragments.allproducts.AllProductsScreen;
import com.xyz.masalabox.fragments.chef.ChefListScreen;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuPageAdapter;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuScreen;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.fragments.discription.ProductDescriptionScreen;
import com.xyz.masalabox.fragments.discription.list.ReviewListAdapter;
import com.xyz.masalabox.fragments.discription.list.ReviewObject;
import com.xyz.masalabox.fragments.subscription.SubscriptionsScreen;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.Device;

/** The daily menu, a dish's page, a chef's profile, subscriptions and all products, in shop 1 (Kochi). */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own device; the
	 * GPS fix is added by MenuSteps.mainPageInKochi, and the Indiranagar test launches without
	 * one.
	 */
	private final Device device = new Device();

	/**
	 * Runs after failing tests too, so a later test never inherits this test's server time;
	 * passing null posts to the clock with no "at" parameter.
	 */
	@After
	public void serverClockBack() {
		MenuSteps.serverClock(null);
	}

	/** Shop 1's daily menu from its tile, with the stand-in's clock at a time of today. */
	private MasalaBox dailyMenuAt(String time) {
		// The clock is set before the launch so the menu the app loads on its way in is built at
		// that time.
		MenuSteps.serverClock(time);
		MenuSteps.mainPageInKochi(device);
		MasalaBox main = (MasalaBox) MenuSteps.click(device, R.id.daily_menu_img);
		assertTrue(MenuSteps.content(main) instanceof DailyMenuScreen);
		// Does nothing when no banner is showing.
		MenuSteps.closeBanner(device);
		return main;
	}

	/**
	 * Reads only the view's own visibility, not its parents', so it also works on the detached
	 * cells that MenuSteps.dish returns.
	 */
	private static boolean shown(View cell, int id) {
		return cell.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	@Test
	public void browseTheDailyMenuThenADishsDetailsAndReviews() {
		MasalaBox main = dailyMenuAt("9:00");
		ViewPager days = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(3, days.getAdapter().getCount());
		assertTrue(days.getAdapter().getPageTitle(0).toString().endsWith("Today"));
		assertTrue(days.getAdapter().getPageTitle(1).toString().endsWith("Tomorrow"));
		// MenuSteps.texts puts each visible text on its own line, so this checks that some visible
		// view shows exactly today's title.
		assertTrue(MenuSteps.texts(days).contains(days.getAdapter().getPageTitle(0) + "\n"));

		View today = MenuSteps.dayPage(main, 0);
		assertEquals("LUNCH\nClosing Time-11:00 AM", text(today, R.id.lunch_tab));
		assertEquals("DINNER\nClosing Time-06:00 PM", text(today, R.id.dinner_tab));
		assertEquals("PLEASE PLACE YOUR ORDER IN", text(today, R.id.counter_label));
		assertEquals("1", text(today, R.id.conter_hour));
		View rajma = MenuSteps.dish(today, "Rajma Chawal");
		assertEquals("Rs.120.00", text(rajma, R.id.item_price_text));
		assertTrue(shown(rajma, R.id.veg_id) && !shown(rajma, R.id.non_veg_id));
		assertEquals(4f, ((RatingBar) rajma.findViewById(R.id.product_rating_bar)).getRating(), 0f);
		View chicken = MenuSteps.dish(today, "Chicken Curry Meal");
		assertTrue(shown(chicken, R.id.non_veg_id) && !shown(chicken, R.id.veg_id));
		assertFalse(shown(chicken, R.id.product_rating_bar));

		View later = MenuSteps.dayPage(main, 2);
		assertEquals("Only 3 in stock", text(MenuSteps.dish(later, "Chicken Curry Meal"), R.id.item_count_txt).trim());
		View curdRice = MenuSteps.dish(later, "Curd Rice");
		assertTrue(shown(curdRice, R.id.item_sold_out) && !shown(curdRice, R.id.add_btn));

		// The cell is a fresh, detached view that the adapter binds, but its button carries the
		// adapter's listener, so the click reaches the app.
		rajma.findViewById(R.id.add_btn).performClick();
		device.settle();
		// The add does not change the old cell, so it is fetched and bound again to see the bag
		// count.
		rajma = MenuSteps.dish(MenuSteps.dayPage(main, 0), "Rajma Chawal");
		assertTrue(MenuSteps.texts(rajma.findViewById(R.id.bought_view)).startsWith("1\nITEM IN BAG"));

		// Taken from the attached day page before leaving it, so its text can still be read after
		// the page is replaced.
		TextView seconds = (TextView) MenuSteps.dayPage(main, 0).findViewById(R.id.conter_sec);
		rajma.findViewById(R.id.item_image).performClick();
		device.settle();
		assertTrue(MenuSteps.content(main) instanceof ProductDescriptionScreen);
		// The menu's countdown stops with its page.
		String left = seconds.getText().toString();
		// Advances the main looper by three seconds; a countdown that was still ticking would
		// change the text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, seconds.getText().toString());
		assertEquals("Rajma Chawal", text(main.findViewById(R.id.content_frame), R.id.desc_item_name));
		ViewPager tabs = (ViewPager) main.findViewById(R.id.reviewViewPager);
		assertEquals("DETAILS", tabs.getAdapter().getPageTitle(0));
		assertEquals("REVIEW", tabs.getAdapter().getPageTitle(1));
		assertTrue(MenuSteps.texts(tabs).contains("Kidney beans in a slow-cooked gravy"));
		ListView reviews = (ListView) tabs.findViewById(R.id.review_list);
		// The reviews arrive off the main looper, so this settles up to ten more times until both
		// are bound.
		assertTrue(MenuSteps.settleUntil(device, () -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 2));
		String first = MenuSteps.texts(reviews.getAdapter().getView(0, null, reviews));
		assertTrue(first, first.contains("Asha Rao") && first.contains("The rajma tasted like my mother's."));
	}

	@Test
	public void afterLunchClosesTodayOpensOnDinnerAndItsLunchIsSoldOut() {
		// 11:30 falls after lunch closes at 11:00, so today's page opens on the dinner tab.
		MasalaBox main = dailyMenuAt("11:30");
		View today = MenuSteps.dayPage(main, 0);
		assertTrue(today.findViewById(R.id.dinner_tab).isSelected());
		assertTrue(shown(today, R.id.gridview_dinner) && !shown(today, R.id.gridview_lunch));
		assertTrue(shown(MenuSteps.dish(today, "Fish Thali"), R.id.add_btn));
		// MenuSteps.dish searches only grids that are shown, so the hidden lunch grid's adapter is
		// read directly.
		GridView lunch = (GridView) today.findViewById(R.id.gridview_lunch);
		View rajma = lunch.getAdapter().getView(0, null, lunch);
		assertEquals("Rajma Chawal", text(rajma, R.id.item_name));
		assertTrue(shown(rajma, R.id.item_sold_out) && !shown(rajma, R.id.add_btn));

		View tomorrow = MenuSteps.dayPage(main, 1);
		assertTrue(tomorrow.findViewById(R.id.lunch_tab).isSelected());
		View paneer = MenuSteps.dish(tomorrow, "Paneer Butter Masala");
		assertTrue(shown(paneer, R.id.add_btn) && !shown(paneer, R.id.item_sold_out));
	}

	@Test
	public void afterDinnerClosesTheMenuStartsTomorrow() {
		// 19:00 falls after dinner closes at 18:00, so today drops out: two pages instead of
		// three, starting with tomorrow.
		MasalaBox main = dailyMenuAt("19:00");
		ViewPager days = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(2, days.getAdapter().getCount());
		assertTrue(days.getAdapter().getPageTitle(0).toString().endsWith("Tomorrow"));
		View first = MenuSteps.dayPage(main, 0);
		assertTrue(first.findViewById(R.id.lunch_tab).isSelected());
		assertTrue(shown(MenuSteps.dish(first, "Egg Biryani"), R.id.add_btn));
		assertEquals("PLEASE PLACE YOUR ORDER IN", text(first, R.id.counter_label));
		assertEquals("1", text(MenuSteps.dayPage(main, 1), R.id.conter_day));
	}

	@Test
	public void aDishsChefOpensThatChefsProfile() {
		MasalaBox main = dailyMenuAt("9:00");
		ViewPager chefs = chefOf(main, "Chicken Curry Meal");
		// The pager lists all three chefs and opens on the chef of the tapped dish.
		assertEquals(3, chefs.getAdapter().getCount());
		assertEquals("Nasreen Kutty", chefs.getAdapter().getPageTitle(chefs.getCurrentItem()));
		View page = ((android.support.v4.app.FragmentPagerAdapter) chefs.getAdapter()).getItem(chefs.getCurrentItem()).getView();
		assertTrue(text(page, R.id.chef_desc_txt).contains("Malabar recipes"));

		// After going back, a second dish checks that the pager opens on that dish's chef, not on
		// the chef shown before.
		main.onBackPressed();
		device.settle();
		assertTrue(MenuSteps.content(main) instanceof DailyMenuScreen);
		chefs = chefOf(main, "Rajma Chawal");
		assertEquals("Sarala Varma", chefs.getAdapter().getPageTitle(chefs.getCurrentItem()));
	}

	@Test
	public void theDaysRefreshInPlaceAndADishPageOpensWithNoDishSet() {
		MasalaBox main = dailyMenuAt("9:00");
		ViewPager days = (ViewPager) main.findViewById(R.id.viewPager);
		((DailyMenuPageAdapter) days.getAdapter()).updateData();
		days.setCurrentItem(1);
		device.settle();
		assertEquals(3, days.getAdapter().getCount());
		MenuSteps.dish(MenuSteps.dayPage(main, 1), "Paneer Butter Masala");

		// A product-selected event with null data must still open the dish page rather than fail.
		XYZCustomEventManager.getInstance().dispatchEvents(new XYZCustomEventData(XYZCustomEventType.PRODUCT_SELECTED, null));
		device.settle();
		assertTrue(MenuSteps.content(main) instanceof ProductDescriptionScreen);
	}

	@Test
	public void aDishOrAReviewMissingAFieldStillShows() throws Exception {
		// A dish built with no JSON shows "-" as its name.
		assertEquals("-", new Item().getProduct_name());
		// org.json accepts the unquoted keys and single quotes; the empty quantity is read as
		// Integer.MAX_VALUE, as the next assertions check.
		Item dish = new Item(new JSONObject("{id_product:'7', product_name:'Curd Rice', id_manufacturer:'2', chef_name:'Sarala Varma',"
				+ " description:'', description_short:'', price:'60', is_veg:1, id_image:'7', quantity:''}"), "Lunch");
		assertEquals("Curd Rice", dish.getProduct_name());
		assertEquals(Integer.MAX_VALUE, dish.getQuantity());

		ArrayList<ReviewObject> reviews = new ArrayList<ReviewObject>();
		// The review has only a name and a grade, yet the adapter still binds a row showing the
		// name.
		reviews.add(new ReviewObject(new JSONObject("{id_product_comment:'1', id_product:'7', id_customer:'2', customer_name:'Asha Rao', grade:'4'}")));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		assertTrue(MenuSteps.texts(new ReviewListAdapter(RuntimeEnvironment.getApplication(), reviews).getView(0, null, list)).contains("Asha Rao"));
	}

	/** Taps the chef of a dish on the menu's page in view and waits for the chef list. */
	private ViewPager chefOf(MasalaBox main, String dish) {
		CartSteps.dish(main, dish).findViewById(R.id.chef_image).performClick();
		// Opening the chef list waits on a server reply, so a single settle may not be enough.
		assertTrue(MenuSteps.settleUntil(device, () -> MenuSteps.content(main) instanceof ChefListScreen));
		return (ViewPager) main.findViewById(R.id.chefViewPager);
	}

	@Test
	public void subscriptionsFromTheirTileAndTheTitlePopup() {
		// The clock is set here directly because this test enters through the subscriptions tile
		// rather than through dailyMenuAt; the @After hook still resets it.
		MenuSteps.serverClock("9:00");
		MenuSteps.mainPageInKochi(device);
		MasalaBox main = (MasalaBox) MenuSteps.click(device, R.id.subscription_img);
		assertTrue(MenuSteps.content(main) instanceof SubscriptionsScreen);
		assertTrue(MenuSteps.texts(main.findViewById(R.id.grid_sub)).contains("Veg Meal Weekly Plan"));

		popup(main, R.id.one);
		assertTrue(MenuSteps.content(main) instanceof DailyMenuScreen);
		// Moving to the daily menu brings up its banner again, and it has to be closed before the
		// title popup can be used.
		MenuSteps.closeBanner(device);
		popup(main, R.id.three);
		assertTrue(MenuSteps.content(main) instanceof SubscriptionsScreen);
	}

	@Test
	public void subscriptionsAndAllProductsFromTheDrawerOfASignedInUser() {
		MasalaBox main = dailyMenuAt("9:00");
		MenuSteps.signIn(device);
		MenuSteps.drawer(device, 5);
		assertTrue(MenuSteps.content(main) instanceof SubscriptionsScreen);
		assertTrue(MenuSteps.texts(main.findViewById(R.id.grid_sub)).contains("Veg Meal Weekly Plan"));

		MenuSteps.drawer(device, 6);
		assertTrue(MenuSteps.content(main) instanceof AllProductsScreen);
		// The catalogue holds 32 products; the screen asks for 30 at a time, the next page as the grid
		// scrolls to its end.
		GridView all = (GridView) main.findViewById(R.id.grid_all_products);
		assertTrue(MenuSteps.settleUntil(device, () -> all.getAdapter().getCount() > 0));
		// The first page holds 30 of the 32 products.
		assertEquals(30, all.getAdapter().getCount());
		View chicken = MenuSteps.dish(all, "Chicken Curry Meal");
		assertTrue(shown(chicken, R.id.non_veg_id) && !shown(chicken, R.id.veg_id));
		// Selecting the last loaded cell, position 29, makes the screen ask for the next page,
		// which brings the count to 30 + 2 = 32.
		all.setSelection(29);
		assertTrue(MenuSteps.settleUntil(device, () -> all.getAdapter().getCount() == 32));
	}

	@Test
	public void subscriptionsShowTheirEmptyTextWhereTheMenuHasNone() {
		// Without a fix the app takes shop 2 (Indiranagar), which has no daily menu.
		device.launch();
		// With the other-products tile the test reaches MasalaBox without opening a daily menu.
		MenuSteps.click(device, R.id.other_pro_img);
		MasalaBox main = (MasalaBox) device.current();
		MenuSteps.signIn(device);
		MenuSteps.drawer(device, 5);
		assertTrue(MenuSteps.content(main) instanceof SubscriptionsScreen);
		assertTrue(main.findViewById(R.id.sub_empty).isShown());
		// The grid is bound but empty, and the empty text shows in its place.
		assertEquals(0, ((GridView) main.findViewById(R.id.grid_sub)).getAdapter().getCount());
	}

	private void popup(MasalaBox main, int item) {
		// The click makes the app build its popup; the shadow's latest popup is then taken and its
		// click listener called directly with the item looked up by id, instead of tapping a drawn
		// menu.
		main.findViewById(R.id.actionSpinner).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		device.settle();
	}
}
