/*
 * Runs the app's main screen: one activity swaps fragments in content_frame and keeps a navigation
 * drawer and an action-bar button with a popup menu. It also routes dialog button clicks to the
 * screen that opened the dialog. Screens request navigation by dispatching events through
 * XYZCustomEventManager. onCustomEventDispatched turns each event into a Message keyed by the
 * event name and posts it to a main-looper Handler, whose switch picks the next fragment and
 * decides whether it goes on the back stack. The screens are created once in onCreate and reused,
 * and each back-stack entry is named after its fragment's tag. That lets helpers such as
 * doesFragmentHaveScreen tell which checkout flow is in progress (daily, bulk or other cart) by
 * reading the manager's private back-stack list through reflection. Listeners are registered in
 * onStart and removed in onDestroy, and queued messages are dropped in onPause and onDestroy.
 */
package com.xyz.masalabox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.cart.CartScreen;
import com.xyz.masalabox.cart.CartSummaryScreen;
import com.xyz.masalabox.core.AppRater;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.core.XYZFragmentActivity;
import com.xyz.masalabox.fragments.CustomerSupportScreen;
import com.xyz.masalabox.fragments.ShippingOptionsScreen;
import com.xyz.masalabox.fragments.Tiffin;
import com.xyz.masalabox.fragments.address.AddressSelectionScreen;
import com.xyz.masalabox.fragments.address.CreateAddressScreen;
import com.xyz.masalabox.fragments.address.LocationPickerScreen;
import com.xyz.masalabox.fragments.allproducts.AllProductsScreen;
import com.xyz.masalabox.fragments.authenticate.LoginScreen;
import com.xyz.masalabox.fragments.authenticate.RegisterScreen;
import com.xyz.masalabox.fragments.authenticate.UserInfoScreen;
import com.xyz.masalabox.fragments.bulk.BulkCheckoutScreen;
import com.xyz.masalabox.fragments.bulk.BulkMenuScreen;
import com.xyz.masalabox.fragments.bulk.BulkOrderScreen;
import com.xyz.masalabox.fragments.bulk.BulkOrderSummeryScreen;
import com.xyz.masalabox.fragments.bulk.BulkOrderWebScreen;
import com.xyz.masalabox.fragments.bulk.BulkPaymentScreen;
import com.xyz.masalabox.fragments.bulk.BulkProductManager;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartManager;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartSummeryScreen;
import com.xyz.masalabox.fragments.chef.ChefDetailScreenTab;
import com.xyz.masalabox.fragments.chef.ChefListScreen;
import com.xyz.masalabox.fragments.chef.ChefRegisterScreen;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuScreen;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuTabScreen;
import com.xyz.masalabox.fragments.dailymenu.dynamicimage.DynamicImageManager;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.fragments.discription.ProductDescriptionScreen;
import com.xyz.masalabox.fragments.extras.BulkOrderScreenNew;
import com.xyz.masalabox.fragments.extras.OtherProductNew;
import com.xyz.masalabox.fragments.orders.OrderDetailsScreen;
import com.xyz.masalabox.fragments.orders.OrderScreen;
import com.xyz.masalabox.fragments.otherproducts.OtherItems;
import com.xyz.masalabox.fragments.otherproducts.OtherPayamentScreen;
import com.xyz.masalabox.fragments.otherproducts.OtherProductDiscriptionScreen;
import com.xyz.masalabox.fragments.otherproducts.OtherProductsScreen;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartCheckOutScreen;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartManager;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartScreen;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartSummeryScreen;
import com.xyz.masalabox.fragments.payment.PaymentScreen;
import com.xyz.masalabox.fragments.result.CheckOutResultScreen;
import com.xyz.masalabox.fragments.subscription.SubscriptionsScreen;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.elements.ChefDetails;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.views.BannerDialogFragment;
import com.xyz.masalabox.views.MasalaBoxDialogBox;
import com.xyz.masalabox.vo.ShopSpinnerVO;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends XYZFragmentActivity, which supplies the progressIndicator, application and
 * fragment_dialog fields and isFragmentDialogActive used below. The overridden callbacks make this
 * activity the receiver of custom events, dialog button clicks and Prestashop responses.
 */
public class MasalaBox extends XYZFragmentActivity {

	/**
	 * Recreated by every setMenuList call and synced there, so the drawer icon matches the current
	 * adapter; onPostCreate and onConfigurationChanged also forward to it.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private MasalaBoxMenuListAdapter mMenuListAdapter;
	/**
	 * Static and shared by all instances. onCreate and onStart reassign it, so it points at the
	 * manager of the instance created or started most recently, and every back-stack helper below
	 * reads through it.
	 */
	private static FragmentManager fragmentManager;
	/**
	 * True only between a CHEF_SELECTED event that had to fetch the chef list and the
	 * CHEF_LIST_UPDATED response; showChefListScreen reads it to decide whether the list goes on
	 * the back stack, then clears it.
	 */
	private boolean isChefSelected;
	private PaymentScreen paymentScreen;
	/**
	 * Each screen is created once in onCreate, and the same instance is placed into content_frame
	 * on every visit. Arguments set on it, such as the location picker's new_address flag,
	 * therefore carry over from one visit to the next.
	 */
	private Fragment orderDetailsScreen, dailyMenuScreen, shipmentScreen,
			productDetails, cartScreen, cartSummary, loginScreen,
			registerScreen, userInfoScreen, locationPickerScreen,
			chefListScreen, chefRegisterScreen, addressScreen,
			cartResultScreen, bulkMenuScreen, bulkOrderScreen,
			customerSupportScreen, subscriptionScreen, otherProductScreen;
	private AlertDialog.Builder alert;
	private Fragment allProductsFragment, createAddressScreen;
	private Fragment bulkOrderSummeryScreen;
	private Fragment bulkCartSummaryScreen;
	private Fragment orderFragment;
	private Fragment bulkCheckOutScreen;
	private Fragment bulkPaymentScreen;
	private Fragment otherCartScreen;
	private Fragment otherCartSummeryScreen;
	private Fragment otherPaymentScreen;
	private Fragment otherProductDescriptionScreen;
	private Fragment otherCheckoutScreen;
	private Fragment bulkNewScreen;
	private Fragment otherNewScreen;
	private Fragment tiffinScreen;
	private Fragment orderParty;

	/**
	 * Its text names the current top-level section, and a click opens the popup built by
	 * setPopupMenu.
	 */
	Button actionSpinner;
	/**
	 * Static so that resetHandler can reach it; when it is null, onCustomEventDispatched drops
	 * events instead of queueing them.
	 */
	private static Handler mHandler;
	// The handler this instance made; the static one may already be a newer instance's.
	private Handler ownHandler;
	String email = "";

	/**
	 * Drops every pending message and runnable of whichever instance's handler is current; does
	 * nothing while none exists.
	 */
	public static void resetHandler() {
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Builds the drawer, the action bar and all screen instances, shows the first drawer entry,
	 * then optionally jumps to the screen named by the intent's screen extra. The navigation
	 * handler is built last.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_masalabox);
		// Must be set before selectItem and the transactions below, which read the static field.
		fragmentManager = getSupportFragmentManager();
		// finish() only asks for the activity to close; the rest of onCreate still runs.
		if (getIntent().getBooleanExtra("FORCE_EXIT", false))
			finish();
		
