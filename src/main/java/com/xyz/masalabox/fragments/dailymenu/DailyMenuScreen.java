/*
 * Shows the daily menu in a ViewPager, with a spinner and a store selector for changing shop, a
 * cart count in the options menu and a button that opens the cart. handlePostOnCreateView fills
 * the spinner with location names; onStart selects the current one, subscribes to cart and stock
 * events and shows at most one startup message, tracked by the static wasMessageDisplayed. A shop
 * change is dispatched as SHOP_SPINNER_SELECTED with a ShopSpinnerVO stored on the application;
 * when initalizeData later finds that VO marked successful, it clears the cart, switches shop and
 * requests the new menu behind a progress dialog. Event and data-service callbacks are turned into
 * keyed Messages for a main-looper Handler, which does the UI work.
 */
package com.xyz.masalabox.fragments.dailymenu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.core.LocationSpinnerAdapter;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.fragments.discription.ProductDescriptionScreen;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DateHandler;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.views.BannerDialogFragment;
import com.xyz.masalabox.views.MasalaBoxDialogBox;
import com.xyz.masalabox.views.StoreSelecter;
import com.xyz.masalabox.vo.GeoLocationVO;
import com.xyz.masalabox.vo.LocationVO;
import com.xyz.masalabox.vo.ShopSpinnerVO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The spinner's touch listener set in onStart returns false, so touches still reach the spinner;
 * this silences lint's accessibility check for that listener.
 */
@SuppressLint("ClickableViewAccessibility")
public class DailyMenuScreen extends XYZFragment
{
	
	/**
	 * Receives a new DailyMenuPageAdapter each time initalizeData runs.
	 */
	@Bind(R.id.viewPager) 
	ViewPager mViewPager;
	
	@Bind(R.id.locationSpinner)
	Spinner locationSelector;
	/*
	 * Button that goes to the next screen when the cart has items.
	 */
	@Bind(R.id.location_next_btn)
	Button nextScreenBtn;
	/**
	 * Shows the current store name, set in onStart; clicking it dispatches a shop-change event for
	 * the current shop.
	 */
	@Bind(R.id.locationSelector)
	StoreSelecter  storeSelector;
	/**
	 * Holds location names in the order of application.getAllLocations(), so getPosition lookups
	 * work only when names equal getCurrentLocation() exactly.
	 */
	private LocationSpinnerAdapter spinnerAdapter;
	private DailyMenuPageAdapter adapter;
	/**
	 * A negative value means the name was not found; onStart then skips setSelection.
	 */
	private int currentSelectedSpinnerPosition;
	/**
	 * Set right after a programmatic setSelection so SpinnerInteractionListener ignores the one
	 * onItemSelected call that selection triggers.
	 */
	private boolean isDefaultSelection;
	private Animation slideUpAnimation;
	/**
	 * Static so the static setCartCount can reach the last inflated menu.
	 */
	private static Menu menuRef;
	/**
	 * Static, so it starts at 0; the first creation in portrait (1) or landscape (2) therefore
	 * also counts as an orientation change.
	 */
	public static int currentOrientation;
	public static boolean isOrientationChanged = false;
	/*
	 * This is use to track whether Dialog msg was displayed or not.
	 */
	public static boolean wasMessageDisplayed;
	
