/*
 * A fragment that shows the cart's items in a list with price totals, and handles clearing the
 * cart, checkout and voucher codes. A voucher goes from validateVoucher through PrestashopManager
 * to onRPCResponse, then to checkCartRules, which sets a single returned rule on CartItemManager
 * and asks ServiceManager for the customer's usage count. onDataServiceCallBack then checks the
 * count, the subscription item limit and the non-veg type before the totals are redrawn.
 * Cart-updated events pass through a main-looper Handler, which drops any applied rule and
 * refreshes the totals. Voucher and stock notices share fragment_dialog, and progressIndicator is
 * dismissed by whichever path ends the voucher request.
 */
package com.xyz.masalabox.cart;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.AdapterListenerObject;
import com.xyz.masalabox.core.IXYZAdapterListener;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.prestashop.PrestashopConstants;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.getter.CartRule;
import com.xyz.masalabox.prestashop.methodobjects.getter.CartRulesObject;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import org.json.JSONException;
import org.json.JSONObject;

public class CartScreen extends XYZFragment implements IXYZAdapterListener {

	@Bind(R.id.check_out)
	Button checkOut;
	@Bind(R.id.cart_amount_summary)
	TextView tv_amountSummary;
	@Bind(R.id.cart_list)
	ListView listView;
	@Bind(R.id.cupon_text)
	EditText voucherEditText;
	@Bind(R.id.cart_shipment_summary)
	TextView tv_shipmentSummary;
	@Bind(R.id.cart_total_vouchers)
	TextView tv_totalVoucher;
	@Bind(R.id.cart_total_tax)
	TextView tv_totalTax;
	@Bind(R.id.cupon_ok)
	Button btnVoucherValidate;
	@Bind(R.id.clear_list)
	Button clearList;
	@Bind(R.id.cart_total_cost_summary)
	TextView tv_totalCost;
	@Bind(R.id.cart_amout_layout)
	LinearLayout amountLayout;
	@Bind(R.id.empty_img)
	ImageView imageView;

