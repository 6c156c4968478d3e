/*
 * Shows a bulk cart summary and starts its checkout. When the view is ready it picks a carrier
 * code, saves the bulk cart through ServiceManager, lists the items through BulkCartSummeryAdapter
 * and writes price, tax, shipping and total into text views. The cash-on-delivery button sends a
 * Volley GET for the cart and either dispatches a checkout-success event or shows a notice dialog.
 * The pay-online button only dispatches an event to open the payment screen. carrierType must be
 * set before loadData and updateBulkCart run, since the save request and the shipping charge both
 * read it.
 */
package com.xyz.masalabox.fragments.bulk.cart;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.util.ArrayList;

import org.json.JSONObject;

public class BulkCartSummeryScreen extends XYZFragment implements IMasalaBoxDataServices{
	
	/**
	 * Bill views, which updateBulkCart fills; if a field is still null there, it is looked up
	 * under the bulk_ layout ids instead.
	 */
	public TextView total_price,shipping,tax,total_cost,vouchers;
	 ListView listView;
	 BulkCartSummeryAdapter adapter;
	 Button bulkCOD,bulkPayOnline;
	 /**
	  * Carrier code sent with the cart save and compared with "19" for shipping;
	  * handlePostOnCreateView sets it before any use.
	  */
	 String carrierType="";
	 WebView webView;
	 LinearLayout cartSummeryBill,proceedButtonLayout;