	/**
	 * With isViewCreated and onPause: the first pause after handlePostOnCreateView clears only
	 * isViewCreated, and a later pause, or onStop, clears isInitialized, which lets onResume
	 * rebuild after a rotation.
	 */
	private boolean isInitialized = false;
	/**
	 * Check Whether the View was Created or not
	 */
	private boolean isViewCreated = false;
	 /**
	  * Sends a VO with only currentShop filled and seletedShop left unset; listeners of
	  * SHOP_SPINNER_SELECTED decide what follows.
	  */
	 View.OnClickListener onStoreChangeClicked = new View.OnClickListener() 
	 {
		
		@Override
		public void onClick(View v) 
		{
			ShopSpinnerVO shopVO = new ShopSpinnerVO();
			// Uses the field assigned in handlePostOnCreateView, so that must have run before any
			// click.
			shopVO.currentShop = application.getCurrentLocation();
			
			application.setShopSpinnerVo(shopVO);
			
			XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.SHOP_SPINNER_SELECTED, shopVO);
			/*
			* Dispatch shop selection event to all listeners.
			*/
			XYZCustomEventManager.getInstance().dispatchEvents(event);
			
		}
	};
	 /**
	  * Opens the cart when it has items, otherwise hides this button.
	  */
	 View.OnClickListener onNextScreenClicked = new  View.OnClickListener() 
	 {
		
		@Override
		public void onClick(View v) 
		{
			
			int totalItemInCart = CartItemManager.getInstance().getTotalItemIncart();
			
			if(totalItemInCart > 0)
			{
				XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CART_SELECTED, null);
				XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
			}
			else
			{
				// Covers a cart emptied since the button appeared; a later CART_LIST_UPDATED with
				// items shows it again.
				nextScreenBtn.setVisibility(View.GONE);
			}
		
		}
	};
	/*
	 * Handler to process UI operations.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		// Runs on the main thread and acts on the "key" string that onCustomEventDispatched or
		// onDataServiceCallBack put in the Bundle; keys not listed do nothing.
		@Override
		public void handleMessage(Message msg) {

				String key =  msg.getData().getString("key");
				
				switch(key)
				{
					case "OUT_OF_STOCK_MENU_SCREEN":
					{
						showOutOfStockMessage();
					}
					break;
					case "STORE_CHANGED":
					{
						// Posted after MENU_LOADED stored the new menu; initalizeData cleared the
						// ShopSpinnerVO the first time, so this pass only rebuilds the pager and
						// does not request the menu again.
						reloadData();
						if(progressIndicator != null)
						{
							progressIndicator.dismiss();
						}
						
					}	
					break;
					case "CART_LIST_UPDATED":
					{
						setCartCount();
						int totalItemInCart = CartItemManager.getInstance().getTotalItemIncart();
						if(totalItemInCart > 0)
						{
							// Animates only on the change from GONE, so repeated cart updates do
							// not replay the slide.
							if(nextScreenBtn.getVisibility() == View.GONE)
							{
								nextScreenBtn.setVisibility(View.VISIBLE);
								nextScreenBtn.setAnimation(slideUpAnimation);
							}
						}
						else
						{
							nextScreenBtn.setVisibility(View.GONE);
						}	
						
					}
					break;
					case "MENU_FAILED":
					{
						if(progressIndicator != null)
						{
							progressIndicator.dismiss();
						}
						// When another dialog is already showing, the failure only dismisses the
						// progress dialog.
						if(!isFragmentDialogActive())
						{
							fragment_dialog = MasalaBoxDialogBox.newInstance("Failed to connect to the server. Please try again.", 1, DialogMessageID.NOT_AVAILABLE_MENUTAB, false);
							if(fragment_dialog != null)
							{
								fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
							}
						}
					}
					break;
					
				}
			// Clears any other queued messages with the same "what"; each kind of message has its
			// own "what", so only repeats of the handled kind are dropped.
			mHandler.removeMessages(msg.what);
		}
	};
	/**
	 * Same shop-change steps as SpinnerInteractionListener.onItemSelected, but without its touch
	 * and default-selection checks.
	 */
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() 
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			
			MasalaBoxApplication application = (MasalaBoxApplication) fragmentActivity.getApplication();
			
			String selectedLocation = spinnerAdapter.getItem(position);
			
			if(!application.getCurrentLocation().equals(selectedLocation))
			{
				ShopSpinnerVO shopVO = new ShopSpinnerVO();
				shopVO.seletedShop = selectedLocation;
				shopVO.currentShop = application.getCurrentLocation();
				
				// The picked shop's coordinates become the last known position before listeners
				// are told of the change.
				GeoLocationVO loc = application.getLocation(selectedLocation);
				application.setLastLatitude(loc.getLatitude());
				application.setLastLongitude(loc.getLongitude());
				
				application.setShopSpinnerVo(shopVO);
				
				XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.SHOP_SPINNER_SELECTED, shopVO);
				/*
				* Dispatch shop selection event to all listeners.
				*/
				XYZCustomEventManager.getInstance().dispatchEvents(event);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{
			
		}
	};
	
	/**
	 * Same CART_SELECTED dispatch as the cart_btn case of onOptionsItemSelected, attached to that
	 * item's action view in onCreateOptionsMenu.
	 */
	private View.OnClickListener onCartClicked = new View.OnClickListener() 
	{
			
		@Override
		public void onClick(View v) 
		{
			/*
			 * Open the cart.
			 */
			XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CART_SELECTED, null);
			XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
			
		}
	};
	private Animation.AnimationListener slideUpListener  = new Animation.AnimationListener() 
	{
		@Override
		public void onAnimationStart(Animation animation) 
		{
			
			
		}
		@Override
		public void onAnimationRepeat(Animation animation) 
		{
			
		}
		@Override
		public void onAnimationEnd(Animation animation)
		{
		}
	};

	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) 
	{
		// Compares against the static so a rotation is noticed even when a new fragment instance
		// is created.
		if(currentOrientation != this.getResources().getConfiguration().orientation)
		{
			isOrientationChanged = true;
			currentOrientation = this.getResources().getConfiguration().orientation;
		}
		// Detaches a kept root from its old parent; a fresh layout is inflated below in every
		// case.
		if (mRootView != null && !isOrientationChanged) 
		{
			if (mRootView.getParent() != null) 
			{
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
		}
	
			mRootView =  inflater.inflate(R.layout.fragment_daily_menu, containerObject,false);
			
			// Needed for onCreateOptionsMenu to be called, which sets up the cart count and next
			// button.
			setHasOptionsMenu(true);
	
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		
		fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		// Keeps the shorter side, so both 1080x1920 and 1920x1080 give 1080.
		Utils.screenWidth = displaymetrics.widthPixels < displaymetrics.heightPixels ? displaymetrics.widthPixels : displaymetrics.heightPixels;		
		
	
		spinnerAdapter = new LocationSpinnerAdapter(fragmentActivity,
				android.R.layout.simple_spinner_item);
		
		// onStart, the click listeners and initalizeData all read this field.
		application = (MasalaBoxApplication) fragmentActivity.getApplication();
		
		// Store locations.
		ArrayList<LocationVO> locationList = application.getAllLocations();
		
		
		/*
		 * Loop through Locations list and add items to spinner.
		 */
		for (LocationVO location : locationList) 	
		{
			// Spinner positions therefore match indexes in locationList.
			spinnerAdapter.add(location.getLocationName());
			
		} 
		spinnerAdapter.notifyDataSetChanged();
		
		// Clearing the flag here means onResume will not rebuild the pager again after this
		// creation.
		isOrientationChanged = false;
		
		isInitialized = true;
		isViewCreated = true;
		
		 slideUpAnimation = AnimationUtils.loadAnimation(fragmentActivity,R.anim.grid_slide_up);
		 slideUpAnimation.setAnimationListener(slideUpListener);
		
		 nextScreenBtn.setOnClickListener(onNextScreenClicked);
		
		 storeSelector.setOnClickListener(onStoreChangeClicked);
		
		
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		String currentLocation = application.getCurrentLocation();
		
		storeSelector.setStoreName(currentLocation);
		
		//Gets currentLocation index.
		currentSelectedSpinnerPosition = spinnerAdapter
				.getPosition(currentLocation); 
		
		// Set on every start; the selection below needs the adapter in place first.
		locationSelector.setAdapter(spinnerAdapter);
		
		
		if (currentSelectedSpinnerPosition >= 0) 
		{
			locationSelector.setSelection(currentSelectedSpinnerPosition);
			// Consumes the callback fired by setSelection so it is not mistaken for a user pick.
			isDefaultSelection = true;
		}
		
		// One object serves both roles so the touch flag is visible when the selection arrives.
		SpinnerInteractionListener listener = new SpinnerInteractionListener();
		locationSelector.setOnItemSelectedListener(listener);
		locationSelector.setOnTouchListener(listener);
	
		/*
		 * Set ViewPagers Offset Limit according to Pages.
		 */
		mViewPager.setOffscreenPageLimit(DailyMenuManager.getInstance().getNumberOfPages());
		
		
		// Builds the pager and handles any pending shop change left by a shop-change event.
		initalizeData();
		
		/*
		 * Listen for cart updates.
		 */
		XYZCustomEventManager.getInstance().addEventListener(this,XYZCustomEventType.CART_LIST_UPDATED);
		/* Listen for out of stock notifications.
		 */
		XYZCustomEventManager.getInstance().addEventListener(this,XYZCustomEventType.OUT_OF_STOCK_MENU_SCREEN);
		
		// If a stored notification was shown, the flag stays false and processMessage shows the
		// closed-for-the-day dialog once that notification is dismissed; otherwise a nonzero start
		// date index gives the closed dialog and 0 gives the banner.
		if(!isNotificationMessageActive() && !wasMessageDisplayed)
		{
			if(DailyMenuManager.getInstance().getStartDateIndex() != 0)
			{
				if(!isFragmentDialogActive())
				{
					fragment_dialog = MasalaBoxDialogBox.newInstance("We are closed for the day, you can checkout our upcoming orders.", 1,DialogMessageID.CLOSED_FOR_THEDAY,false);
					if(fragment_dialog != null)
					{
						fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
					}
				}
			}else
			{
				showBanner();
			}
			// Static, so the startup message is not repeated by later instances of this fragment.
			wasMessageDisplayed = true;
		}
	}
    private void showBanner()
    {
    	if(application.getOfferDetails() != null)
    	{
    		JSONObject offer = application.getOfferDetails();
    		
			try 
			{
				// A banner appears only when the offer's status is 1; a missing or non-numeric
				// status is logged and nothing is shown.
				if(offer.getInt("status") == 1)
				{
			    	// newInstance gives null while an earlier banner is still marked active.
			    	BannerDialogFragment banner = BannerDialogFragment.newInstance(offer);
			    	if(banner != null)
			    	{
			    		banner.show(fragmentActivity.getSupportFragmentManager(), "BannerFragment");
			    	}
				}
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
    		
		
    	}
    }
	/**
	 * Returns true only when a stored notification was fresh and its dialog was actually shown.
	 */
	private boolean isNotificationMessageActive()
	{
		boolean shown = false;
		
		SharedPreferences prefs = fragmentActivity.getSharedPreferences("mb_notification", Context.MODE_PRIVATE);
		
		String notificationStr = prefs.getString("notification_msg", "");
		
		if(notificationStr.length() > 0)
		{
			 Long currentTime  = (System.currentTimeMillis()  / 1000 );
			 // Times are in seconds; a missing time defaults to now, so such a message counts as
			 // fresh.
			 Long messageTime = prefs.getLong("time", currentTime);
			
			 // Notifications older than 30 minutes are discarded.
			 if((currentTime - messageTime) > 1800 )
			{
				SharedPreferences.Editor editor = prefs.edit();
				
				editor.putString("notification_msg","");
				
				editor.commit();
				
			}
			else
			{
				if(!isFragmentDialogActive())
				{
					fragment_dialog = MasalaBoxDialogBox.newInstance(notificationStr, 1,DialogMessageID.NOTIFICATION_MSG,false);
					if(fragment_dialog != null)
					{
						fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
						shown = true;
					}
				}
			}
		}
		return shown;
	}
	@Override
	public void processMessage(String message, String params) 
	{
		// Dialog callbacks arrive keyed by the DialogMessageID given when each dialog was created.
		if(message.equals(DialogMessageID.CLOSED_FOR_THEDAY))
		{
			if(fragment_dialog != null)
			{
				fragment_dialog.dismiss();
			}
			// After the closed-for-the-day dialog, the banner is offered as the next startup
			// message.
			showBanner();
		}
		else if(message.equals(DialogMessageID.NOT_AVAILABLE_MENUTAB))
		{
			if(fragment_dialog != null)
			{
				fragment_dialog.dismiss();
			}
		}
		else if(message.equals(DialogMessageID.NOTIFICATION_MSG))
		{
			if(fragment_dialog != null)
			{
				fragment_dialog.dismiss();
			}
			
			SharedPreferences prefs = fragmentActivity.getSharedPreferences("mb_notification", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = prefs.edit();
			
			// Erasing the stored text keeps isNotificationMessageActive from showing the same
			// notification again.
			editor.putString("notification_msg","");
			
			editor.commit();
			
			if(!wasMessageDisplayed)
			{
				// With a start date index of 0 nothing more is shown, but the flag is still set.
				if(DailyMenuManager.getInstance().getStartDateIndex() != 0)
				{
					if(!isFragmentDialogActive())
					{
						fragment_dialog = MasalaBoxDialogBox.newInstance("We are closed for the day, you can checkout our upcoming orders.", 1,DialogMessageID.CLOSED_FOR_THEDAY,false);
						if(fragment_dialog != null)
						{
							fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
						}
					}
				}
				wasMessageDisplayed = true;
			}
		}
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// Rebuilds only after a rotation left the fragment uninitialized, to avoid building the
		// pager twice.
		if(!isInitialized)
		{
			if(isOrientationChanged)
			{
				initalizeData();
			}
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Example: after handlePostOnCreateView, the first pause leaves isInitialized true; the
		// next pause without a new view sets it false.
		if(isViewCreated)
		{
			isViewCreated = false;
		}
		else
		{
			isInitialized = false;
		}
	}
	
	@Override
	public void onStop() 
	{
			isInitialized = false;
			super.onStop();
			// Drops the cart and stock subscriptions; onStart adds them again.
			XYZCustomEventManager.getInstance().removeAllListener(this);
		
		
	}
	private void showOutOfStockMessage()
	{
		if(!isFragmentDialogActive())
		{
			// Reuses NOT_AVAILABLE_MENUTAB so processMessage only dismisses this dialog.
			fragment_dialog = MasalaBoxDialogBox.newInstance("There isn't enough product in stock.", 1, DialogMessageID.NOT_AVAILABLE_MENUTAB, false);

			if(fragment_dialog !=  null)
			{
				fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = false;
		
		switch (item.getItemId()) 
		{
			case R.id.cart_btn:
			{
				/*
				 * Open the cart.
				 */
				XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CART_SELECTED, null);
				XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
				handled = true;
			}
			break;
				
			default:
				// Any other item is left to the superclass.
				handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.dailymenu_menu, menu);
		// Kept so cart count updates can find the badge after the menu is built.
		menuRef = menu;
		
		// Expects the cart item first in dailymenu_menu.
		menu.getItem(0).getActionView().setOnClickListener(onCartClicked);
		setCartCount();
		
	
		// The menu can be built before the views are bound, so the button is checked first.
		if(nextScreenBtn != null)
		{
			int totalItemInCart = CartItemManager.getInstance().getTotalItemIncart();
			 if(totalItemInCart > 0)
			 {
				 if(nextScreenBtn.getVisibility() == View.GONE)
				 {
					nextScreenBtn.setVisibility(View.VISIBLE);
		    		nextScreenBtn.setAnimation(slideUpAnimation);
				 }
			 }
			 else
			 {
				 nextScreenBtn.setVisibility(View.GONE);
			 }	
		}
		
	}
	
	/**
	 * Handles Cart count update.
	 */
	private static void setCartCount() 
	{
		if(menuRef != null)
		{
			TextView tv;
			try
			{
				// A missing item, action view or text view raises NullPointerException, which is
				// caught and leaves the count unchanged.
				tv = (TextView) ((RelativeLayout) menuRef.findItem(R.id.cart_btn).getActionView()).findViewById(R.id.actionbar_cart_textview);
				int totalItemInCart = CartItemManager.getInstance().getTotalItemIncart();
				tv.setText("" + totalItemInCart);
			}
			catch(NullPointerException exception)
			{
				
			}
		}
	}
	
	private void initalizeData() 
	{
		
		adapter = new DailyMenuPageAdapter(getChildFragmentManager(), mViewPager);
		
		CartItemManager cartManger = CartItemManager.getInstance();
		
		// Only a non-empty cart is refreshed.
		if(cartManger.getItemsInCart().size() > 0)
		{
			cartManger.refreshCart();
		}
		
		mViewPager.setAdapter(adapter);
		mViewPager.setOffscreenPageLimit(DailyMenuManager.getInstance().getNumberOfPages());
		
		
		ShopSpinnerVO shopVo = application.getShopSpinnerVo();
		
		if(shopVo != null)
		{
			// A VO whose isSuccess is false is simply discarded below.
			if(shopVo.isSuccess)
			{
				nextScreenBtn.setVisibility(View.GONE);
				
				// The cart is emptied before the shop id changes.
				CartItemManager.getInstance().clearCart();
				
			
				application.updateShopId(shopVo.seletedShop);
				
				//Gets currentLocation index.
				currentSelectedSpinnerPosition = spinnerAdapter.getPosition(shopVo.seletedShop); 
				
				// Flags the next onItemSelected as programmatic so it does not start another shop
				// change.
				locationSelector.setSelection(currentSelectedSpinnerPosition);
				isDefaultSelection = true;
				
				// Re-initialized with the application's API URL before the new shop's menu is
				// requested.
				PrestashopManager.getInstance().initialize("YOUR_PRESTASHOP_API_KEY", "", application.getAPIUrl(), application.getApplicationContext());
				
				progressIndicator = new ProgressDialog(fragmentActivity);
				progressIndicator.setMessage("Please wait...");
				progressIndicator.show();
				progressIndicator.setCancelable(false);
				UserManager.getInstance().clearChefList();
				progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				// Whichever of the two fires removes both listeners.
				ServiceManager.getInstance().addEventListener(DataServiceEvent.MENU_LOADED, this);
				ServiceManager.getInstance().addEventListener(DataServiceEvent.FAILED_TO_LOAD_MENU, this);
				setCartCount();
				// The reply comes back to onDataServiceCallBack, which posts STORE_CHANGED or
				// MENU_FAILED.
				ServiceManager.getInstance().getDailyMenu(application.getCurrentShopId());
			}
			
			// Cleared in every case, so each pending shop change is processed only once.
			application.setShopSpinnerVo(null);
			
		}
		
	}
	
	/**
	 * Acts only on selections that follow a touch, so programmatic and restored selections do not
	 * switch shop.
	 */
	private class SpinnerInteractionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener 
    {
		
		boolean userSelect = false;
		
	    @Override
	    public boolean onTouch(View v, MotionEvent event) 
	    {
	        userSelect = true;
	        locationSelector.clearFocus();
	       
	        // Returning false lets the spinner still handle the touch and open its list.
	        return false;
	    }

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
	    {
	    	
			// The default-selection flag wins over a touch and is consumed once.
			if(isDefaultSelection)
			{
				isDefaultSelection = false;
			}
			else if(userSelect)
			{
				userSelect = false;
				
				MasalaBoxApplication application = (MasalaBoxApplication) fragmentActivity.getApplication();
				
				String selectedLocation = spinnerAdapter.getItem(pos);
				
				if(!application.getCurrentLocation().equals(selectedLocation))
				{
					ShopSpinnerVO shopVO = new ShopSpinnerVO();
					shopVO.seletedShop = selectedLocation;
					shopVO.currentShop = application.getCurrentLocation();
					
					GeoLocationVO loc = application.getLocation(selectedLocation);
					application.setLastLatitude(loc.getLatitude());
					application.setLastLongitude(loc.getLongitude());
					application.setShopSpinnerVo(shopVO);
					
					XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.SHOP_SPINNER_SELECTED, shopVO);
					/*
					* Dispatch shop selection event to all listeners.
					*/
					XYZCustomEventManager.getInstance().dispatchEvents(event);
				}
			}
						
	     }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) 
	    {
	       
	    }
    }

	@Override
	public void onDetach() 
	{
		adapter = null;
		// Drops queued messages so handleMessage does not touch views after detaching.
		if (mHandler != null) 
		{
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDetach();
		
	}
		
	@Override
	public void onCustomEventDispatched(XYZCustomEventData event) {
			
			if (event != null) 
			{
				Bundle bundle = new Bundle();
				Message message = new Message();
				
				// onStart subscribes only to these two event types.
				switch (event.getEventType()) 	
				{
					/*Event Happens when Cart List is been Updated
					 */
					case CART_LIST_UPDATED:
					{
						bundle.putString("key", "CART_LIST_UPDATED");
						// Passes the changed cart item on to the product description screen.
						ProductDescriptionScreen.updateProductItem((Item) event.getData());
					}
					break;
					/*
					 * Event Happens when daily menu items is out of stock
					 */
					case OUT_OF_STOCK_MENU_SCREEN:
					{
						bundle.putString("key", "OUT_OF_STOCK_MENU_SCREEN");
					}
					break;	
						
				}
				
				message.setData(bundle);
				// Cart and stock messages take "what" 1 and 2; the menu's messages keep 0.
				message.what = event.getEventType() == XYZCustomEventType.CART_LIST_UPDATED ? 1 : 2;
				mHandler.sendMessage(message);
			}
	}

	private void reloadData()
	{
		if(mViewPager != null)
		{
			
			mViewPager.setOffscreenPageLimit(DailyMenuManager.getInstance().getNumberOfPages());
			initalizeData();
		}
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) 
	{
		if(event != null)
		{
			// Read before the switch; only the MENU_LOADED case uses it.
			JSONObject jsonObj = (JSONObject) event.getData();
			switch (event.getEventType()) 
			{
				case MENU_LOADED:
				{
					ServiceManager.getInstance().removeEventListener(DataServiceEvent.MENU_LOADED, this);
					ServiceManager.getInstance().removeEventListener(DataServiceEvent.FAILED_TO_LOAD_MENU, this);
					try 
					{
						// A JSON error here is ignored, yet STORE_CHANGED is still posted, so the
						// progress dialog is dismissed either way.
						DateHandler.setCurrentTimestamp(jsonObj.getString("time"));
						DailyMenuManager.getInstance().setDailyMenu(jsonObj.getJSONObject("data"));
						
					} catch (JSONException e) 
					{
						
					}
					Bundle bundle = new Bundle();

					Message message = new Message();
					
					bundle.putString("key", "STORE_CHANGED");
					
					message.setData(bundle);
					
					mHandler.sendMessage(message);
				}
				break;
				case FAILED_TO_LOAD_MENU:
				{
					ServiceManager.getInstance().removeEventListener(DataServiceEvent.MENU_LOADED, this);
					ServiceManager.getInstance().removeEventListener(DataServiceEvent.FAILED_TO_LOAD_MENU, this);
					Bundle bundle = new Bundle();
					Message message = new Message();
					bundle.putString("key", "MENU_FAILED");
					message.setData(bundle);
					// Sent with "what" 0, like STORE_CHANGED.
					mHandler.sendMessage(message);
				}
				break;
			
			}
		}
		
	}

}