	/**
	 * Static, so every CartScreen instance shares the last code sent for validation.
	 * checkCartRules reads it again for the usage-count request.
	 */
	private static String voucherKey;
	private CartListAdapter adapter;
	/**
	 * Currency prefix loaded in handlePostOnCreateView and placed before every amount in
	 * updatePriceList.
	 */
	private String str_rs;
	/**
	 * The single rule from the last valid response. onDataServiceCallBack reads its per-user and
	 * item quantity limits from it.
	 */
	private CartRule cartRule;
	private View.OnClickListener onClearListClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The adapter exists only between handlePostOnCreateView and onDestroyView. The
			// manager is emptied first, then the adapter, so the recomputed totals see an empty
			// cart and the amount layout is hidden.
			if (adapter != null) {
				CartItemManager.getInstance().clearCart();
				adapter.clearAdapter();
				updatePriceList();
			}
		}
	};

	private View.OnClickListener onCheckOutClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The order type is set before the event is dispatched, so checkout listeners see
			// "daily".
			application.setOrderType("daily");
			XYZCustomEventData event = new XYZCustomEventData(
					XYZCustomEventType.CART_CHECKOUT_CLICKED, null);
			XYZCustomEventManager.getInstance().dispatchEvents(event);
		}
	};

	private View.OnClickListener onVoucherCheckClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideKeyBoard();
			// A subscription in the cart rejects any voucher locally, without a network request.
			if (CartItemManager.getInstance().isSubscriptionInCart()) {
				notifyVoucherMessage(
						"Sorry, You cannot use this voucher with these products.");
			} else {
				// An empty field does nothing. Otherwise a non-cancelable progress dialog stays up
				// until notifyVoucherMessage or checkCartRules dismisses it.
				if (voucherEditText.getText().toString().length() > 0) {
					progressIndicator = new ProgressDialog(getSherlockActivity());
					progressIndicator.setMessage("Please wait...");
					progressIndicator.show();
					progressIndicator.setCancelable(false);
					validateVoucher();
				}
			}
		}
	};

	@Override
	public View getOnCreateView(LayoutInflater inflater,
			ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_cart, containerObject,
				false);
		return mRootView;
	}

	public void handlePostOnCreateView(Bundle savedInstanceState) {
		// imageView replaces the list whenever the adapter has no rows.
		listView.setEmptyView(imageView);
		// Passing this as the listener routes the adapter's out-of-stock reports to
		// onMessageFromAdapter.
		adapter = new CartListAdapter(getSherlockActivity(), this);
		listView.setAdapter(adapter);
		clearList.setOnClickListener(onClearListClicked);
		checkOut.setOnClickListener(onCheckOutClicked);
		btnVoucherValidate.setOnClickListener(onVoucherCheckClicked);
		str_rs = getResources().getString(R.string.Rs);
	}

	private void updatePriceList() {

		CartItemManager cartManager = CartItemManager.getInstance();
		// Hides the totals block while the cart is empty and shows it again once it has items.
		if (CartItemManager.getInstance().getItemsInCart().size() == 0) {
			amountLayout.setVisibility(View.GONE);
		} else {
			amountLayout.setVisibility(View.VISIBLE);
		}

		// The voucher line is shown only while a cart rule is active, as a negative amount with
		// two decimals.
		if (cartManager.isCartRuleActive()) {
			tv_totalVoucher.setVisibility(View.VISIBLE);
			tv_totalVoucher.setText("Total Vouchers (tax incl.) : -" + str_rs
					+ String.format("%.2f", cartManager.getDiscountAmount()));
		} else {
			tv_totalVoucher.setVisibility(View.GONE);
		}
		tv_amountSummary.setText("Total products (tax excl.) : " + str_rs
				+ String.format("%.2f", cartManager.getTotalPriceOfCartItems()));

		// Shipping is SHIPMENT_COST unless the cart qualifies for free shipping. The same cost is
		// added into the grand total below.
		float cost = 0.00f;
		if (!cartManager.isFreeShipping())
			cost = PrestashopConstants.SHIPMENT_COST;
		
		tv_shipmentSummary
		.setText("Total shipping : " + str_rs + String.format("%.2f", cost));
		
		// Tax and total are rounded to whole units before formatting. For example, a price of
		// 245.6 plus shipping of 30 gives 275.6, which rounds to 276 and shows as "276.00". The
		// products line is not rounded, so 245.456 shows as "245.46".
		tv_totalTax
				.setText("Total Tax : "
						+ str_rs
						+ String.format("%.2f", Double.valueOf(Math.round(cartManager
								.getTotalTaxAmount()))));

		tv_totalCost.setText("TOTAL : " + str_rs
				+ String.format("%.2f", Double.valueOf(Math.round(cartManager.getActualPriceOfCart()+cost))));
		tv_totalCost.setTypeface(null, Typeface.BOLD);
	}

	public void onStart() {
		super.onStart();
		// Totals are refreshed on every start before listening for CART_LIST_UPDATED.
		updatePriceList();
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.CART_LIST_UPDATED);
	}

	private void validateVoucher() {
		hideKeyBoard();
		// The code is stored before the request, so the later count check uses the same string.
		voucherKey = voucherEditText.getText().toString();
		PrestashopManager.getInstance().validateVoucher(voucherKey, this);
	}

	public void onRPCResponse(PrestashopRequestType requestType,
			Object requestObj) {
		// The field is cleared on every response. The handler's revalidation after a cart change
		// therefore runs only if the user has typed a new code.
		voucherEditText.setText("");
		switch (requestType) {
		case INVALID_CART_RULE:
			notifyVoucherMessage("Sorry ,the voucher could not be validated.");
			break;
		case VALID_CART_RULE:
			checkCartRules((CartRulesObject) requestObj);
			break;

		default:
			break;
		}
	}

	private void checkCartRules(CartRulesObject cartRuleObject) {

		// A rule is applied only when exactly one rule comes back. For zero or several, nothing is
		// shown and the progress dialog is dismissed.
		if (cartRuleObject.getCartRule().size() == 1) {
			cartRule = cartRuleObject.getCartRule().get(0);
			// setCartRule returns "SUCCESS" or a message, which is shown to the user as it is.
			String status = CartItemManager.getInstance().setCartRule(cartRule);
			if (!status.equals("SUCCESS")) {
				notifyVoucherMessage(status);
			} else {
				ServiceManager serviceManager = ServiceManager.getInstance();
				// Both outcomes are registered before the request, so either reply reaches
				// onDataServiceCallBack. Concatenating with "" turns the customer id into a
				// string.
				serviceManager.addEventListener(
						DataServiceEvent.COUPON_COUNT_FAILED, this);
				serviceManager.addEventListener(
						DataServiceEvent.COUPON_COUNT_SUCCESS, this);
				serviceManager.checkVoucherCount(""
						+ UserManager.getInstance().getCustomerId(), voucherKey);
			}
		} else if (progressIndicator != null) {
			progressIndicator.dismiss();
		}
	}

	private void notifyVoucherMessage(String message) {
		// The progress dialog is dismissed first. A new notice is shown only when no dialog is
		// active, so a message that arrives while one is open is dropped. The INVALID_CART_RULE
		// tag lets processMessage dismiss it.
		if (progressIndicator != null) {
			progressIndicator.dismiss();
		}
		if (!isFragmentDialogActive()) {
			fragment_dialog = MasalaBoxDialogBox.newInstance(message,
					1, DialogMessageID.INVALID_CART_RULE, false);
			if (fragment_dialog != null)
				fragment_dialog.show(getSherlockActivity()
						.getSupportFragmentManager(), "NoticeDialogFragment");
		}
	}

	public void processMessage(String message, String msgType) {
		// INVALID_CART_RULE tags the voucher notice and NOT_AVAILABLE_CART_SCREEN the out-of-stock
		// notice. Both dismiss the current dialog.
		if (message.equals(DialogMessageID.INVALID_CART_RULE)) {
			if (fragment_dialog != null)
				fragment_dialog.dismiss();
		} else if (message.equals(DialogMessageID.NOT_AVAILABLE_CART_SCREEN)) {
			if (fragment_dialog != null)
				fragment_dialog.dismiss();
		}
	}

	/**
	 * After this, adapter is null, so onClearListClicked does nothing.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		adapter = null;
		listView = null;
		clearList = null;
		checkOut = null;
	}

	@Override
	public void onCustomEventDispatched(XYZCustomEventData event) {
		// The event is forwarded as a Message, so the UI work in mHandler runs on the main thread
		// whichever thread dispatched it.
		if (event != null) {
			Bundle bundle = new Bundle();
			Message message = new Message();
			switch (event.getEventType()) {
			case CART_LIST_UPDATED:
				bundle.putString("key", "CART_LIST_UPDATED");
				break;

			default:
				break;
			}
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			String key = msg.getData().getString("key");
			switch (key) {
			case "CART_LIST_UPDATED":

				// A nonzero rule id means a voucher was applied. Any cart change removes it,
				// because its limits may no longer hold.
				if (CartItemManager.getInstance().getCartRuleId() != 0) {
					CartItemManager.getInstance().removeCartRule();
					if (voucherEditText.getText().toString().length() > 0) {
						progressIndicator = new ProgressDialog(
								getSherlockActivity());
						progressIndicator.setMessage("Please wait...");
						progressIndicator.show();
						progressIndicator.setCancelable(false);
						validateVoucher();
					}
					notifyVoucherMessage("The applied voucher needs to be validated, Please apply the voucher again.");
				}

				// Runs whether or not a rule was removed, so the totals always match the updated
				// cart.
				updatePriceList();
				break;

			default:
				break;
			}
			// Messages here are created with the default what of 0, so this also drops any other
			// queued cart-update messages.
			mHandler.removeMessages(msg.what);
		}

	};

	@Override
	public void onMessageFromAdapter(AdapterListenerObject params) {
		switch (params.adapterMessageType) {
		// Adapter message type 8001 triggers the out-of-stock notice. Any other type is ignored.
		case 8001:
			showOutOfStockMessage();
			break;

		}
	}

	private void showOutOfStockMessage() {
		// Follows the same one-dialog-at-a-time rule as notifyVoucherMessage, tagged
		// NOT_AVAILABLE_CART_SCREEN for processMessage.
		if (!isFragmentDialogActive()) {
			fragment_dialog = MasalaBoxDialogBox.newInstance(
					"There isn't enough product in stock.", 1,
					DialogMessageID.NOT_AVAILABLE_CART_SCREEN, false);
			if (fragment_dialog != null)
				fragment_dialog.show(getSherlockActivity()
						.getSupportFragmentManager(), "NoticeDialogFragment");
		}
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if (event != null) {
			switch (event.getEventType()) {
			case COUPON_COUNT_SUCCESS:
				JSONObject eventData = (JSONObject) event.getData();

				try {

					int usedCount = eventData.getInt("count");
					// The count is how often this customer has used the code. For example, with a
					// per-user limit of 1 and a count of 1, the voucher is rejected and the rule
					// removed.
					if (usedCount >= cartRule.getQuantity_per_user()) {
						notifyVoucherMessage("Sorry ,the voucher has already been used.");
						CartItemManager.getInstance().removeCartRule();
					} else {
						// A subscription voucher caps the items in the cart. For example, with a
						// rule quantity of 3 and 4 items, it is rejected.
						if (eventData.getInt("is_subscription") == 1
								&& CartItemManager.getInstance().getTotalItemIncart() > cartRule
										.getQuantity()) {
							notifyVoucherMessage("Sorry ,voucher limit exceeded, you can add only "
									+ cartRule.getQuantity()
									+ " items in your cart.");
							CartItemManager.getInstance().removeCartRule();
							// The break leaves the switch, so updatePriceList below is not reached
							// on this path or on the non-veg one.
							break;
						}
						// A voucher whose type is not "NON-VEG" (ignoring case) cannot be used
						// while non-veg items are in the cart.
						if (!eventData.getString("type")
								.equalsIgnoreCase("NON-VEG")
								&& CartItemManager.getInstance()
										.isNonVegInCart()) {
							notifyVoucherMessage("Sorry, You cannot use this voucher with these products.");
							CartItemManager.getInstance()
									.removeCartRule();
							break;
						}
						notifyVoucherMessage("The voucher was successfully applied.");
					}

				} catch (JSONException e) {
					notifyVoucherMessage("Sorry ,the voucher has already been used.");
					CartItemManager.getInstance().removeCartRule();
				}
				updatePriceList();
				break;
				
			case COUPON_COUNT_FAILED:
				// The rule is removed here, but the totals are not recomputed on this path.
				notifyVoucherMessage("Sorry ,the voucher has already been used.");
				CartItemManager.getInstance().removeCartRule();
				break;
			}
		}

	}

}
