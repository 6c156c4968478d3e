/*
 * Wraps a PrestaShop-style web service behind one shared manager: each public call builds a
 * resource URL from the configured API base, queues a PrestashopStringRequest on RPCController,
 * and reports back to an IPrestashopListener with a PrestashopRequestType plus a payload whose
 * type varies (a parsed Simple XML object, a PrestashopError, a String, a VolleyError or null).
 * Write calls first serialize a setter object with a Persister into a named file in the app's
 * files directory, read it back, prepend an XML prolog and POST or PUT that text. initialize must
 * run first, and most public calls check isConfigSet before sending anything. Checkout is a chain
 * of callbacks: checkOutCart returns CART_CREATED, the caller then calls makeOrder, and
 * updateDeliveryNumber, getOrderAndUpdate and updateOderWithData assign the next delivery number
 * and PUT the order before CHECK_OUT_SUCCESS. Order-history and chef-list responses are parsed off
 * the main thread in AsyncTasks.
 */
package com.xyz.masalabox.prestashop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xyz.masalabox.prestashop.config.RequestName;
import com.xyz.masalabox.prestashop.core.IPrestashopListener;
import com.xyz.masalabox.prestashop.core.PrestashopError;
import com.xyz.masalabox.prestashop.core.PrestashopErrorCode;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressDelivery;
import com.xyz.masalabox.prestashop.methodobjects.elements.AddressInvoice;
import com.xyz.masalabox.prestashop.methodobjects.elements.AssociationsOrder;
import com.xyz.masalabox.prestashop.methodobjects.elements.CartRow;
import com.xyz.masalabox.prestashop.methodobjects.elements.CartSetterObject;
import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerId;
import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerSetterObject;
import com.xyz.masalabox.prestashop.methodobjects.elements.CustomerThreadSetterObject;
import com.xyz.masalabox.prestashop.methodobjects.elements.OrderRow;
import com.xyz.masalabox.prestashop.methodobjects.elements.OrderSetterObject;
import com.xyz.masalabox.prestashop.methodobjects.getter.AddressGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.AddressGroupGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.CartGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.CartRulesObject;
import com.xyz.masalabox.prestashop.methodobjects.getter.ChefListGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.CustomerGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.LatestDeliveryGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.OrderGetter;
import com.xyz.masalabox.prestashop.methodobjects.getter.OrderHistory;
import com.xyz.masalabox.prestashop.methodobjects.setters.AddressSetter;
import com.xyz.masalabox.prestashop.methodobjects.setters.CartSetter;
import com.xyz.masalabox.prestashop.methodobjects.setters.CustomerMessageSetter;
import com.xyz.masalabox.prestashop.methodobjects.setters.CustomerSetter;
import com.xyz.masalabox.prestashop.methodobjects.setters.CustomerThreadSetter;
import com.xyz.masalabox.prestashop.methodobjects.setters.OrderSetter;
import com.xyz.masalabox.prestashop.utils.UtilsPrestashop;
import com.xyz.masalabox.prestashop.vo.AddressVO;
import com.xyz.masalabox.prestashop.vo.CartCallBackVO;
import com.xyz.masalabox.prestashop.vo.CheckOutVO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class PrestashopManager {
	/**
	 * Created lazily by getInstance; because every caller gets this one object, the URL, context
	 * and isConfigSet set by initialize are shared by all of them.
	 */
	private static PrestashopManager _instance;
	/**
	 * Compared against raw response lengths: registerUser treats a reply of exactly this length as
	 * no matching customer, and validateVoucher treats any reply of 136 characters or fewer (this
	 * value plus 2) as an unknown code.
	 */
	private final int EMPPTY_USER_LENGTH = 134;
	private String urlAPI;
	/**
	 * Written only by getOrder's success callback; nothing in this class reads it back.
	 */
	private OrderGetter lastOrderObj;
	/**
	 * Application context given to initialize; its files directory holds the scratch XML files,
	 * and readFromFile opens them by name. A call that touches it before initialize would fail on
	 * a null context.
	 */
	private Context context;
	/**
	 * Set only by initialize. Several public methods check it and call the listener with
	 * NOT_INITIALIZED and a null payload; getOrder just returns silently.
	 */
	private boolean isConfigSet = false;

	private PrestashopManager() {
	}

	/**
	 * Returns the single shared instance, building it on the first call; there is no locking
	 * around the null check.
	 */
	public static PrestashopManager getInstance() {
		if (_instance == null) {
			_instance = new PrestashopManager();
		}
		return _instance;
	}

	/**
	 * Must run before any request: besides storing the base URL and context here, it copies the
	 * URL into UtilsPrestashop and the credentials into static fields of PrestashopStringRequest,
	 * so they apply to every request built afterwards. Calling it again replaces those shared
	 * values for all later requests.
	 */
	public void initialize(String userName, String password, String urlAPI,
			Context applicationContext) {
		this.urlAPI = urlAPI;
		UtilsPrestashop.apiUrl = this.urlAPI;
		this.context = applicationContext;
		RPCController.getInstance().initalize(applicationContext);
		PrestashopStringRequest.userName = userName;
		PrestashopStringRequest.password = password;
		isConfigSet = true;

	}

	/**
	 * Loads every order of one customer with display=full; the reply is parsed by OrderLoaderTask,
	 * which reports ORDER_HISTORY_LOADED with an OrderHistory or FAILED_TO_LOAD_ORDER_HISTORY.
	 */
	public void getOrders(final IPrestashopListener listener, String customerId) {
		if (!isConfigSet) {
			listener.onRPCResponse(PrestashopRequestType.NOT_INITIALIZED, null);
			return;
		}

		String url = urlAPI + RequestName.ORDERS + "?display=full&filter[id_customer]="
				+ customerId;
		// Only literal spaces are escaped here, for example a customerId of "1 2" becomes "1%202";
		// other characters in customerId are sent as given.
		url = url.replaceAll(" ", "%20");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					@SuppressLint("NewApi")
					public void onResponse(String response) {
						OrderLoaderTask task = new OrderLoaderTask();
						// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the
						// thread pool executor is requested explicitly to let this parse run
						// alongside other tasks; older versions fall back to plain execute.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, listener,
									response);
						} else {
							task.execute(listener, response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure is reported with the FIELDES_MISSING code and
						// Volley's message, which may be null.
						PrestashopError errorObj = new PrestashopError(
								PrestashopErrorCode.FIELDES_MISSING, error
										.getMessage());
						listener.onRPCResponse(
								PrestashopRequestType.FAILED_TO_LOAD_ORDER_HISTORY,
								errorObj);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Parses an order-history XML string on a worker thread. It expects params[0] to be the
	 * listener and params[1] the raw response, and delivers the result on the main thread in
	 * onPostExecute.
	 */
	private class OrderLoaderTask extends AsyncTask<Object, Void, Object> {

		IPrestashopListener listener;
		String errorMsg = "";

		@Override
		protected Object doInBackground(Object... params) {
			OrderHistory orders;
			try {
				// The listener is taken inside the try, so if the cast fails the listener stays
				// null and onPostExecute reports nothing at all.
				listener = (IPrestashopListener) params[0];
				Serializer ser = new Persister();
				orders = ser.read(OrderHistory.class, (String) params[1]);
			} catch (Exception e) {
				// Keeps the exception text for onPostExecute, which wraps it in an
				// OBJECT_CREATION_FAILED error.
				errorMsg = e.getMessage();
				orders = null;
			}
			return orders;
		}

		@Override
		protected void onPostExecute(Object orders) {
			if (orders != null && listener != null) {
				listener.onRPCResponse(
						PrestashopRequestType.ORDER_HISTORY_LOADED,
						orders);
			} else if (listener != null) {
				PrestashopError errorObj = new PrestashopError(
						PrestashopErrorCode.OBJECT_CREATION_FAILED, errorMsg);
				listener.onRPCResponse(
						PrestashopRequestType.FAILED_TO_LOAD_ORDER_HISTORY,
						errorObj);
			}
		}
	}

	/**
	 * Sends a customer message in two requests: first a customer thread is posted for the order,
	 * email and customer, then createMessage posts the message text linked to the new thread's id.
	 * Serialization failures report CUSTOMER_MESSAGE_UPDATE_FAILED with a String payload, while
	 * network failures pass the VolleyError itself.
	 */
	public void logUserMessage(final String message, String orderId,
			String emailId, int customerId,
			final IPrestashopListener listener) {
		if (!isConfigSet) {
			listener.onRPCResponse(PrestashopRequestType.NOT_INITIALIZED, null);
			return;
		}

		String urlCustomerThread = urlAPI + RequestName.CUSTOMER_THREAD;
		CustomerThreadSetterObject setterObject = new CustomerThreadSetterObject(
				orderId, emailId, customerId);
		CustomerThreadSetter setter = new CustomerThreadSetter(setterObject);

		Serializer serializer = new Persister();
		// The serializer overwrites this file on each call, and readFromFile reads it straight
		// back a few lines later; openFileInput resolves the same bare name inside getFilesDir.
		File source = new File(context.getFilesDir(), "customer_threads");
		try {
			serializer.write(setter, source);
		} catch (Exception e1) {
			listener.onRPCResponse(
					PrestashopRequestType.CUSTOMER_MESSAGE_UPDATE_FAILED,
					e1.getMessage());
			return;
		}
		// The XML prolog is added in front of the file text; readFromFile joins lines without
		// separators, and if the file cannot be read the body is just this prolog.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ readFromFile("customer_threads");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.POST, urlCustomerThread, xml,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// skip "<id><![CDATA[" to reach the numeric id
						int customerThreadId = Integer.parseInt(response
								.substring(response.indexOf("<id>") + 13,
										response.indexOf("]]></id>")));
						// The message request is only sent after the thread id comes back, so a
						// failed thread post never creates an orphan message.
						createMessage(customerThreadId, message, listener);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onRPCResponse(
								PrestashopRequestType.CUSTOMER_MESSAGE_UPDATE_FAILED,
								error);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Second step of logUserMessage: serializes the message with its thread id into the
	 * customer_messages file and posts it; success reports CUSTOMER_MESSAGE_UPDATED with an empty
	 * String payload.
	 */
	private void createMessage(int customerThreadId, final String message,
			final IPrestashopListener listener) {
		String urlCustomerMessage = urlAPI + RequestName.CUSTOMER_MESSAGES;
		CustomerMessageSetter setter = new CustomerMessageSetter(message,
				customerThreadId);
		Serializer serializer = new Persister();
		File source = new File(context.getFilesDir(), "customer_messages");
		try {
			serializer.write(setter, source);
		} catch (Exception e1) {
			listener.onRPCResponse(
					PrestashopRequestType.CUSTOMER_MESSAGE_UPDATE_FAILED,
					e1.getMessage());
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ readFromFile("customer_messages");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.POST, urlCustomerMessage, xml,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.onRPCResponse(
								PrestashopRequestType.CUSTOMER_MESSAGE_UPDATED,
								"");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onRPCResponse(
								PrestashopRequestType.CUSTOMER_MESSAGE_UPDATE_FAILED,
								error);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * First step of checkout: builds a cart for the customer, invoice and delivery addresses, cart
	 * contents, carrier and shop from checkOutObj and posts it. On success the listener gets
	 * CART_CREATED with a CartCallBackVO pairing checkOutObj and the parsed cart, which the caller
	 * then hands to makeOrder; any failure reports CHECK_OUT_FAILED.
	 */
	public void checkOutCart(final CheckOutVO checkOutObj,
			final IPrestashopListener listener) {
		if (!isConfigSet) {
			listener.onRPCResponse(PrestashopRequestType.NOT_INITIALIZED, null);
			return;
		}
		// Runs before any checkout object is built, so it takes effect even when serialization
		// below fails and the method returns early.
		RPCController.getInstance().cancelPendingRequest();
		String urlCart = urlAPI + RequestName.CARTS;

		CustomerId customerId = new CustomerId(checkOutObj.getCustomerId());
		AddressInvoice invoice = new AddressInvoice(
				checkOutObj.getInvoiceId());
		AddressDelivery delivery = new AddressDelivery(
				checkOutObj.getDeliveryAddressId());
		CartSetterObject cartSetterObj = new CartSetterObject(delivery,
				invoice, checkOutObj.getAssociationCart(), customerId,
				checkOutObj.getCarrierType(), checkOutObj.getShopId());

		CartSetter cartSetter = new CartSetter(cartSetterObj);
		Serializer serializer = new Persister();
		File source = new File(context.getFilesDir(), "carts");
		try {
			serializer.write(cartSetter, source);
		} catch (Exception e1) {
			listener.onRPCResponse(PrestashopRequestType.CHECK_OUT_FAILED,
					e1.getMessage());
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ readFromFile("carts");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.POST, urlCart, xml,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						CartCallBackVO cartCallBack;
						try {
							// The parsed cart is also kept in lastAddedCart before the listener is
							// called.
							lastAddedCart = ser.read(CartGetter.class, response);
							cartCallBack = new CartCallBackVO(checkOutObj,
									lastAddedCart);
							listener.onRPCResponse(
									PrestashopRequestType.CART_CREATED,
									cartCallBack);
						} catch (Exception e) {
							listener.onRPCResponse(
									PrestashopRequestType.CHECK_OUT_FAILED,
									e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onRPCResponse(
								PrestashopRequestType.CHECK_OUT_FAILED, error);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Second step of checkout, taking the cart from CART_CREATED. Each cart row becomes an order
	 * row with the same product id, quantity and attribute value, in the same order; the order is
	 * posted, and its new id starts updateDeliveryNumber. This method does not check isConfigSet.
	 */
	public void makeOrder(CartGetter cart, final CheckOutVO checkOutObj,
			final IPrestashopListener listener) {

		String urlOrder = urlAPI + RequestName.ORDERS;
		ArrayList<OrderRow> orderList = new ArrayList<OrderRow>();
		// An empty cart yields an empty order association; a cart without an association object
		// would throw here before any request is made.
		ArrayList<CartRow> cartRowList = cart.getCartAssociation().getCarts();
		int cartLength = cartRowList.size();
		for (int i = 0; i < cartLength; i++) {
			CartRow cartObj = cartRowList.get(i);
			orderList.add(new OrderRow(cartObj.getProductId(), cartObj
					.getQuantity(), cartObj.getProductAttributeValue()));
		}
		AssociationsOrder association = new AssociationsOrder(orderList);
		OrderSetterObject orderSetterObj = new OrderSetterObject(cart,
				association, checkOutObj.getTotalCost(),
				checkOutObj.getCarrierType(), checkOutObj.isFreeShipping(),
				checkOutObj.getPaymentType(), checkOutObj.getShopId());
		OrderSetter orderSetter = new OrderSetter(orderSetterObj);
		Serializer serializer = new Persister();
		// Same scratch file name as updateOderWithData uses; each write replaces the previous
		// content and is read back right away.
		File source = new File(context.getFilesDir(), "orders");
		try {
			serializer.write(orderSetter, source);
		} catch (Exception e1) {
			listener.onRPCResponse(PrestashopRequestType.CHECK_OUT_FAILED,
					e1.getMessage());
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ readFromFile("orders");

		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.POST, urlOrder, xml,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// skip "<id><![CDATA[" to reach the numeric id
							int orderId = Integer
									.parseInt(response.substring(
											response.indexOf("<id>") + 13,
											response.indexOf("]]></id>")));
							// A reply whose id text is not a number makes parseInt throw, which
							// lands in the catch and reports CHECK_OUT_FAILED.
							updateDeliveryNumber(orderId, checkOutObj, listener);
						} catch (Exception e) {
							listener.onRPCResponse(
									PrestashopRequestType.CHECK_OUT_FAILED,
									e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only a fixed text is passed on; Volley's error details are not included.
						listener.onRPCResponse(
								PrestashopRequestType.CHECK_OUT_FAILED,
								"makeOrder request error");
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Asks which of the given order ids have current_state 5 and reports them as a list of Strings
	 * with ORDER_HISTORY_STATUS_UPDATE_SUCCESS. For ids {12, 40} the query ends
	 * "filter[current_state]=5&filter[id]=[12|40]", with the ids in the Set's iteration order.
	 */
	public void getOrderStatus(Set<String> orderList,
			final IPrestashopListener listener) {
		String deliveryUrl = urlAPI + RequestName.ORDERS + "?filter[current_state]="
				+ "5&filter[id]=[" + TextUtils.join("|", orderList) + "]";
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, deliveryUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The prolog and the root tag are removed because they hold digits (the
						// XML version and the xlink namespace URL) that the integer pattern below
						// would otherwise collect.
						String s = response.replace(
								"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
								"");
						s = s.replace(
								"<prestashop xmlns:xlink=\"http://www.w3.org/1999/xlink\">",
								"");
						// Every run of digits, with an optional leading minus, in what remains of
						// the reply is taken as an order id, so the ids are read without parsing
						// the XML.
						Pattern p = Pattern.compile("-?\\d+");
						Matcher m = p.matcher(s.trim());
						ArrayList<String> newOrderList = new ArrayList<String>();
						while (m.find()) {
							// Keeps the first occurrence of each number and preserves order: "12
							// 12 40" gives [12, 40]. The contains check scans the list, so cost
							// grows with the square of the match count.
							if (!newOrderList.contains(m.group()))
								newOrderList.add(m.group());
						}
						listener.onRPCResponse(
								PrestashopRequestType.ORDER_HISTORY_STATUS_UPDATE_SUCCESS,
								newOrderList);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure payload is an empty String, not a PrestashopError.
						listener.onRPCResponse(
								PrestashopRequestType.ORDER_HISTORY_STATUS_UPDATE_FAILED,
								"");
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Last cart parsed by checkOutCart's success callback; it is written there and not read
	 * anywhere else in this class.
	 */
	private CartGetter lastAddedCart;

	/**
	 * Reads one customer by id and reports USER_DETAILS_READ_SUCCESS with a CustomerGetter, or
	 * USER_DETAILS_READ_FAILED with a descriptive String. This method does not check isConfigSet.
	 */
	public void getCustomerDetails(int customerId,
			final IPrestashopListener listener) {
		String customerURL = urlAPI + RequestName.CUSTOMERS + "/" + customerId;
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, customerURL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						CustomerGetter customerObj;
						try {
							customerObj = ser.read(CustomerGetter.class,
									response);
							listener.onRPCResponse(
									PrestashopRequestType.USER_DETAILS_READ_SUCCESS,
									customerObj);
						} catch (Exception e) {
							listener.onRPCResponse(
									PrestashopRequestType.USER_DETAILS_READ_FAILED,
									"Failed to getCustomerDetails : " + e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onRPCResponse(
								PrestashopRequestType.USER_DETAILS_READ_FAILED,
								"getCustomerDetails request error ");
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Third step of checkout: fetches the highest delivery number over all orders and passes that
	 * value plus one, with the new order id, to getOrderAndUpdate.
	 */
	private void updateDeliveryNumber(final int orderId,
			final CheckOutVO checkOutObj, final IPrestashopListener listener) {
		// Asks for only the delivery_number field, sorted descending and limited to one row, so
		// the reply holds the current maximum.
		String deliveryUrl = urlAPI + RequestName.ORDERS
				+ "?display=[delivery_number]&&sort=[delivery_number_DESC]&limit=1";
		deliveryUrl = deliveryUrl.replaceAll(" ", "%20");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, deliveryUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						LatestDeliveryGetter deliveryObj;
						try {
							deliveryObj = ser.read(LatestDeliveryGetter.class,
									response);
							// For example, a latest delivery number of 1041 gives 1042 for the new
							// order.
							int latestDeliveryNumer = deliveryObj
									.getDeliveryNumber() + 1;
							getOrderAndUpdate(latestDeliveryNumer, orderId,
									checkOutObj, listener);
						} catch (Exception e) {
							listener.onRPCResponse(
									PrestashopRequestType.CHECK_OUT_FAILED,
									"Failed to parse delivery number : "
											+ e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onRPCResponse(
								PrestashopRequestType.CHECK_OUT_FAILED,
								"updateDeliveryNumber request error ");
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Fourth step of checkout: reloads the new order and, unless its current state is 8, stamps it
	 * with the delivery date and carrier from checkOutObj, the computed delivery number and state
	 * 3, then hands it to updateOderWithData.
	 */
	private void getOrderAndUpdate(final int deliveryNumber,
			final int orderNumber, final CheckOutVO checkOutObj,
			final IPrestashopListener listener) {
		String url = urlAPI + RequestName.ORDERS + "/" + orderNumber;
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						OrderGetter order;
						try {
							order = ser.read(OrderGetter.class, response);
							// State 8 ends the checkout here with CHECK_OUT_FAILED, so no delivery
							// number is written to that order.
							if (order.getCurrentState() == 8) {
								listener.onRPCResponse(
										PrestashopRequestType.CHECK_OUT_FAILED,
										"Payment Error status is 8 ");
							} else {
								order.setDeliveryDate(checkOutObj
										.getDeliveryDate());
								order.setDeliveryNumber(deliveryNumber);
								order.setCarrierType(checkOutObj.getCarrierType());
								// The state is set on the local copy only; it reaches the server
								// with the PUT in updateOderWithData.
								order.setCurrentState(3);
								updateOderWithData(order, listener);
							}
						} catch (Exception e) {
							listener.onRPCResponse(
									PrestashopRequestType.CHECK_OUT_FAILED,
									"Failed to parse order getOrderAndUpdate : "
											+ e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onRPCResponse(
								PrestashopRequestType.CHECK_OUT_FAILED,
								"getOrderAndUpdate request error");
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Last step of checkout: serializes the modified order into the orders file and PUTs it to
	 * that order's URL. The server's reply is parsed again and checked for state 8 once more, so
	 * CHECK_OUT_SUCCESS carries the order exactly as the server returned it.
	 */
	private void updateOderWithData(final OrderGetter order,
			final IPrestashopListener listener) {
		String url = urlAPI + RequestName.ORDERS + "/" + order.getId();
		Serializer serializer = new Persister();
		File source = new File(context.getFilesDir(), "orders");
		try {
			serializer.write(order, source);
		} catch (Exception e1) {
			// A serialization failure is reported as a PrestashopError, unlike the String payloads
			// used elsewhere in the checkout chain.
			PrestashopError errorObj = new PrestashopError(
					PrestashopErrorCode.FIELDES_MISSING, e1.getMessage());
			listener.onRPCResponse(PrestashopRequestType.CHECK_OUT_FAILED,
					errorObj);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ readFromFile("orders");

		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.PUT, url, xml, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						OrderGetter order;
						try {
							order = ser.read(OrderGetter.class, response);
							if (order.getCurrentState() == 8) {
								listener.onRPCResponse(
										PrestashopRequestType.CHECK_OUT_FAILED,
										"Payment error updateOderWithData");
							} else {
								listener.onRPCResponse(
										PrestashopRequestType.CHECK_OUT_SUCCESS,
										order);
							}
						} catch (Exception e) {
							listener.onRPCResponse(
									PrestashopRequestType.CHECK_OUT_FAILED,
									"updateOderWithData OBJECT_CREATION_FAILED failed "
											+ e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onRPCResponse(
								PrestashopRequestType.CHECK_OUT_FAILED,
								"updateOderWithData request error "
										+ error.getMessage());
					}
				});
		RPCController.getInstance().addRequest(stringRequest);

	}

	/**
	 * Loads active entries sorted by name ascending; parsing happens in ChefListLoaderTask, which
	 * reports CHEF_LIST_UPDATED or CHEF_LIST_FAILED. This method does not check isConfigSet.
	 */
	public void getChefList(final IPrestashopListener listener) {
		String url = urlAPI + RequestName.CHEFS_LIST
				+ "?display=full&sort=[name_ASC]&filter[active]=1";
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					@SuppressLint("NewApi")
					public void onResponse(String response) {
						ChefListLoaderTask task = new ChefListLoaderTask();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, listener,
									response);
						} else {
							task.execute(listener, response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						PrestashopError errorObj = new PrestashopError(
								PrestashopErrorCode.FIELDES_MISSING, error
										.getMessage());
						listener.onRPCResponse(
								PrestashopRequestType.CHEF_LIST_FAILED,
								errorObj);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Same worker pattern as OrderLoaderTask, but success passes the list from getChefs rather
	 * than the parsed wrapper, and a parse failure uses the FIELDES_MISSING code.
	 */
	private class ChefListLoaderTask extends AsyncTask<Object, Void, Object> {
		IPrestashopListener listener;
		String errorMsg = "";

		@Override
		protected Object doInBackground(Object... params) {
			ChefListGetter chefList = null;
			try {
				// As with OrderLoaderTask, a failed cast leaves the listener null and nothing is
				// reported.
				listener = (IPrestashopListener) params[0];
				Serializer ser = new Persister();
				chefList = ser.read(ChefListGetter.class, (String) params[1]);
			} catch (Exception e) {
				errorMsg = e.getMessage();
			}
			return chefList;
		}

		@Override
		protected void onPostExecute(Object chefList) {
			if (chefList != null && listener != null) {
				listener.onRPCResponse(
						PrestashopRequestType.CHEF_LIST_UPDATED,
						((ChefListGetter) chefList).getChefs());
			} else if (listener != null) {
				PrestashopError errorObj = new PrestashopError(
						PrestashopErrorCode.FIELDES_MISSING, errorMsg);
				listener.onRPCResponse(
						PrestashopRequestType.CHEF_LIST_FAILED, errorObj);
			}
		}
	}

	/**
	 * Looks up a cart rule by its code and reports VALID_CART_RULE with the parsed
	 * CartRulesObject, or INVALID_CART_RULE with a PrestashopError for an unknown code, a parse
	 * failure or a network error.
	 */
	public void validateVoucher(final String voucherString,
			final IPrestashopListener listener) {
		if (!isConfigSet) {
			listener.onRPCResponse(PrestashopRequestType.NOT_INITIALIZED, null);
			return;
		}

		// The code is upper-cased with a fixed locale, so the result does not depend on the device
		// language, then URL-encoded: "save 10" becomes "SAVE+10". Because encoding already turns
		// spaces into "+", the replaceAll below only affects spaces in the base URL or resource
		// name.
		String url = urlAPI + RequestName.CART_RULES + "?display=full&filter[code]="
				+ encodeQueryValue(voucherString.toUpperCase(Locale.UK));
		url = url.replaceAll(" ", "%20");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Replies of 136 characters or fewer are treated as holding no rule and
						// are not parsed; longer replies go to the XML parser.
						if (!(response.length() > EMPPTY_USER_LENGTH + 2)) {
							PrestashopError errorObj = new PrestashopError(
									PrestashopErrorCode.UNKNOWN,
									"Invalid Key " + voucherString);
							listener.onRPCResponse(
									PrestashopRequestType.INVALID_CART_RULE,
									errorObj);
						} else {
							Serializer ser = new Persister();
							try {
								CartRulesObject cartRules = ser.read(
										CartRulesObject.class, response);
								listener.onRPCResponse(
										PrestashopRequestType.VALID_CART_RULE,
										cartRules);
							} catch (Exception e) {
								PrestashopError errorObj = new PrestashopError(
										PrestashopErrorCode.OBJECT_CREATION_FAILED,
										e.getMessage());
								listener.onRPCResponse(
										PrestashopRequestType.INVALID_CART_RULE,
										errorObj);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						PrestashopError errorObj = new PrestashopError(
								PrestashopErrorCode.FIELDES_MISSING, error
										.getMessage());
						listener.onRPCResponse(
								PrestashopRequestType.INVALID_CART_RULE,
								errorObj);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Lists the customer's addresses, excluding those with deleted=1, and reports ADDRESS_LOADED
	 * with an AddressGroupGetter or ADDRESS_LOAD_FAILED.
	 */
	public void getAddress(int customerId, final IPrestashopListener listener) {
		if (!isConfigSet) {
			listener.onRPCResponse(PrestashopRequestType.NOT_INITIALIZED, null);
			return;
		}

		String url = urlAPI + RequestName.ADDRESS + "?display=full&filter[id_customer]="
				+ customerId + "&filter[deleted]=0";
		url = url.replaceAll(" ", "%20");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						try {
							AddressGroupGetter addresses = ser.read(
									AddressGroupGetter.class, response);
							listener.onRPCResponse(
									PrestashopRequestType.ADDRESS_LOADED, addresses);
						} catch (Exception e) {
							PrestashopError errorObj = new PrestashopError(
									PrestashopErrorCode.OBJECT_CREATION_FAILED,
									e.getMessage());
							listener.onRPCResponse(
									PrestashopRequestType.ADDRESS_LOAD_FAILED,
									errorObj);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						PrestashopError errorObj = new PrestashopError(
								PrestashopErrorCode.FIELDES_MISSING, error
										.getMessage());
						listener.onRPCResponse(
								PrestashopRequestType.ADDRESS_LOAD_FAILED,
								errorObj);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Posts a new address for the customer and reports ADDRESS_ADDED with the address as the
	 * server returns it, or FAILED_TO_ADD_ADDRESS.
	 */
	public void addNewAddress(int customerId, AddressVO addressVo,
			final IPrestashopListener listener) {
		if (!isConfigSet) {
			listener.onRPCResponse(PrestashopRequestType.NOT_INITIALIZED, null);
			return;
		}

		String url = urlAPI + RequestName.ADDRESS;
		// This writes the customer id into the caller's AddressVO, so the caller's object keeps it
		// after the call.
		addressVo.customerId = customerId;
		AddressSetter addressSetter = new AddressSetter(addressVo);
		Serializer serializer = new Persister();
		File source = new File(context.getFilesDir(), "addresses");
		try {
			serializer.write(addressSetter, source);
		} catch (Exception e1) {
			PrestashopError errorObj = new PrestashopError(
					PrestashopErrorCode.FIELDES_MISSING, e1.getMessage());
			listener.onRPCResponse(
					PrestashopRequestType.FAILED_TO_ADD_ADDRESS, errorObj);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ readFromFile("addresses");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.POST, url, xml,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						try {
							AddressGetter addedAddress = ser.read(
									AddressGetter.class, response);
							listener.onRPCResponse(
									PrestashopRequestType.ADDRESS_ADDED,
									addedAddress);
						} catch (Exception e) {
							PrestashopError errorObj = new PrestashopError(
									PrestashopErrorCode.OBJECT_CREATION_FAILED,
									e.getMessage());
							listener.onRPCResponse(
									PrestashopRequestType.FAILED_TO_ADD_ADDRESS,
									errorObj);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						PrestashopError errorObj = new PrestashopError(
								PrestashopErrorCode.FIELDES_MISSING, error
										.getMessage());
						listener.onRPCResponse(
								PrestashopRequestType.FAILED_TO_ADD_ADDRESS,
								errorObj);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);

	}

	/**
	 * PUTs changed fields to an existing address id. It shares the addresses scratch file and the
	 * result types of addNewAddress, so a successful update is also reported as ADDRESS_ADDED and
	 * a failure as FAILED_TO_ADD_ADDRESS.
	 */
	public void updateAddress(int customerId, int addressId,
			AddressVO addressVo, final IPrestashopListener listener) {
		if (!isConfigSet) {
			listener.onRPCResponse(PrestashopRequestType.NOT_INITIALIZED, null);
			return;
		}

		String url = urlAPI + RequestName.ADDRESS + "/" + addressId;
		addressVo.customerId = customerId;
		// The address id goes into the body through AddressGetter as well as into the URL.
		AddressGetter addressSetter = new AddressGetter(addressVo, addressId);
		Serializer serializer = new Persister();
		File source = new File(context.getFilesDir(), "addresses");
		try {
			serializer.write(addressSetter, source);
		} catch (Exception e1) {
			PrestashopError errorObj = new PrestashopError(
					PrestashopErrorCode.FIELDES_MISSING, e1.getMessage());
			listener.onRPCResponse(
					PrestashopRequestType.FAILED_TO_ADD_ADDRESS, errorObj);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ readFromFile("addresses");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.PUT, url, xml,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						try {
							AddressGetter addedAddress = ser.read(
									AddressGetter.class, response);
							listener.onRPCResponse(
									PrestashopRequestType.ADDRESS_ADDED,
									addedAddress);
						} catch (Exception e) {
							PrestashopError errorObj = new PrestashopError(
									PrestashopErrorCode.OBJECT_CREATION_FAILED,
									e.getMessage());
							listener.onRPCResponse(
									PrestashopRequestType.FAILED_TO_ADD_ADDRESS,
									errorObj);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike the other error paths here, the network failure message is left
						// empty.
						PrestashopError errorObj = new PrestashopError(
								PrestashopErrorCode.FIELDES_MISSING, "");
						listener.onRPCResponse(
								PrestashopRequestType.FAILED_TO_ADD_ADDRESS,
								errorObj);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * Posts a new customer built from the given names, email and password; called by registerUser
	 * only after the email lookup finds no match. Reports REGISTER_SUCCESS with the created
	 * CustomerGetter or REGISTER_FAILED.
	 */
	private void addUserData(String firstName, String lastName,
			final String email, final String password,
			final IPrestashopListener listener) {
		String url = urlAPI + RequestName.CUSTOMERS;
		CustomerSetterObject setterObj = new CustomerSetterObject(firstName,
				lastName, email, password);
		CustomerSetter customer = new CustomerSetter(setterObj);
		Serializer serializer = new Persister();
		File source = new File(context.getFilesDir(), "customers");
		try {
			serializer.write(customer, source);
		} catch (Exception e1) {
			e1.printStackTrace();
			PrestashopError errorObj = new PrestashopError(
					PrestashopErrorCode.FIELDES_MISSING, e1.getMessage());
			listener.onRPCResponse(PrestashopRequestType.REGISTER_FAILED,
					errorObj);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ readFromFile("customers");
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.POST, url, xml,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						CustomerGetter lastCustomerObj;
						try {
							lastCustomerObj = ser.read(CustomerGetter.class,
									response);
							listener.onRPCResponse(
									PrestashopRequestType.REGISTER_SUCCESS,
									lastCustomerObj);
						} catch (Exception e) {
							PrestashopError errorObj = new PrestashopError(
									PrestashopErrorCode.OBJECT_CREATION_FAILED,
									e.getMessage());
							listener.onRPCResponse(
									PrestashopRequestType.REGISTER_FAILED,
									errorObj);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						PrestashopError errorObj = new PrestashopError(
								PrestashopErrorCode.FIELDES_MISSING, error
										.getMessage());
						listener.onRPCResponse(
								PrestashopRequestType.REGISTER_FAILED,
								errorObj);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);

	}

	/**
	 * Looks the email up first and chooses one of three paths: no match creates the account
	 * through addUserData; a match on a normal sign-up reports EMAIL_ALREADY_REGISTERED; a match
	 * on a Facebook login parses that customer and reports FB_ACCOUNT_ADDED. A network failure
	 * passes the VolleyError as the payload.
	 */
	public void registerUser(final String firstName, final String lastName,
			final String email, final String password,
			final boolean isFBLogin, final IPrestashopListener listener) {
		if (!isConfigSet) {
			listener.onRPCResponse(PrestashopRequestType.NOT_INITIALIZED, null);
			return;
		}

		String url = urlAPI + RequestName.CUSTOMERS + "?display=full&filter[email]="
				+ encodeQueryValue(email);
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only an exact length match counts as no matching customer; any other
						// length, including a shorter error body, falls through to the branches
						// below.
						if (response.length() == EMPPTY_USER_LENGTH) {
							addUserData(firstName, lastName, email, password,
									listener);
						} else if (!isFBLogin) {
							PrestashopError errorObj = new PrestashopError(
									PrestashopErrorCode.EMAIL_ALREADY_REGISTERED);
							listener.onRPCResponse(
									PrestashopRequestType.REGISTER_FAILED,
									errorObj);
						} else {
							Serializer ser = new Persister();
							try {
								// Removing the wrapper tags leaves the customer element itself,
								// which is what CustomerGetter is read from.
								response = response.replace("</customers>", "")
										.replace("<customers>", "");
								CustomerGetter lastCustomerObj = ser.read(
										CustomerGetter.class, response);
								listener.onRPCResponse(
										PrestashopRequestType.FB_ACCOUNT_ADDED,
										lastCustomerObj);
							} catch (Exception e) {
								PrestashopError errorObj = new PrestashopError(
										PrestashopErrorCode.OBJECT_CREATION_FAILED,
										e.getMessage());
								listener.onRPCResponse(
										PrestashopRequestType.REGISTER_FAILED,
										errorObj);
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onRPCResponse(
								PrestashopRequestType.REGISTER_FAILED, error);
					}
				});
		RPCController.getInstance().addRequest(stringRequest);

	}

	/**
	 * Fetches one order into lastOrderObj and prints it; there is no listener, so failures,
	 * including a missing initialize, produce no callback.
	 */
	public void getOrder(int id) {
		if (!isConfigSet) {
			return;
		}

		String url = urlAPI + RequestName.ORDERS + "/" + id;
		PrestashopStringRequest stringRequest = new PrestashopStringRequest(
				Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Serializer ser = new Persister();
						try {
							lastOrderObj = ser
									.read(OrderGetter.class, response);
							System.out.println(lastOrderObj);
						} catch (Exception e) {
							System.out.println(" errror " + e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		RPCController.getInstance().addRequest(stringRequest);
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the exception wrapped here is not
	 * expected in practice.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads one of the scratch files written just before by the Persister and returns its text.
	 * Lines are joined with no separator, so line breaks inside the file are dropped, and a
	 * missing or unreadable file gives an empty String instead of an error.
	 */
	private String readFromFile(String fileName) {
		String ret = "";
		try {
			InputStream inputStream = context.openFileInput(fileName);
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}
				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		// Callers prepend the XML prolog to this value, so an empty result still produces a
		// request body made of the prolog alone.
		return ret;
	}
}
