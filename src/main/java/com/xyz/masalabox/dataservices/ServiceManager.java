/*
 * Singleton front for the remote methods. Each request method hands its remote method name and
 * arguments to call, which builds a DataConnection when none is connected. The IDataServices
 * callbacks look the method name up in EVENTS and pick its success or failure event. dispatch
 * moves to the main thread and hands a CallBackObject to each listener registered for that event.
 * Listeners stay registered per event until they are removed or reset clears them.
 */
package com.xyz.masalabox.dataservices;

import android.os.Handler;
import android.os.Looper;

import com.xyz.masalabox.cart.CartListObject;
import com.xyz.masalabox.vo.ProductAvailabilityVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Sends the app's requests to the AMF gateway over one DataConnection and hands each result to the
 * listeners of its event, on the main thread. Each remote method is named after the method here.
 * A reply that is missing, not JSON, or carries an "error" key gives the request's failure event.
 */
public class ServiceManager implements IDataServices {

	private static final String GATEWAY_URL = "https://www.foodshop.example/messagebroker/amf";

	private static ServiceManager _instance;

	/** Success and failure event of each remote method. */
	private static final Map<String, DataServiceEvent[]> EVENTS = new HashMap<String, DataServiceEvent[]>();

	static {
		events("loadConfig", DataServiceEvent.CONFIG_LOAD_SUCCESS, DataServiceEvent.CONFIG_LOAD_FAILED);
		events("getDailyMenu", DataServiceEvent.MENU_LOADED, DataServiceEvent.FAILED_TO_LOAD_MENU);
		events("getOtherProducts", DataServiceEvent.OTHER_PRODUCTS_MENU_LOADED, DataServiceEvent.OTHER_PRODUCTS_MENU_FAILED);
		events("getServerTime", DataServiceEvent.GOT_SERVER_TIME, DataServiceEvent.FAILED_TO_GET_SERVER_TIME);
		events("getOffer", DataServiceEvent.OFFER_GET_SUCCESS, DataServiceEvent.OFFER_GET_FAILED);
		// getSaveEmail, saveCartDetails and rateProduct all share REQUEST_SUCCESS and
		// REQUEST_FAILED, so a listener on those events cannot tell from the event alone which
		// request answered.
		events("getSaveEmail", DataServiceEvent.REQUEST_SUCCESS, DataServiceEvent.REQUEST_FAILED);
		events("updateGCMKey", DataServiceEvent.GCM_KEY_UPDATED, DataServiceEvent.GCM_KEY_UPDATE_FAILED);
		events("login", DataServiceEvent.USER_LOGIN_SUCCESS, DataServiceEvent.USER_LOGIN_FAILED);
		events("registerMobile", DataServiceEvent.MOBILE_REGISTRATION_SUCCESS, DataServiceEvent.MOBILE_REGISTRATION_FAILED);
		events("verifyOTP", DataServiceEvent.OTP_VERIFICATION_SUCCESS, DataServiceEvent.OTP_VERIFICATION_FAILED);
		events("linkPhoneToCustomer", DataServiceEvent.PHONE_CUSTOMER_LINK_SUCCESS, DataServiceEvent.PHONE_CUSTOMER_LINK_FAILED);
		events("saveCartDetails", DataServiceEvent.REQUEST_SUCCESS, DataServiceEvent.REQUEST_FAILED);
		events("checkProductStockNew", DataServiceEvent.PRODUCT_STOCK_CHECK_SUCCESS, DataServiceEvent.PRODUCT_STOCK_CHECK_FAILED);
		events("updateReservation", DataServiceEvent.RESERVATION_UPDATE_SUCCESS, DataServiceEvent.RESERVATION_UPDATE_FAILED);
		events("updateCartForReservation", DataServiceEvent.RESERVATION_CART_UPDATE_SUCCESS, DataServiceEvent.RESERVATION_CART_UPDATE_FAILED);
		events("updateCartRule", DataServiceEvent.CART_RULE_UPDATE_SUCESS, DataServiceEvent.CART_RULE_UPDATE_FAILED);
		events("checkVoucherCount", DataServiceEvent.COUPON_COUNT_SUCCESS, DataServiceEvent.COUPON_COUNT_FAILED);
		events("getProducts", DataServiceEvent.ALL_PRODUCTS_SUCCESS, DataServiceEvent.ALL_PRODUCT_FAILED);
		events("getProductRating", DataServiceEvent.PRODUCT_REVIEW_SUCCESS, DataServiceEvent.PRODUCT_REVIEW_FAILED);
		events("rateProduct", DataServiceEvent.REQUEST_SUCCESS, DataServiceEvent.REQUEST_FAILED);
		events("getBulkConfigs", DataServiceEvent.BULK_SHOPS_LOADED, DataServiceEvent.BULK_SHOPS_FAILED);
		events("getBulkProducts", DataServiceEvent.BULK_MENU_LOADED, DataServiceEvent.BULK_MENU_FAILED);
		events("addToBulkCart", DataServiceEvent.BULK_CART_SAVED, DataServiceEvent.BULK_CART_FAILED);
		events("addToOtherCart", DataServiceEvent.OTHER_CART_SAVED, DataServiceEvent.OTHER_CART_FAILED);
		events("otherCouponValidate", DataServiceEvent.OTHER_COUPON_SUCCESS, DataServiceEvent.OTHER_COUPON_FAILED);
	}

