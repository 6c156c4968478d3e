/*
 * Runs app startup: it registers the device for GCM push, loads the remote config, settles a shop
 * location, fetches the daily menu and other products, then user data, offers and order statuses,
 * and finally opens the next screen. Each step starts the next from a callback: ServiceManager
 * events arrive in onDataServiceCallBack, the custom USERDATA_LOADED event in
 * onCustomEventDispatched, Prestashop replies in onRPCResponse and location results in
 * onLocationChanged or onSamplingFinished. The main chain is onStart, loadConfig, onConfigLoaded,
 * onDefaultLocationSet, MENU_LOADED, loadUserData, USERDATA_LOADED, getOfferDetails,
 * loadOrderHistory, onRPCResponse and loadNextScreen. The flags gmcRegisterActive and
 * isWaitingForGmcCompletion hold the offer step back until an outstanding GCM key update finishes.
 * Failures show dialogs whose buttons, handled in onOKClicked, onPositiveClick and
 * onNegativeClick, retry, reroute or exit.
 */
package com.xyz.masalabox;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.xyz.masalabox.activity.LocationPickerActivity;
import com.xyz.masalabox.activity.MobilePromptActivity;
import com.xyz.masalabox.core.AnalyticsManager;
import com.xyz.masalabox.core.IXYZCustomEventListener;
import com.xyz.masalabox.core.LocationFinder;
import com.xyz.masalabox.core.MixPanelEventType;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragmentActivity;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuManager;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuScreen;
import com.xyz.masalabox.fragments.otherproducts.OtherProductManager;
import com.xyz.masalabox.fragments.rating.ProductRatingScreenNew;
import com.xyz.masalabox.orderhistory.OrderHistoryManager;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DateHandler;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.utils.Logger;
import com.xyz.masalabox.utils.NetworkUtil;
import com.xyz.masalabox.utils.loader.LoaderController;
import com.xyz.masalabox.views.MasalaBoxDialogBox;
import com.xyz.masalabox.views.ProgressIndicater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingScreen extends XYZFragmentActivity implements IMasalaBoxDataServices, IXYZCustomEventListener,LocationFinder.LocationFinderCallbacks {

	/**
	 * Created only in onConfigLoaded when GPS is enabled, and stopped in onLocationChanged once a
	 * fix arrives.
	 */
	private LocationFinder locFinder;
	
	private LocationManager locationManager;
	
	/**
	 * Counts config, connection and menu failures across retries and picks which failure dialog
	 * appears.
	 */
	private int connectionFailedCount=0;
	/**
	 * Request code handed to the Play Services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Passed to gcm.register in registerInBackground.
	 */
	private String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final String TAG = "MasalaBox";

	/**
	 * Keys in the SharedPreferences file returned by getGcmPreferences. WAS_USER_ID_SEND is
	 * written true only after a customer-linked key update has been stored, and nothing here
	 * clears it.
	 */
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String SHOP_ID_NAME = "shopId";
	private static final String WAS_USER_ID_SEND = "wasIdUpdated";
	
	/**
	 * Static because the static mHandler reads it. Each onCreate reassigns it to the current
	 * layout's view.
	 */
	private static ProgressIndicater progressIndicater;

	private Context context;
	private GoogleCloudMessaging gcm;
	private AtomicInteger msgId = new AtomicInteger();
	private String regid;
	/**
	 * Set when onCreate resends a stored regid with a customer id, so storeRegistrationId records
	 * WAS_USER_ID_SEND and later launches skip that resend.
	 */
	private boolean isUserIdUpdate = false;
	/**
	 * Set when user data arrives while a GCM key update is still outstanding, so the GCM result
	 * callbacks resume the flow instead of onCustomEventDispatched.
	 */
	private boolean isWaitingForGmcCompletion;
	/**
	 * True from the start of a GCM key update until its success or failure result, or until
	 * background registration fails.
	 */
	private boolean gmcRegisterActive;
	/**
	 * Stops onDefaultLocationSet from registering listeners and requesting the menu and other
	 * products more than once.
	 */
	private boolean isLoadMenuCalled = false;
	
	/**
	 * Tells onOKClicked whether a retry must reload the config or only the daily menu.
	 */
	private boolean wasConfigLoaded=false;

	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String key = msg.getData().getString("key");
			switch (key) {
			case "HIDE_PROGRESS": {
				progressIndicater.hideProgress();
			}
				break;

			default:
				break;
			}
			// Every message from hideProgressBar has what 0, so this also drops duplicate hide
			// requests that are already queued.
			mHandler.removeMessages(msg.what);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AnalyticsManager.getInstance().setContext(getApplicationContext());
		super.onCreate(savedInstanceState);
		ServiceManager.getInstance().reset();
		MasalaBox.resetHandler();
		LoaderController.getInstance().initalize(getApplicationContext());
		getSupportActionBar().hide();
		setContentView(R.layout.activity_loading);
		// Must be assigned before onStart, which calls initialize on it.
		progressIndicater = (ProgressIndicater) findViewById(R.id.progress_view);
		context = getApplicationContext();
		// application is an inherited field. It is set here before onStart and the data callbacks
		// use it.
		application = (MasalaBoxApplication) getApplication();
		// Starts the LOADING timing that loadNextScreen reports through trackMixPanelEvent.
		AnalyticsManager.getInstance().trackTimeEvent(
				MixPanelEventType.LOADING);

		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			// Empty when no ID is stored or the app version changed since it was stored.
			regid = getRegistrationId(context);
			String userId = getUserId(context);
			// With no usable regid, a fresh registration runs and the customer link is sent later
			// by loadUserData. With a regid and an unsent customer id, only the link is resent. In
			// both cases gmcRegisterActive holds the offer step back.
			if (regid.isEmpty()) {
				ServiceManager.getInstance().addEventListener(
						DataServiceEvent.GCM_KEY_UPDATED, this);
				ServiceManager.getInstance().addEventListener(
						DataServiceEvent.GCM_KEY_UPDATE_FAILED, this);
				gmcRegisterActive = true;
				registerInBackground();
			} else if (!userId.isEmpty()) {
				ServiceManager.getInstance().addEventListener(
						DataServiceEvent.GCM_KEY_UPDATED, this);
				ServiceManager.getInstance().addEventListener(
						DataServiceEvent.GCM_KEY_UPDATE_FAILED, this);
				gmcRegisterActive = true;
				isUserIdUpdate = true;
				ServiceManager
						.getInstance()
						.updateGCMKey(
								regid,
								userId,
								MasalaBoxApplication
										.getShopId());

			}

		} else {
			// gmcRegisterActive stays false here, so USERDATA_LOADED goes straight to
			// getOfferDetails.
			Log.i(TAG, "No valid Google Play Services APK found.");
		}

		AnalyticsManager.getInstance().trackDOJ();

	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Static handler: pending HIDE_PROGRESS messages would otherwise still run against the
			// shared progress view after this activity is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * gcm.register blocks, so it runs on a background thread. On success,
	 * sendRegistrationIdToBackend starts a key update whose GCM_KEY_UPDATED or
	 * GCM_KEY_UPDATE_FAILED event continues the flow. On IOException, onPostExecute clears the
	 * flag and, if user data was already waiting, fetches offers directly.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// regid is written on the worker thread and read later on the main thread by
					// storeRegistrationId and loadUserData.
					regid = gcm.register(SENDER_ID);
					msg = "success";
					sendRegistrationIdToBackend();
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// On success the GCM key update callback continues the flow.
				if (!msg.equals("success")) {
					gmcRegisterActive = false;
					if (isWaitingForGmcCompletion) {
						isWaitingForGmcCompletion = false;
						getOfferDetails();
					}
				}
			}
		}.execute(null, null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reshows the Play Services error dialog on every resume while the services are
		// unavailable, or finishes when the error can't be recovered. The result is ignored.
		checkPlayServices();
	}

	/**
	 * Sends the registration ID to the backend so it can push messages to
	 * this device.
	 */
	private void sendRegistrationIdToBackend() {

		// Sends no user id, only the device key. loadUserData later sends the customer-linked
		// update.
		ServiceManager.getInstance().updateGCMKey(regid, null,
				MasalaBoxApplication.getShopId());

	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		// Only a customer-linked update marks the link as sent. A bare registration leaves the
		// flag unset.
		if (isUserIdUpdate) {
			editor.putBoolean(WAS_USER_ID_SEND, true);
		}
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously and returns after the values are stored.
		editor.commit();
	}

	private int getMobileActivationStatus() {
		final SharedPreferences prefs = getGcmPreferences(context);
		// Defaults to 0 when never written. loadNextScreen compares the result with 555.
		return prefs.getInt("status", 0);
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * <p>
	 * If result is empty, the registration has failed.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	private String getUserId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		// Read here but never written in this class.
		String userId = prefs.getString("customerId", "");
		if (userId.isEmpty()) {
			return "";
		}
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			userId = "userId";
		} else {
			// Once the link was stored for this version, empty is returned so onCreate sends
			// nothing.
			boolean isUserIdSaved = prefs.getBoolean(WAS_USER_ID_SEND, false);
			if (isUserIdSaved) {
				return "";
			}
		}
		return userId;
	}

	private SharedPreferences getGcmPreferences(Context context) {
		// All keys used here live in one private file named after the package.
		return getSharedPreferences("com.xyz.masalabox",
				Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private void loadConfig() {
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.CONFIG_LOAD_FAILED, this);
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.CONFIG_LOAD_SUCCESS, this);
		// Passes the same version string that CONFIG_LOAD_SUCCESS compares minVersion against.
		ServiceManager.getInstance().loadConfig("4.4");
	}

	private void onConfigLoaded() {
		boolean hasGps = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_LOCATION);
	
		 locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
		 
		wasConfigLoaded=true;
		// A known current shop skips location handling and goes straight to menu loading. If the
		// GPS dialog case finds a dialog already showing, nothing further happens until a later
		// onStart.
		if(application.getCurrentShop()==null){
			if(hasGps){
				// The device has location hardware but GPS is off, so the user is offered a
				// choice. Dialog GPS_ACTIVATION is answered in onPositiveClick and onNegativeClick.
				if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				if(!isFragmentDialogActive()){
					MasalaBoxDialogBox dialog = MasalaBoxDialogBox.newInstance(
							"Location Service Disabled",
							"Enable your location services or proceed for manual selection.",
							2, DialogMessageID.GPS_ACTIVATION,false,"ENABLE","MANUAL SELECTION");
					fragment_dialog = dialog;
					if (dialog != null) {
						dialog.show(getSupportFragmentManager(),
								"NoticeDialogFragmentActivity");
						hideProgressBar();
					}
				}
			}else{
				// GPS is on, so sampling starts. Results arrive in onLocationChanged or
				// onSamplingFinished.
				locFinder =new LocationFinder();
				locFinder.startLocationDetection(locationManager, this, 20);
				isLoadMenuCalled=false; //location detection can be repeated..
			}
			}else{
				//updade default location details;
				application.updateShopId(2);
				onDefaultLocationSet(null);
				
			}
		}else{
			onDefaultLocationSet(null);
		}
	}
		
	

	/**
	 * A non-null fix stores its coordinates and hands off to LocationPickerActivity. Null means
	 * the shop is already settled, so the menu and other products are requested, at most once.
	 */
	private void onDefaultLocationSet(Location location){
		if(location!=null){
			application.setLastLatitude(location.getLatitude());
			application.setLastLongitude(location.getLongitude());
			Intent mainIntent = new Intent(LoadingScreen.this,
					LocationPickerActivity.class);
			startActivity(mainIntent);
			finish();
		}else if(!isLoadMenuCalled){
			// Listeners are registered before getDailyMenu so its reply finds this activity
			// listening.
			ServiceManager.getInstance().addEventListener(DataServiceEvent.MENU_LOADED,
					LoadingScreen.this);
			ServiceManager.getInstance().addEventListener(
					DataServiceEvent.FAILED_TO_LOAD_MENU, LoadingScreen.this);
			ServiceManager.getInstance().addEventListener(
					DataServiceEvent.CONNECTION_FAILED, LoadingScreen.this);

			// The dispatched USERDATA_LOADED event continues the flow in onCustomEventDispatched.
			XYZCustomEventManager.getInstance().addEventListener(
					LoadingScreen.this,XYZCustomEventType.USERDATA_LOADED);
			ServiceManager
					.getInstance()
					.getDailyMenu(application.getCurrentShopId());

			ServiceManager.getInstance().addEventListener(
					DataServiceEvent.OTHER_PRODUCTS_MENU_LOADED,this);
			ServiceManager.getInstance().addEventListener(
					DataServiceEvent.OTHER_PRODUCTS_MENU_FAILED,this);
			ServiceManager.getInstance().getOtherProducts();
			isLoadMenuCalled=true;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Added on every start, because loadNextScreen removes all of this activity's listeners.
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.GCM_KEY_UPDATED, this);
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.GCM_KEY_UPDATE_FAILED, this);
		progressIndicater.initialize();
		 DailyMenuScreen.wasMessageDisplayed = false;
	
		// Without a network, nothing is requested and LOADING_SCREEN_NO_NETWORK is shown instead. Its
		// OK handler exits the app.
		if (NetworkUtil.isNetworkActive(getApplicationContext())) {
			progressIndicater.setProgressMessage("Loading data..please wait....");
					
			loadConfig();
		} else {
			if(!isFragmentDialogActive()){
			MasalaBoxDialogBox dialog = MasalaBoxDialogBox.newInstance(
					"You need to have data connection to continue.",
					1, DialogMessageID.LOADING_SCREEN_NO_NETWORK,false);
			fragment_dialog = dialog;
			if (dialog != null) {
				dialog.show(getSupportFragmentManager(),
						"NoticeDialogFragmentActivity");
				hideProgressBar();
			}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		progressIndicater.onStop();
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// Both failure outcomes return false, so onCreate skips GCM setup entirely.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if (event != null) {
			JSONObject jsonObj = (JSONObject) event.getData();
			float minVersion;

			switch (event.getEventType()) {

			case OFFER_GET_SUCCESS:
				application.setOfferDetails(jsonObj);
				loadOrderHistory();
				break;
			
			case OFFER_GET_FAILED:
				application.setOfferDetails(null);
				loadOrderHistory();
				break;
			case CONFIG_LOAD_SUCCESS:
				
				 try{
					 // A missing or unparsable minVersion jumps to the outer catch, which falls
					 // back to the value that passes the check. That path also skips Prestashop
					 // initialization.
					 minVersion=Float.parseFloat(jsonObj.getString("minVersion"));
					 try{
					 // Setters run in order until the first missing key. For example, a config
					 // without "carriers" leaves carriers, share message and support mail unset,
					 // and loading still continues.
					 application.updateLocationList(jsonObj.getJSONArray("shops"));
					 application.setLunchClosingTime(jsonObj.getJSONArray("shops"));
					 application.setDplicateLunchClosing(jsonObj.getJSONArray("shops"));
					 application.setDplicateDinnerClosing(jsonObj.getJSONArray("shops"));
					
					 application.setCdnUrl(jsonObj.getString("cdn"));
					 application.setServerTime(jsonObj.getString("time"));
					 
					 application.setDinnerClosingTime(jsonObj.getJSONArray("shops"));
					 application.updateCloseingTime(jsonObj.getString("lunch_closing"),jsonObj.getString("dinner_closing"));
					
					  application.updateCarrierType(jsonObj.getJSONArray("carriers"));
					  application.updateShareMessage(jsonObj.getString("share_message"));
					  application.setCustomerSupportEmail(jsonObj.getString("mail"));
					  
					 }catch (JSONException e) {
					 }
					 PrestashopManager.getInstance().initialize(
								"YOUR_PRESTASHOP_API_KEY",
								"",
								application.getAPIUrl(),
								getApplicationContext());
				 } catch(NumberFormatException | JSONException ex){
						minVersion=Float.parseFloat("4.4");
					}
			
				
				 // Example: minVersion 4.4 or 4.3 continues, while 4.5 shows the update dialog
				 // VERSION_OUTDATED_MESSAGE.
				 if(minVersion<=Float.parseFloat("4.4")){
					
					 onConfigLoaded();
				 }else {
					 if(!isFragmentDialogActive()){
						MasalaBoxDialogBox dialog = MasalaBoxDialogBox
								.newInstance(
										"Please update to latest version, your current application version is outdated.",
										1,
										DialogMessageID.VERSION_OUTDATED_MESSAGE,false);
						fragment_dialog = dialog;
						if (dialog != null) {
							dialog.show(getSupportFragmentManager(),
									"NoticeDialogFragmentActivity");
							hideProgressBar();
						}
					 }
				 } 
				break;
				
			// A failed config load gets the same notices as a failed menu load; OK retries the
			// config.
			case CONFIG_LOAD_FAILED:
			case CONNECTION_FAILED:
			case FAILED_TO_LOAD_MENU:

				if (!isFragmentDialogActive()) {
					// The counter climbs on every failure, even while a dialog is showing. Values
					// 0, 1 and 2 show the retry dialog LOADING_SCREEN_DAILY_MENU_FAIL. Value 3 shows
					// the exit dialog LOADING_SCREEN_NO_NETWORK and resets to 0, and the increment
					// below then leaves it at 1.
					if (connectionFailedCount < 3) {
						MasalaBoxDialogBox dialog = MasalaBoxDialogBox
								.newInstance(
										"Failed to connect to the server. Please try again.",
										1,DialogMessageID.LOADING_SCREEN_DAILY_MENU_FAIL,false);
						fragment_dialog = dialog;

						if (dialog != null) {
							dialog.show(getSupportFragmentManager(),
									"NoticeDialogFragment");
							hideProgressBar();
						}
					}else {
						MasalaBoxDialogBox dialog = MasalaBoxDialogBox
								.newInstance(
										"Sorry, there seems to a problem with our server. Please check after some time.",
										1,DialogMessageID.LOADING_SCREEN_NO_NETWORK,false);
						fragment_dialog = dialog;
						if (dialog != null) {
							dialog.show(getSupportFragmentManager(),
									"NoticeDialogFragment");
							hideProgressBar();
						}
						connectionFailedCount=0;
					}
				}
				connectionFailedCount++;
				break;
			case FAILED_TO_GET_SERVER_TIME:
				// Each failure asks for the server time again straight away, with no limit here.
				ServiceManager.getInstance().getServerTime();
				break;
			case OTHER_PRODUCTS_MENU_LOADED:
				// Only the success listener is removed. A failure has no case of its own and does
				// not stop startup.
				ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_PRODUCTS_MENU_LOADED, this);
				OtherProductManager.getInstance().setOtherProductMenu(jsonObj);

			break;
			case MENU_LOADED:

				// Removed before handling so one registration gets one menu result. A retried
				// getDailyMenu after a failure still finds the listener.
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.MENU_LOADED, this);
				try {

					// On a JSON error the trace is printed and loadUserData still runs, with the
					// menu possibly unset.
					DateHandler.setCurrentTimestamp(jsonObj.getString("time"));
					DailyMenuManager.getInstance().setDailyMenu(
							jsonObj.getJSONObject("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				loadUserData();
				break;

			case GCM_KEY_UPDATED:
				// Persists regid with the current version, and marks the customer link as sent if
				// isUserIdUpdate was set.
				storeRegistrationId(context, regid);
				gmcRegisterActive = false;
				if (isWaitingForGmcCompletion) {
					isWaitingForGmcCompletion = false;
					// This resumption goes to loadOrderHistory, so offers are not requested on
					// this path.
					loadOrderHistory();
				}
				break;
			case GCM_KEY_UPDATE_FAILED:
				gmcRegisterActive = false;
				if (isWaitingForGmcCompletion) {
					isWaitingForGmcCompletion = false;
					loadOrderHistory();
				}
				break;

			default:
				break;
			}
		}
	}

	private void hideProgressBar() {
		Bundle bundle = new Bundle();
		Message message = new Message();
		bundle.putString("key", "HIDE_PROGRESS");

		message.setData(bundle);
		// Posts to the main-looper handler rather than touching the view directly.
		mHandler.sendMessage(message);
	}

	private void loadUserData() {
		UserManager.getInstance().setContext(getApplicationContext());

		// A null or empty regid means registration did not run or complete, and no customer-linked
		// update is sent.
		if (regid != null && !regid.isEmpty()) {
			// The customer id is turned into a string by appending it to an empty string.
			ServiceManager.getInstance().updateGCMKey(regid,
					UserManager.getInstance().getCustomerId() + "",
					MasalaBoxApplication.getShopId());			
		}
		
	}

	@Override
	public void onPositiveClick(String messageID, String params) {
		switch (messageID) {
			case DialogMessageID.GPS_ACTIVATION:
				if (fragment_dialog != null) {
					fragment_dialog.dismiss();
				}

				// Opens location settings. When the user returns, onStart runs again and reloads
				// the config, so onConfigLoaded sees the new GPS state.
				Intent i = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(i);
				break;
			default:
				break;
		}

	}

	@Override
	public void onNegativeClick(String messageID, String params) {
		switch (messageID) {
		case DialogMessageID.GPS_ACTIVATION:
			if (fragment_dialog != null) {
				fragment_dialog.dismiss();
			}
			// Manual selection leaves startup for LocationPickerActivity.
			Intent mainIntent = new Intent(LoadingScreen.this,
					LocationPickerActivity.class);
			startActivity(mainIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onOKClicked(String messageID, String params) {
		switch (messageID) {
		// These two fall out of the switch to the retry below. Every other ID returns.
		case DialogMessageID.LOADING_SCREEN_AMF_CONNECTION_FAIL:
		case DialogMessageID.LOADING_SCREEN_DAILY_MENU_FAIL:
			break;
		case DialogMessageID.VERSION_OUTDATED_MESSAGE:
			if (fragment_dialog != null) {
				fragment_dialog.dismiss();
			}
			Intent storeIntent = new Intent(Intent.ACTION_VIEW);
			String url = "https://play.google.com/store/apps/details?id=com.xyz.masalabox";
			try {
				// getPackageInfo throws when the Play Store app is absent, which keeps the web
				// URL. Otherwise the market URL opens the store app.
				getPackageManager().getPackageInfo("com.android.vending", 0);
				url = "market://details?id=com.xyz.masalabox";
			} catch (Exception e) {
			}

			Uri uri = Uri.parse(url);
			storeIntent.setData(uri);
			startActivity(storeIntent);
			finish();
			return;
			case DialogMessageID.LOADING_SCREEN_NO_NETWORK:
				if (fragment_dialog != null) {
					fragment_dialog.dismiss();
				}
				// exitApp is inherited.
				exitApp();
				return;

		case DialogMessageID.RELAUNCH_LOC_PICK:
			if (fragment_dialog != null) {
				fragment_dialog.dismiss();
			}
			Intent mainIntent = new Intent(LoadingScreen.this,
					LocationPickerActivity.class);
			startActivity(mainIntent);
			finish();
			return;
		default:
			return;
		}

		// Retry loading the menu, or the config while it has not loaded, after a connection notice.
		if (fragment_dialog != null) {
			fragment_dialog.dismiss();
		}
		progressIndicater.setProgressMessage("Loading data..please wait....");
		// Before the config has loaded, the whole config is reloaded. After that, only the daily
		// menu is requested again, not other products.
		if (!wasConfigLoaded) {
			loadConfig();
			return;
		}
		ServiceManager.getInstance().getDailyMenu(
				application.getCurrentShopId());
	}

	private void getOfferDetails() {
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.OFFER_GET_FAILED, this);
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.OFFER_GET_SUCCESS, this);
		// The reply arrives as OFFER_GET_SUCCESS or OFFER_GET_FAILED. Both go on to
		// loadOrderHistory.
		ServiceManager.getInstance().getOffer(application.getCurrentShopId(), UserManager.getInstance().getCustomerId());
	}
	
	
	private void loadOrderHistory() {
		OrderHistoryManager.getInstance().loadData(
				getApplicationContext());
		
		// The order IDs come from local history. Prestashop answers in onRPCResponse, which opens
		// the next screen.
		Set<String> orders = OrderHistoryManager.getInstance()
				.getOrdersList();

		PrestashopManager.getInstance()
					.getOrderStatus(orders, this);
		
	}
	
	/**
	 * Called only from onRPCResponse. shouldShowReview selects the rating screen over the main
	 * page.
	 */
	private void loadNextScreen(boolean shouldShowReview){
		AnalyticsManager.getInstance().trackMixPanelEvent(MixPanelEventType.LOADING);
		
		
		// All listeners are dropped before leaving, so no further data or custom events reach this
		// finishing activity.
		XYZCustomEventManager.getInstance().removeAllListener(
				LoadingScreen.this);
		ServiceManager.getInstance().removeAllListeners(
				LoadingScreen.this);

		hideProgressBar();
		// A registered user without mobile login, and whose stored status is not 555, goes to
		// MobilePromptActivity before anything else.
		if (UserManager.getInstance().isRegisteredUser()&& !UserManager.getInstance().isMobileLogin() && getMobileActivationStatus()!=555) {
			Intent mainIntent = new Intent(LoadingScreen.this,
					MobilePromptActivity.class);

			startActivity(mainIntent);

			finish();
		} else {
			Intent mainIntent ;
			if(shouldShowReview){
				mainIntent = new Intent(LoadingScreen.this, ProductRatingScreenNew.class);
			}else{
			 mainIntent = new Intent(LoadingScreen.this, MainPageActivity.class);
			}
			startActivity(mainIntent);
			finish();
		}
	}

	@Override
	public void onCustomEventDispatched(XYZCustomEventData event) {
		if (event != null) {
			switch (event.getEventType()) {

			case USERDATA_LOADED:
				// If a GCM key update is still outstanding, the wait flag hands the next step to
				// that update's result callbacks.
				if (!gmcRegisterActive) {
					getOfferDetails();
				} else {
					isWaitingForGmcCompletion = true;
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRPCResponse(PrestashopRequestType requestType, Object requestObj) {
		switch (requestType) {
		case ORDER_HISTORY_STATUS_UPDATE_SUCCESS:
			// The result of updateDeliveredList decides whether the rating screen opens.
			loadNextScreen(OrderHistoryManager.getInstance().updateDeliveredList((ArrayList) requestObj));
			break;
		case ORDER_HISTORY_STATUS_UPDATE_FAILED:
			loadNextScreen(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		Logger.d(TAG,"got Location" + location.getLatitude() + " log : "+location.getLongitude());
		// locFinder is set here, because detection starts only after it is assigned.
		locFinder.stopLocationDetection();
		onDefaultLocationSet(location);
	}

	@Override
	public void onSamplingFinished(boolean hasFailed) {
		// After a failed sampling, dialog RELAUNCH_LOC_PICK sends the user to the location picker.
		if(hasFailed && !isFragmentDialogActive()){
			MasalaBoxDialogBox dialog = MasalaBoxDialogBox
					.newInstance("Tell us where you are",
							 "Failed to get your location. Pick your location for delivery.",
							1, DialogMessageID.RELAUNCH_LOC_PICK,false,
							"PICK YOUR LOCATION");
			fragment_dialog = dialog;
			if (dialog != null) {
				dialog.show(getSupportFragmentManager(),
						"NoticeDialogFragmentActivity");
				hideProgressBar();
			}
		}
		Logger.d(TAG, "Sampling finished " + hasFailed);
	}
	
	
	/**
	 * Takes the first Google account name on the device, if any, and passes it to getSaveEmail.
	 * With no accounts, nothing is sent.
	 */
	public void getGooglelEmailId() {
		AccountManager manager = AccountManager.get(this); 
		Account[] accounts = manager.getAccountsByType("com.google"); 
		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			possibleEmails.add(account.name);
		}

		if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
		    String email = possibleEmails.get(0);
		    ServiceManager.getInstance().getSaveEmail(email);
		}
		
	}
}