		// Until the new handler is assigned further down, onCustomEventDispatched finds null and
		// drops events rather than queueing them on a handler left by an earlier instance.
		mHandler = null;
		// Creates mDrawerToggle, which setActionBarArrowDependingOnFragmentsBackStack needs
		// further down.
		setMenuList();

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.app_bar_layout);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		DynamicImageManager.getInstance().init(getApplicationContext());
		Utils.density = getResources().getDisplayMetrics().density;

		actionSpinner = (Button) findViewById(R.id.actionSpinner);

		// Keeps the drawer indicator and lock in step with the back stack; onDestroy removes it
		// again.
		fragmentManager.addOnBackStackChangedListener(mOnBackStackChangedListener);

		bulkMenuScreen = new BulkMenuScreen();
		dailyMenuScreen = new DailyMenuScreen();
		productDetails = new ProductDescriptionScreen();
		cartScreen = new CartScreen();
		loginScreen = new LoginScreen();
		registerScreen = new RegisterScreen();
		userInfoScreen = new UserInfoScreen();
		locationPickerScreen = new LocationPickerScreen();
		cartSummary = new CartSummaryScreen();
		chefListScreen = new ChefListScreen();
		orderFragment = new OrderScreen();
		chefRegisterScreen = new ChefRegisterScreen();
		orderDetailsScreen = new OrderDetailsScreen();
		cartResultScreen = new CheckOutResultScreen();
		shipmentScreen = new ShippingOptionsScreen();
		addressScreen = new AddressSelectionScreen();
		paymentScreen = new PaymentScreen();
		allProductsFragment = new AllProductsScreen();
		bulkOrderScreen = new BulkOrderScreen();
		subscriptionScreen = new SubscriptionsScreen();
		createAddressScreen = new CreateAddressScreen();
		customerSupportScreen = new CustomerSupportScreen();
		bulkOrderSummeryScreen = new BulkOrderSummeryScreen();
		bulkCartSummaryScreen = new BulkCartSummeryScreen();
		otherProductScreen = new OtherProductsScreen();
		bulkCheckOutScreen = new BulkCheckoutScreen();
		bulkPaymentScreen = new BulkPaymentScreen();
		otherCartScreen = new OtherCartScreen();
		otherCartSummeryScreen = new OtherCartSummeryScreen();
		otherPaymentScreen = new OtherPayamentScreen();
		otherProductDescriptionScreen = new OtherProductDiscriptionScreen();
		otherCheckoutScreen = new OtherCartCheckOutScreen();

		bulkNewScreen = new BulkOrderScreenNew();
		otherNewScreen = new OtherProductNew();
		tiffinScreen = new Tiffin();
		orderParty = new BulkOrderWebScreen();

		// Position 0 puts the daily menu (shop id 1) or the party order screen into content_frame
		// without a back-stack entry and checks the first drawer row.
		selectItem(0);

		// The picker's arguments are set here, before it is ever added, because setArguments is
		// refused once a fragment is active. Later branches edit this same Bundle through
		// getArguments().putAll, which would get null if no arguments had been set.
		Bundle data = new Bundle();
		data.putString("new_address", "no");

		locationPickerScreen.setArguments(data);

		// Extras without a "screen" leave the default screen.
		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("screen") != null) {
			// Each branch replaces the screen chosen by selectItem(0) without adding a back-stack
			// entry, so pressing back from there leads to the exit prompt.
			FragmentTransaction ft = fragmentManager.beginTransaction();

			// Any unmatched value ends in the daily menu branch.
			String value = b.getString("screen");
			if (value.equals("daily_menu")) {
				actionSpinner.setText("DAILY MENU");
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);
				// daily_menu and every unmatched value build a fresh DailyMenuScreen rather than
				// reusing the dailyMenuScreen field.
				ft.replace(R.id.content_frame, new DailyMenuScreen(),
						"daily_menu_screen");
				ft.commitAllowingStateLoss();
			} else if (value.equals("party_order")) {
				actionSpinner.setText("PARTY ORDER");
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);
				ft.replace(R.id.content_frame, orderParty, "party_order");
				ft.commitAllowingStateLoss();
			} else if (value.equals("subscription")) {
				actionSpinner.setText("SUBSCRIPTION");
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);
				ft.replace(R.id.content_frame, new SubscriptionsScreen(),
						"subscriptionScreen");
				ft.commitAllowingStateLoss();
			} else if (value.equals("other_products")) {
				actionSpinner.setText("HANDCRAFTED");
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);
				ft.replace(R.id.content_frame, otherNewScreen,
						"other_product_screen");
				ft.commitAllowingStateLoss();
			} else if (value.equals("tiffin")) {
				actionSpinner.setText("TIFFIN");
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);
				ft.replace(R.id.content_frame, tiffinScreen, "tiffin_screen");
				ft.commitAllowingStateLoss();
			}
			else if (value.equals("nakedly_yours")) {
				actionSpinner.setText("PARTY ORDER");
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);
				ft.replace(R.id.content_frame, bulkNewScreen,
						"nakedly_yours");
				ft.commitAllowingStateLoss();
			} else {

				actionSpinner.setText("DAILY MENU");

				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);
				ft.replace(R.id.content_frame, new DailyMenuScreen(),
						"daily_menu_screen");
				ft.commitAllowingStateLoss();
			}

		}

		actionSpinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					setPopupMenu();

			}
		});

		// Run once here for the initial stack; afterwards the back-stack listener keeps the arrow
		// and lock current.
		setActionBarArrowDependingOnFragmentsBackStack();

		// Built on the main looper, so handleMessage, and with it every fragment transaction
		// below, runs on the UI thread whatever thread dispatched the event.
		mHandler = ownHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {

				// key is the event type name stored by onCustomEventDispatched; the case labels
				// use exactly those names.
				String key = message.getData().getString("key");

				// One transaction with fade animations is begun for each message; branches that
				// never commit it leave it unused.
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);

				UserManager userManager = UserManager.getInstance();

				switch (key) {
				case "CHEF_SELECTED":
					// A cached list opens the chef list at once, with both orientation flags
					// reset. Otherwise the list is requested with this activity as the callback,
					// and a non-cancelable progress dialog stays up until onRPCResponse.
					ArrayList<ChefDetails> list = UserManager.getInstance()
							.getChefList();
					if (list != null) {
						ChefListScreen.currentOrientation = 0;
						ChefDetailScreenTab.currentOrientation = 0;
						ft.replace(R.id.content_frame, chefListScreen,
								"chef_list_screen");
						ft.addToBackStack("chef_list_screen");
						ft.commitAllowingStateLoss();
					} else {
						// Tells showChefListScreen to push the list on the back stack once the
						// response arrives.
						isChefSelected = true;
						PrestashopManager.getInstance().getChefList(
								MasalaBox.this);
						progressIndicator = new ProgressDialog(MasalaBox.this);
						progressIndicator.setMessage("Please wait...");
						progressIndicator.show();
						progressIndicator.setCancelable(false);
						progressIndicator.getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
					break;
				case "NEW_LOCATION_MENU_CLIKED":

					// No transaction is started while the activity is closing.
					if (isFinishing()) {
						break;
					}

					// The picker may still be active (showing or on the back stack), where new
					// arguments cannot be set, so its own are updated.
					Bundle data = new Bundle();
					data.putString("new_address", "no");
					locationPickerScreen.getArguments().putAll(data);

					// The spinner value object is reset to the current location before the picker
					// opens.
					ShopSpinnerVO shopSpinnerVO = new ShopSpinnerVO();
					shopSpinnerVO.currentShop = application
							.getCurrentLocation();
					application.setShopSpinnerVo(shopSpinnerVO);

					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
							R.anim.exit_in, R.anim.exit_out);
					ft.replace(R.id.content_frame, locationPickerScreen,
							"location_picker_screen");
					ft.addToBackStack("location_picker_screen");
					ft.commitAllowingStateLoss();

					break;

				case "CHEF_REGISTRATION_COMPLETE":
					// Chef registration finished: the whole back stack is cleared down to the root
					// screen.
					removeAllAddedScreens();
					break;
				case "SHOW_PAYMENT_SCREEN":
					ft.replace(R.id.content_frame, paymentScreen,
							"paymentScreen");
					ft.addToBackStack("paymentScreen");
					ft.commitAllowingStateLoss();
					break;
				case "REGISTER_FROM_LOGIN_SCREEN":
					// The login entry is dropped first, so back from the register screen does not
					// return to login.
					removeFragment("loginScreen");
					ft.replace(R.id.content_frame, registerScreen,
							"registerScreen");
					ft.addToBackStack("registerScreen");
					ft.commitAllowingStateLoss();
					break;
				case "PAYMENT_ERROR":
					// Only the payment entry is dropped; no new screen is shown.
					removeFragment("paymentScreen");
					break;
				case "CART_CHECKOUT_CLICKED":

					// Checkout goes to the first unmet step: login for unregistered users, then
					// register for mobile-login users. Missing user info leads to address creation
					// when a saved address exists, or else to location picking. The address list
					// opens only while cartScreen is on the stack. Example: a registered,
					// non-mobile user with info and cartScreen stacked gets address_screen pushed;
					// the same user without a cart entry gets nothing.
					if (!userManager.isRegisteredUser()) {
						ft.replace(R.id.content_frame, loginScreen,
								"loginScreen");
						ft.addToBackStack("loginScreen");
						ft.commitAllowingStateLoss();

					} else {

						if (userManager.isMobileLogin()) {
							ft.replace(R.id.content_frame, registerScreen,
									"registerScreen");
							ft.addToBackStack("registerScreen");
							ft.commitAllowingStateLoss();
						} else if (!userManager.isUserInfoAdded()) {
							if (application.getLastSavedAddress() != null) {
								ft.replace(R.id.content_frame,
										createAddressScreen,
										"create_address_screen");
								ft.addToBackStack("create_address_screen");
								ft.commitAllowingStateLoss();
							} else {

								ft.replace(R.id.content_frame,
										locationPickerScreen,
										"location_picker_screen");
								ft.addToBackStack("location_picker_screen");

								ft.commitAllowingStateLoss();
							}
						} else if (doesFragmentHaveScreen("cartScreen")) {

							ft.replace(R.id.content_frame, addressScreen,
									"address_screen");
							ft.addToBackStack("address_screen");
							ft.commitAllowingStateLoss();
						}
					}

					break;

				case "NEW_ADDRESS_ADDED":

					// The three tags mark the daily, bulk and other checkout flows. Inside one of
					// them, the create-address entry is dropped and the address list is pushed
					// unless it is already stacked; outside them, the root screen is reloaded.
					if (doesFragmentHaveScreen("cartScreen")
							|| doesFragmentHaveScreen("bulk_summary_screen")
							|| doesFragmentHaveScreen("other_cart_screen")) {

						removeFragment("create_address_screen");
						if (!doesFragmentHaveScreen("address_screen")) {
							ft.replace(R.id.content_frame, addressScreen,
									"address_screen");
							ft.addToBackStack("address_screen");
							ft.commitAllowingStateLoss();
						}
					} else {
						reloadDailyMenuScreen(ft);
					}
					break;

				case "ADD_NEW_ADDRESS":

					Bundle newAddressData = new Bundle();
					newAddressData.putString("new_address", "yes");
					// new_address yes is written into the picker's existing arguments so the
					// picker opens in add-address mode; NEW_LOCATION_MENU_CLIKED writes no back.
					locationPickerScreen.getArguments().putAll(newAddressData);

					ft.replace(R.id.content_frame, locationPickerScreen,
							"location_picker_screen");
					ft.addToBackStack("location_picker_screen");
					ft.commitAllowingStateLoss();

					break;

				case "PICK_NEW_LOCATION":

					// The address form is dropped first. The picker is pushed only when no entry
					// of that name exists, so this event never stacks it twice.
					removeFragment("create_address_screen");
					if (!doesFragmentHaveScreen("location_picker_screen")) {
						ft.replace(R.id.content_frame, locationPickerScreen,
								"location_picker_screen");
						ft.addToBackStack("location_picker_screen");
						ft.commitAllowingStateLoss();
					}

					break;

				case "DELIVERY_LOCATION_PICKED":

					// Swaps the picker entry for the address form, so back from the form skips the
					// picker.
					removeFragment("location_picker_screen");
					ft.replace(R.id.content_frame, createAddressScreen,
							"create_address_screen");
					ft.addToBackStack("create_address_screen");
					ft.commitAllowingStateLoss();

					break;

				case "SHOP_SPINNER_SELECTED":
					ft.replace(R.id.content_frame, locationPickerScreen,
							"location_picker_screen");
					ft.addToBackStack("location_picker_screen");
					ft.commitAllowingStateLoss();
					break;

				case "SHOP_CHANGE_LOCATION_CHECK_COMPLETWD":

					// Every shop, not only the daily-menu one, talks to its own web service.
					PrestashopManager.getInstance().initialize("YOUR_PRESTASHOP_API_KEY", "", application.getAPIUrl(), getApplicationContext());
					// The drawer arrays depend on the shop id, so the menu is rebuilt before the
					// shop's root screen is reloaded.
					setMenuList();
					reloadDailyMenuScreen(ft);

					break;

				case "USER_PROFILE_UPDATED":

					// Same as NEW_ADDRESS_ADDED, but it drops the user-info entry, whose tag is
					// userInoScreen.
					if (doesFragmentHaveScreen("cartScreen")
							|| doesFragmentHaveScreen("bulk_summary_screen")
							|| doesFragmentHaveScreen("other_cart_screen")) {
						removeFragment("userInoScreen");
						if (!doesFragmentHaveScreen("address_screen")) {
							ft.replace(R.id.content_frame, addressScreen,
									"address_screen");
							ft.addToBackStack("address_screen");
							ft.commitAllowingStateLoss();
						}
					} else {
						reloadDailyMenuScreen(ft);
					}

					break;
				case "BACK_TO_MAIN_PAGE":
					// The other cart id, coupon and items are cleared before the stack is emptied.
					application.setOtherCartId("");
					application.setOtherCouponValue("");
					OtherCartManager.getInstance().getOtherCartItems().clear();
					removeAllAddedScreens();

					break;

				case "GO_TO_OTHER_CART":

					ft.replace(R.id.content_frame, otherCartScreen,
							"other_cart_screen");
					ft.addToBackStack("other_cart_screen");
					ft.commitAllowingStateLoss();

					break;

				case "CART_SELECTED":

					// Only an empty cart with an unregistered user goes to login; a guest with
					// items, or any registered user, sees the cart.
					if (CartItemManager.getInstance().getItemsInCart().size() == 0
							&& !userManager.isRegisteredUser()) {
						ft.replace(R.id.content_frame, loginScreen,
								"loginScreen");
						ft.addToBackStack("loginScreen");
						ft.commitAllowingStateLoss();

					} else {

						ft.replace(R.id.content_frame, cartScreen, "cartScreen");
						ft.addToBackStack("cartScreen");
						ft.commitAllowingStateLoss();
					}

					break;

				case "USER_REGISTER_SUCCESS":

					// Rebuilt first so the drawer shows the registered menu.
					setMenuList();

					// With user info present the flow is done and the stack is cleared. Without
					// it, a cart flow drops the register entry and continues to address creation
					// or picking. Outside a cart flow, the stack is cleared and the daily menu is
					// shown with drawer row 0 checked.
					if (userManager.isUserInfoAdded()) {
						removeAllAddedScreens();

					} else {

						if (doesFragmentHaveScreen("cartScreen")
								|| doesFragmentHaveScreen("bulk_summary_screen")
								|| doesFragmentHaveScreen("other_cart_screen")) {
							removeFragment("registerScreen");
							if (application.getLastSavedAddress() != null) {
								ft.replace(R.id.content_frame,
										createAddressScreen,
										"create_address_screen");

								ft.addToBackStack("create_address_screen");
								ft.commitAllowingStateLoss();

							} else {

								ft.replace(R.id.content_frame,
										locationPickerScreen,
										"location_picker_screen");
								ft.addToBackStack("location_picker_screen");
								ft.commitAllowingStateLoss();
							}
						} else {
							// Unlike reloadDailyMenuScreen, this branch shows the daily menu
							// whatever the shop id.
							removeAllAddedScreens();
							DailyMenuScreen.currentOrientation = 0;
							DailyMenuTabScreen.currentOrientation = 0;
							ft.replace(R.id.content_frame, dailyMenuScreen,
									"daily_menu_screen");
							ft.commitAllowingStateLoss();
							mDrawerListView.setItemChecked(0, true);
							mDrawerLayout.closeDrawer(mDrawerListView);

						}
					}

					break;
				case "USER_LOGIN_SUCCESS":

					// A mobile-login user either reloads the root or, inside a cart flow, goes
					// from login to register. A user without info goes on to address creation or
					// picking, whether or not a cart flow is open. A user with info reloads the
					// root outside a cart flow; inside one, the login entry is swapped for the
					// address list.
					setMenuList();
					if (userManager.isMobileLogin()) {
						if (!doesFragmentHaveScreen("cartScreen")
								&& !doesFragmentHaveScreen("bulk_summary_screen")
								&& !doesFragmentHaveScreen("other_cart_screen")) {
							reloadDailyMenuScreen(ft);
						} else {

							removeFragment("loginScreen");
							ft.replace(R.id.content_frame, registerScreen,
									"registerScreen");
							ft.addToBackStack("registerScreen");
							ft.commitAllowingStateLoss();

						}
					}

					else if (!userManager.isUserInfoAdded()) {
						removeFragment("loginScreen");

						if (application.getLastSavedAddress() != null) {
							ft.replace(R.id.content_frame,
									createAddressScreen,
									"create_address_screen");

							ft.addToBackStack("create_address_screen");
							ft.commitAllowingStateLoss();

						} else {

							ft.replace(R.id.content_frame,
									locationPickerScreen,
									"location_picker_screen");
							ft.addToBackStack("location_picker_screen");
							ft.commitAllowingStateLoss();
						}

					} else if (!doesFragmentHaveScreen("cartScreen")
							&& !doesFragmentHaveScreen("bulk_summary_screen")
							&& !doesFragmentHaveScreen("other_cart_screen")) {
						reloadDailyMenuScreen(ft);
					} else {
						removeFragment("loginScreen");
						ft.replace(R.id.content_frame, addressScreen,
								"address_screen");
						ft.addToBackStack("address_screen");
						ft.commitAllowingStateLoss();

					}

					break;

				case "CHANGE_ADDRESS_CLICKED":

					// The user-info screen uses the tag userInoScreen, which removeFragment and
					// onOKClicked look up with the same spelling.
					ft.replace(R.id.content_frame, userInfoScreen,
							"userInoScreen");
					ft.addToBackStack("userInoScreen");
					ft.commitAllowingStateLoss();

					break;

				case "PROCEED_FROM_ADDRESS_SCREEN":

					ft.replace(R.id.content_frame, shipmentScreen,
							"shipmentOptionScreen");
					ft.addToBackStack("shipmentOptionScreen");
					ft.commitAllowingStateLoss();

					break;

				case "PROCEED_FROM_SHIPMENT":

					// The summary opens only while the shipment screen is on the stack; otherwise
					// the event changes nothing.
					if (doesFragmentHaveScreen("shipmentOptionScreen")) {

						ft.replace(R.id.content_frame, cartSummary,
								"cartSummaryScreen");
						ft.addToBackStack("cartSummaryScreen");
						ft.commitAllowingStateLoss();

					}

					break;

				case "CART_CHECK_OUT_COMPLETED":
					// The pops queued by removeAllAddedScreens run before this commit, so the
					// result screen ends up as the only back-stack entry.
					removeAllAddedScreens();
					ft.replace(R.id.content_frame, cartResultScreen,
							"checkOutResultScreen");
					ft.addToBackStack("checkOutResultScreen");
					ft.commitAllowingStateLoss();
					break;

				case "SHOW_ORDER_DETAILS":
					ft.replace(R.id.content_frame, orderDetailsScreen,
							"order_detailsScreen");
					ft.addToBackStack("order_detailsScreen");
					ft.commitAllowingStateLoss();
					break;

				case "PRODUCT_SELECTED":
					// Guarded so that no transaction is committed while the activity is finishing.
					if (!isFinishing()) {
						ft.replace(R.id.content_frame, productDetails,
								"productDetails");
						ft.addToBackStack("productDetails");
						ft.commitAllowingStateLoss();
					}

					break;

				case "PROCEED_FROM_SHIPMENT_TOBULK":

					// As in PROCEED_FROM_SHIPMENT, but this leads to the bulk cart summary.
					if (doesFragmentHaveScreen("shipmentOptionScreen")) {

						ft.replace(R.id.content_frame, bulkCartSummaryScreen,
								"bulk_cart_summary_screen");
						ft.addToBackStack("bulk_cart_summary_screen");
						ft.commitAllowingStateLoss();

					}

					break;

				case "BULK_SHOW_PAYMENT_SCREEN":

					if (!isFinishing()) {
						ft.replace(R.id.content_frame, bulkPaymentScreen,
								"bulk_payment_screen");
						ft.addToBackStack("bulk_payment_screen");
						ft.commitAllowingStateLoss();
					}

					break;

				case "OTHER_PAYU_CHECK_OUT":

					ft.replace(R.id.content_frame, otherPaymentScreen,
							"other_payment_screen");
					ft.addToBackStack("other_payment_screen");
					ft.commitAllowingStateLoss();

					break;

				case "OTHER_PAYMENT_SUCCESS":

					ft.replace(R.id.content_frame, otherCheckoutScreen,
							"other_cart_checkout_screen");
					ft.addToBackStack("other_cart_checkout_screen");
					ft.commitAllowingStateLoss();

					break;

				// The other cart id and coupon are reset and the other cart is emptied before a fresh
				// products screen is shown without a back-stack entry. The result screen's entry is
				// popped first, so the next checkout's clearing does not bring back what it covered.
				case "OTHER_BACK_TO_MAIN_PAGE":

					fragmentManager.popBackStack("checkOutResultScreen", FragmentManager.POP_BACK_STACK_INCLUSIVE);
					application.setOtherCartId("");
					application.setOtherCouponValue("");
					OtherCartManager.getInstance().getOtherCartItems().clear();
					actionSpinner.setText("PARTY ORDER");
					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
							R.anim.exit_in, R.anim.exit_out);
					ft.replace(R.id.content_frame, new OtherProductsScreen(),
							"other_product_screen");
					ft.commitAllowingStateLoss();

					break;

				case "OTHER_PRODUCT_SELECTED":

					ft.replace(R.id.content_frame,
							otherProductDescriptionScreen,
							"othet_product_description_screen");
					ft.addToBackStack("othet_product_description_screen");
					ft.commitAllowingStateLoss();

					break;

				case "OTHER_CART_CHECK_OUT":

					// Same step order as CART_CHECKOUT_CLICKED, with other_cart_screen as the flow
					// marker for the address list.
					if (!userManager.isRegisteredUser()) {
						ft.replace(R.id.content_frame, loginScreen,
								"loginScreen");
						ft.addToBackStack("loginScreen");
						ft.commitAllowingStateLoss();

					} else {

						if (userManager.isMobileLogin()) {
							ft.replace(R.id.content_frame, registerScreen,
									"registerScreen");
							ft.addToBackStack("registerScreen");
							ft.commitAllowingStateLoss();
						} else if (!userManager.isUserInfoAdded()) {
							if (application.getLastSavedAddress() != null) {
								ft.replace(R.id.content_frame,
										createAddressScreen,
										"create_address_screen");
								ft.addToBackStack("create_address_screen");
								ft.commitAllowingStateLoss();
							} else {
								ft.replace(R.id.content_frame,
										locationPickerScreen,
										"location_picker_screen");
								ft.addToBackStack("location_picker_screen");

								ft.commitAllowingStateLoss();
							}
						} else if (doesFragmentHaveScreen(
								"other_cart_screen")) {
							ft.replace(R.id.content_frame, addressScreen,
									"address_screen");
							ft.addToBackStack("address_screen");
							ft.commitAllowingStateLoss();
						}
					}

					break;

				case "PROCEED_FROM_SHIPMENT_TO_OTHER":

					ft.replace(R.id.content_frame, otherCartSummeryScreen,
							"other_cart_SUMMERY_screen");
					ft.addToBackStack("other_cart_SUMMERY_screen");
					ft.commitAllowingStateLoss();

					break;

				case "OTHER_CART_CLEAR":

					// Pushed on the back stack, unlike the other-products screen reached from the
					// popup menu.
					ft.replace(R.id.content_frame, otherProductScreen,
							"other_product_screen");
					ft.addToBackStack("other_product_screen");
					ft.commitAllowingStateLoss();

					break;

				case "BULK_AVAIL_CLIKED":

					if (!isFinishing()) {
						ft.replace(R.id.content_frame, bulkMenuScreen,
								"bulk_menu_screen");
						ft.addToBackStack("bulk_menu_screen");
						ft.commitAllowingStateLoss();
					}

					break;

				case "BULK_PROCEED_CLIKED":

					if (!isFinishing()) {
						ft.replace(R.id.content_frame, bulkOrderSummeryScreen,
								"bulk_summary_screen");
						ft.addToBackStack("bulk_summary_screen");
						ft.commitAllowingStateLoss();
					}

					break;

				// Pushes the same bulk menu as BULK_AVAIL_CLIKED; the bulk cart clear dialog in
				// onPositiveClick also dispatches this event.
				case "BULK_CONTINUE_SHOPPING":

					if (!isFinishing()) {
						ft.replace(R.id.content_frame, bulkMenuScreen,
								"bulk_menu_screen");
						ft.addToBackStack("bulk_menu_screen");
						ft.commitAllowingStateLoss();
					}

					break;

				case "BULK_CHECK_OUT_OK":

					// Resets the bulk date, cart id and cart list, then shows a fresh
					// BulkOrderScreen with no back-stack entry.
					application.setBulkDate("");
					application.setBulkCartId("");
					BulkCartManager.getInstance().getBulkCartList().clear();
					actionSpinner.setText("PARTY ORDER");
					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
							R.anim.exit_in, R.anim.exit_out);
					ft.replace(R.id.content_frame, new BulkOrderScreen(),
							"bulkOrderScreen");
					ft.commitAllowingStateLoss();

					break;

				case "BULK_CHECK_OUT_SUCCESS":

					if (!isFinishing()) {
						ft.replace(R.id.content_frame, bulkCheckOutScreen,
								"bulk_check_out_screen");
						ft.addToBackStack("bulk_check_out_screen");
						ft.commitAllowingStateLoss();
					}
					break;

				case "BULK_CHECK_OUT_CLIKED":

					// Same step order as CART_CHECKOUT_CLICKED, with bulk_summary_screen as the
					// flow marker for the address list.
					if (!userManager.isRegisteredUser()) {
						ft.replace(R.id.content_frame, loginScreen,
								"loginScreen");
						ft.addToBackStack("loginScreen");
						ft.commitAllowingStateLoss();
					}

					else {

						if (userManager.isMobileLogin()) {
							ft.replace(R.id.content_frame, registerScreen,
									"registerScreen");
							ft.addToBackStack("registerScreen");
							ft.commitAllowingStateLoss();
						}

						else if (!userManager.isUserInfoAdded()) {

							if (application.getLastSavedAddress() != null) {
								ft.replace(R.id.content_frame,
										createAddressScreen,
										"create_address_screen");
								ft.addToBackStack("create_address_screen");
								ft.commitAllowingStateLoss();
							} else {
								ft.replace(R.id.content_frame,
										locationPickerScreen,
										"location_picker_screen");
								ft.addToBackStack("location_picker_screen");
								ft.commitAllowingStateLoss();
							}

						} else if (doesFragmentHaveScreen("bulk_summary_screen")) {
							ft.replace(R.id.content_frame, addressScreen,
									"address_screen");
							ft.addToBackStack("address_screen");

							ft.commitAllowingStateLoss();

						}

					}

					break;

				default:
					break;
				}

				// Copies of this event that are still queued are discarded, so two quick identical
				// events that both wait in the queue navigate only once.
				if (mHandler != null) {
					mHandler.removeMessages(message.what);
				}

			}
		};

	}

	/**
	 * Uses commit rather than commitAllowingStateLoss, so a call after the state is saved throws;
	 * it adds neither a tag nor a back-stack entry.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawer is rebuilt on every resume so its entries follow the current login state and
		// shop.
		setMenuList();
	}

	@Override
	public void onPause() {
		// Open notice dialogs and the banner are dismissed before the pause. The static
		// isOrientationChanged flags of both daily-menu screens are set, and queued navigation is
		// dropped so no transaction runs while paused.
		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"NoticeDialogFragment");
		if (prev != null) {
			MasalaBoxDialogBox df = (MasalaBoxDialogBox) prev;
			df.dismiss();
			MasalaBoxDialogBox.disablePopup();
		}

		Fragment activityPopUp = getSupportFragmentManager().findFragmentByTag(
				"NoticeDialogkkActivity");
		if (activityPopUp != null) {
			MasalaBoxDialogBox df = (MasalaBoxDialogBox) activityPopUp;
			df.dismiss();
			MasalaBoxDialogBox.disablePopup();
		}

		Fragment bannerFragment = getSupportFragmentManager().findFragmentByTag(
				"BannerFragment");
		if (bannerFragment != null) {
			BannerDialogFragment banner = (BannerDialogFragment) bannerFragment;
			banner.dismiss();

		}

		DailyMenuTabScreen.isOrientationChanged = true;
		DailyMenuScreen.isOrientationChanged = true;

		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}

		super.onPause();
	}

	@Override
	public void onStart() {

		setMenuList();
		// application is cast from the platform Application object here; the handler branches and
		// the dialog callbacks read it.
		application = (MasalaBoxApplication) getApplication();

		Fragment prev = getSupportFragmentManager().findFragmentByTag(
				"NoticeDialogFragment");
		if (prev != null) {
			MasalaBoxDialogBox df = (MasalaBoxDialogBox) prev;
			df.dismiss();
			MasalaBoxDialogBox.disablePopup();
		}

		Fragment activityPopUp = getSupportFragmentManager().findFragmentByTag(
				"NoticeDialogFragmentActivity");
		if (activityPopUp != null) {
			MasalaBoxDialogBox df = (MasalaBoxDialogBox) activityPopUp;
			df.dismiss();
			MasalaBoxDialogBox.disablePopup();
		}

		super.onStart();
		// Re-read because another instance may have replaced the static field since onCreate.
		fragmentManager = getSupportFragmentManager();
		// Every event type that the handler switches on is registered here, 40 in all, and
		// onDestroy removes them with one removeAllListener call.
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.BULK_SHOW_PAYMENT_SCREEN);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.BULK_CHECK_OUT_SUCCESS);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.BULK_CHECK_OUT_OK);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.PROCEED_FROM_SHIPMENT_TOBULK);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.BULK_CHECK_OUT_CLIKED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.BULK_CONTINUE_SHOPPING);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.BULK_AVAIL_CLIKED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.BULK_PROCEED_CLIKED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.PRODUCT_SELECTED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.CART_SELECTED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.CART_CHECKOUT_CLICKED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.REGISTER_FROM_LOGIN_SCREEN);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.USER_REGISTER_SUCCESS);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.CART_CHECK_OUT_COMPLETED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.CHEF_REGISTRATION_COMPLETE);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.USER_LOGIN_SUCCESS);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.USER_PROFILE_UPDATED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.BACK_TO_MAIN_PAGE);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.PROCEED_FROM_SHIPMENT);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.CHANGE_ADDRESS_CLICKED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.SHOW_PAYMENT_SCREEN);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.PAYMENT_ERROR);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.SHOW_ORDER_DETAILS);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.PROCEED_FROM_ADDRESS_SCREEN);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.CHEF_SELECTED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.DELIVERY_LOCATION_PICKED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.NEW_ADDRESS_ADDED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.ADD_NEW_ADDRESS);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.SHOP_SPINNER_SELECTED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.SHOP_CHANGE_LOCATION_CHECK_COMPLETWD);

		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.PICK_NEW_LOCATION);

		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.GO_TO_OTHER_CART);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.OTHER_CART_CHECK_OUT);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.OTHER_CART_CLEAR);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.PROCEED_FROM_SHIPMENT_TO_OTHER);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.OTHER_PAYU_CHECK_OUT);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.OTHER_PRODUCT_SELECTED);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.OTHER_BACK_TO_MAIN_PAGE);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.OTHER_PAYMENT_SUCCESS);
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.NEW_LOCATION_MENU_CLIKED);

		AppRater.getInstance().onLaunch(
				this.getApplicationContext(), fragmentManager);

	}

	private void removeAllAddedScreens() {

		// Clears the back stack down to the root screen. The private mBackStack list is read to
		// count entries, and when it is empty the root screen is reloaded directly. When the list
		// cannot be read, size() throws and the catch reloads the root unless a daily_menu_screen
		// entry is found.
		try {
			// mBackStack is looked up on the manager's runtime class; if it is not found there,
			// getValueFromField returns null and size() throws into the catch below.
			ArrayList<BackStackEntry> backStacks = (ArrayList<BackStackEntry>) getValueFromField(
					null, fragmentManager, "mBackStack");

			int fragCount = backStacks.size();

			if (fragCount == 0 && !doesFragmentHaveScreen("daily_menu_screen")) {
				FragmentTransaction ft = fragmentManager
						.beginTransaction();

				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);

				reloadDailyMenuScreen(ft);
			}
			// All entries go in one pop, so the screens between are not built again on the way.
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		} catch (NullPointerException e) {

			System.out.println("exception " + e);

			if (!doesFragmentHaveScreen("daily_menu_screen")) {
				FragmentTransaction ft = fragmentManager
						.beginTransaction();

				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);

				reloadDailyMenuScreen(ft);
			}
		}

	}

	/**
	 * Looks up the drawer views and rebuilds the adapter, click listener and toggle on each call.
	 * Shop id 1 uses the side_menu arrays and any other shop the blr_side_menu arrays, and a
	 * registered user gets the longer list. Icons pair with menu entries by position: 11 for
	 * registered users, matching selectItem positions 0 to 10, and 5 otherwise.
	 */
	@SuppressWarnings("deprecation")
	private void setMenuList() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerListView = (ListView) findViewById(R.id.listview_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		if (MasalaBoxApplication.getShopId() == 1) {

			String[] menus;

			if (UserManager.getInstance().isRegisteredUser()) {

				menus = getResources().getStringArray(R.array.side_menu);

			} else {

				menus = getResources().getStringArray(
						R.array.side_menu_unregistered);

			}

			int[] icons;
			if (UserManager.getInstance().isRegisteredUser()) {

				// Both shop branches use the same icon lists; only the menu text arrays differ.
				icons = new int[] { R.drawable.action_daily_menu,
						R.drawable.action_email, R.drawable.action_faq,
						R.drawable.action_chef, R.drawable.action_account_details,
						R.drawable.action_all_products,
						R.drawable.action_all_products, R.drawable.action_bulk_order,
						R.drawable.action_share, R.drawable.action_account_details,
						R.drawable.action_logout };

			} else {
				icons = new int[] { R.drawable.action_daily_menu,
						R.drawable.action_email, R.drawable.action_faq,
						R.drawable.action_chef, R.drawable.action_login };
			}

			mMenuListAdapter = new MasalaBoxMenuListAdapter(this, menus, icons);

		} else {

			String[] menus;
			if (UserManager.getInstance().isRegisteredUser()) {

				menus = getResources().getStringArray(R.array.blr_side_menu);

			} else {

				menus = getResources().getStringArray(
						R.array.blr_side_menu_unregistered);

			}
			int[] icons;

			if (UserManager.getInstance().isRegisteredUser()) {
				icons = new int[] { R.drawable.action_daily_menu,
						R.drawable.action_email, R.drawable.action_faq,
						R.drawable.action_chef, R.drawable.action_account_details,
						R.drawable.action_all_products,
						R.drawable.action_all_products, R.drawable.action_bulk_order,
						R.drawable.action_share, R.drawable.action_account_details,
						R.drawable.action_logout };
			} else {
				icons = new int[] { R.drawable.action_daily_menu,
						R.drawable.action_email, R.drawable.action_faq,
						R.drawable.action_chef, R.drawable.action_login };
			}

			mMenuListAdapter = new MasalaBoxMenuListAdapter(this, menus, icons);

		}

		mDrawerListView.setAdapter(mMenuListAdapter);
		mDrawerListView.setOnItemClickListener(new DrawerItemClickListener());
		// A new toggle replaces the previous one on each rebuild; syncState and setDrawerListener
		// attach it to the current layout.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.blank, R.string.blank) {

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		mDrawerToggle.syncState();
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Empties the back stack and puts the shop's root screen into content_frame, without a
	 * back-stack entry.
	 */
	private void reloadDailyMenuScreen(FragmentTransaction ft) {

		// Any progress dialog left open by a pending request is closed first.
		if (progressIndicator != null) {
			progressIndicator.dismiss();
		}

		DailyMenuScreen.currentOrientation = 0;
		DailyMenuTabScreen.currentOrientation = 0;

		// Each entry is popped by its id, inclusive, before the root screen replaces the content;
		// with three entries, the ids at positions 0, 1 and 2 are requested in turn. The pops are
		// queued and run before the commit below.
		int count = fragmentManager.getBackStackEntryCount();

		for (int i = 0; i < count; ++i) {
			int backStackId = fragmentManager.getBackStackEntryAt(i).getId();
			fragmentManager.popBackStack(backStackId,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		// Shop id 1 gets the daily menu with DAILY MENU on the button; any other shop gets the
		// party order screen.
		if (MasalaBoxApplication.getShopId() == 1) {
			actionSpinner.setText("DAILY MENU");
			ft.replace(R.id.content_frame, dailyMenuScreen, "daily_menu_screen");
		} else {
			actionSpinner.setText("PARTY ORDER");
			ft.replace(R.id.content_frame, orderParty, "party_order");
		}

		ft.commitAllowingStateLoss();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While entries exist, Home acts like back: it pops one entry and removes the current
		// fragment. At the root it opens or closes the drawer instead.
		if (item.getItemId() == android.R.id.home) {
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();

				removeCurrentFragment();

				return true;
			}
			if (mDrawerLayout.isDrawerOpen(mDrawerListView))
				mDrawerLayout.closeDrawer(mDrawerListView);
			else
				mDrawerLayout.openDrawer(mDrawerListView);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called after the chef list has arrived. Once a fetch is done (isChefSelected true), the list
	 * is pushed so that back returns to the previous screen. Otherwise it replaces the root screen
	 * with orientation flags reset and drawer row 3 checked.
	 */
	private void showChefListScreen() {

		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (isChefSelected) {

			ft.replace(R.id.content_frame, chefListScreen, "chef_list_screen");
			ft.addToBackStack("chef_list_screen");
			ft.commitAllowingStateLoss();
			isChefSelected = false;
		} else {

			ChefListScreen.currentOrientation = 0;
			ChefDetailScreenTab.currentOrientation = 0;
			ft.replace(R.id.content_frame, chefListScreen, "chef_list_screen");
			ft.commitAllowingStateLoss();
			mDrawerListView.setItemChecked(3, true);

		}
	}

	/**
	 * Drawer positions must match the order of the menu arrays. Position 8 opens a share chooser,
	 * and position 10 asks to confirm logout with dialog LOG_OUT, handled in onPositiveClick.
	 */
	private void selectItem(int position) {

		// One transaction serves every position; positions that only start an activity or show a
		// dialog commit it empty.
		FragmentTransaction ft = fragmentManager.beginTransaction();

		switch (position) {

		case 0:

			// The DAILY MENU text is set for both shops, even when the party order screen is
			// shown.
			actionSpinner.setText("DAILY MENU");
			DailyMenuScreen.currentOrientation = 0;
			DailyMenuTabScreen.currentOrientation = 0;

			if (MasalaBoxApplication.getShopId() == 1) {
				ft.replace(R.id.content_frame, dailyMenuScreen,
						"daily_menu_screen");
			} else {
				ft.replace(R.id.content_frame, orderParty, "party_order");
			}

			break;
		case 1:
			ft.replace(R.id.content_frame, customerSupportScreen,
					"customer_support_screen");
			break;
		case 2:

			showCustomWebView();

			break;
		case 3:
			ft.replace(R.id.content_frame, chefRegisterScreen,
					"chef_listregister_screen");
			break;
		case 4:

			// A mobile-login user gets no new screen. A registered user without a current address
			// gets the picker, and one with an address gets the user-info screen; an unregistered
			// user gets the login screen.
			if (!UserManager.getInstance().isMobileLogin()) {
				if (UserManager.getInstance().isRegisteredUser()) {
					if (UserManager.getInstance().getCurrentAddress() == null) {
						ft.replace(R.id.content_frame, locationPickerScreen,
								"customer_support_screen");
					} else {

						ft.replace(R.id.content_frame, userInfoScreen,
								"userInoScreen");

					}
				} else {
					ft.replace(R.id.content_frame, loginScreen, "loginScreen");
				}
			}
			break;

		case 5:
			actionSpinner.setText("SUBSCRIPTION");
			ft.replace(R.id.content_frame, subscriptionScreen,
					"subscriptionScreen");
			break;

		case 6:
			ft.replace(R.id.content_frame, allProductsFragment,
					"all_products");
			break;

		case 7:
			ft.replace(R.id.content_frame, orderParty, "party_order");
			break;
		case 8:

			// Opens the system share chooser with the share message from MasalaBoxApplication;
			// content_frame is left as it was.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "SpiceCrate");
			i.putExtra(Intent.EXTRA_TEXT, MasalaBoxApplication.getShareMessage());
			startActivity(Intent.createChooser(i, "Share via"));

			break;

		case 9:
			ft.replace(R.id.content_frame, orderFragment, "orderScreen");
			break;

		case 10:
			// isFragmentDialogActive keeps a second prompt from being stacked on one that is
			// already open.
			if (!isFragmentDialogActive()) {
				fragment_dialog = MasalaBoxDialogBox.newInstance(
						"Are you sure you want to log out?",
						2, DialogMessageID.LOG_OUT,
						false);
				if (fragment_dialog != null)
					fragment_dialog.show(fragmentManager,
							"NoticeDialogFragmentActivity");
			}

			break;

		default:
			break;
		}
		ft.commitAllowingStateLoss();

		// The tapped row is checked even for positions that change no screen, such as share and
		// logout.
		mDrawerListView.setItemChecked(position, true);

		/** Close Drawer */
		mDrawerLayout.closeDrawer(mDrawerListView);
	}

	private void showCustomWebView() {
		// Shows the terms page in a WebView inside an AlertDialog that has only a Close button.
		// The dialog is shown at once, and the page loads inside it afterwards.
		alert = new AlertDialog.Builder(this);
		alert.setTitle("Terms and Conditions");

		WebView wv = new WebView(MasalaBox.this);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				if (progress == 0) {
					alert.setTitle("Loading...");
					alert.setMessage("Loading please wait.");
				}

				if (progress == 100) {

					alert.setTitle("Terms and Conditions");

				}

			}
		});

		// The page path includes application.getCurrentLocationURI(), so it changes with the
		// current location.
		wv.loadUrl("http://www.shop.example/"
				+ application.getCurrentLocationURI()
				+ "content/3-terms-and-conditions-of-use?content_only=1");

		// Returning true after loadUrl keeps followed links inside this WebView rather than
		// handing them to another app.
		wv.setWebViewClient(new WebViewClient() {
			ProgressDialog pd = null;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pd = new ProgressDialog(MasalaBox.this);
				pd.setTitle("Please wait");
				pd.setMessage("Page is loading..");
				pd.show();
				pd.dismiss();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});

		alert.setView(wv);
		alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * Passes the tapped row's position to selectItem, so the list positions are the indices that
	 * selectItem switches on.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	/**
	 * Back at the root asks to confirm exit with dialog EXIT_APP. Otherwise the top entry is popped
	 * and the current fragment removed. The event is never passed on for back, because result
	 * stays false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (fragmentManager.getBackStackEntryCount() == 0) {

				if (!isFragmentDialogActive()) {
					fragment_dialog = MasalaBoxDialogBox.newInstance(
							"Are you sure you want to close SpiceCrate?",
							2, DialogMessageID.EXIT_APP,
							false);
					if (fragment_dialog != null)
						fragment_dialog.show(fragmentManager,
								"NoticeDialogFragmentActivity");
				}

			} else {

				fragmentManager.popBackStack();

				removeCurrentFragment();

			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void removeCurrentFragment() {
		
		// Removes whatever fragment sits in content_frame in a separate transaction. popBackStack
		// only queues its pop, so when this runs right after it, the fragment found here is the
		// one shown before that pop.
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Fragment currentFrag = fragmentManager.findFragmentById(R.id.content_frame);

		if (currentFrag != null) {

			transaction.remove(currentFrag);
			transaction.commitAllowingStateLoss();

		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle after restored state is applied; mDrawerToggle exists because onCreate
		// already called setMenuList.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Pops one entry when there is one; otherwise the default back handling closes the
		// activity.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Updates the arrow after every back-stack change, including the queued pops from
	 * reloadDailyMenuScreen and removeAllAddedScreens.
	 */
	private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			setActionBarArrowDependingOnFragmentsBackStack();
		}
	};

	/**
	 * Zero entries show the drawer indicator and unlock the drawer. Any entries, e.g. two after
	 * opening the cart and then the address list, show the up arrow and lock the drawer closed, so
	 * the drawer is reachable only from a root screen.
	 */
	private void setActionBarArrowDependingOnFragmentsBackStack() {
		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		mDrawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
		if (backStackEntryCount != 0) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	/**
	 * The handler is nulled so late events are ignored, unless a newer instance has already made
	 * its own. The listeners are removed because the static event manager would otherwise keep
	 * this activity and hand it the next activity's events.
	 */
	@Override
	protected void onDestroy() {

		if(mHandler!=null && mHandler == ownHandler){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		fragmentManager
				.removeOnBackStackChangedListener(mOnBackStackChangedListener);
		XYZCustomEventManager.getInstance().removeAllListener(this);
		super.onDestroy();
	}

	@Override
	public void onCustomEventDispatched(XYZCustomEventData event) {

		// Events are not handled here: each becomes a Message whose key is the event type name,
		// and the navigation happens later on the main looper. The two product events and
		// CHEF_SELECTED also store their data in static fields of the target screens first,
		// because the message carries only the key.
		if (event != null) {

			Bundle messageData = new Bundle();
			Message message = new Message();
			// One what value per event type, so handling one drops only repeats of that event.
			message.what = event.getEventType().ordinal();

			switch (event.getEventType()) {

			case PRODUCT_SELECTED:

				messageData.putString("key", "PRODUCT_SELECTED");
				// PRODUCT_SELECTED data must be an Item, or the cast throws here.
				ProductDescriptionScreen.updateProductItem((Item) event.getData());

				break;

			case CART_SELECTED:

				messageData.putString("key", "CART_SELECTED");
				break;

			case CART_CHECKOUT_CLICKED:

				messageData.putString("key", "CART_CHECKOUT_CLICKED");
				break;

			case PROCEED_FROM_SHIPMENT:

				messageData.putString("key", "PROCEED_FROM_SHIPMENT");
				break;

			case REGISTER_FROM_LOGIN_SCREEN:

				messageData.putString("key", "REGISTER_FROM_LOGIN_SCREEN");
				break;

			case USER_REGISTER_SUCCESS:
				messageData.putString("key", "USER_REGISTER_SUCCESS");
				break;

			case CART_CHECK_OUT_COMPLETED:
				messageData.putString("key", "CART_CHECK_OUT_COMPLETED");
				break;

			case USER_LOGIN_SUCCESS:
				messageData.putString("key", "USER_LOGIN_SUCCESS");
				break;

			case USER_PROFILE_UPDATED:
				messageData.putString("key", "USER_PROFILE_UPDATED");
				break;

			case BACK_TO_MAIN_PAGE:
				messageData.putString("key", "BACK_TO_MAIN_PAGE");
				break;

			case CHANGE_ADDRESS_CLICKED:
				messageData.putString("key", "CHANGE_ADDRESS_CLICKED");
				break;
			case SHOW_PAYMENT_SCREEN:
				messageData.putString("key", "SHOW_PAYMENT_SCREEN");
				break;

			case PAYMENT_ERROR:
				messageData.putString("key", "PAYMENT_ERROR");
				break;
			case SHOW_ORDER_DETAILS:
				messageData.putString("key", "SHOW_ORDER_DETAILS");
				break;

			case PROCEED_FROM_ADDRESS_SCREEN:
				messageData.putString("key", "PROCEED_FROM_ADDRESS_SCREEN");
				break;

			case CHEF_SELECTED:
				messageData.putString("key", "CHEF_SELECTED");
				// CHEF_SELECTED data must be an Integer chef id, unboxed into the static
				// ChefListScreen.chefId.
				ChefListScreen.chefId = (Integer) event.getData();
				break;

			case CHEF_REGISTRATION_COMPLETE:

				messageData.putString("key", "CHEF_REGISTRATION_COMPLETE");
				break;

			case DELIVERY_LOCATION_PICKED:

				messageData.putString("key", "DELIVERY_LOCATION_PICKED");

				break;

			case NEW_ADDRESS_ADDED:

				messageData.putString("key", "NEW_ADDRESS_ADDED");

				break;

			case ADD_NEW_ADDRESS:

				messageData.putString("key", "ADD_NEW_ADDRESS");

				break;

			case SHOP_SPINNER_SELECTED:

				messageData.putString("key", "SHOP_SPINNER_SELECTED");

				break;

			case SHOP_CHANGE_LOCATION_CHECK_COMPLETWD:

				messageData.putString("key",
						"SHOP_CHANGE_LOCATION_CHECK_COMPLETWD");

				break;

			case PICK_NEW_LOCATION:

				messageData.putString("key", "PICK_NEW_LOCATION");

				break;

			case BULK_AVAIL_CLIKED:
				messageData.putString("key", "BULK_AVAIL_CLIKED");
				break;

			case BULK_PROCEED_CLIKED:
				messageData.putString("key", "BULK_PROCEED_CLIKED");
				break;

			case BULK_CONTINUE_SHOPPING:
				messageData.putString("key", "BULK_CONTINUE_SHOPPING");
				break;

			case BULK_CHECK_OUT_CLIKED:
				messageData.putString("key", "BULK_CHECK_OUT_CLIKED");
				break;

			case PROCEED_FROM_SHIPMENT_TOBULK:
				messageData.putString("key", "PROCEED_FROM_SHIPMENT_TOBULK");
				break;

			case BULK_CHECK_OUT_SUCCESS:
				messageData.putString("key", "BULK_CHECK_OUT_SUCCESS");
				break;

			case BULK_CHECK_OUT_OK:
				messageData.putString("key", "BULK_CHECK_OUT_OK");
				break;

			case BULK_SHOW_PAYMENT_SCREEN:
				messageData.putString("key", "BULK_SHOW_PAYMENT_SCREEN");
				break;

			case GO_TO_OTHER_CART:
				messageData.putString("key", "GO_TO_OTHER_CART");
				break;

			case OTHER_CART_CHECK_OUT:
				messageData.putString("key", "OTHER_CART_CHECK_OUT");
				break;

			case OTHER_CART_CLEAR:
				messageData.putString("key", "OTHER_CART_CLEAR");
				break;

			case PROCEED_FROM_SHIPMENT_TO_OTHER:
				messageData.putString("key", "PROCEED_FROM_SHIPMENT_TO_OTHER");
				break;

			case OTHER_PAYU_CHECK_OUT:
				messageData.putString("key", "OTHER_PAYU_CHECK_OUT");
				break;

			case OTHER_PRODUCT_SELECTED:
				messageData.putString("key", "OTHER_PRODUCT_SELECTED");

				OtherProductDiscriptionScreen
						.updateProductItem((OtherItems) event.getData());

				break;

			case OTHER_BACK_TO_MAIN_PAGE:
				messageData.putString("key", "OTHER_BACK_TO_MAIN_PAGE");
				break;

			case OTHER_PAYMENT_SUCCESS:
				messageData.putString("key", "OTHER_PAYMENT_SUCCESS");
				break;

			case NEW_LOCATION_MENU_CLIKED:
				messageData.putString("key", "NEW_LOCATION_MENU_CLIKED");
				break;

			default:
				break;

			}

			message.setData(messageData);

			// With no handler, as during onCreate or after onDestroy, the event is dropped.
			if (mHandler != null) {
				mHandler.sendMessage(message);
			}

		}
	}

	private boolean doesFragmentHaveScreen(String screenName) {

		// Tells whether an entry with this exact name is anywhere on the back stack, read from the
		// manager's private mBackStack. The flow checks in the handler rely on these names
		// matching the addToBackStack names. Any failure, including an unreadable list, counts as
		// not found.
		ArrayList<BackStackEntry> backStacks = null;

		boolean isFound = false;

		try {
			backStacks = (ArrayList<BackStackEntry>) getValueFromField(null,
					fragmentManager, "mBackStack");

			if (backStacks != null && backStacks.size() > 0) {
				int size = backStacks.size();

				for (int i = 0; backStacks != null && i < size; i++) {

					BackStackEntry backStackEntry = backStacks.get(i);

					if (backStackEntry.getName().equals(screenName)) {
						return true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFound;
	}

	private void removeFragment(String screenName) {

		// Drops the first back-stack entry with this name, if there is one. With two or more
		// entries the list is scanned, and with exactly one that entry is checked directly. With
		// none, or when the list cannot be read, nothing happens. The removal itself is done by
		// removeBackStackEntry, and errors are only printed.
		ArrayList<BackStackEntry> backStacks = null;

		try {
			backStacks = (ArrayList<BackStackEntry>) getValueFromField(null,
					fragmentManager, "mBackStack");
			if (backStacks != null && backStacks.size() > 1) {
				int size = backStacks.size();

				for (int i = 0; backStacks != null && i < size; i++) {

					BackStackEntry backStackEntry = backStacks.get(i);

					if (backStackEntry.getName().equals(screenName)) {
						removeBackStackEntry(backStacks, i, screenName);
						break;
					}
				}
			} else if (backStacks != null) {

				if (backStacks.size() == 0) {
					return;
				} else if (backStacks.size() == 1) {

					BackStackEntry backStackEntry = backStacks.get(0);
					if (backStackEntry.getName().equals(screenName)) {

						removeBackStackEntry(backStacks, 0, screenName);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object getValueFromField(Class<?> clazz, Object fieldObject,
			String fieldName) {
		// Reads a field by name, including private ones, through setAccessible. With clazz null
		// the runtime class is used, and getDeclaredField sees only fields declared on that exact
		// class. A null object, an absent field or any other failure gives null.
		Object result = null;
		if (fieldObject != null) {
			Class<?> tmpClass = clazz != null ? clazz : fieldObject.getClass();
			Field tmpField = null;
			try {
				tmpField = tmpClass.getDeclaredField(fieldName);
				tmpField.setAccessible(true);
				result = tmpField.get(fieldObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void removeBackStackEntry(List<BackStackEntry> backStacks,
			int indexToRemove, String toBeRemoverFragmentTag) {

		// Three or more entries with a target below the top are edited in place through
		// reflection. Otherwise, with fewer than three entries or when the target is the top
		// entry, the top entry is popped instead. Example: four entries and index 1 are edited in
		// place; four entries and index 3 lead to popBackStack().
		if (backStacks.size() - 1 > 1 && backStacks.size() - 1 != indexToRemove) {

			if (backStacks.size() > indexToRemove && indexToRemove >= 0) {
				// Serialises this edit with any other block that synchronises on the same shared
				// manager object.
				synchronized (fragmentManager) {
					// The fragments from getFragments are treated as parallel to the back-stack
					// entries: position i is taken as the fragment of entry i.
					List<Fragment> fragments = getSupportFragmentManager()
							.getFragments();

					if (indexToRemove >= 0
							&& indexToRemove <= fragments.size()
							&& fragments.get(indexToRemove) != null) {
						int bsentryCount = backStacks.size();
						// From the target onward, each fragment's and entry's private mIndex is
						// set one lower; removing index 1 of 4 sets positions 1, 2 and 3 to 0, 1
						// and 2.
						for (int i = indexToRemove; i < bsentryCount; i++) {
							int indexToSet = i - 1;
							Fragment f = fragments.get(i);
							BackStackEntry b = backStacks.get(i);
							if (f != null) {
								setValueToField(Fragment.class,
										fragments.get(i), "mIndex", indexToSet);
								if (b != null) {
									setValueToField(null,
											backStacks.get(i), "mIndex",
											indexToSet);
								}
							}
						}

						// The entry is taken out of the private list. The fragments its head
						// operation had removed are written into the head and tail operations of
						// the entry that moved into its slot.
						BackStackEntry removedEntry = backStacks
								.remove(indexToRemove);

						int affectedEntryIndex = indexToRemove;
						Object operationHead = getValueFromField(null,
								removedEntry, "mHead");
						Object operationRemovedFragment = getValueFromField(
								null, operationHead, "removed");
						if (backStacks.size() > affectedEntryIndex) {
							Object adjacentEntryHead = getValueFromField(null,
									backStacks.get(affectedEntryIndex),
									"mHead");
							setValueToField(null, adjacentEntryHead, "removed",
									operationRemovedFragment);
							Object adjacentEntryTail = getValueFromField(null,
									backStacks.get(affectedEntryIndex),
									"mTail");
							setValueToField(null, adjacentEntryTail, "removed",
									operationRemovedFragment);
						}

						try {
							// The fragment is found by using the entry name as a tag, which
							// matches because every back-stack name in this class equals the tag
							// of the fragment it adds. Its private performDestroy is then invoked.
							Fragment removedFragment = fragmentManager
									.findFragmentByTag(toBeRemoverFragmentTag);

							Method performDestroyMethod = Fragment.class
									.getDeclaredMethod("performDestroy");
							performDestroyMethod.setAccessible(true);
							performDestroyMethod.invoke(removedFragment);

							// Move the removed fragment and its entry to a free back stack index
							@SuppressWarnings("unchecked")
							List<Integer> availBackstackIndexes = (List<Integer>) getValueFromField(
									fragmentManager.getClass(), fragmentManager,
									"mAvailBackStackIndices");
							@SuppressWarnings("unchecked")
							List<BackStackEntry> serializedBackstackEntries = (List<BackStackEntry>) getValueFromField(
									fragmentManager.getClass(), fragmentManager,
									"mBackStackIndices");

							// The slot where the fragment is parked defaults to the last position
							// of mBackStackIndices. When free indices exist, it is the last free
							// index minus one, capped at that last position. Example: 5 indices
							// and a free list of [2, 4] give min(4, 3) = 3.
							int newFragmentIndex = serializedBackstackEntries
									.size() - 1;
							if (availBackstackIndexes != null
									&& availBackstackIndexes.size() > 0) {
								newFragmentIndex = availBackstackIndexes
										.get(availBackstackIndexes.size() - 1);
								newFragmentIndex = Math
										.min(serializedBackstackEntries.size() - 1,
												newFragmentIndex - 1);
							} else if (serializedBackstackEntries.size() < fragments
									.size()) {
								newFragmentIndex = serializedBackstackEntries
										.size() - 1;
							}
							// The fragment and its entry move to that slot in the fragment list
							// and in mBackStackIndices, the fragment's mIndex follows, and the
							// slot is handed back through freeBackStackIndex.
							fragments.remove(removedFragment);
							fragments.add(newFragmentIndex, removedFragment);
							setValueToField(Fragment.class, removedFragment,
									"mIndex", newFragmentIndex);
							removedFragment.onDetach();
							serializedBackstackEntries.remove(indexToRemove);
							serializedBackstackEntries.add(newFragmentIndex,
									removedEntry);
							Method freeBackstackIndexMethod = fragmentManager
									.getClass().getDeclaredMethod(
											"freeBackStackIndex", Integer.TYPE);
							freeBackstackIndexMethod.setAccessible(true);
							freeBackstackIndexMethod.invoke(fragmentManager,
									newFragmentIndex);

							// mAdded is set true ahead of the private detachFragment call.
							// makeInactive and clearing mActivity and mFragmentManager then cut
							// the fragment off from this activity.
							setValueToField(Fragment.class, removedFragment,
									"mAdded", true);
							Method detachFragmentMethod = fragmentManager
									.getClass().getDeclaredMethod(
											"detachFragment", Fragment.class,
											Integer.TYPE, Integer.TYPE);
							detachFragmentMethod.invoke(fragmentManager,
									removedFragment, 0, 0);

							Method makeInactiveMethod = fragmentManager
									.getClass().getDeclaredMethod(
											"makeInactive", Fragment.class);
							makeInactiveMethod.setAccessible(true);
							makeInactiveMethod.invoke(fragmentManager,
									removedFragment);

							setValueToField(Fragment.class, removedFragment,
									"mActivity", null);
							setValueToField(Fragment.class, removedFragment,
									"mFragmentManager", null);
						} catch (Exception e) {
							e.printStackTrace();
							// Any reflective failure in this block is printed and shown as a short
							// toast naming the index; steps already applied stay applied.
							Toast.makeText(getApplicationContext(),
									"Fragment with index " + indexToRemove
											+ " could not be removed from the"
											+ " back stack, reason: "
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
		} else {
			fragmentManager.popBackStack();
		}

	}

	private void setValueToField(Class<?> clazz, Object fieldObject,
			String fieldName, Object value) {
		// Same lookup as getValueFromField, but it writes the value. fieldObject must be non-null
		// when clazz is null, because getClass runs outside the try; failures are only printed.
		Class<?> tmpClass = clazz != null ? clazz : fieldObject.getClass();
		Field tmpField = null;
		try {
			tmpField = tmpClass.getDeclaredField(fieldName);
			tmpField.setAccessible(true);
			tmpField.set(fieldObject, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Masala Box Dialog Box Interface Listener methods

	@Override
	public void onPositiveClick(String messageID, String msg) {

		// Handles the confirming button of a two-button dialog by its DialogMessageID.
		switch (messageID) {
		case DialogMessageID.EXIT_APP:// Exit prompt

			// The exit prompt was opened by onKeyDown through fragment_dialog, which is dismissed
			// before the activity finishes.
			fragment_dialog.dismiss();

			finish();

			break;
		case DialogMessageID.LOG_OUT: {// Logout prompt

			fragment_dialog.dismiss();
			// Logout runs first so that setMenuList, called last, builds the unregistered drawer;
			// in between, the stack is cleared and the root screen reloaded.
			UserManager.getInstance().logout();
			removeAllAddedScreens();

			FragmentTransaction logoutFt = fragmentManager.beginTransaction();
			logoutFt.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
					R.anim.exit_in, R.anim.exit_out);
			reloadDailyMenuScreen(logoutFt);
			setMenuList();

			break;
		}
		case DialogMessageID.GPS_ACTIVATION_FRAGMENT:

			// The picker is told about the answer first, then the system location settings screen
			// opens.
			XYZFragment pickerFragment = getFragment("location_picker_screen");
			if (pickerFragment != null) {
				pickerFragment.processMessage(messageID, msg);
			}

			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
			break;

		case DialogMessageID.BULK_CART_CLEAR:

			XYZFragment fragment = getFragment("bulk_summary_screen");
			if (fragment != null) {
				fragment.processMessage(messageID, msg);

			}

			// After the bulk summary handles the answer, the bulk cart id, products and cart list
			// are cleared. BULK_CONTINUE_SHOPPING is then dispatched, and it comes back through
			// onCustomEventDispatched to push the bulk menu.
			application.setBulkCartId("");

			BulkProductManager.getInstance().getProducts().clear();
			BulkCartManager.getInstance().getBulkCartList().clear();

			XYZCustomEventData continueShoppingEvent = new XYZCustomEventData(
					XYZCustomEventType.BULK_CONTINUE_SHOPPING, 0);

			XYZCustomEventManager.getInstance().dispatchEvents(continueShoppingEvent);

			break;
		case DialogMessageID.OTHER_CART_CLEAR:

			XYZFragment otherCartFragment = getFragment("other_cart_screen");
			if (otherCartFragment != null) {
				otherCartFragment.processMessage(messageID, msg);

			}

			// The other cart is emptied and its id cleared; the dispatched OTHER_CART_CLEAR event
			// then makes the handler push the other-products screen.
			OtherCartManager.getInstance().getOtherCartItems().clear();

			application.setOtherCartId("");

			XYZCustomEventData clearEvent = new XYZCustomEventData(
					XYZCustomEventType.OTHER_CART_CLEAR, 0);

			XYZCustomEventManager.getInstance().dispatchEvents(clearEvent);

			break;

		case DialogMessageID.ALL_INDIA_WARNING:
			if (fragment_dialog != null)
				fragment_dialog.dismiss();

			// Confirming the out-of-area dialog resets the spinner value to the current location
			// and pushes the picker, as processMessage does for a yes value.
			ShopSpinnerVO shopSpinnerVO = new ShopSpinnerVO();
			shopSpinnerVO.currentShop = application.getCurrentLocation();
			application.setShopSpinnerVo(shopSpinnerVO);

			FragmentTransaction ft = fragmentManager.beginTransaction();

			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
					R.anim.exit_in, R.anim.exit_out);
			ft.replace(R.id.content_frame, locationPickerScreen,
					"location_picker_screen");
			ft.addToBackStack("location_picker_screen");
			ft.commitAllowingStateLoss();

			break;

		case DialogMessageID.GO_TO_OTHER_PRODUCTS:

			XYZFragment locationFragment = getFragment("location_picker_screen");
			if (locationFragment != null) {
				locationFragment.processMessage(messageID, msg);

			}

			// After the picker handles the answer, the button text is set and the other-products
			// screen is pushed on the stack.
			actionSpinner.setText("OTHER PRODUCTS");
			FragmentTransaction otherProductsFt = fragmentManager.beginTransaction();

			otherProductsFt.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
					R.anim.exit_in, R.anim.exit_out);
			otherProductsFt.replace(R.id.content_frame, otherProductScreen,
					"other_product_screen");
			otherProductsFt.addToBackStack("other_product_screen");
			otherProductsFt.commitAllowingStateLoss();

	 
			break;

		default:
			break;

		}

	};

	@Override
	public void onNegativeClick(String messageID, String msg) {

		XYZFragment fragment = null;

		// Mostly passes the decline on to the screen that asked, found through getFragment;
		// EXIT_APP and LOG_OUT only close the dialog.
		switch (messageID) {

		case DialogMessageID.EXIT_APP:

			if (fragment_dialog != null) {
				fragment_dialog.dismiss();
			}

			break;

		case DialogMessageID.GPS_ACTIVATION_FRAGMENT:

			fragment = getFragment("location_picker_screen");
			if (fragment != null) {
				fragment.processMessage(messageID, msg);
			}

			break;

		case DialogMessageID.BULK_CART_CLEAR:

			fragment = getFragment("bulk_summary_screen");
			if (fragment != null) {
				fragment.processMessage(messageID, msg);
			}

			break;
		case DialogMessageID.OTHER_CART_CLEAR:

			fragment = getFragment("other_cart_screen");
			if (fragment != null) {
				fragment.processMessage(messageID, msg);
			}

			break;

		// Dismissing the dialog and then telling the location picker happens through the
		// fall-through into GO_TO_OTHER_PRODUCTS.
		case DialogMessageID.ALL_INDIA_WARNING:// falls through to notify the location picker

			if (fragment_dialog != null) {
				fragment_dialog.dismiss();
			}

		case DialogMessageID.GO_TO_OTHER_PRODUCTS:

			fragment = getFragment("location_picker_screen");
			if (fragment != null) {
				fragment.processMessage(messageID, msg);
			}

			break;

		case DialogMessageID.LOG_OUT:
			if (fragment_dialog != null)
				fragment_dialog.dismiss();

			break;

		default:
			break;
		}

	}

	@Override
	public void onOKClicked(String messageID, String msg) {

		XYZFragment fragment = null;

		// Maps each single-button dialog to the tag of the screen that raised it. getFragment
		// falls back to whatever is in content_frame when the tag is missing.
		switch (messageID) {

		case DialogMessageID.LOGIN_SCREEN_LOGIN_FAILED:
			fragment = getFragment("loginScreen");
			break;
		case DialogMessageID.REGISTER_SCREEN_REGISTRATION_FAILED:
			fragment = getFragment("registerScreen");
			break;
		case DialogMessageID.USER_INFO_SCREEN_INCOMPLETE:
			fragment = getFragment("userInoScreen");
			break;
		case DialogMessageID.TERMS_CHECK:
			fragment = getFragment("shipmentOptionScreen");
			break;

		case DialogMessageID.INVALID_CART_RULE:
			fragment = getFragment("cartScreen");
			break;

		case DialogMessageID.CLOSED_FOR_THEDAY:
			fragment = getFragment("daily_menu_screen");
			break;

		case DialogMessageID.STOCK_CHECK_FAILED:
			fragment = getFragment("cartSummaryScreen");
			break;

		case DialogMessageID.OUT_OF_STOCK:
			fragment = getFragment("cartSummaryScreen");
			break;

		case DialogMessageID.NOT_AVAILABLE_MENUTAB:
			fragment = getFragment("daily_menu_screen");
			break;

		case DialogMessageID.NOT_AVAILABLE_PRODUCT:
			fragment = getFragment("productDetails");
			break;

		case DialogMessageID.NOT_AVAILABLE_CART_SCREEN:
			fragment = getFragment("cartScreen");
			break;

		case DialogMessageID.CONTACT_CUST_CARE:
			fragment = getFragment("cartSummaryScreen");
			break;

		case DialogMessageID.ADDRESS_UPDATED:
			fragment = getFragment("userInoScreen");
			break;

		case DialogMessageID.PAYMENT_UNKNOWN_ERROR:
			fragment = getFragment("paymentScreen");
			break;

		case DialogMessageID.PAYMENT_FAILED:
			fragment = getFragment("paymentScreen");
			break;

		case DialogMessageID.FAILED_SPECIAL_INST_UPDATE_PAYMENT_SCREEN:
			fragment = getFragment("paymentScreen");
			break;

		case DialogMessageID.CHEF_REGISTER_INCOMPLETE:
			fragment = getFragment("chef_listregister_screen");
			break;

		case DialogMessageID.CHEF_REGISTER_COMPLETE:
			fragment = getFragment("chef_listregister_screen");
			break;

		case DialogMessageID.NOTIFICATION_MSG:
			fragment = getFragment("daily_menu_screen");
			break;

		// Both out-of-area notices record that the location is out of delivery range before the
		// picker is notified.
		case DialogMessageID.MANUAL_LOCATION_FAILED:
			// Both out-of-area notices set the out-of-delivery flag before the picker hears of
			// them.
			application.setIsOutofDelivery(true);
			fragment = getFragment("location_picker_screen");
			break;

		case DialogMessageID.SHOP_OUT_OF_AREA:
			application.setIsOutofDelivery(true);
			fragment = getFragment("location_picker_screen");
			break;

		case DialogMessageID.BULK_MENU_FAILED:
			fragment = getFragment("bulk_menu_screen");
			break;

		case DialogMessageID.BULK_COD_FAILED:
			fragment = getFragment("bulk_cart_summary_screen");
			break;

		case DialogMessageID.BULK_SHOPS_FAILED:
			fragment = getFragment("bulkOrderScreen");
			break;

		case DialogMessageID.OTHER_COD:
			fragment = getFragment("other_cart_SUMMERY_screen");
			break;

		case DialogMessageID.OTHER_COUPON_ERROR:
			fragment = getFragment("other_cart_screen");
			break;
		case DialogMessageID.OTHER_COUPON_EMPTY:
			fragment = getFragment("other_cart_screen");
			break;

		default:
			break;
		}

		// An unlisted id leaves fragment null, so no screen is told.
		if (fragment != null) {
			fragment.processMessage(messageID, msg);
		}

	}

	private XYZFragment getFragment(String tag) {

		// Looks up by tag first, then falls back to the fragment in content_frame. Both results
		// are cast to XYZFragment, so each screen reached here must be one; a failed lookup stays
		// null.
		XYZFragment fragment = (XYZFragment) fragmentManager
				.findFragmentByTag(tag);

		if (fragment == null) {
			fragment = (XYZFragment) fragmentManager
					.findFragmentById(R.id.content_frame);
		}

		return fragment;

	}

	@Override
	public void onRPCResponse(PrestashopRequestType type, Object result) {

		// Only the chef list requests are handled; other response types are ignored.
		switch (type) {

		case CHEF_LIST_UPDATED:

			// The raw ArrayList is stored as the chef list, so the next CHEF_SELECTED opens the
			// list without a request.
			UserManager.getInstance().updateChefList((ArrayList) result);

			if (progressIndicator != null) {
				progressIndicator.dismiss();
			}

			showChefListScreen();
			break;

		// On failure only the progress dialog closes; isChefSelected stays true until a later
		// successful response.
		case CHEF_LIST_FAILED:

			if (progressIndicator != null) {
				progressIndicator.dismiss();
			}

			break;

		default:
			break;
		}
	}

	private void setPopupMenu() {
		// The transaction is begun when the popup is built and is committed by at most one branch
		// of the click listener.
		final FragmentTransaction ft = fragmentManager.beginTransaction();

		PopupMenu popup = new PopupMenu(this, actionSpinner, Gravity.CENTER);
		
		// Shop id 1 inflates popup_menu; any other shop inflates popup_menu_tiffin.
		if (MasalaBoxApplication.getShopId() == 1) {
			// Inflating the Popup using xml file
			popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());

		} else {
			// Inflating the Popup using xml file
			popup.getMenuInflater().inflate(
					R.menu.popup_menu_tiffin, popup.getMenu());

		}

		// No popup choice adds a back-stack entry, so each one swaps the root screen.
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(android.view.MenuItem item) {
						
						// Shop id 7 never changes the screen. Every pick shows the out-of-area
						// dialog, ALL_INDIA_WARNING.
						if(MasalaBoxApplication.getShopId() == 7){
								
								showAllIndiaWarningDialog();
								
						}else{
							// Item one shows a fresh daily menu for shop 1 and the party order
							// screen for shops 2 and 3; any other shop id leaves the screen as it
							// is.
							if (item.getItemId() == R.id.one) {

								if (MasalaBoxApplication.getShopId() == 1) {
									actionSpinner.setText("DAILY MENU");
									ft.setCustomAnimations(R.anim.fade_in,
											R.anim.fade_out, R.anim.exit_in,
											R.anim.exit_out);
									ft.replace(R.id.content_frame,
											new DailyMenuScreen(),
											"daily_menu_screen");
									ft.commitAllowingStateLoss();
								} else if (MasalaBoxApplication.getShopId() == 2
										|| MasalaBoxApplication.getShopId() == 3) {
									actionSpinner.setText("PARTY ORDER");
									ft.setCustomAnimations(R.anim.fade_in,
											R.anim.fade_out, R.anim.exit_in,
											R.anim.exit_out);
									ft.replace(R.id.content_frame, orderParty,
											"party_order");
									ft.commitAllowingStateLoss();
								}

							} else if (item.getItemId() == R.id.two) {
								actionSpinner.setText("NAKEDLY YOURS");
								ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out,
												R.anim.exit_in,R.anim.exit_out);
								ft.replace(R.id.content_frame, bulkNewScreen,
										"nakedly_yours");
								ft.commitAllowingStateLoss();

							} else if (item.getItemId() == R.id.three) {

								// Item three gives shop 1 a fresh SubscriptionsScreen and any
								// other shop the tiffin screen; any item not matched above shows
								// the handcrafted screen.
								if (MasalaBoxApplication.getShopId() == 1) {
									actionSpinner.setText("SUBSCRIPTION");
									ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out,
													R.anim.exit_in,R.anim.exit_out);
									ft.replace(R.id.content_frame,new SubscriptionsScreen(),
											"subscriptionScreen");
									ft.commitAllowingStateLoss();
								} else {

									actionSpinner.setText("TIFFIN");
									ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out,
													R.anim.exit_in,R.anim.exit_out);
									ft.replace(R.id.content_frame, tiffinScreen,
											"tiffin_screen");
									ft.commitAllowingStateLoss();
								}

							} else {

								actionSpinner.setText("HANDCRAFTED");
								ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out,
												R.anim.exit_in,R.anim.exit_out);
								ft.replace(R.id.content_frame, otherNewScreen,
										"other_product_screen");
								ft.commitAllowingStateLoss();

							}
						}
						
						

						return true;
					}
				});

		popup.show();

	}

	/**
	 * For ALL_INDIA_WARNING, a "yes" value opens the location picker on the stack. The dialog is
	 * dismissed for any value.
	 */
	public void processMessage(String message, String value) {

		if (message.equals(DialogMessageID.ALL_INDIA_WARNING)) {

			if (fragment_dialog != null)
				fragment_dialog.dismiss();
			// value must not be null; only the exact string yes opens the picker.
			if (value.equals("yes")) {
				
				FragmentTransaction ft = fragmentManager.beginTransaction();

				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.exit_in, R.anim.exit_out);
				ft.replace(R.id.content_frame, locationPickerScreen,
						"location_picker_screen");
				ft.addToBackStack("location_picker_screen");
				ft.commitAllowingStateLoss();
			}
			
		}
	};

	/**
	 * Only one dialog is shown at a time. ALL_INDIA_WARNING ties the answer to the handlers above.
	 */
	private void showAllIndiaWarningDialog() {

		if (!isFragmentDialogActive()) {
			// The NoticeDialogFragment tag is the one onPause and onStart look up and dismiss, so
			// this dialog does not stay open past a pause.
			fragment_dialog = MasalaBoxDialogBox
					.newInstance(
							"Out delivery Area",
							"We dont have these items in your delivery location. Plese change location to see these products.",
							2, DialogMessageID.ALL_INDIA_WARNING, false,"CHANGE LOCATION", "CANCEL");
			if (fragment_dialog != null)
				fragment_dialog.show(getSupportFragmentManager(),
						"NoticeDialogFragment");
		}

	}

}
