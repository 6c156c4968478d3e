/*
 * Shows a checkout page for the current other-products cart inside a WebView and watches its
 * navigation to learn how the payment ended. handlePostOnCreateView configures the WebView, loads
 * the payment URL built from the application's cart id, and shows a progress dialog that a chrome
 * client closes once loading reaches 100 percent. The inner view client checks each URL the page
 * navigates to. A URL with an id_order parameter calls goToNextScreen, which closes the dialog and
 * broadcasts a payment-success event, while a URL containing failure.php opens a failure dialog.
 * The progressIndicator, fragment_dialog, fragmentActivity and application fields are inherited
 * from XYZFragment.
 */
package com.xyz.masalabox.fragments.otherproducts;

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

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

public class OtherPayamentScreen extends XYZFragment {

    /**
     * Filled by the generated binder and null before binding and after unbind, so
     * handlePostOnCreateView needs binding to have run first.
     */
    @Bind(R.id.payment_webview) WebView webView;

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_payment, containerObject, false);
        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {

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

        // The cart id is the one stored from the OTHER_CART_SAVED response in the product
        // description screen, and it is appended without URL encoding.
        webView.loadUrl("https://products.spicestore.example/modules/payu/payment.php?id_cart="+application.getOtherCartId());

        progressIndicator = new ProgressDialog(getActivity());
        progressIndicator.setMessage("Please wait...");
        progressIndicator.show();
        // Back presses cannot close this dialog; it closes when a page reaches 100 percent or when
        // goToNextScreen runs.
        progressIndicator.setCancelable(false);
        // Keeps the screen awake while the dialog is shown, so the device does not sleep during a
        // slow payment page.
        progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Replaces the plain chrome client set above, because a WebView holds only one chrome
        // client at a time.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if(progress==100 && progressIndicator !=null){
                    progressIndicator.dismiss();
                }
            }
        });

    }

    private class CustomViewClient extends WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Any certificate error cancels the load rather than proceeding, so such a page is left
         * unloaded.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {

            // Load errors are only printed to standard output; no dialog or event reports them.
            System.out.println("description error"+description);
        }

        // An "id_order" query parameter marks a completed payment
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading the URL, so neither outcome page is
            // displayed. For example, a redirect to a URL ending in ?id_order=42 calls
            // goToNextScreen and the current page stays on screen.
            Uri sdUrl = Uri.parse(url);
            boolean isCompleted = false;
            String queryParam = sdUrl.getQueryParameter("id_order");
            if (queryParam != null) {
                isCompleted = true;
                goToNextScreen();
            } else if (url.contains("failure.php")) {
                isCompleted = true;
                // A failure dialog is shown only when none is already active, so repeated failure
                // redirects do not stack dialogs.
                if(!isFragmentDialogActive()) {
                    fragment_dialog = MasalaBoxDialogBox.newInstance("Something went wrong, your last transaction was not successful.", 1,DialogMessageID.PAYMENT_FAILED,false);
                    if (fragment_dialog != null)
                        fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
                }
            }else{
                // Any other URL is loaded in this same WebView rather than in an external browser,
                // and false is returned.
                view.loadUrl(url);
                isCompleted = false;
            }

            return isCompleted;

        }

    }

    /**
     * Runs when a completed payment is detected. It closes the progress dialog if one exists and
     * sends OTHER_PAYMENT_SUCCESS with no data through the shared event manager, so listeners
     * decide where to go next.
     */
    public void goToNextScreen(){
        if(progressIndicator!=null){
            progressIndicator.dismiss();

        }
        XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.OTHER_PAYMENT_SUCCESS, null);
        XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
    }
}
