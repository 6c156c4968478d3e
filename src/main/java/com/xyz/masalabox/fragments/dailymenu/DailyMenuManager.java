/*
 * Holds one shared, parsed copy of the daily menu and answers the tab screens' questions about it.
 * setDailyMenu clears and rebuilds every map from a JSON object whose keys are dates, filing each
 * day's items under its day offset from the current date, and the other methods read those maps.
 * Page indexes from the UI are 0-based and are shifted by startDayIndex, so page 0 is the earliest
 * day that kept any items.
 */
package com.xyz.masalabox.fragments.dailymenu;

import android.annotation.SuppressLint;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.utils.DateHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class DailyMenuManager {

	private static DailyMenuManager _instance;

	/**
	 * Items for each day offset. Only offsets of zero or more that kept at least one
	 * non-subscription item appear here, plus an empty day 0 when nothing was kept.
	 */
	private HashMap<Integer, ArrayList<Item>> itemList = new HashMap<Integer, ArrayList<Item>>();
	/**
	 * Day offset to the raw date key, recorded for every date parsed, including past days and a
	 * today whose items were dropped.
	 */
	private HashMap<Integer, String> menuItemsDate = new HashMap<Integer, String>();
	/**
	 * Day offset to the title prefix built from the date key, such as "c/b " for a key a-b-c.
	 */
	private HashMap<Integer, String> datePrefix = new HashMap<Integer, String>();
	/**
	 * Subscription items across all dates, one per product id; productIdList holds the ids already
	 * added.
	 */
	private ArrayList<Item> subcriptionList= new ArrayList<Item>();
	private ArrayList<String> productIdList= new ArrayList<String>();

	/**
	 * Smallest day offset holding items, which page 0 maps to. setDailyMenu uses 99 as a
	 * not-yet-found marker.
	 */
	private int startDayIndex;

	private String[] pageTitles = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thrusday", "Friday", "Saturday" };
	private int numPages = 7;
	/**
	 * Weekday of the current date from Date.getDay, where 0 is Sunday.
	 */
	private int currentDay = 0;

	private DailyMenuManager() {

	}

	public static DailyMenuManager getInstance() {
		if (_instance == null)
			_instance = new DailyMenuManager();
		return _instance;
	}

	public int getNumberOfPages() {
		// Never reports zero pages, so the pager always has at least one tab.
		return numPages == 0 ? 1 : numPages;
	}

	public int getStartDateIndex() {
		return startDayIndex;
	}

	public HashMap<Integer, String> getDatePrefix() {
		return datePrefix;
	}

	public String getPageTitle(int position) {

		// Offset 0 is Today, 1 is Tomorrow, and later offsets get a weekday name. With currentDay
		// 5 (Friday) and offset 3, (5 + 3) % 7 = 1 gives Monday.
		position += startDayIndex;
		if (position == 0)
			return datePrefix.get(position) + "Today";
		else {
			if (position == 1)
				return datePrefix.get(position) + "Tomorrow";
			else
				return datePrefix.get(position)
						+ pageTitles[(currentDay + position) % 7];
		}
	}

	public boolean isItToday(int i) {
		return (i + 1) == startDayIndex;
	}

	public int getCurrentDay() {
		return currentDay;
	}

	public ArrayList<Item> getSubcriptions() {
		// Shallow copy: the list can be changed freely, but the Item objects are shared with this
		// manager.
		return (ArrayList<Item>) subcriptionList.clone();
	}

	public ArrayList<Item> getItemForTheDay(int pageId) {
		pageId += startDayIndex;
		ArrayList<Item> itemListTemp = new ArrayList<Item>();
		// Shallow copy of the day's list, or a fresh empty list when the offset has no items.
		return (itemList.containsKey(pageId)) ? (ArrayList<Item>) itemList
				.get(pageId).clone() : itemListTemp;
	}

	public boolean doesHaveCategory(int tabID, String catagory) {
		ArrayList<Item> itemListTemp = getItemForTheDay(tabID);
		for (Item item : itemListTemp) {
			if (item.getCatagoryType().equalsIgnoreCase(catagory))
				return true;
		}
		return false;
	}

	/**
	 * Sold out unless some item of the category has a quantity above zero, so an absent category
	 * or an empty day also counts as sold out.
	 */
	public boolean isSoldOut(int tabID, String catagory) {

		ArrayList<Item> itemListTemp = getItemForTheDay(tabID);
		for (Item item : itemListTemp) {
			if (item.getCatagoryType().equalsIgnoreCase(catagory) && item.getQuantity()>0)
				return false;
		}
		return true;
	}
	/**
	 * Reads the live list rather than a copy, and returns 0 both when the day or product is
	 * missing and when the quantity really is 0.
	 */
	public int getAvailableCount(String item_id, int tabIndex) {
		tabIndex+= startDayIndex;
		if (DailyMenuManager.getInstance().itemList.containsKey(tabIndex)) {

				ArrayList<Item> menuItems = DailyMenuManager.getInstance().itemList
						.get(tabIndex);

				for (Item item : menuItems) {
					if (item.getId_product().equals(item_id)) {
						return item.getQuantity();
					}
				}
		}
		return 0;

	}

	public int getAvailableCount(String item_id, String date) {
		Set<Integer> keyList = DailyMenuManager.getInstance().menuItemsDate
				.keySet();
		for (int key : keyList) {
			// The matching key is an absolute offset, and the other overload adds startDayIndex
			// back. With startDayIndex 1 and a match at key 3, page 2 is passed and becomes 3
			// again.
			if (DailyMenuManager.getInstance().menuItemsDate.get(key).equals(date))
				return getAvailableCount(item_id, key-startDayIndex);
		}
		return 0;
	}

	/**
	 * Sets the quantity in place, clamping negatives to 0, so copies already handed out by
	 * getItemForTheDay see the change. Only the first offset whose date matches is checked. False
	 * means no such date, no items kept for it, or no such product.
	 */
	public boolean updateAvailableCount(String item_id, String date, int count) {
		Set<Integer> keyList = DailyMenuManager.getInstance().menuItemsDate
				.keySet();
		for (int key : keyList) {

			if (!DailyMenuManager.getInstance().menuItemsDate.get(key).equals(date))
				continue;

			if (DailyMenuManager.getInstance().itemList.containsKey(key)) {

				ArrayList<Item> menuItems = DailyMenuManager.getInstance().itemList
						.get(key);

				for (Item item : menuItems) {
					if (item.getId_product().equals(item_id)) {
						item.setQuantity(count < 0 ? 0 : count);
						return true;
					}
				}
			}
			break;
		}
		return false;
	}

	public String getDateStringForDay(int pageId) {
		pageId+=startDayIndex;
		// Empty string when no date was recorded for that offset.
		return menuItemsDate.containsKey(pageId) ?menuItemsDate.get(pageId):"";
	}

	public void setDailyMenu(JSONObject dailyMenuObj) {

		// Iterate through the date keys
		Iterator<?> keys = dailyMenuObj.keys();

		Date currentDate = DateHandler.getCurrDate();

		int higestDayDiff = 0;
		// 99 marks that no day has kept items yet. lastStartDate keeps the start index from before
		// the current date key, so today's entries can be undone.
		int lastStartDate=startDayIndex =99;

		menuItemsDate.clear();
		itemList.clear();
		datePrefix.clear();

		ArrayList<String> knownCategory = new ArrayList<String>(Arrays.asList(
				"Dinner", "Lunch", "Subscriptions"));

		productIdList.clear();
		subcriptionList.clear();

		currentDay = currentDate.getDay();
		try {
			while (keys.hasNext()) {
				String dateString = (String) keys.next();
				try {

					int dayDifference = DateHandler.getDayDifference(
							dateString, currentDate);

					menuItemsDate.put(dayDifference, dateString);

					String[] spliter = dateString.split("-");
					String strPre = spliter[2] + "/" + spliter[1] + " ";
					datePrefix.put(dayDifference, strPre);

					// Today's menu is skipped once dinner has closed, meaning the hour is past the
					// closing hour, or equals it and the minutes have reached the closing minute.
					// With closing at 21:30, 21:15 keeps today, while 21:30 and 22:05 skip it.
					if (dayDifference == 0
							&& (DateHandler.getCurrDate().getHours() >= MasalaBoxApplication
									.getDinnerClosingHr() && (DateHandler
									.getCurrDate().getHours() != MasalaBoxApplication
									.getDinnerClosingHr() || DateHandler
									.getCurrDate().getMinutes() >= MasalaBoxApplication
									.getDinnerClosingMin())))
						continue;

					// Iterate through catagory type(Dinner/lunch/Subscrtions)
					// at every date
					Iterator<?> categoryKey = ((JSONObject) dailyMenuObj
							.get(dateString)).keys();
                // Set when today has a Dinner category at all, even if every item in it is skipped
                // later.
                boolean hasDinner= false;
					while (categoryKey.hasNext()) {
						String categoryId = (String) categoryKey.next();
						// Categories other than Dinner, Lunch and Subscriptions, after trimming,
						// are ignored.
						if (knownCategory.contains(categoryId.trim())) {

							// based on category get JsonArray of items
							JSONArray itemArray = (JSONArray) (((JSONObject) dailyMenuObj
									.get(dateString)).get(categoryId));
							int itemLength = itemArray.length();

							// Subscriptions are gathered from every date, past ones included,
							// keeping the first item seen for each product id.
							if (categoryId.trim().equals("Subscriptions"))
								for (int itemCount = 0; itemCount < itemLength; itemCount++) {

										JSONObject jsonObject = (JSONObject) itemArray
												.get(itemCount);

										Item item = new Item(jsonObject, categoryId
												.trim());

										if (!productIdList.contains(item
												.getId_product())) {
											subcriptionList.add(item);
											productIdList.add(item.getId_product());
									}
								}
							else {
								if(!hasDinner && categoryId.equalsIgnoreCase("Dinner"))
									hasDinner=true;
								for (int itemCount = 0; itemCount < itemLength; itemCount++) {


									// Past days keep no menu items and do not move the page range.
									if (dayDifference >= 0) {
										JSONObject jsonObject = (JSONObject) itemArray
												.get(itemCount);
										// Placeholder items named Coming Soon are dropped before
										// they can widen the page range.
										if (jsonObject.getString("product_name").equals(
												"Coming Soon"))
											continue;
										if (startDayIndex > dayDifference)
											startDayIndex = dayDifference;
										if (higestDayDiff < dayDifference)
											higestDayDiff = dayDifference;

										if (itemList.containsKey(dayDifference)) {
											ArrayList<Item> itemArrayList = itemList
													.get(dayDifference);
											itemArrayList.add(new Item(jsonObject,
													categoryId));

										} else {
											ArrayList<Item> itemArrayList = new ArrayList<Item>();
											itemArrayList.add(new Item(jsonObject,
													categoryId));
											itemList.put(dayDifference,
													itemArrayList);
										}
									}
								}
							}
						}
					}
					// Today without dinner is dropped once lunch has closed, by the same
					// hour-then-minute rule. startDayIndex then goes back to its value from before
					// this date, so today no longer starts the range.
					if(dayDifference == 0 && !hasDinner &&
							DateHandler.getCurrDate().getHours()>= MasalaBoxApplication.getLunchClosingHr()){
						//if time greater than lunch close hr but less than dinner close hr but doesn't have dinner then remove it
						if (DateHandler.getCurrDate().getHours() == MasalaBoxApplication.getLunchClosingHr()){
						if (DateHandler.getCurrDate().getMinutes() >= MasalaBoxApplication.getLunchClosingMin()) {
							itemList.remove(dayDifference);
							startDayIndex = lastStartDate;
						}
						} else {
							itemList.remove(dayDifference);
							startDayIndex = lastStartDate;
						}
					}
					// Taken after any rollback, so the next date key starts from the settled
					// value.
					lastStartDate =  startDayIndex;


				} catch (ClassCastException e) {

				}

			}
		} catch (JSONException e) {
			// A JSON error stops the whole parse but keeps what was collected so far, while a
			// ClassCastException above only skips the current date.
			e.printStackTrace();
		}

		// When no day kept items, a single empty page for today is used instead.
		if (startDayIndex == 99) {
			startDayIndex = 0;
			itemList.put(0, new ArrayList<Item>());

		}
		// The page count spans the full range, gaps included. Items on offsets 1 and 3 give start
		// 1, highest 3 and 3 pages.
		numPages = higestDayDiff + 1 - startDayIndex;

		if (numPages < (higestDayDiff - startDayIndex)) {
			for (int i = 0; i <= higestDayDiff - startDayIndex; i++) {
				if (!itemList.containsKey(i))
					itemList.put(i, new ArrayList<Item>());
			}
			numPages = itemList.keySet().size();
		}
	}

}
