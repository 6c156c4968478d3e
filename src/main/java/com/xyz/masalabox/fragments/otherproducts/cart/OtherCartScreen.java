/*
 * Shows the other-products cart: the item list from OtherCartManager, a bill summary, clear-cart
 * and checkout buttons, and coupon validation. handlePostOnCreateView computes the bill, attaches
 * an adapter that reports back through onMessageFromAdapter, and wires the three buttons. Coupon
 * validation registers this fragment with ServiceManager for both coupon outcomes before sending
 * the request; onDataServiceCallBack removes both listeners, stores any coupon value on
 * application and recomputes the bill. The coupon value is a string on application shared with
 * showBillScreen, where an empty string means no discount.
 */
package com.xyz.masalabox.fragments.otherproducts.cart;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherCartScreen extends XYZFragment implements IXYZAdapterListener,IMasalaBoxDataServices{

	/**
	 * Created with this fragment as its listener, so the adapter's messages arrive at
	 * onMessageFromAdapter.
	 */
	private OtherCartListAdapter adapter;
	@Bind(R.id.check_out) Button checkOut;
	@Bind(R.id.cart_list) ListView listView;
	@Bind(R.id.cart_total_cost_summary) TextView tv_totalCost;
	@Bind(R.id.cart_amout_layout) LinearLayout amountLayout;
	@Bind(R.id.cupon_text) EditText voucherEditText;
	@Bind(R.id.clear_list) Button clearList;
	@Bind(R.id.cupon_ok) Button btnVoucherValidate;
    @Bind(R.id.cart_shipment_summary) TextView tv_shipmentSummary;
    @Bind(R.id.cart_amount_summary) TextView tv_amountSummary;
    @Bind(R.id.empty_img) ImageView imageView;
	@Bind(R.id.cart_total_vouchers) TextView tv_totalVoucher;
	@Bind(R.id.cart_total_tax) TextView tv_totalTax;

	/**
	 * Replaced on every showBillScreen call with the manager's current list.
	 */
	public ArrayList<OtherCartItems> itemList;


	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		mRootView = inflater.inflate(R.layout.fragment_cart,container, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {

		// Fills the summary lines from the manager's items before the list is attached.
		showBillScreen();
		// The empty image appears in place of the list whenever the adapter has no rows.
		listView.setEmptyView(imageView);
		adapter = new OtherCartListAdapter(getSherlockActivity(),this);
		listView.setAdapter(adapter);
		checkOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The order type is set before the event goes out, so handlers of
					// OTHER_CART_CHECK_OUT can read it.
					application.setOrderType("other");
					XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.OTHER_CART_CHECK_OUT, 0);
					XYZCustomEventManager.getInstance().dispatchEvents(event);
			}
		});
		clearList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The guard keeps a second dialog from opening over one already shown.
				if (!isFragmentDialogActive()) {
					fragment_dialog = MasalaBoxDialogBox.newInstance("Are you sure you want to clear cart?",2,DialogMessageID.OTHER_CART_CLEAR,false);
					if (fragment_dialog != null) {
						fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragmentActivity");
					}
				}
			}
		});
		btnVoucherValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				validateVoucher();
			}
		});
	}

	private void validateVoucher(){
		// The keyboard is hidden first so the progress dialog or notice is not covered.
		hideKeyBoard();
		String coupon = voucherEditText.getText().toString();
		// With an empty field no request is sent; a notice dialog is shown instead.
		if(coupon != null && !coupon.equals("")){
			progressIndicator = new ProgressDialog(getActivity());
        	progressIndicator.setMessage("Please wait...");
        	progressIndicator.show(); 
        	// Not cancellable, so the dialog stays until onDataServiceCallBack dismisses it on
        	// either outcome.
        	progressIndicator.setCancelable(false);
        	progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	// Both listeners are added before the request is made, so whichever reply comes is
        	// delivered here.
        	ServiceManager.getInstance().addEventListener(DataServiceEvent.OTHER_COUPON_SUCCESS, this);
        	ServiceManager.getInstance().addEventListener(DataServiceEvent.OTHER_COUPON_FAILED, this);
        	ServiceManager.getInstance().otherCouponValidate(coupon,application.getOtherCartId(),"0");
		}else if(!isFragmentDialogActive()){
                fragment_dialog = MasalaBoxDialogBox.newInstance("Please Enter a Valid Coupon.",1,DialogMessageID.OTHER_COUPON_EMPTY,false);
                if(fragment_dialog != null){
                    fragment_dialog.show(fragmentActivity.getSupportFragmentManager(),"NoticeDialogFragmentActivity");
                }
		}
	}
	@Override
	public void processMessage(String message, String params) {
		// These codes are the ids passed to MasalaBoxDialogBox.newInstance by this screen:
		// OTHER_CART_CLEAR for the clear-cart prompt, OTHER_COUPON_EMPTY for notices and
		// OTHER_COUPON_ERROR for coupon failures. Any of them just dismisses the current dialog.
		if(message.equals(DialogMessageID.OTHER_CART_CLEAR) || message.equals(DialogMessageID.OTHER_COUPON_EMPTY)||message.equals(DialogMessageID.OTHER_COUPON_ERROR)){
			if(fragment_dialog != null){
				fragment_dialog.dismiss();
			}
		}
	}
	
	@Override
	public void onMessageFromAdapter(AdapterListenerObject params) {
		// Only 8002 and 8004 are acted on; every other type is ignored.
		switch (params.adapterMessageType) {
		case 8002 : 
			showBillScreen();
			break;
		case (8004):
				if(!isFragmentDialogActive()){
                    fragment_dialog = MasalaBoxDialogBox.newInstance("Your Coupon has removed, Please validate coupon aganin.",1,DialogMessageID.OTHER_COUPON_EMPTY,false);
                    if(fragment_dialog != null){
                        fragment_dialog.show(fragmentActivity.getSupportFragmentManager(),"NoticeDialogFragmentActivity");
                    }
				}
			// Clearing the stored coupon makes the following showBillScreen hide the discount line
			// and subtract zero.
			application.setOtherCouponValue("");
			showBillScreen();
				break;
		default:
			break;
		}
	}
	
	/**
	 * Recomputes every summary line from OtherCartManager's current items and the coupon and
	 * shipping values held by application. With an empty cart the loop is skipped, so the totals
	 * show zero while the list shows its empty image.
	 */
	private void showBillScreen(){
		float subTotalAmount = 0;
		float totalTaxAmount = 0;
		float totalVoucherValue = 0;
		float totalAmount = 0;
		float shippingCost = 0;
        // Float.valueOf throws NumberFormatException if the stored shipping string is not numeric;
        // the same holds for the coupon and item prices below.
        shippingCost = Float.valueOf(application.getOtherShippingCost());

		itemList = OtherCartManager.getInstance().getOtherCartItems();
			// Checked before the item loop, so the discount line's visibility is set even for an
			// empty cart.
			if(!application.getOtherCouponValue().equals("")) {
				totalVoucherValue = Float.valueOf(application.getOtherCouponValue());
				tv_totalVoucher.setVisibility(View.VISIBLE);
			}else{
				tv_totalVoucher.setVisibility(View.GONE);
			}
		if (itemList.size() > 0) {
			for (int i = 0; i < itemList.size(); i++) {
				// Tax is quantity times the item's tax percentage, not a share of price: price
				// "50", quantity 2, taxPercent 3 gives subtotal 100 and tax 6.
				float price = Float.valueOf(itemList.get(i).getPrice());
				int quantity = itemList.get(i).getQuantity();
				subTotalAmount += (price * quantity);
				float taxPercent = itemList.get(i).getTaxPercentage();
				totalTaxAmount += ( quantity * taxPercent);
			}
			// Continuing the example with shipping 10 and coupon 5: 100 + 10 + 6 - 5 = 111. With
			// no items this is skipped, so Total Cost shows 0 even though the shipping and
			// discount lines show their values.
			totalAmount = subTotalAmount + shippingCost + totalTaxAmount - totalVoucherValue;
		}
		tv_amountSummary.setText("Total : " + subTotalAmount);
		tv_shipmentSummary.setText("Shipping : " + shippingCost);
		tv_totalTax.setText("Tax : " + totalTaxAmount);
		tv_totalVoucher.setText("Discount : " + totalVoucherValue);
		tv_totalCost.setText("Total Cost : "+ totalAmount);
		
	}


	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if(null != event){
            // The data is cast before the event type is known; for a failed call it can be null,
            // which the failure branch allows for.
            JSONObject jsonObj = (JSONObject)event.getData();
			switch (event.getEventType()) {
			case OTHER_COUPON_SUCCESS:
                // The field is cleared on success and failure alike, so the next validation needs
                // the coupon typed again.
                voucherEditText.setText("");
                if(null != progressIndicator){
                    progressIndicator.dismiss();
                }
                // Both listeners registered in validateVoucher are removed.
                ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_COUPON_SUCCESS, this);
                ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_COUPON_FAILED, this);
				try {
                    // The reply's value must be a Double; for example 5.0 is stored as "5.0",
                    // which showBillScreen parses back with Float.valueOf.
                    application.setOtherCouponValue(Double.toString((Double)jsonObj.get("value")));
					// Recomputed only after the value is stored, so the new discount appears at
					// once.
					showBillScreen();
					if(!isFragmentDialogActive()){
                        fragment_dialog = MasalaBoxDialogBox.newInstance("Your Coupon has applied succesfully.",1,DialogMessageID.OTHER_COUPON_EMPTY,false);
                        if(fragment_dialog != null){
                            fragment_dialog.show(fragmentActivity.getSupportFragmentManager(),"NoticeDialogFragmentActivity");
                        }
					}
				} catch (JSONException e) {
					// A JSONException is only logged: the coupon stays unchanged and no
					// confirmation is shown, though the listeners are already removed.
					e.printStackTrace();
				}
				break;
			case OTHER_COUPON_FAILED:
                voucherEditText.setText("");
                if(null != progressIndicator){
                    progressIndicator.dismiss();
                }
                // Removed here as in the success branch, so later coupon events from
                // ServiceManager no longer reach this fragment.
                ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_COUPON_SUCCESS, this);
                ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_COUPON_FAILED, this);
				if(!isFragmentDialogActive()){
					try {
                        // A call that failed on the way brings no data and no message; a general one is shown.
                        fragment_dialog = MasalaBoxDialogBox.newInstance(jsonObj == null ? "Something went wrong, please try again." : (String)jsonObj.get("message"),1,DialogMessageID.OTHER_COUPON_ERROR,false);
                        if(fragment_dialog != null)
						fragment_dialog.show(fragmentActivity.getSupportFragmentManager(),"NoticeDialogFragmentActivity");
					} catch (JSONException e) {
						// When the message cannot be read, no dialog is shown and the user sees
						// only the progress dialog closing.
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
