/*
 * Stores each placed order's cart items as a JSON array string keyed by order id in the "ORDERS"
 * preferences, and turns delivered orders into rating entries. loadData must run first: it saves
 * the context and parses every stored entry into Item lists in a static map that later calls read.
 * addOrder snapshots the cart and saves it, updateDeliveredList builds rating entries from the
 * parsed items, the update methods edit those entries by product id, and onProductRatingComplete
 * drops the rated orders and rewrites the file.
 */
package com.xyz.masalabox.orderhistory;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.cart.CartListObject;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.fragments.rating.RatingItemVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryManager {

	private ArrayList<String> deliveredList = new ArrayList<String>();
	/**
	 * Order id to JSON array text, mirroring the preferences file; null until loadData, so
	 * getOrdersList throws NullPointerException before it.
	 */
	private static HashMap<String, String> bookedOrderHistory = null;
	private static OrderHistoryManager _instance;
	/**
	 * Parsed items per order id, filled only by loadData, so an order added by addOrder has
	 * nothing to rate until the next load.
	 */
	private static HashMap<String, ArrayList<Item>> orderedItemList = new HashMap<String, ArrayList<Item>>();
	private ArrayList<RatingItemVO> productsToBeRated = new ArrayList<RatingItemVO>();
	private Context context;

	private static final String KEY = "ORDERS";

	private OrderHistoryManager() {

	}

	public void loadData(Context c) {
		// Set on the singleton, because saveData checks _instance.context.
		OrderHistoryManager._instance.context = c;
		this.deliveredList.clear();
		SharedPreferences sp = c.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		bookedOrderHistory = (HashMap<String, String>) sp.getAll();
		if (bookedOrderHistory == null) {
			bookedOrderHistory = new HashMap<String, String>();
		} else {
			for (String key : bookedOrderHistory.keySet()) {
				try {
					// An entry that does not parse as a JSON array is skipped by the empty catch;
					// orderedItemList is never cleared, so an older parse for that id stays.
					JSONArray jsArray = new JSONArray(bookedOrderHistory.get(key));
					int itemLength = jsArray.length();
					ArrayList<Item> itemsList = new ArrayList<Item>();
					for (int i = 0; i < itemLength; i++) {
						JSONObject jsObj = (JSONObject) jsArray.get(i);
						Item it = new Item(jsObj, "NA");
						itemsList.add(it);
					}
					orderedItemList.put(key, itemsList);
				} catch (JSONException e) {

				}
			}
		}
	}

	/**
	 * putString only adds or overwrites keys, so an order removed from the map stays on disk
	 * unless the file is cleared first, as onProductRatingComplete does.
	 */
	public void saveData() throws Exception {
		if (OrderHistoryManager._instance.context == null) {
			throw new Exception("LoadData must be called before saving");
		}
		if (bookedOrderHistory == null) {
			bookedOrderHistory = new HashMap<String, String>();
		}
		SharedPreferences pref = this.context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		for (String s : bookedOrderHistory.keySet()) {
			editor.putString(s, bookedOrderHistory.get(s));
		}
		editor.commit();
	}

	public static OrderHistoryManager getInstance() {
		if (_instance == null) {
			_instance = new OrderHistoryManager();
		}
		return _instance;
	}

	public Set<String> getOrdersList() {
		return bookedOrderHistory.keySet();

	}

	public void addOrder(String orderId) {
		if (orderId != null) {
			ArrayList<CartListObject> list = CartItemManager.getInstance().getItemsInCart();
			String jsonStr = "";
			for (CartListObject obj : list) {
				Item it = obj.getItem();
				// Puts "[" before the first item and "," before each later one, so items A and B
				// give "[A,B]" once the closing bracket is added.
				jsonStr += jsonStr.length() == 0 ? "[" : ",";	
				jsonStr += it.getJsonString();
			}
			jsonStr += "]";
			// A repeated order id replaces the earlier snapshot.
			bookedOrderHistory.put(orderId, jsonStr);
			try {
				// A failed save is ignored, and the order then lives in memory only.
				saveData();
			} catch (Exception e) {

			}
			System.out.println(jsonStr);
		}
		return;
	}

	/**
	 * An id with no items loaded by loadData (an order not stored here, or one whose entry did
	 * not parse) has nothing to rate and is skipped. The method returns true when at least one
	 * item needs a rating.
	 */
	public boolean updateDeliveredList(ArrayList<String> list) {
		// Keeps its own copy, so later changes to the caller's list do not alter it.
		OrderHistoryManager._instance.deliveredList = (ArrayList<String>) list.clone();
		this.productsToBeRated.clear();
		for (String orderId : list) {
			ArrayList<Item> itemInOrderList = orderedItemList.get(orderId);
			if (itemInOrderList == null) {
				continue;
			}
			for (Item i : itemInOrderList) {
				RatingItemVO ratingVo = new RatingItemVO(i, orderId, i.getDateString());
				this.productsToBeRated.add(ratingVo);
			}
		}
		return this.productsToBeRated.size() > 0;
	}

	public void onProductRatingComplete() {
		for (RatingItemVO item : productsToBeRated) {
			System.out.println(item.getOrderId());
			// Every order that produced an entry is dropped, whether or not any of its items got a
			// rating.
			OrderHistoryManager.bookedOrderHistory.remove(item.getOrderId());
		}
		this.productsToBeRated.clear();
		try {
			SharedPreferences pref = this.context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			// Cleared first because saveData never deletes keys; without this the removed orders
			// would come back on the next load.
			editor.clear();
			editor.commit();
			saveData();
		} catch (Exception e) {

		}
	}

	public ArrayList<RatingItemVO> getProductList() {
		// Shallow copy: the list is new but the entries are shared, so ratings set later show
		// through it.
		return (ArrayList<RatingItemVO>) this.productsToBeRated.clone();
	}

	public void updateUserFeedBack(String productId, String userMessage) {
		// Every entry for the product is changed, including the same product in several orders.
		for (RatingItemVO ratingObj : this.productsToBeRated) {
			if (ratingObj.getItem().getId_product().equals(productId)) {
				ratingObj.setUserFeedBack(userMessage);
			}
		}
	}

	public String getUserFeedBack(String productId) {
		// Returns the first match's feedback, or "" when no entry has this product id.
		for (RatingItemVO ratingObj : this.productsToBeRated) {
			if (ratingObj.getItem().getId_product().equals(productId)) {
				return ratingObj.getUserFeedBack();
			}
		}
		return "";
	}

	public void updateUserRating(String productId, int productRating) {
		for (RatingItemVO ratingObj : this.productsToBeRated) {
			if (ratingObj.getItem().getId_product().equals(productId)) {
				ratingObj.setRatingValue(productRating);
			}
		}
	}

	public ArrayList<String> getDeliveredOrderIdList() {
		return this.deliveredList;
	}

}
