/*
 * Shows the current shop's products in a grid that loads pages of 30 as the user scrolls. Setup
 * creates an empty list and the adapter. onStart registers for the product events and requests the
 * first page if nothing is loaded. Each success appends the parsed items, stores the server's
 * total, and counts a page. The first success attaches the scroll listener, which asks for the
 * next page near the end of the grid while the loaded pages are below the total. The loading flag
 * stops a new request until a callback arrives.
 */
package com.xyz.masalabox.fragments.allproducts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.dailymenu.item.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllProductsScreen extends XYZFragment {

	private ArrayList<Item> itemList;
	private AllProductsGridAdapter adapter;
	private ServiceManager serviceManager;
	/**
	 * This is the server's total count, and it stays 0 until a response arrives, so scrolling
	 * cannot fetch before then.
	 */
	private int maxItems = 0;
	private int pageCount;
	private static final int LIMIT = 30;
	private boolean loading = false;
	private boolean isInitialized = false;
	@Bind(R.id.grid_all_products)  GridView gridView;
	@Bind(R.id.loading_txt)  TextView textView;

	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_all_products, containerObject,false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		itemList = new ArrayList<Item>();
		gridView.setEmptyView(textView);
		adapter = new AllProductsGridAdapter(getSherlockActivity());
		gridView.setAdapter(adapter);
		pageCount = 0;
		isInitialized = false;

	}

	@Override
	public void onStart() {
		super.onStart();

		serviceManager = ServiceManager.getInstance();
		// A fetch happens only when the list is empty, so returning to the fragment keeps the
		// loaded items.
		if(itemList.size() == 0) {
			loadNewData();

		}
		serviceManager.addEventListener(DataServiceEvent.ALL_PRODUCT_FAILED, this);
		serviceManager.addEventListener(DataServiceEvent.ALL_PRODUCTS_SUCCESS, this);
	}

	private AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// While a request is pending, the flag is cleared here only when more items are
			// visible than exist; otherwise the scroll is ignored.
			if(loading ) {
				if(visibleItemCount > totalItemCount) {
					loading = false;
				}
				return;
			}

			// With 2 pages loaded, 2*30 = 60 is below a total of 75, so more pages remain.
			if(pageCount*LIMIT < maxItems) {
				// With 60 items, 12 visible and the first visible at 47, 48 <= 48 triggers the
				// next page.
				if( (totalItemCount - visibleItemCount) <= (firstVisibleItem+1) ) {
					loadNewData();
				}
			}
		}
	};

	private void loadNewData() {
		if(!loading) {
			progressIndicator = new ProgressDialog(getSherlockActivity());
			progressIndicator.setMessage("Please wait...");
			progressIndicator.show();
			progressIndicator.setCancelable(false);
			// The offset is the number of items already loaded, not pageCount times LIMIT.
			serviceManager.getProducts(itemList.size(),LIMIT,application.getCurrentShopId());
			loading = true;
		}
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if (event != null) {
			JSONObject jsonObj = (JSONObject) event.getData();
			// Any event clears the flag, so a failure also allows a new request.
			loading = false;
			switch (event.getEventType()) {
			case ALL_PRODUCTS_SUCCESS:
				try {
					JSONArray itemArray = (JSONArray) jsonObj
							.get("product");
					int itemLength = itemArray.length();
					// The total is read from the "count" field of the first object in the "count"
					// array.
					maxItems = ((JSONObject)((JSONArray)jsonObj.get("count")).get(0)).getInt("count");
					for(int i=0;i<itemLength;i++) {
						JSONObject jsonObject = (JSONObject) itemArray.get(i);
						itemList.add(new Item(jsonObject, "ALL_PRODUCTS"));
					}
					adapter.addElements(itemList);
					pageCount++;
					// The listener is attached only after the first success, once maxItems holds a
					// real total.
					if(!isInitialized) {
						gridView.setOnScrollListener(onScroll);
						isInitialized = true;
					}
				} catch (JSONException e) {
					System.out.println(" error "+e.toString());
				}
				if (progressIndicator != null) {
					progressIndicator.dismiss();
				}
				break;
			case ALL_PRODUCT_FAILED:
				if (progressIndicator != null) {
					progressIndicator.dismiss();
				}
				// A failure after items have loaded sets the total to the loaded count, which
				// stops further paging; with no items the total is left unchanged.
				if(itemList.size() > 0) {
					maxItems = itemList.size();
				}
				break;
			default:
				break;
			}
		}
	}

}
