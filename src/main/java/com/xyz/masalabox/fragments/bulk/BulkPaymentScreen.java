/*
 * Runs the bulk-order payment step in a WebView and watches navigation for its outcome.
 * handlePostOnCreateView shows a non-cancelable progress dialog and configures the WebView. It
 * then builds the payment URL from the shop, date and cart id held by the application object and
 * loads it. The dialog closes when loading reaches 100 percent or when success is detected.
 * shouldOverrideUrlLoading checks each URL: an id_order parameter dispatches
 * BULK_CHECK_OUT_SUCCESS, a failure.php URL shows a payment-failed dialog and logs analytics, and
 * any other URL loads in place.
 */
package com.xyz.masalabox.fragments.bulk;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.AnalyticsManager;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

public class BulkPaymentScreen extends XYZFragment {
	WebView webView;
	/**
	 * Both flags are static, so they are shared by every instance of this screen;
	 * wasOrderSuccessTriggred is reset on each setup, and didCheckOutFail is set on failure and
	 * not reset within this class.
	 */
	private static boolean wasOrderSuccessTriggred = false;
	private static boolean didCheckOutFail;
	
	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_bulk_payment, containerObject, false);
		return mRootView;
	}
	
	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState)
	{
		
		webView = (WebView) mRootView.findViewById(R.id.bulk_payment_webview);
		
		progressIndicator = new ProgressDialog(getActivity());
	    progressIndicator.setMessage("Please wait...");
	    progressIndicator.show();
	    // The user cannot dismiss the dialog; it stays up until the page finishes or
	    // goToNextScreen runs, and the screen is kept on meanwhile.
	    progressIndicator.setCancelable(false);
	    progressIndicator.getWindow().addFlags(
	            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new CustomViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		
		// This client replaces the plain one set just above, so only this one receives progress;
		// it dismisses the dialog at exactly 100 and ignores lower values.
		webView.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public void onProgressChanged(WebView view, int progress) {
		        if (progress == 100) {
		        	if(progressIndicator!=null){
						progressIndicator.dismiss();
					}
		        }
		    }
		});
		
		application = (MasalaBoxApplication) fragmentActivity
				.getApplication();
		
		// Example: a shop of "Bangalore" gives the path segment "bangalore", followed by index.php
		// with controller, method, date and id_cart appended as raw query values.
		String url = "https://www.masalabox.com/"+application.getBulkShop().toLowerCase()+"/index.php?controller=BulkOrder&method=mobilepayu&date="+application.getBulkDate()+"&id_cart="+application.getBulkCartId();
		
		webView.loadUrl(url);
		
		wasOrderSuccessTriggred = false;
		
	
	
	}
	
	private class CustomViewClient extends WebViewClient
	{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
		{
			// The default implementation cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			System.out.println("description error"+description);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			
			// The order id is checked first, so a failure.php URL that also carries id_order is
			// treated as success.
			Uri contentUri = Uri.parse(url);
			String orderId =contentUri.getQueryParameter("id_order");
			// Returning true stops the WebView from loading the URL, so success and failure pages
			// are never displayed.
			boolean result = true;
			if (orderId != null) {

				goToNextScreen();
				
			} else if (url.contains("failure.php")) {
			
				// Checking for an active dialog first keeps repeated failure redirects from
				// stacking dialogs.
				if (!isFragmentDialogActive()) {
					fragment_dialog = MasalaBoxDialogBox
							.newInstance(
									"Something went wrong, your last transaction was not successful.",
									1, DialogMessageID.PAYMENT_FAILED,false);
					if (fragment_dialog != null) {
						fragment_dialog.show(fragmentActivity
								.getSupportFragmentManager(),
								"NoticeDialogFragment");
					}
				}
				
				didCheckOutFail = true;
				AnalyticsManager.getInstance().trackEvent("Purchase",
							  "PAY_NOW", "Failed", 0L);
			
			
		}else{
			 // Any other URL is loaded into this WebView, and false is returned for it.
			 view.loadUrl(url);
			 result = false;
		
		}
			return result;
		}
	}
	
	/**
	 * Notifies event listeners that bulk checkout succeeded, and dismisses the progress dialog in
	 * case loading had not yet reached 100.
	 */
	private void goToNextScreen() {
		XYZCustomEventData orderSuccessData = new XYZCustomEventData(
				XYZCustomEventType.BULK_CHECK_OUT_SUCCESS, null);
		XYZCustomEventManager.getInstance() 
				.dispatchEvents(orderSuccessData);
		if (progressIndicator != null) {
			progressIndicator.dismiss();
			
		}
		
	}


}
