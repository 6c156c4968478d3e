/*
 * Shows a bulk-ordering web page inside a WebView and adds a location action to the options menu.
 * getOnCreateView inflates the layout into mRootView. handlePostOnCreateView then reads mRootView
 * to find the WebView, configures it, installs the clients and loads a fixed URL.
 * onCreateOptionsMenu attaches onLocationCliked to the first menu item's action view, and a tap
 * there dispatches a NEW_LOCATION_MENU_CLIKED event through the shared XYZCustomEventManager.
 */
package com.xyz.masalabox.fragments.bulk;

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

public class BulkOrderWebScreen extends XYZFragment {
	
	WebView webView;
	
	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject,
			Bundle savedInstanceState) {
		// The layout is not attached to the container here; keeping it in mRootView lets
		// handlePostOnCreateView look up the WebView afterwards.
		mRootView = inflater.inflate(R.layout.otherproducts_fragment, containerObject, false);
		return mRootView;
	}
	
	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState)
	{
			
		webView = (WebView) mRootView.findViewById(R.id.other_webview);
		// Without this call onCreateOptionsMenu is not invoked and the location action never
		// appears.
		setHasOptionsMenu(true);

		WebSettings webSettings = webView.getSettings();
		// JavaScript and DOM storage are both enabled so the page's scripts can run and use local
		// storage.
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		// Overview mode together with the wide viewport zooms the page out to fit the screen
		// width, while zoom itself stays disabled.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new CustomViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("https://www.masalabox.com/bangalore/index.php?controller=BulkOrder");
	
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
			// Load errors are only printed; the page is neither replaced nor retried.
			System.out.println("description error"+description);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			Uri.parse(url);
			// Loads the link in this same WebView, so navigation stays inside the fragment.
			view.loadUrl(url);
		    return false;
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
        boolean result = false;
        switch (item.getItemId()) {
		// The location item is consumed with no action of its own; taps on its action view go to
		// onLocationCliked instead.
		case R.id.loc_btn:
			result = true;
			break;
        default:
		result = super.onOptionsItemSelected(item);
		break;
		}
		return result;
	}
	
	private View.OnClickListener onLocationCliked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The event carries no payload; whatever listeners are registered with the event
			// manager decide how to respond.
			XYZCustomEventData callBackObject = new XYZCustomEventData(
					XYZCustomEventType.NEW_LOCATION_MENU_CLIKED,
					null);
			XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
			
		}
	};
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(com.xyz.masalabox.R.menu.location_menu, menu);
		// Precondition: the first item of location_menu has an action view, because the click
		// listener is set on that view.
		com.actionbarsherlock.view.MenuItem locationItem = menu.getItem(0);
		View locLayoutActionView = locationItem.getActionView();
		locLayoutActionView.setOnClickListener(onLocationCliked);
		
		
	}

}