	/**
	 * Index 0 holds the success event and index 1 the failure event; onSuccess and
	 * onMethodCallError depend on that order. Registering the same method name twice keeps only
	 * the later pair.
	 */
	private static void events(String method, DataServiceEvent success, DataServiceEvent failure) {
		EVENTS.put(method, new DataServiceEvent[] { success, failure });
	}

	/**
	 * One list per event. The copy-on-write lists let dispatch iterate a snapshot while listeners
	 * add or remove themselves.
	 */
	private final ConcurrentHashMap<DataServiceEvent, CopyOnWriteArrayList<IMasalaBoxDataServices>> listenerList;
	/**
	 * Bound to the main looper, so posted dispatches run on the UI thread whatever thread the
	 * connection calls back on.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DataConnection connection;
	/**
	 * Set by onConnectionSuccess and cleared by onConnectionError and reset. call reads it to
	 * decide whether to build a new connection.
	 */
	private boolean connected;

	private ServiceManager() {
		listenerList = new ConcurrentHashMap<DataServiceEvent, CopyOnWriteArrayList<IMasalaBoxDataServices>>();
	}

	public static synchronized ServiceManager getInstance() {
		if (_instance == null) {
			_instance = new ServiceManager();
		}
		return _instance;
	}

	/**
	 * Drops every listener and the connection; the next request connects again.
	 */
	public void reset() {
		// Listeners of screens that are still alive are dropped too; they receive nothing until
		// they add themselves again.
		listenerList.clear();
		connection = null;
		connected = false;
	}

	public void addEventListener(DataServiceEvent eventType, IMasalaBoxDataServices listener) {
		CopyOnWriteArrayList<IMasalaBoxDataServices> list = listenerList.get(eventType);
		if (list == null) {
			// putIfAbsent followed by a second get: if two threads add the first listener for an
			// event at once, both end up with the one list that won, so no registration is lost.
			listenerList.putIfAbsent(eventType, new CopyOnWriteArrayList<IMasalaBoxDataServices>());
			list = listenerList.get(eventType);
		}
		// A listener registered twice for one event is still called only once per dispatch.
		list.addIfAbsent(listener);
	}

	public void removeEventListener(DataServiceEvent eventType, IMasalaBoxDataServices listener) {
		CopyOnWriteArrayList<IMasalaBoxDataServices> list = listenerList.get(eventType);
		if (list != null) {
			list.remove(listener);
		}
	}

	/**
	 * Removes the listener from every event's list, as XYZFragment does in onDestroy. Lists left
	 * empty stay in the map.
	 */
	public void removeAllListeners(IMasalaBoxDataServices listener) {
		for (CopyOnWriteArrayList<IMasalaBoxDataServices> list : listenerList.values()) {
			list.remove(listener);
		}
	}

