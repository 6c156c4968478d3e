/*
 * Holds app-wide state for a food-ordering app: the chosen shop and its delivery areas, meal
 * closing times, bulk and other order details, and a server clock that ticks forward each second.
 * Most fields are static, so static getters and every instance see the same values; the saved
 * address, coordinates, pick flag and shop spinner are per instance. onCreate calls init to
 * restore the shop id and last coordinates from a private preferences file, and then loads the
 * user profile. updateLocationList later fills the location list from JSON and resolves
 * currentShop from the restored shopId. Methods that read currentShop or the closing-time lists
 * depend on that data having been loaded first.
 */
package com.xyz.masalabox;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.core.TypefaceUtil;
import com.xyz.masalabox.prestashop.PrestashopConstants;
import com.xyz.masalabox.prestashop.vo.AddressVO;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.AccountUtils;
import com.xyz.masalabox.vo.GeoLocationVO;
import com.xyz.masalabox.vo.LocationVO;
import com.xyz.masalabox.vo.ShopSpinnerVO;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasalaBoxApplication extends Application

{

	/**
	 * Static, so a value set through the instance setter is seen by every caller.
	 */
	private static JSONObject offerDetails;

	public JSONObject getOfferDetails()
	{
		return offerDetails;
	}

	public void setOfferDetails(JSONObject offerDetails)
	{
		MasalaBoxApplication.offerDetails = offerDetails;
	}

	/**
	 * A value of -1 means no shop has been chosen; init restores it from preferences and
	 * updateShopId(int) writes it.
	 */
	private static int shopId = -1;

	/**
	 * These four fallback closing values are used by the static closing getters only while
	 * currentShop is null; updateCloseingTime overwrites them.
	 */
	private static int lunchCloseTimeHr = 12;

	private static int lunchCloseTimeMin = 0;

	private static int dinnerCloseTimeHr = 19;

	private static int dinnerCloseTimeMin = 0;

	/**
	 * Rebuilt by updateLocationList; init sets it to an empty list, so lookups give their defaults
	 * until server data arrives.
	 */
	private static ArrayList<LocationVO> locationList;

	private static AccountUtils.UserProfile profile;

	/**
	 * Resolved from shopId against locationList, and null while no entry has that id.
	 */
	private static LocationVO currentShop;

	// social media

	private static String shareMessage = "";
	/**
	 * Set to true whenever setShopSpinnerVo receives a non-null value.
	 */
	public static boolean isShopSpinnerChange= false;

	private static String customerSupportEmail = "";

	private static long lunchClosingTime = 40500000; // 11:15AM

	private static long dinnerClosingTime = 66600000; // 6:30PM

	/**
	 * Milliseconds; the ticker started in setServerTime advances it.
	 */
	private static long server_time = 0;

	private static String bulk_date = "";

	private static String bulk_cart_id = "";

	private static String bulk_shop = "";

	private static String bulk_shop_id = "";

	/**
	 * While true, getCurrentShopId reports 1001 instead of the shop's id; updateShopId(int) clears
	 * it.
	 */
	private static boolean isOutOfdelivery = false;

	private static String orderType = "daily";

	private static String otherCartId = "";

	private static String otherShippingCost = "0";

	private static boolean isDinnerClosingTimeOver = false;

	private static String duplicateLunchClosing = "11:15 AM";

	private static String duplicateDinnerClosing = "06:00 PM";

	/**
	 * Raw per-shop strings that the closing getters multiply by 1000; the getters pick the index
	 * from shopId.
	 */
	private static ArrayList<String> lunch_closing_times;

	private static ArrayList<String> dinner_closing_times;

	/**
	 * Display strings for the same per-shop slots, indexed by the same rule as the raw lists.
	 */
	private static ArrayList<String> lunch_closing_times_display;

	private static ArrayList<String> dinner_closing_times_display;

	private static String cdn = "";

    private static String otherCouponValue = "";

    private ShopSpinnerVO shopSpinnerVo;

	public static int getShopId()
	{
		return shopId;
	}

	/**
	 * The profile is loaded in onCreate; with no profile the result is an empty string.
	 */
	public String getEmailId()
	{
		return (profile != null) ? profile.primaryEmail() : "";
	}

	public String getPhoneNumber()
	{
		return (profile != null) ? profile.primaryPhoneNumber() : "";
	}

	public void updateShareMessage(String msg)
	{
		shareMessage = msg;
	}

	/**
	 * Entries that fail to parse are skipped, and a null array leaves the list empty. currentShop
	 * is then looked up again, so it becomes null if the saved shopId is not in the new list.
	 */
	public void updateLocationList(JSONArray locationListArray){
		locationList = new ArrayList<LocationVO>();

		if (locationListArray != null) {
			int locationLength = locationListArray.length();
			for (int i = 0; i < locationLength; i++) {
				try
				{
					locationList.add(new LocationVO(locationListArray.getJSONObject(i)));
				} catch (JSONException e)
				{
				}
			}
		}
		currentShop = getShopFromId(shopId);
	}

	public GeoLocationVO getStoreCenter(){
		return (currentShop != null) ? currentShop.getCenter() : null;
	}

	/**
	 * Returns the first location whose polygon holds the point, so list order decides between
	 * overlapping areas; -1 when none match.
	 */
	public int getShopFromLatLng(double lat, double lng){
		for (LocationVO location : locationList){
			if (location.isPointInPolygon(lat, lng))
				return location.getLocationId();
		}
		return -1;
	}

	/**
	 * Tests only the current shop's polygon, and gives false while no shop is resolved.
	 */
	public boolean isInsideShopDeliveryArea(double lat, double lng){
		return (currentShop != null) ? currentShop.isPointInPolygon(lat, lng) : false;
	}

	/**
	 * The shop name must match exactly and the point must lie in that shop's polygon.
	 */
	public boolean isInsideShopDeliveryArea(double lat, double lng, String shopLocation){
		for (LocationVO location : locationList){
			if (location.getLocationName().equals(shopLocation) && location.isPointInPolygon(lat, lng))
				return true;
		}
		return false;
	}

	/**
	 * A carrier whose name contains "Delivery" (case-sensitive) sets the home-delivery id and
	 * shipping cost, and any other carrier sets the pick-up id. Later entries overwrite earlier
	 * ones, and malformed entries are skipped.
	 */
	public void updateCarrierType(JSONArray carrierList){
		if (carrierList != null) {
			int carrietLeng = carrierList.length();
			for (int i = 0; i < carrietLeng; i++) {
				try
				{
					JSONObject obj = carrierList.getJSONObject(i);
					if (obj.getString("name").contains("Delivery")) {
						PrestashopConstants.HOME_DELIVERY = obj.getInt("id_carrier");
						PrestashopConstants.SHIPMENT_COST = obj.getLong("shipping_cost");
					}else {
						PrestashopConstants.PICK_UP_FROM_HUB =  obj.getInt("id_carrier");
					}
				} catch (JSONException e)
				{
				}
			}
		}
	}

	private AddressVO lastSavedAddress;

	public AddressVO getLastSavedAddress()
	{
		return lastSavedAddress;
	}

	public void setLastSavedAddress(AddressVO lastSavedAddress)
	{

		this.lastSavedAddress = lastSavedAddress;
		// Saving an address also counts as having picked a location.
		wasLocationPickedOnLaunch = true;
	}

	private double lastLatitude;

	public double getLastLatitude()
	{
		return lastLatitude;
	}

	public void setShopSpinnerVo(ShopSpinnerVO vo)
	{
		isShopSpinnerChange = vo != null ? true : false ;
		this.shopSpinnerVo = vo;
	}

    public ShopSpinnerVO getShopSpinnerVo()
    {
        return shopSpinnerVo;
    }


	/**
	 * The value is stored as a float, so the persisted coordinate keeps about seven significant
	 * digits. commit writes synchronously.
	 */
	public void setLastLatitude(double lastLatitude)
	{
		this.lastLatitude = lastLatitude;
		SharedPreferences prefs = getApplicationPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("lastLatitude", (float) lastLatitude);
		editor.commit();

	}

	public void setLoationPickFlag(boolean flag)
	{
		wasLocationPickedOnLaunch = flag;
	}
	private boolean wasLocationPickedOnLaunch = false;

	public boolean wasLoationPicked()
	{
		return wasLocationPickedOnLaunch ;
	}

	private double lastLongitude;

	public double getLastLongitude()
	{
		return lastLongitude;
	}

	public void setLastLongitude(double lastLongitude)
	{
		this.lastLongitude = lastLongitude;

		SharedPreferences prefs = getApplicationPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("lastLongitude", (float) lastLongitude);
		editor.commit();
	}

	private String lastAutoCopletePickAddress;
	public void setLastAutoCompleteAddress(String address){
	 lastAutoCopletePickAddress=address;
	}
	public String getLastAutoCompleteAddress(){
		return lastAutoCopletePickAddress;
	}

	/**
	 * Sets only the fallback values, which apply while currentShop is null, because the getters
	 * prefer the shop's own times.
	 */
	public void updateCloseingTime(String lunchTime, String dinnerTime)
	{
		setClosingTime(lunchTime, true);
		setClosingTime(dinnerTime, false);
	}

	public static String getShareMessage()
	{
		return shareMessage;
	}

	public static int getLunchClosingHr()
	{
		return (currentShop == null) ? lunchCloseTimeHr : currentShop
				.getLunchCloseTimeHr();
	}

	public static int getLunchClosingMin()
	{
		return (currentShop == null) ? lunchCloseTimeMin
				: currentShop.getLunchCloseTimeMin();
	}

	public static int getDinnerClosingHr()
	{
		return (currentShop == null) ? dinnerCloseTimeHr
				: currentShop.getDinnerCloseTimeHr();
	}

	public static int getDinnerClosingMin()
	{
		return (currentShop == null) ? dinnerCloseTimeMin
				: currentShop.getDinnerCloseTimeMin();
	}

	public String getContactNumber()
	{
		return currentShop == null ? "01234–567890" : currentShop
				.getContactNumber();
	}

	/**
	 * Requires currentShop to be non-null, as does getCurrentDinnerTimeTag.
	 */
	public String getCurrentLunchTimeTag()
	{
		return currentShop.getLunchTimeTag();
	}

	public String getCurrentDinnerTimeTag()
	{
		return currentShop.getDinnerTimeTag();
	}

	/**
	 * Accepts "H:M", "H.M" or a bare hour: "11:15" gives 11 and 15, "19.30" gives 19 and 30, "12"
	 * gives 12 and 0. The dot is escaped because split takes a regex. Non-numeric parts throw
	 * NumberFormatException.
	 */
	private void setClosingTime(String timeString, boolean isLunch)
	{
		String[] time;
		int timeHr, timeMin;
		if (timeString.contains(":"))
		{
			time = timeString.split(":");
			timeHr = Integer.parseInt(time[0]);
			timeMin = Integer.parseInt(time[1]);
		} else if (timeString.contains("."))
		{
			time = timeString.split("\\.");
			timeHr = Integer.parseInt(time[0]);
			timeMin = Integer.parseInt(time[1]);
		} else
		{
			timeHr = Integer.parseInt(timeString);
			timeMin = 0;
		}

		if (isLunch)
		{
			lunchCloseTimeHr = timeHr;
			lunchCloseTimeMin = timeMin;
		} else
		{
			dinnerCloseTimeHr = timeHr;
			dinnerCloseTimeMin = timeMin;
		}
	}

	@Override
	public void onCreate()
	{
		// The font override runs before any state is loaded.
		TypefaceUtil.overrideFont(getApplicationContext(), "SERIF",
				"fonts/KievitOffc.ttf");

		init();
		profile = AccountUtils.getUserProfile(this);
	}

	/**
	 * Resets the location list and restores the saved shop id (-1 if absent) and coordinates (0 if
	 * absent). currentShop is not resolved here; updateLocationList does that.
	 */
	public void init()
	{
		locationList = new ArrayList<LocationVO>();

		SharedPreferences prefs = getApplicationPreferences(getApplicationContext());
		shopId = prefs.getInt("shopId", -1);
		lastLatitude = prefs.getFloat("lastLatitude", 0.0f);
		lastLongitude = prefs.getFloat("lastLongitude", 0.0f);
	}

	/**
	 * Picking any shop, even the same one, marks the location as chosen and inside a delivery area.
	 */
	public void updateShopId(int id)
	{
		wasLocationPickedOnLaunch = true;
		isOutOfdelivery = false;
		// Both checks must differ before anything changes, so an id equal to the restored shopId
		// leaves currentShop as it is, even when the list was loaded after the restore. On a real
		// change the cart and chef list are cleared, and the id is saved even if it matches no
		// location.
		if ((currentShop == null || currentShop.getLocationId() != id)
				&& (shopId != id))
		{
			currentShop = getShopFromId(id);

			CartItemManager.getInstance().clearCart();
			UserManager.getInstance().clearChefList();

			shopId = id;
			SharedPreferences prefs = getApplicationPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("shopId", shopId);
			editor.commit();
		}
	}

	/**
	 * Matching here is by exact location name, and the chosen shop's id is saved to disk. A name
	 * not in the location list keeps the current shop.
	 */
	public void updateShopId(String name)
	{
		// Unlike the int overload, this one does not clear the cart or chef list and does not
		// change the pick or out-of-delivery flags.
		if ((currentShop == null || !currentShop.getLocationName().equals(name))
				&& getShopFromName(name) != null)
		{
			currentShop = getShopFromName(name);
			shopId = currentShop.getLocationId();
			SharedPreferences prefs = getApplicationPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("shopId", shopId);
			editor.commit();
		}
	}

	/**
	 * Every persisted value shares this one private preferences file.
	 */
	private SharedPreferences getApplicationPreferences(Context context)
	{
		return getSharedPreferences("com.xyz.masalabox", Context.MODE_PRIVATE);
	}

	public String getAPIUrl()
	{
		// Shop 7 gets a fixed path. Other ids use the matching location's URL segment, or "kochi/"
		// when the id is not found, for example shopId -1 before the list loads.
		return (shopId == 7) ? "https://www.foodshop.example/kochi/api/"
				: "https://www.foodshop.example/" + getLocationUrl(shopId)
						+ "api/";
	}

	public ArrayList<LocationVO> getAllLocations(){
		// The clone is shallow: callers can reorder the copy without touching the shared list, but
		// the LocationVO objects are shared.
		return (ArrayList<LocationVO>) locationList.clone();
	}

	private String getLocationUrl(int id)
	{
		String locationUrl = "kochi/";
		for (LocationVO locationVo : locationList){
			if (locationVo.getLocationId() == id) {
				locationUrl = locationVo.getLocationUrl();
				break;
			}
		}

		return locationUrl;
	}

	public String getLocationName(int id){
		// Returned unchanged when no location has the id.
		String locationName = "Kochi";
		for (LocationVO locationVo : locationList){
			if (locationVo.getLocationId() == id) {
				locationName = locationVo.getLocationName();
				break;
			}
		}

		return locationName;
	}

	/**
	 * Returns null when no location name matches exactly.
	 */
	public GeoLocationVO getLocation(String locationName){
		for (LocationVO location : locationList){
			if (location.getLocationName().equals(locationName))
				return location.getCenter();
		}

		return null;
	}

	private LocationVO getShopFromId(int id){
		for (LocationVO locationVo : locationList){
			if (locationVo.getLocationId() == id)
				return locationVo;
		}
		return null;
	}

	private LocationVO getShopFromName(String locationName){
		for (LocationVO locationVo : locationList){
			if (locationVo.getLocationName().equals(locationName))
				return locationVo;
		}
		return null;
	}

	public LocationVO getCurrentShop()
	{
		return currentShop;
	}

	public int getCurrentShopId()
	{
		// Gives 1001 whenever out-of-delivery is set, whatever the shop; otherwise currentShop
		// must be non-null.
		return getIsOutofDelivery()
				? 1001
						: currentShop.getLocationId();
	}

	public String getCurrentLocation()
	{
		return currentShop.getLocationName();
	}

	public String getCurrentLocationURI()
	{
		return currentShop.getLocationUrl();
	}

	public void setCustomerSupportEmail(String email)
	{
		customerSupportEmail = email;
	}

	public String getEmail()
	{
		return customerSupportEmail;
	}

	/**
	 * Each object's lunch_close_time is appended in order. An entry without the key is skipped,
	 * which moves later values to lower indices and so changes which shop reads them.
	 */
	public void setLunchClosingTime(JSONArray jsonArray)
	{
		int l = jsonArray.length();
		lunch_closing_times = new ArrayList<String>();
		for (int i = 0; i < l; i++)
		{
			try
			{
				String times = jsonArray.getJSONObject(i).getString(
						"lunch_close_time");
				lunch_closing_times.add(times);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * shopId 1 reads index 0, 2 reads index 1, and any other id reads index 2, so the list needs
	 * three entries for the default case. For example, shopId 2 with "1500" gives 1500000, which
	 * is also cached in the field.
	 */
	public long getLunchClosingTime()
	{
		if (shopId == 1)
		{
			lunchClosingTime = Long.parseLong(lunch_closing_times.get(0))
					* 1000L;
		} else if (shopId == 2)
		{
			lunchClosingTime = Long.parseLong(lunch_closing_times.get(1))
					* 1000L;
		} else
		{
			lunchClosingTime = Long.parseLong(lunch_closing_times.get(2))
					* 1000L;
		}

		return lunchClosingTime;

	}

	/**
	 * Same rules as setLunchClosingTime, using the dinner_close_time key.
	 */
	public void setDinnerClosingTime(JSONArray jsonArray)
	{
		int l = jsonArray.length();
		dinner_closing_times = new ArrayList<String>();
		for (int i = 0; i < l; i++)
		{
			try
			{
				String times = jsonArray.getJSONObject(i).getString(
						"dinner_close_time");
				dinner_closing_times.add(times);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same shopId-to-index mapping as getLunchClosingTime, applied to the dinner list.
	 */
	public long getDinnerClosingTime()
	{
		if (shopId == 1)
		{
			dinnerClosingTime = Long.parseLong(dinner_closing_times.get(0))
					* 1000L;
		} else if (shopId == 2)
		{
			dinnerClosingTime = Long.parseLong(dinner_closing_times.get(1))
					* 1000L;
		} else
		{
			dinnerClosingTime = Long.parseLong(dinner_closing_times.get(2))
					* 1000L;
		}

		return dinnerClosingTime;

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the Application, so the
	 * ticker runs there.
	 */
	private final Handler handler = new Handler();

	public void setServerTime(String time)
	{

		// The input is in seconds; "120" becomes 120000.
		server_time = Long.parseLong(time) * 1000L;

		// advance the cached server clock once a second; the ticker of an earlier call is dropped
		// first, so only one runs
		handler.removeCallbacksAndMessages(null);
		// The first run is posted without delay, so the clock gains one second almost right after
		// being set.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{

				server_time += 1000L;

				handler.postDelayed(this, 1000L);
			}
		});
	}

	public long getServerTime()
	{
		return server_time;
	}

	public String getBulkCartId()
	{
		return bulk_cart_id;
	}

	public void setBulkCartId(String cart_id)
	{
		bulk_cart_id = cart_id;
	}

	/**
	 * An instance field, unlike the static bulk cart, shop and date values.
	 */
	private boolean isBulkOrder = false;

	public void bulkOrderStatus(boolean isBulk)
	{
		isBulkOrder = isBulk;
	}

	public boolean getBulkOrderStatus()
	{
		return isBulkOrder;
	}

	public String getBulkShop()
	{
		return bulk_shop;
	}

	public void setBulkShop(String shop)
	{
		bulk_shop = shop;
	}

	public String getBulkShopId()
	{
		return bulk_shop_id;
	}

	public void setBulkShopId(String id)
	{
		bulk_shop_id = id;
	}

	public String getBulkDate()
	{
		return bulk_date;
	}

	public void setBulkDate(String date)
	{
		bulk_date = date;
	}

	public void setIsOutofDelivery(boolean isOut)
	{
		isOutOfdelivery = isOut;
	}

	public boolean getIsOutofDelivery()
	{
		return isOutOfdelivery;
	}

	public String getOrderType()
	{
		return orderType;
	}

	public void setOrderType(String orderType)
	{
		MasalaBoxApplication.orderType = orderType;
	}

	public String getOtherCartId()
	{
		return otherCartId;
	}

	public void setOtherCartId(String otherCartId)
	{
		MasalaBoxApplication.otherCartId = otherCartId;
	}

	public String getOtherShippingCost()
	{
		return otherShippingCost;
	}

	public void setOtherShippingCost(String shippingCost)
	{
		otherShippingCost = shippingCost;
	}

	public boolean getIsDinnerClosingTimeOver()
	{
		return isDinnerClosingTimeOver;
	}

	public void setDinnerClosingTimeOver(boolean isDinnerClosingTimeOver)
	{
		MasalaBoxApplication.isDinnerClosingTimeOver = isDinnerClosingTimeOver;
	}

	/**
	 * Fills the display list from lunch_close_display, skipping entries that lack the key.
	 */
	public void setDplicateLunchClosing(JSONArray jsonArray)
	{
		int l = jsonArray.length();
		lunch_closing_times_display = new ArrayList<String>();
		for (int i = 0; i < l; i++)
		{
			try
			{

				String times = jsonArray.getJSONObject(i).getString(
						"lunch_close_display");
				lunch_closing_times_display.add(times);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setDplicateDinnerClosing(JSONArray jsonArray)
	{
		int l = jsonArray.length();
		dinner_closing_times_display = new ArrayList<String>();
		for (int i = 0; i < l; i++)
		{
			try
			{

				String times = jsonArray.getJSONObject(i).getString(
						"dinner_close_display");
				dinner_closing_times_display.add(times);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same index rule as getLunchClosingTime. Each call overwrites the "11:15 AM" default with the
	 * list value, so the list must already be set.
	 */
	public String getDuplicateLunchClosing()
	{
		if (shopId == 1)
		{
			duplicateLunchClosing = lunch_closing_times_display.get(0);
		} else if (shopId == 2)
		{
			duplicateLunchClosing = lunch_closing_times_display.get(1);
		} else
		{
			duplicateLunchClosing = lunch_closing_times_display.get(2);
		}

		return duplicateLunchClosing;

	}

	/**
	 * Same rule applied to the dinner display list.
	 */
	public String getDuplicateDinnerClosing()
	{
		if (shopId == 1)
		{
			duplicateDinnerClosing = dinner_closing_times_display.get(0);
		} else if (shopId == 2)
		{
			duplicateDinnerClosing = dinner_closing_times_display.get(1);
		} else
		{
			duplicateDinnerClosing = dinner_closing_times_display.get(2);
		}

		return duplicateDinnerClosing;

	}

	public String getOtherCouponValue()
	{
		return otherCouponValue;
	}

	public void setOtherCouponValue(String otherCouponValue)
	{
		MasalaBoxApplication.otherCouponValue = otherCouponValue;
	}

	public void setCdnUrl(String cdnUrl)
	{
		cdn = cdnUrl;
	}

	/**
	 * Static, so code without an Application reference can read the CDN base set by setCdnUrl.
	 */
	public static String getCdnUrl()
	{
		return cdn;
	}

}
