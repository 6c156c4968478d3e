/*
 * Shows subscription items in a grid through GridItemAdapter and keeps the action-bar cart badge
 * in step with the cart. Once the base fragment has inflated the layout, handlePostOnCreateView
 * turns on the options menu and attaches the adapter, with the text view as the grid's empty view.
 * onStart subscribes to cart-updated and out-of-stock events. onCustomEventDispatched turns each
 * event into a Message with a string key and posts it to a main-looper Handler, which refreshes
 * the cart count for CART_LIST_UPDATED. Tapping the cart, through either its action view or the
 * menu item, dispatches CART_SELECTED for another listener to act on.
 */
package com.xyz.masalabox.fragments.subscription;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.xyz.masalabox.R;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.core.AdapterListenerObject;
import com.xyz.masalabox.core.IXYZAdapterListener;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.fragments.dailymenu.item.GridItemAdapter;

/**
 * Sub-class of XYZFragment to show the user's subscription menu items. 
 * This class uses a GridItemAdapter to show subscription items
 *
 */
public class SubscriptionsScreen extends XYZFragment implements IXYZAdapterListener {

	/**
	 * Static so that the static setCartCount can reach the last inflated menu; the reference stays
	 * until a later onCreateOptionsMenu replaces it.
	 */
	private static Menu menuRef;
	private GridItemAdapter adapter;
	
	@Bind(R.id.sub_empty) TextView textView;
	@Bind(R.id.grid_sub) GridView gridView;
	
	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject,Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_subscription, containerObject, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// show the empty text when the grid has no items
		gridView.setEmptyView(textView);
		
		// Passes this fragment as the adapter's listener, so adapter messages arrive in
		// onMessageFromAdapter.
		adapter = new GridItemAdapter (getSherlockActivity(),0,this,"Subscriptions");
        gridView.setAdapter(adapter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		XYZCustomEventManager.getInstance().addEventListener(this,XYZCustomEventType.CART_LIST_UPDATED);
		XYZCustomEventManager.getInstance().addEventListener(this,XYZCustomEventType.OUT_OF_STOCK_MENU_SCREEN);
	}
	
	 @Override
	public void onMessageFromAdapter(AdapterListenerObject params) {
		
	}
	
	/**
	 * Bound to the main looper, so the badge is updated on the UI thread whichever thread
	 * dispatched the event.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String key = bundle.getString("key");
			switch(key)
			{
				case "CART_LIST_UPDATED":
					setCartCount();
					break;
			}
			
			// Every message here is built with new Message, so what is 0 for all of them, and this
			// drops every update still queued. E.g. three cart updates queued together cause only
			// one badge refresh.
			mHandler.removeMessages(msg.what);
		}
		
	};
	@Override
	public void onDetach() {
		if(mHandler != null) {
			// A null token removes every pending message and callback, so no queued badge update
			// runs after the fragment leaves its activity.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDetach();
	}
	
	@Override
	public void onCustomEventDispatched(XYZCustomEventData event) {
		if(event != null) {
			Bundle bundle = new Bundle();
			// new Message leaves what at 0, which handleMessage relies on when it clears the
			// queue.
			Message message = new Message();
			switch(event.getEventType())
			{
				case CART_LIST_UPDATED:
					bundle.putString("key","CART_LIST_UPDATED");
					break;
				case OUT_OF_STOCK_MENU_SCREEN:
					bundle.putString("key","OUT_OF_STOCK_MENU_SCREEN");
					break;
				default:
					break;
			
			}
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}

	private View.OnClickListener onCartClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CART_SELECTED,null);
			XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			// Does the same as the cart action view's click listener, for when the menu item
			// itself is selected.
			case R.id.cart_btn:
				XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CART_SELECTED,null);
				XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
				handled = true;
				break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.dailymenu_menu, menu);
		menuRef = menu;
		// Item 0 of the inflated menu is treated as the cart item. Its custom action view handles
		// its own taps, so it needs a click listener of its own.
		menu.getItem(0).getActionView().setOnClickListener(onCartClicked);
		// Fills the badge straight away, because a newly created menu gets no cart event to
		// trigger a refresh.
		setCartCount();
	}
	
	private static void setCartCount() {
		if(menuRef != null)
		{
			try {
				// Walks from the menu item to its RelativeLayout action view and then to the badge
				// TextView. If any step yields null, the NullPointerException is caught and the
				// badge keeps its old text.
				TextView tv = (TextView) ((RelativeLayout) menuRef.findItem(R.id.cart_btn).getActionView()).findViewById(R.id.actionbar_cart_textview);
				int totalItemInCart = CartItemManager.getInstance().getTotalItemIncart();
				// Appending an empty string turns the count into text, because setText(int) would
				// instead look the number up as a string resource id.
				tv.setText(totalItemInCart + "");
			} catch(NullPointerException e) {}
		}
	}

}
