/*
 * Shows the bulk-order menu for the date and shop held by the application object, and filters it
 * by free-text search or by tag. handlePostOnCreateView binds the views and calls loadMenu, which
 * asks ServiceManager for products; onDataServiceCallBack then builds the tag spinner and the list
 * adapter from the reply. Search and tag selection both filter the current adapter. Closing search
 * or choosing "All Items" rebuilds the adapter from mBulkItemsList instead. On failure a dialog is
 * shown, and its response in processMessage swaps this fragment for BulkOrderScreen. The cart
 * summary views are static, so setBillLayout writes to whichever views the latest
 * handlePostOnCreateView bound.
 */
package com.xyz.masalabox.fragments.bulk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartItems;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkMenuScreen extends XYZFragment implements IMasalaBoxDataServices {

	BulkListAdapter adapter;
	Spinner spinner;
	ListView listView;
	private List<BulkItems> mBulkItemsList;
	RelativeLayout iconLayout;
	RelativeLayout searchLayout;
	EditText searchView;
	ImageView closebtn, searchIcon;
	/**
	 * Static and shared by all instances; it points at the views from the most recent
	 * handlePostOnCreateView call, and setBillLayout needs it bound before it runs.
	 */
	public static LinearLayout billLayout;
	static TextView totalPrice;
	Button proceed;
	static TextView bulk_cart_indicator;
	TextView filter_text;
	/**
	 * Spinner labels: " All Items" first, then each tag name padded with one space on each side,
	 * in the order the server sent them.
	 */
	List<String> filters;

	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_bulk_menu_screen,
				container, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		iconLayout = (RelativeLayout) mRootView.findViewById(R.id.btns_layout);
		searchLayout = (RelativeLayout) mRootView
				.findViewById(R.id.search_layout);
		searchView = (EditText) mRootView.findViewById(R.id.searchView);
		closebtn = (ImageView) mRootView.findViewById(R.id.closeSearch);
		searchIcon = (ImageView) mRootView.findViewById(R.id.bulk_search);
		billLayout = (LinearLayout) mRootView.findViewById(R.id.bill_layout);
		totalPrice = (TextView) mRootView.findViewById(R.id.cost);
		proceed = (Button) mRootView.findViewById(R.id.btn_proceed);
		bulk_cart_indicator = (TextView) mRootView
				.findViewById(R.id.bulk_cart_indicator);
		// Restores the total and the count when the cart already holds items at view creation;
		// with an empty cart the bill layout's visibility is left unchanged.
		if (!BulkCartManager.getInstance().getBulkCartList().isEmpty()) {
			setBillLayout(BulkCartManager.getInstance().getBulkCartList());
		}

		proceed.setOnClickListener(new OnClickListener() { 
			// dispatches the proceed event for the bulk order.

			@Override
			public void onClick(View v) {
				XYZCustomEventData event = new XYZCustomEventData(
						XYZCustomEventType.BULK_PROCEED_CLIKED, 0);
				XYZCustomEventManager.getInstance().dispatchEvents(event);
			}

		});

		// Bound before loadMenu so that addBulkMenu can attach the adapter whenever the callback
		// arrives.
		listView = (ListView) mRootView.findViewById(R.id.bulk_list);
		loadMenu();
		filter_text=(TextView)mRootView.findViewById(R.id.filter_text);

		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iconLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
			}
		});

		closebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				// Rebuilding from mBulkItemsList drops any search or tag filter, so the full menu
				// returns.
				adapter = new BulkListAdapter(getSherlockActivity(),
						mBulkItemsList, getActivity());
				listView.setAdapter(adapter);
				searchView.setText("");
				iconLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
			}
		});

		searchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty query is ignored, so deleting the search text leaves the last filtered
				// result showing; only the close button restores the full list.
				if (!s.toString().equals("")) {
					adapter.getFilter().filter(s);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * load bulk menu items from server
	 */

	public void loadMenu() {
		// Non-cancelable, and it keeps the screen on until one of the two callback branches
		// dismisses it.
		progressIndicator = new ProgressDialog(getActivity());
		progressIndicator.setMessage("Please wait...");
		progressIndicator.show();
		progressIndicator.setCancelable(false);
		progressIndicator.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both outcomes are registered before the request is sent, so whichever event comes back
		// reaches onDataServiceCallBack.
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.BULK_MENU_LOADED, this);
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.BULK_MENU_FAILED, this);
		ServiceManager.getInstance().getBulkProducts(
				application.getBulkDate(), application.getBulkShopId());

	}

	/**
	 * to set the spinner for filtering the bulk menu by tags
	 * 
	 * @param tag_names
	 *            : JSONArray of tags
	 */

	private void setSpinner(JSONArray tag_names) {
		// get the spinner from the xml.

		spinner = (Spinner) mRootView.findViewById(R.id.filter);
		// Creating list of filters for spinner
		filters = new ArrayList<String>();

		// "ALL ITEMS"; the comparison below uppercases the selection and uses contains, so " All
		// Items" matches despite its leading space.
		final String allItems = "All Items".toUpperCase();
		filters.add(" All Items");// feeding spinner with this to handle to show
									// all items.

		for (int i = 0; i < tag_names.length(); i++) {
			JSONObject tagObj;
			try {
				tagObj = tag_names.getJSONObject(i);
				// The padded label is what onItemSelected later passes to the adapter filter,
				// spaces included.
				filters.add(" " + tagObj.getString("name") + " ");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, filters);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting an item, including the first automatic selection after setAdapter,
				// updates both the spinner prompt and the filter_text label.
				String item = parent.getItemAtPosition(position).toString();
				spinner.setPrompt(item);
				filter_text.setText(item);
				// Case-insensitive containment: any label whose uppercase form contains "ALL
				// ITEMS" resets the list rather than filtering it.
				if (item.toUpperCase().contains(allItems)) {

					adapter = new BulkListAdapter(getSherlockActivity(),
							mBulkItemsList, getActivity()); // sets original
															// list again
					listView.setAdapter(adapter);
				} else {
					
					adapter.getFilter().filter(item);// filter by clicked item
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				spinner.setPrompt(" -ALL Items- ");

			}

		});
	}

	/**
	 * handles the dialog box response: goes back to the bulk order screen
	 */

	@Override
	public void processMessage(String message, String params) {
		// Only BULK_MENU_FAILED is handled; it is the id passed to the failure dialog in
		// onDataServiceCallBack, so dismissing that dialog returns the user to BulkOrderScreen to
		// pick another date and shop.
		if (message.equals(DialogMessageID.BULK_MENU_FAILED)) {
			if (fragment_dialog != null) {
				fragment_dialog.dismiss();

			}
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
					R.anim.exit_in, R.anim.exit_out);

			// Tagged "bulkOrderScreen"; commitAllowingStateLoss lets the swap go through even
			// after the activity has saved its state, though the change can then be lost on
			// restore.
			ft.replace(R.id.content_frame, new BulkOrderScreen(),
					"bulkOrderScreen");
			ft.commitAllowingStateLoss();

		}

	}

	/**
	 * on data service call back: shows the loaded bulk menu or an error
	 * dialog, removing listeners
	 */

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if (event != null) {
			// Cast before the switch, so the payload is assumed to be a JSONObject for every
			// event; the failure branch never reads it.
			JSONObject jsonObj = (JSONObject) event.getData();
			switch (event.getEventType()) {
			case BULK_MENU_LOADED:
				progressIndicator.dismiss();
				// Both listeners are removed on either outcome, so neither stays registered with
				// ServiceManager.
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_MENU_LOADED, this);
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_MENU_FAILED, this);
				try {
					// The spinner is built first; if "tag_name" is missing, the JSONException also
					// skips addBulkMenu and no list adapter is set.
					setSpinner(jsonObj.getJSONArray("tag_name"));
					addBulkMenu(jsonObj.getJSONArray("available_products"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case BULK_MENU_FAILED:

				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_MENU_FAILED, this);
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_MENU_LOADED, this);
				progressIndicator.dismiss();
				// Checks for an open dialog first so that repeated failures don't stack dialogs;
				// the message id ties the dialog's response back to processMessage.
				if (!isFragmentDialogActive()) {
					fragment_dialog = MasalaBoxDialogBox
							.newInstance(
									"Somthing Went wrong!Please Select correct date and shop.",
									1, DialogMessageID.BULK_MENU_FAILED, false);
					if (fragment_dialog != null)
						fragment_dialog.show(fragmentActivity
								.getSupportFragmentManager(),
								"NoticeDialogFragment");
				}

				break;
			default:
				break;
			}

		}

	}

	/**
	 * add bulk menu to list view
	 * 
	 * @param data
	 *            : JSONArray of products
	 */
	private void addBulkMenu(JSONArray data) {
		// Each load replaces the list. Every product starts at quantity 0, and a product whose
		// fields fail to parse as JSON is left out while the others are kept.
		mBulkItemsList = new ArrayList<BulkItems>();
		for (int i = 0; i < data.length(); i++) {

			JSONObject proObj;
			try {
				proObj = data.getJSONObject(i);
				mBulkItemsList.add(new BulkItems(Integer.parseInt(proObj
						.getString("id")), proObj.getString("product"), proObj
						.getString("chef"), proObj.getString("price"), 0,
						proObj.getString("min"), proObj.getString("tax_per"),
						proObj.getString("tag_id")));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The same parsed list is handed to BulkProductManager and to the adapter, so both see the
		// same set of products.
		BulkProductManager.getInstance().addProducts(mBulkItemsList);
		adapter = new BulkListAdapter(getSherlockActivity(), mBulkItemsList,
				getActivity());
		listView.setAdapter(adapter);

	}

	/**
	 * to show total cost and number of items added in cart
	 * 
	 * @param cartItems
	 *            : bulk cart item list
	 */

	public void setBillLayout(List<BulkCartItems> cartItems) {
		billLayout.setVisibility(View.VISIBLE);
		// Sums quantity times parsed price over the given list. For example, an item at "12.5"
		// with quantity 2 plus an item at "10" with quantity 1 gives 35.0, shown as "Total Cost :
		// 35.0".
		float price = 0;
		for (int i = 0, l = cartItems.size(); i < l; i++) {
			float itemPrice = Float.parseFloat(cartItems.get(i)
					.getItem_price());
			price += cartItems.get(i).getItem_qty() * itemPrice;
		}
		totalPrice.setText("Total Cost : " + Float.toString(price));
		// The indicator shows the number of entries in BulkCartManager's list, not the total
		// quantity and not the size of the cartItems argument.
		bulk_cart_indicator.setText(Integer.toString(BulkCartManager
				.getInstance().getBulkCartList().size()));

	}
}
