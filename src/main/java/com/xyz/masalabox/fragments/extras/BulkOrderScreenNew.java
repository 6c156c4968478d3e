/*
 * Shows a remote web page in a WebView and adds a location action to the options menu.
 * handlePostOnCreateView applies the settings (JavaScript, DOM storage and wide viewport on, zoom
 * off), installs CustomViewClient for navigation and error callbacks, then starts the load.
 * Tapping the menu's action view dispatches a NEW_LOCATION_MENU_CLIKED event through
 * XYZCustomEventManager, so whatever listens for that event decides what happens next.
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

public class BulkOrderScreenNew extends XYZFragment {
	WebView webView;
	/**
	 * Static, so it holds the menu from the most recent onCreateOptionsMenu of any instance.
	 */
	private static Menu menuRef;

	@Override
	public View getOnCreateView(LayoutInflater inflater,
			ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.bulkorder_fragment,
				containerObject, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		webView = (WebView) mRootView.findViewById(R.id.bulk_webview);
		// Without this the host never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);
		// Together with the wide viewport, this lays the page out at its full width and scales it
		// to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDomStorageEnabled(true);
		// Both clients are set before loadUrl so the first load's callbacks already reach them.
		webView.setWebViewClient(new CustomViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("https://www.gifts-shop.example/");
	}

	private class CustomViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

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
			// Errors are only printed; the WebView keeps showing whatever it loaded for the failed
			// page.
			System.out.println("description error" + description);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Uri.parse(url);

			view.loadUrl(url);
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rc=false;
		switch (item.getItemId()) {
		// The item is consumed here with no action; the real work runs in the action view's click
		// listener.
		case R.id.loc_btn:
			rc=true;
			break;
		default:
			rc=super.onOptionsItemSelected(item);
		}
		return rc;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.location_menu, menu);
		menuRef = menu;
		// Expects the first menu item to carry an action view; getActionView returning null would
		// throw here.
		menu.getItem(0).getActionView().setOnClickListener(onLocationCliked);

	}
	/**
	 * Created with the instance, so it exists before onCreateOptionsMenu attaches it.
	 */
	private View.OnClickListener onLocationCliked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			XYZCustomEventData callBackObject = new XYZCustomEventData(
					XYZCustomEventType.NEW_LOCATION_MENU_CLIKED, null);

			// The event carries no data, only its type.
			XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
		}
	};

}