	public BulkCartSummeryScreen() {
		
	}
	
	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_bulk_cart_summery,
				container, false);
		return mRootView;
	}
	
	/**
	 * Registers for both save outcomes before making the request, so the reply cannot arrive
	 * before a listener is in place; onDataServiceCallBack then removes both.
	 */
	public void loadData()
	{
		ServiceManager.getInstance().addEventListener(DataServiceEvent.BULK_CART_SAVED, this);
		ServiceManager.getInstance().addEventListener(DataServiceEvent.BULK_CART_FAILED, this);
		// The bulk cart id, customer, shop and address ids go as strings, with carrierType last;
		// the outcome comes back only through onDataServiceCallBack.
		ServiceManager.getInstance().addToBulkCart(application.getBulkCartId(),"", "", Integer.toString(UserManager.getInstance().getCustomerId()),Integer.toString(application.getCurrentShopId()),Integer.toString(UserManager.getInstance().getCurrentAddressId()),carrierType);		
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		
		// carrier "19" for the first carrier type (no shipping charge), "20" otherwise
		carrierType = UserManager.getInstance().getSelectedCarrierType()==0?"19":"20";
		loadData();
		listView = (ListView) mRootView.findViewById(R.id.bulk_cart_summery_list);
		total_price = (TextView) mRootView.findViewById(R.id.cart_amount_summary);
		shipping = (TextView) mRootView.findViewById(R.id.cart_shipment_summary);
		tax = (TextView) mRootView.findViewById(R.id.cart_total_tax);
		vouchers = (TextView) mRootView.findViewById(R.id.cart_total_vouchers);
		total_cost = (TextView) mRootView.findViewById(R.id.cart_total_cost_summary);
		bulkCOD =  (Button) mRootView.findViewById(R.id.bulk_summary_proceed);
		bulkPayOnline = (Button) mRootView.findViewById(R.id.bulk_summary_payonline);
		webView = (WebView)mRootView.findViewById(R.id.payu_webview);
		cartSummeryBill = (LinearLayout) mRootView.findViewById(R.id.cart_summery_bill);
		proceedButtonLayout = (LinearLayout) mRootView.findViewById(R.id.proceed_btn_layout);
		
		// Settings for the embedded web view; JavaScript, DOM storage and script-opened windows
		// are enabled, and zoom is turned off.
		WebSettings webSet = webView.getSettings();
	    webSet.setJavaScriptEnabled(true);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webSet.setSupportZoom(false);
	    webView.getSettings().setLoadWithOverviewMode(true);
	    webView.getSettings().setUseWideViewPort(true);
	    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    webView.getSettings().setBuiltInZoomControls(false);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.setWebChromeClient(new WebChromeClient());
			
		// The adapter is attached before the totals are computed; both read the same
		// BulkCartManager list.
		setSummeryCart();
		updateBulkCart(BulkCartManager.getInstance().getBulkCartList());
		bulkCOD.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
			loadBulkCod();
			}
			
		});
		
		bulkPayOnline.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
						
				XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.BULK_SHOW_PAYMENT_SCREEN,null);
	            XYZCustomEventManager.getInstance().dispatchEvents(event);
			}
			
		});
		
		
	}
	
	public void loadBulkCod()
	{
		// Uses the inherited progressIndicator field; once it is not cancelable, the user waits
		// until one of the two Volley callbacks dismisses it.
		progressIndicator = new ProgressDialog(getActivity());
		progressIndicator.setMessage("Please wait...");
		progressIndicator.show();
		progressIndicator.setCancelable(false);
		progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);       	
		// A new request queue is made on each tap.
		RequestQueue queue = Volley.newRequestQueue(getSherlockActivity());
		// The path takes the bulk shop name in lower case, then the bulk date and cart id as query
		// values.
		String bulkCODURL = "https://www.shop.example/"+ application.getBulkShop().toLowerCase()+"/index.php?controller=BulkOrder&method=cashondelivery&date="+application.getBulkDate()+"&id_cart="+application.getBulkCartId();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, bulkCODURL,
		        null,
		        new Response.Listener<JSONObject>() {

		    @Override
		    public void onResponse(JSONObject response) {
		        // Success needs no parsing of the body; any JSON reply counts, and it only
		        // dismisses the wait dialog and dispatches BULK_CHECK_OUT_SUCCESS.
		        progressIndicator.dismiss();
		    	XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.BULK_CHECK_OUT_SUCCESS,null);
				XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);	
		    }
		}, new Response.ErrorListener() {

		    @Override
		    public void onErrorResponse(VolleyError error) {
		        Log.i("Error", "Error");
		        progressIndicator.dismiss();
				// Shows at most one notice dialog at a time; its id BULK_COD_FAILED is what
				// processMessage checks to dismiss it.
				if (!isFragmentDialogActive()) {
					fragment_dialog = MasalaBoxDialogBox
							.newInstance(
									"Something went wrong, please try again.",
									1, DialogMessageID.BULK_COD_FAILED, false);
					if (fragment_dialog != null)
						fragment_dialog.show(getActivity()
								.getSupportFragmentManager(), "NoticeDialogFragment");
				}
		    	
		    }
		});
		queue.add(jsonObjReq);
	}
	
	private void setSummeryCart()
	{
		adapter = new BulkCartSummeryAdapter(getSherlockActivity(), BulkCartManager.getInstance().getBulkCartList(),getActivity());
		listView.setAdapter(adapter);
	}
	
	/**
	 * Builds the totals from the list it is given. Example: one item, price "100", qty 2, tax "5"
	 * gives price 200, tax per item 100*0.05=5, tax 10; with carrier "20" shipping is 30 and total
	 * cost 240. An empty list leaves all sums at zero, so the total equals the shipping charge.
	 */
	public void updateBulkCart(ArrayList<BulkCartItems> cart)
	{
		
		// Needs mRootView to exist; the ternaries keep views already found and only search when a
		// field is null.
		total_price = total_price==null?(TextView) mRootView.findViewById(R.id.bulk_cart_amount_summary):total_price;
		shipping =shipping==null?(TextView) mRootView.findViewById(R.id.bulk_cart_shipment_summary):shipping;
		tax = tax==null?(TextView) mRootView.findViewById(R.id.bulk_cart_total_tax):tax;
		vouchers = vouchers==null?(TextView) mRootView.findViewById(R.id.bulk_cart_total_vouchers):vouchers;
		total_cost = total_cost==null?(TextView) mRootView.findViewById(R.id.bulk_cart_total_cost_summary):total_cost;
		
		float totalprice=0;
		float shipment=0;
		float totaltax=0;
		float totalvouchers=0;
		float totalcost=0;

		for(int i=0; i< cart.size();i++)
		{
			// Price and tax are strings, so a value that is not a number makes Float.parseFloat
			// throw and stops the update midway.
			float itemprice =Float.parseFloat(cart.get(i).getItem_price());
			totalprice += cart.get(i).getItem_qty()*itemprice;
			// Tax is a percentage of the unit price, then multiplied by quantity on the next line.
			float taxPerItem = Float.parseFloat(cart.get(i).getItem_price())*(Float.parseFloat(cart.get(i).getTax())/100);
			totaltax +=cart.get(i).getItem_qty()*taxPerItem;
		}
	
		// Shipping is a flat 30 for any carrier other than "19", whatever the cart size.
		shipment = carrierType.equals("19") ? 0:30 ;
		totalcost = totalprice + totaltax + shipment + totalvouchers;
			
		total_price.setText("Total Price: "+Float.toString(totalprice));			
		shipping.setText("Shipping : "+Float.toString(shipment));
		tax.setText("Tax : "+Float.toString(totaltax));
		total_cost.setText("Total Cost : "+Float.toString(totalcost));
		
	}

	public void onDataServiceCallBack(CallBackObject event) {
		
		// A null event is ignored and leaves both listeners registered.
		if (event != null) {
			
			JSONObject jsonObj = (JSONObject) event.getData();
			switch (event.getEventType()) {
			// Saved and failed take the same path: both listeners are removed, so one loadData
			// call gets at most one reply here.
			case BULK_CART_SAVED:

				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_CART_SAVED, this);
				ServiceManager.getInstance().removeEventListener(DataServiceEvent.BULK_CART_FAILED,this);
				break;
			case BULK_CART_FAILED:
				
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_CART_SAVED, this);
				ServiceManager.getInstance().removeEventListener(DataServiceEvent.BULK_CART_FAILED,this);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * This dismisses the notice dialog only for BULK_COD_FAILED, the id it was created with.
	 */
	public void processMessage(String message,String args){
		// Dialogs with other ids are left open; message must not be null, or equals throws.
		if(message.equals(DialogMessageID.BULK_COD_FAILED)&&fragment_dialog!=null){
	fragment_dialog.dismiss();	
		}
	}

}
