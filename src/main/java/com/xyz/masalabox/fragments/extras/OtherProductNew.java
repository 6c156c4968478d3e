/*
 * Opens an online store page in a WebView and puts a location action in the options menu. Once the
 * root view exists, handlePostOnCreateView turns on JavaScript, DOM storage and a wide viewport,
 * turns zoom off, installs CustomViewClient and begins loading. The client keeps each tapped link
 * inside this WebView and only prints load errors. A click on the first menu item's action view
 * sends a NEW_LOCATION_MENU_CLIKED event through XYZCustomEventManager instead of acting in this
 * fragment.
 */
package com.xyz.masalabox.fragments.extras;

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

public class OtherProductNew extends XYZFragment{ 
	WebView webView;

	  @Override
	  public View getOnCreateView(LayoutInflater inflater,
			 ViewGroup containerObject, Bundle savedInstanceState) {
		// A fresh root is inflated on each call, and handlePostOnCreateView reads the WebView from
		// it.
		mRootView = inflater.inflate(R.layout.otherproducts_fragment, containerObject, false);
		return mRootView;
	}

	  
	  
	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		
		webView = (WebView)mRootView.findViewById(R.id.other_webview);
		// Requests menu callbacks, so onCreateOptionsMenu and onOptionsItemSelected run for this
		// fragment.
		setHasOptionsMenu(true);
	    WebSettings webSettings = webView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    // Lets page scripts open new windows without a user gesture.
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webSettings.setSupportZoom(false);
	    webView.getSettings().setLoadWithOverviewMode(true);
	    webView.getSettings().setUseWideViewPort(true);
	    // Scrollbars are drawn over the content, so they take no layout width.
	    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	      webView.getSettings().setBuiltInZoomControls(false);
	      webView.getSettings().setDomStorageEnabled(true);
	      // Installed before loadUrl so navigation from the first page already goes through the
	      // client.
	      webView.setWebViewClient(new CustomViewClient());
	      webView.setWebChromeClient(new WebChromeClient());
	      webView.loadUrl("https://handcrafted.spice-store.example/");
	}
	private class CustomViewClient extends WebViewClient 
	  {
	 
	      @Override
	                  public void onPageStarted(WebView view, String url, Bitmap favicon) 
	      {
	                 
	                      super.onPageStarted(view, url, favicon);
	      }
	     
	      @Override
	      public void onReceivedSslError(WebView view, SslErrorHandler handler,
	                  SslError error) {
	     
	            // Default handling cancels the load on certificate errors
	            super.onReceivedSslError(view, handler, error);
	      }        
	     
	      @Override
	      public void onReceivedError(WebView view, int errorCode,
	                  String description, String failingUrl) {
	            // Writes only the description to standard output; errorCode and failingUrl go
	            // unused.
	            System.out.println("description error"+description);
	      }
	      

	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		
	    	  Uri.parse(url);
	    	  
	    	  	       	          // Loads the link in this WebView; the true return keeps the
	    	  	       	          // WebView from loading it again.
	    	  	       	          view.loadUrl(url);
	    	  	       	          return true;
	    	  	       	      }
	      }
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	 	boolean rc=false;
			switch (item.getItemId()) {
				// Returning true marks the item as handled; clicks on its action view go to
				// onLocationCliked.
				case R.id.loc_btn:
					rc=true;
					break;
	         default:
	        	 // Other items fall back to the default handling, which normally returns false.
	        	 rc=super.onOptionsItemSelected(item);
			}
			return rc;
	 }

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.location_menu, menu);
		// Relies on the first inflated item having an action view, or getActionView returns null
		// and this throws.
		menu.getItem(0).getActionView().setOnClickListener(onLocationCliked);
	}
	
	private View.OnClickListener onLocationCliked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The null second argument means listeners get only the event type.
			XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.NEW_LOCATION_MENU_CLIKED, null);
			XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
		}
	};
}