	/**
	 * Calls the listeners of the event on the main thread; a listener may add or remove listeners
	 * while this runs.
	 */
	private void dispatch(final DataServiceEvent eventType, final JSONObject data) {
		// Off the main thread, the same call is posted to the main handler and runs again there,
		// where this check passes.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(eventType, data);
				}
			});
			return;
		}
		CopyOnWriteArrayList<IMasalaBoxDataServices> list = listenerList.get(eventType);
		if (list != null) {
			for (IMasalaBoxDataServices listener : list) {
				// Each listener gets its own CallBackObject, but all of them share the same data
				// object.
				listener.onDataServiceCallBack(new CallBackObject(eventType, data));
			}
		}
	}

	/**
	 * Synchronized so that concurrent requests do not each build a connection.
	 */
	private synchronized void call(String method, Object... params) {
		if (connection == null || !connected) {
			connection = new DataConnection(this);
			connection.connect(GATEWAY_URL);
			// The request is sent only if onConnectionSuccess set connected while connect ran.
			// Otherwise this call returns without sending, and the next request builds a new
			// connection.
			if (!connected) {
				return;
			}
		}
		// onSuccess and onMethodCallError look the name they receive up in EVENTS, so the names
		// passed here must match its keys exactly.
		connection.call(method, params);
	}

	// IDataServices

	@Override
	public void onSuccess(String _serviceCalled, JSONObject _response) {
		DataServiceEvent[] events = EVENTS.get(_serviceCalled);
		if (events != null) {
			// Example: a "login" reply holding an "error" key dispatches USER_LOGIN_FAILED, and
			// one without it dispatches USER_LOGIN_SUCCESS. A name that is not in EVENTS
			// dispatches nothing.
			dispatch(_response == null || _response.has("error") ? events[1] : events[0], _response);
		}
	}

	@Override
	public void onConnectionSuccess() {
		connected = true;
	}

	@Override
	public void onConnectionError() {
		connected = false;
		// Dispatched with null data, so listeners of CONNECTION_FAILED must not read the payload.
		dispatch(DataServiceEvent.CONNECTION_FAILED, null);
	}

	@Override
	public void onMethodCallError(String _serviceName) {
		DataServiceEvent[] events = EVENTS.get(_serviceName);
		if (events != null) {
			// Failure events sent from here carry null data, unlike those from onSuccess, which
			// carry the reply.
			dispatch(events[1], null);
		}
	}

	// Requests

	public void loadConfig(String appVersion) {
		call("loadConfig", appVersion);
	}

	public void getDailyMenu(int shopId) {
		call("getDailyMenu", shopId);
	}

	public void getOtherProducts() {
		call("getOtherProducts");
	}

	public void getServerTime() {
		call("getServerTime");
	}

	public void getOffer(int shopId, int customerId) {
		call("getOffer", shopId, customerId);
	}

	public void getSaveEmail(String email) {
		call("getSaveEmail", email);
	}

	public void updateGCMKey(String regId, String customerId, int shopId) {
		call("updateGCMKey", regId, customerId, shopId);
	}

	public void login(String email, String password) {
		call("login", email, password);
	}

	public void registerMobile(String mobile) {
		call("registerMobile", mobile);
	}

	public void verifyOTP(String mobile, String otp, String customerId) {
		call("verifyOTP", mobile, otp, customerId);
	}

	public void linkPhoneToCustomer(int customerId, String mobile) {
		call("linkPhoneToCustomer", customerId, mobile);
	}

	/**
	 * Each cart line goes as product id, date, quantity and price: a CartListObject's getters alone
	 * would reach AMF as an empty object.
	 */
	public void saveCartDetails(String customerId, ArrayList<CartListObject> cart, int shopId) {
		// Every cart line needs its item set, since the loop reads the item's id and price. A null
		// cart throws before anything is sent.
		ArrayList<ProductAvailabilityVO> lines = new ArrayList<ProductAvailabilityVO>();
		for (CartListObject line : cart) {
			lines.add(new ProductAvailabilityVO(line.getItem().getId_product(), line.getDate(), line.getQuantity(),
					line.getItem().getPrice()));
		}
		call("saveCartDetails", customerId, lines, shopId);
	}

	public void checkProductStockNew(ArrayList<ProductAvailabilityVO> items) {
		call("checkProductStockNew", items);
	}

	public void updateReservation(String orderId, ArrayList<ProductAvailabilityVO> items) {
		call("updateReservation", orderId, items);
	}

	public void updateCartForReservation(String cartLines) {
		call("updateCartForReservation", cartLines);
	}

	public void updateCartRule(int cartRuleId, int cartId) {
		call("updateCartRule", cartRuleId, cartId);
	}

	public void checkVoucherCount(String customerId, String voucherCode) {
		call("checkVoucherCount", customerId, voucherCode);
	}

	public void getProducts(int offset, int limit, int shopId) {
		call("getProducts", offset, limit, shopId);
	}

	public void getProductRating(String productId) {
		call("getProductRating", productId);
	}

	public void rateProduct(String ratings) {
		call("rateProduct", ratings);
	}

	public void getBulkConfigs() {
		call("getBulkConfigs");
	}

	public void getBulkProducts(String date, String bulkShopId) {
		call("getBulkProducts", date, bulkShopId);
	}

	public void addToBulkCart(String cartId, String productId, String quantity, String customerId,
			String shopId, String addressId, String carrierId) {
		call("addToBulkCart", cartId, productId, quantity, customerId, shopId, addressId, carrierId);
	}

	public void addToOtherCart(String cartId, String productId, String quantity, String customerId,
			String addressId, String carrierId) {
		call("addToOtherCart", cartId, productId, quantity, customerId, addressId, carrierId);
	}

	public void otherCouponValidate(String code, String otherCartId, String flag) {
		call("otherCouponValidate", code, otherCartId, flag);
	}
}
