/*
 * Runs the payment step of checkout inside a WebView: it loads a payment page for the current cart
 * and checks each navigation for an order id or a failure page. An order id starts a reservation
 * update through ServiceManager, and its success or failure event returns to
 * onDataServiceCallBack. On success the items are recorded as checked out, analytics are sent, the
 * order is stored and the cart is cleared. An optional user message then goes through
 * PrestashopManager before CART_CHECK_OUT_COMPLETED is dispatched. Failures show a dialog, and its
 * acknowledgement reaches processMessage, which either dispatches PAYMENT_ERROR or moves on.
 */
package com.xyz.masalabox.fragments.payment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import butterknife.Bind;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.cart.CartListObject;
import com.xyz.masalabox.core.AnalyticsManager;
import com.xyz.masalabox.core.MixPanelEventType;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuManager;
import com.xyz.masalabox.fragments.result.CheckedOutObjectVO;
import com.xyz.masalabox.orderhistory.OrderHistoryManager;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.getter.CartGetter;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;
import com.xyz.masalabox.vo.ProductAvailabilityVO;

import java.util.ArrayList;

public class PaymentScreen extends XYZFragment {

    /**
     * Filled by PaymentScreen$$ViewBinder from R.id.payment_webview in the inflated layout.
     */
    @Bind(R.id.payment_webview)
    WebView webView;

    /**
     * Cart whose id goes into the payment page URL; when it is null no page is loaded.
     */
    private CartGetter cartObject;
    /**
     * Starts empty and is set from the id_order query parameter of the success redirect, then used
     * for the reservation update, the order history and the user message call.
     */
    private String orderIdOnSuccess;
    /**
     * Static, so every PaymentScreen instance shares it; once the first id_order redirect sets it,
     * shouldOverrideUrlLoading ignores later URLs until handlePostOnCreateView or onComplete
     * clears it.
     */
    private static boolean wasOrderSuccessTriggred;
    /**
     * Set when a failure page is reached; onComplete then skips the success analytics, the order
     * history entry and clearing the cart.
     */
    private boolean didCheckOutFail;

