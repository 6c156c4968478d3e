/*
 * Shows the order summary for the other-products cart, with cost totals, the list of items and a
 * pay-online button. Once the view exists, handlePostOnCreateView computes the bill from the cart
 * manager, picks a carrier code, sends the cart to the service and attaches the item adapter. The
 * service answers through onDataServiceCallBack, which removes the listener for whichever event
 * arrived. The pay button only dispatches a custom checkout event to its listeners.
 */
package com.xyz.masalabox.fragments.otherproducts.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;

import java.util.ArrayList;

import org.json.JSONObject;

public class OtherCartSummeryScreen extends XYZFragment {

    @Bind(R.id.total_vouchers)
    TextView tv_totalVoucher;
    @Bind(R.id.order_list)
    ListView listView;
    @Bind(R.id.shipment_summary)
    TextView tv_shipmentSummary;
    @Bind(R.id.amount_summary)
    TextView tv_amountSummary;
    @Bind(R.id.cod_webview)
    WebView webView;
    @Bind(R.id.summary_proceed)
    Button btn_proceed;
    @Bind(R.id.total_tax)
    TextView tv_totalTax;
    @Bind(R.id.summary_payonline)
    Button btn_payNow;
    @Bind(R.id.total_cost_summary)
    TextView tv_totalCost;

    /**
     * Stays empty until handlePostOnCreateView sets it, and loadData sends whatever value it holds
     * at that moment.
     */
    String carrierType = "";

    public ArrayList<OtherCartItems> itemList;
    OtherCartSummeryListAdapter adapter;

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_order_summary, containerObject, false);
        return mRootView;
    }

    /**
     * The listeners are registered before the request is sent so that the reply cannot arrive
     * unheard. The request carries the cart id, two empty strings, the customer and address ids as
     * decimal strings, and the carrier code.
     */
    public void loadData() {
        ServiceManager.getInstance().addEventListener(DataServiceEvent.OTHER_CART_SAVED, this);
        ServiceManager.getInstance().addEventListener(DataServiceEvent.OTHER_CART_FAILED, this);
        ServiceManager.getInstance().addToOtherCart(application.getOtherCartId(), "", "",
                Integer.toString(UserManager.getInstance().getCustomerId()),
                Integer.toString(UserManager.getInstance().getCurrentAddressId()),
                carrierType);

    }


    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        showBillScreen();
        // A selected carrier type of 0 maps to "19" and any other value maps to "20". This has to
        // run before loadData, which sends the code.
        carrierType = UserManager.getInstance().getSelectedCarrierType() == 0 ? "19" : "20";
        loadData();
        // The adapter reads the same cart list from the manager that showBillScreen used for the
        // totals.
        adapter = new OtherCartSummeryListAdapter(getSherlockActivity());
        listView.setAdapter(adapter);
         // With the proceed button gone, pay-online is the only action shown.
         btn_proceed.setVisibility(View.GONE);
        btn_payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.OTHER_PAYU_CHECK_OUT, 0);
                XYZCustomEventManager.getInstance().dispatchEvents(event);
            }
        });


    }


    /**
     * Compares messageCode with equals, so a null code throws a NullPointerException here.
     */
    @Override
    public void processMessage(String messageCode, String message) {
        // Only message code OTHER_COD dismisses the dialog; other codes are ignored.
        if (messageCode.equals(DialogMessageID.OTHER_COD)) {
            if (fragment_dialog != null)
                fragment_dialog.dismiss();
        }
    }

    /**
     * The subtotal is the sum of price times quantity, and the tax adds price times taxPercentage
     * / 100 times quantity for each item. The net amount is subtotal plus shipping plus tax. For
     * example, price 100, quantity 2, 5 percent tax and shipping 40 give a subtotal of 200, tax of
     * 10 and a net of 250.
     */
    private void showBillScreen() {
        itemList = OtherCartManager.getInstance().getOtherCartItems();
        float taxCost = 0;
        float totalPrice = 0;
        float shippingPrice = 0;
        float netPayableAmount = 0;
        // This is parsed before the empty check, so a non-numeric shipping string throws even when
        // the cart is empty, and a null string throws a NullPointerException.
        shippingPrice = Float.parseFloat(application.getOtherShippingCost());
        // With an empty cart, none of the four summary texts are set, so they keep the layout's
        // text.
        if (itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                float itemPrice = itemList.get(i).getPrice();
                totalPrice += (itemList.get(i).getQuantity() * itemPrice);
                float itemTaxPrice = itemList.get(i).getPrice();
                float itemTaxCost = (itemTaxPrice * itemList.get(i).getTaxPercentage() / 100);
                taxCost += (itemList.get(i).getQuantity() * itemTaxCost);
            }

            netPayableAmount = totalPrice + shippingPrice + taxCost;

            // The floats use Java's default string form, such as "Total : 200.0", with no fixed
            // number of decimals.
            tv_amountSummary.setText("Total : " + totalPrice);
            tv_shipmentSummary.setText("Shipping : " + shippingPrice);
            tv_totalTax.setText("Tax : " + taxCost);
            tv_totalCost.setText("Total Cost : " + netPayableAmount);


        }
    }

    /**
     * A null callback is ignored, and the cast requires the data to be a JSONObject or null. Each
     * event removes only its own listener, so after a save the failure listener stays registered,
     * and after a failure the save listener stays registered.
     */
    @Override
    public void onDataServiceCallBack(CallBackObject eventCallbackObject) {
        if (eventCallbackObject != null) {
            Object eventData = eventCallbackObject.getData();
            JSONObject responseJSON = (JSONObject) eventData;
            DataServiceEvent currentEvent = eventCallbackObject.getEventType();

            // A null event type would make this enum switch throw a NullPointerException. Events
            // other than the two cases fall through and do nothing.
            switch (currentEvent) {
                case OTHER_CART_SAVED:
                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_CART_SAVED, this);
                    break;
                case OTHER_CART_FAILED:
                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_CART_FAILED, this);
                    break;
            }
        }
    }
}
