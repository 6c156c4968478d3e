/*
 * Shows a fixed web page in a WebView with JavaScript, script-opened windows and DOM storage on,
 * zoom off and the page fitted to the screen width. CustomViewClient keeps every link inside the
 * WebView, cancels loads whose certificate fails and prints load errors to standard output. The
 * fragment also adds the location menu, whose first item's action view dispatches a
 * NEW_LOCATION_MENU_CLIKED event. handlePostOnCreateView needs the mRootView that getOnCreateView
 * inflates, since it finds the WebView there.
 */
package com.xyz.masalabox.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;

public class Tiffin extends XYZFragment {
	
	WebView webView;
	
	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.otherproducts_fragment, containerObject, false);

		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		webView = (WebView) mRootView.findViewById(R.id.other_webview);
		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(false);
		// With a wide viewport and overview mode, the page is laid out at its own viewport width
		// and zoomed out to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);		
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(false);		
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new CustomViewClient());		
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("https://tiffin.shop.example/bangalore/");
		
	}
	
	private class CustomViewClient extends WebViewClient{
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedSslError(WebView view,final SslErrorHandler handler, SslError error) {
			// never load pages whose certificate failed validation
			handler.cancel();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
		String description, String failingUrl) {
		// Only logs the description; nothing is shown to the user here.
		System.out.println("description error" + description);
		
			
		}
		
		/**
		 * The URL is loaded in this WebView directly, and true is returned so the WebView does not
		 * load it a second time; navigation stays in the app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Uri.parse(url);
			view.loadUrl(url);
			return true;

		}
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.location_menu, menu);
        
        // Clicks on a custom action view do not reach onOptionsItemSelected, so the listener goes
        // on the view itself. The first item of location_menu must have an action view, or
        // getActionView returns null.
        menu.getItem(0).getActionView().setOnClickListener(onLocationCliked);
    }
	private View.OnClickListener onLocationCliked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.NEW_LOCATION_MENU_CLIKED,null);
			XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);

		}
	};
	   @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean result;

	        switch (item.getItemId()) {

	            // loc_btn is consumed with no action here; every other item goes to the
	            // superclass.
	            case R.id.loc_btn:
	                result = true;
	                break;
	            default:
	                result = super.onOptionsItemSelected(item);
	        }

	        return result;
	    }
	
}