    private ArrayList<CheckedOutObjectVO> checkedOutObjects;
    private ArrayList<CartListObject> checkList;
    /**
     * Per-item reservation data sent to ServiceManager.updateReservation.
     */
    private ArrayList<ProductAvailabilityVO> itemChekList;

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_payment, container, false);
        return mRootView;
    }

    /**
     * Configures the WebView, then loads the payment page only when the order-success object holds
     * a cart; the static success flag is cleared last so this screen watches redirects from a
     * fresh start.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        orderIdOnSuccess = "";
        final String address = "https://www.foodstore.example/";

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // CustomViewClient catches the redirects that signal order success or failure.
        webView.setWebViewClient(new CustomViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        cartObject = CartItemManager.getInstance().getOrderSuccessObject().getCartGetter();
        if(CartItemManager.getInstance().getOrderSuccessObject().getCartGetter() != null) {
            progressIndicator = new ProgressDialog(fragmentActivity);
            progressIndicator.setMessage("Loading...");
            progressIndicator.show();
            progressIndicator.setCancelable(false);
            // Replaces the plain chrome client so the loading dialog is dismissed once a load
            // reports 100 percent progress.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    if (progress == 100 && progressIndicator != null) {
                        progressIndicator.dismiss();
                    }
                }
            });
            application = (MasalaBoxApplication) fragmentActivity.getApplication();
            // The URL is the fixed base, the app's current location URI and the module path with
            // the cart id as id_cart; for cart id 57 it ends in payment.php?id_cart=57.
            String payUString = address + application.getCurrentLocationURI() + "modules/payu/payment.php?id_cart=" + cartObject.getCartId();
            webView.loadUrl(payUString);
        }
        wasOrderSuccessTriggred = false;
    }

    private class CustomViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error instead of continuing it.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only logs the description; no dialog or state change follows a load error.
            System.out.println("description error" + description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean isHandlingComplete = true;

            Uri uri = Uri.parse(url);
            // After the first success redirect this returns true for every URL, so the WebView
            // does not load anything further.
            if (!wasOrderSuccessTriggred) {
                // Any URL that carries id_order counts as success; for ...?id_order=812 the order
                // id becomes "812" and the reservation update starts.
                if (uri.getQueryParameter("id_order") != null) {
                    wasOrderSuccessTriggred = true;
                    orderIdOnSuccess = uri.getQueryParameter("id_order");
                    updateReservationStatusOnOrderSuccess(orderIdOnSuccess);
                } else if(url.contains("failure.php")) {
                    if(!isFragmentDialogActive()) {
                        fragment_dialog = MasalaBoxDialogBox.newInstance("Something went wrong, your last transaction was not successful.",
                                1, DialogMessageID.PAYMENT_FAILED, false);
                        if (fragment_dialog != null) {
                            fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
                        }
                    }
                    didCheckOutFail = true;
                    AnalyticsManager.getInstance().trackEvent("Purchase", "PAY_NOW", "Failed", 0L);
                } else {
                    // Other URLs are loaded into the view explicitly, and false is returned as
                    // well.
                    isHandlingComplete = false;
                    view.loadUrl(url);
                }
            }
            return isHandlingComplete;
        }
    }

    /**
     * Registers for both reservation outcome events before calling updateReservation so the answer
     * reaches onDataServiceCallBack, and lowers the locally held availability of each cart item.
     */
    private void updateReservationStatusOnOrderSuccess(String orderIdOnSuccess) {
        ServiceManager.getInstance().addEventListener(DataServiceEvent.RESERVATION_UPDATE_FAILED, this);
        ServiceManager.getInstance().addEventListener(DataServiceEvent.RESERVATION_UPDATE_SUCCESS, this);
        itemChekList = new ArrayList<ProductAvailabilityVO>();
        checkList = CartItemManager.getInstance().getItemsInCart();
        for (CartListObject itemObject : checkList) {
            ProductAvailabilityVO voObj = new ProductAvailabilityVO(itemObject.getItem().getId_product(),
                    itemObject.getDate(), itemObject.getQuantity(), itemObject.getItem().getPrice());
            itemChekList.add(voObj);
            // The new local count is the item's quantity minus voObj.quantity; for example, 10
            // available and 3 ordered leaves 7.
            DailyMenuManager.getInstance().updateAvailableCount(itemObject.getItem().getId_product(), itemObject.getDate(), itemObject.getItem().getQuantity() - voObj.quantity);
        }
        ServiceManager.getInstance().updateReservation(orderIdOnSuccess+"", itemChekList);
    }

    /**
     * Wraps each cart item with the given status; onComplete hands the resulting list to
     * UserManager.
     */
    private void updateCheckedOutList(int status) {
        ArrayList<CartListObject> list = CartItemManager.getInstance().getItemsInCart();
        checkedOutObjects = new ArrayList<CheckedOutObjectVO>();
        for (CartListObject item : list) {
            CheckedOutObjectVO checkedOutObj = new CheckedOutObjectVO(item, status);
            checkedOutObjects.add(checkedOutObj);
        }
    }

    /**
     * On reservation failure the notice and the failed-purchase event are both skipped when a
     * dialog is already showing, and the service listeners stay registered.
     */
    private void onOrderFailedUnknown() {
        if(!isFragmentDialogActive()) {
            fragment_dialog = MasalaBoxDialogBox.newInstance("Something went wrong, please contact the customer care.",
                    1, DialogMessageID.PAYMENT_UNKNOWN_ERROR, false);
            if (fragment_dialog != null) {
                fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
            }
            AnalyticsManager.getInstance().trackEvent("Purchase", "PAY_NOW", "Failed", 0L);
        }
    }

    /**
     * Last step of each completion path: dispatches CART_CHECK_OUT_COMPLETED and closes any
     * progress dialog.
     */
    private void goToNextScreen() {
        XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CART_CHECK_OUT_COMPLETED, null);
        XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
        if(progressIndicator != null) {
            progressIndicator.dismiss();
        }
    }

    private void onComplete() {
        // Listeners are removed first so no further reservation events arrive.
        ServiceManager.getInstance().removeAllListeners(this);
        UserManager.getInstance().updateLastCheckOutList(checkedOutObjects);
        CartItemManager.getInstance().removeCartRule();
        // Analytics read the cart price and item count before clearCart empties the cart, so these
        // calls must stay in this order.
        if(!didCheckOutFail) {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            analyticsManager.trackEvent("Purchase", "PAY_NOW", "Success", (long) CartItemManager.getInstance().getActualPriceOfCart());
            analyticsManager.trackRevenue(CartItemManager.getInstance().getActualPriceOfCart());
            analyticsManager.incrementValue(MixPanelEventType.PURCHASE_MADE.toString(), 1.0);
            analyticsManager.incrementValue(MixPanelEventType.PRODUCTS_COUNT.toString(), CartItemManager.getInstance().getTotalItemIncart());
            OrderHistoryManager.getInstance().addOrder(orderIdOnSuccess);
            CartItemManager.getInstance().clearCart();
            UserManager userManager = UserManager.getInstance();
            // With a user message set, the loading dialog is replaced, the message is sent with
            // this fragment as callback, and goToNextScreen waits for onRPCResponse; the success
            // flag stays set on this path.
            if (userManager.isUserMessageSet()) {
                if(progressIndicator != null) {
                    progressIndicator.dismiss();
                }
                progressIndicator = new ProgressDialog(fragmentActivity);
                progressIndicator.setMessage("Please Wait...");
                progressIndicator.show();
                progressIndicator.setCancelable(false);
                PrestashopManager.getInstance().logUserMessage(userManager.getUserMessage(), orderIdOnSuccess, userManager.getEmailId(), userManager.getCustomerId(), this);
                return;
            }
            // Cleared so that a later payment on a new screen can again be detected.
            wasOrderSuccessTriggred = false;
        }
        goToNextScreen();
    }

    @Override
    public void processMessage(String messageCode, String data) {
        if (messageCode.equals(DialogMessageID.PAYMENT_UNKNOWN_ERROR)) {
            if (fragment_dialog != null)
                fragment_dialog.dismiss();
        } else if (messageCode.equals(DialogMessageID.PAYMENT_FAILED)) {
            if (fragment_dialog != null)
                fragment_dialog.dismiss();
        } else if (messageCode.equals(DialogMessageID.FAILED_SPECIAL_INST_UPDATE_PAYMENT_SCREEN)) {
            if (fragment_dialog != null)
                fragment_dialog.dismiss();
            goToNextScreen();
            return;
        }
        // Reached by both payment-failure ids and by any id not matched above.
        XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.PAYMENT_ERROR, null);
        XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
    }

    @Override
    public void onDataServiceCallBack(CallBackObject callBackObject) {
        // Null callbacks and other event types are ignored.
        if(callBackObject != null) {
            switch (callBackObject.getEventType()) {
                case RESERVATION_UPDATE_SUCCESS:
                    // Status 1 marks each cart item as checked out, and the list must be built
                    // before onComplete reads it.
                    updateCheckedOutList(1);
                    onComplete();
                    break;
                case RESERVATION_UPDATE_FAILED:
                    onOrderFailedUnknown();
                    break;
            }
        }
    }

    @Override
    public void onRPCResponse(PrestashopRequestType requestType, Object extras) {
        switch (requestType) {
            case CUSTOMER_MESSAGE_UPDATE_FAILED:
                if (progressIndicator != null) {
                    progressIndicator.dismiss();
                }
                // If no dialog is showing, moving on waits until the user acknowledges the notice,
                // which reaches processMessage.
                if (!isFragmentDialogActive()) {
                    fragment_dialog = MasalaBoxDialogBox.newInstance("Sorry, failed to update your special instruction, please contact the customer care.",
                            1, DialogMessageID.FAILED_SPECIAL_INST_UPDATE_PAYMENT_SCREEN, false);
                    if (fragment_dialog != null) {
                        fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
                    }
                    break;
                }
                // a dialog is already shown: move on like a successful update
            case CUSTOMER_MESSAGE_UPDATED:
                goToNextScreen();
                break;
        }
    }
}
