/*
 * Shows the cart's totals and runs checkout when the user taps proceed (cash on delivery) or pay
 * now. A tap stores the payment type and sends the cart lines for a stock check. checkQuantity
 * then either shrinks the cart and warns the user, or starts checkOutCart. The shop manager
 * answers through onRPCResponse; once the cart exists, any voucher rule is applied. makeOrder then
 * either loads the cash-on-delivery page, whose redirect CustomViewClient reads, or asks for the
 * payment screen. A placed order goes through the reservation update to onComplete and
 * completeCartCheckOut, and failures show dialogs whose replies arrive in processMessage. Fields
 * such as paymentType, cartCallBackObj, checkedOutObjects and didCheckOutFail carry state across
 * these callbacks in that order.
 */
package com.xyz.masalabox.cart;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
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
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.fragments.orders.OrderScreen;
import com.xyz.masalabox.fragments.result.CheckedOutObjectVO;
import com.xyz.masalabox.orderhistory.OrderHistoryManager;
import com.xyz.masalabox.prestashop.PrestashopConstants;
import com.xyz.masalabox.prestashop.PrestashopManager;
import com.xyz.masalabox.prestashop.core.PrestashopError;
import com.xyz.masalabox.prestashop.core.PrestashopRequestType;
import com.xyz.masalabox.prestashop.methodobjects.elements.AssociationsCart;
import com.xyz.masalabox.prestashop.methodobjects.elements.CartRow;
import com.xyz.masalabox.prestashop.methodobjects.getter.OrderGetter;
import com.xyz.masalabox.prestashop.vo.CartCallBackVO;
import com.xyz.masalabox.prestashop.vo.CheckOutVO;
import com.xyz.masalabox.prestashop.vo.PaymentTypeVO;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;
import com.xyz.masalabox.vo.ProductAvailabilityVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartSummaryScreen extends XYZFragment {

    @Bind(R.id.shipment_summary)
    TextView tv_shipmentSummary;
    @Bind(R.id.cod_webview)
    WebView webView;
    @Bind(R.id.summary_proceed)
    Button btn_proceed;
    @Bind(R.id.total_tax)
    TextView tv_totalTax;
    @Bind(R.id.total_cost_summary)
    TextView tv_totalCost;
    @Bind(R.id.amount_summary)
    TextView tv_amountSummary;
    @Bind(R.id.summary_payonline)
    Button btn_payNow;
    @Bind(R.id.order_list)
    ListView listView;
    @Bind(R.id.total_vouchers)
    TextView tv_totalVoucher;
    /**
     * Rebuilt by every setDetails call, which also sets a new adapter on the list each time.
     */
    private CartSummaryListAdapter adapter;
    private int userAddressId;
    private int userId;
    /**
     * Currency prefix read from resources in setDetails and put before every amount shown.
     */
    private String str_rs;
    /**
     * PICK_UP_FROM_HUB or HOME_DELIVERY, chosen in setDetails; it decides the shipping cost shown
     * on screen and is sent with the checkout request.
     */
    private int carrierType;
    /**
     * Holds the rows sent for the stock check. checkQuantity replaces them with the server's rows,
     * and after an order they are rebuilt from the cart for the reservation update.
     */
    private ArrayList<ProductAvailabilityVO> itemChekList;
    private ArrayList<CartListObject> checkList;
    /**
     * Together with lastProductAvailableQuantity, this records the last line found short in
     * checkQuantity; processMessage applies that count again when the out-of-stock dialog reports
     * back.
     */
    private Item lastUpdatedItem;
    private int lastProductAvailableQuantity;
    /**
     * Set by each failure path; completeCartCheckOut reads it to choose between recording the
     * order and only logging a failure. It is reset to false only in handlePostOnCreateView.
     */
    private boolean didCheckOutFail;
    /**
     * Created in checkQuantity just before checkout starts. updateCheckedOutList clears and
     * refills it, and onComplete hands it to UserManager.
     */
    private ArrayList<CheckedOutObjectVO> checkedOutObjects;
    /**
     * COD or PAY_NOW, set by the button tapped; it goes into the CheckOutVO, and makeOrder
     * branches on it.
     */
    private int paymentType;
    /**
     * Set on CART_CREATED. makeOrder reads the new cart id from it, so makeOrder must not run
     * before that response.
     */
    private CartCallBackVO cartCallBackObj;

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment machinery adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_order_summary, containerObject,
                false);

        return mRootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {

        // JavaScript, automatic window opening and DOM storage are turned on for the
        // cash-on-delivery validation page that makeOrder loads. That page's redirects reach
        // CustomViewClient, which decides whether the order succeeded.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new CustomViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        btn_proceed.setOnClickListener(onProceedClicked);
        btn_payNow.setOnClickListener(onPayNowClicked);
        // A freshly created view starts with no failed checkout recorded.
        didCheckOutFail = false;
        // makeOrder and checkOutCart read the current location URI and shop id from this
        // application object, so it is set before setDetails and before any button can start
        // checkout.
        application = (MasalaBoxApplication) getSherlockActivity().getApplication();

        setDetails();
    }

    /**
     * Recomputes every total from CartItemManager and redraws the list; checkQuantity and
     * processMessage call it again after the cart changes. Each call also registers this fragment
     * again for the checkout success and failure events.
     */
    private void setDetails() {
        adapter = new CartSummaryListAdapter(this.getSherlockActivity());
        listView.setAdapter(adapter);

        UserManager userManager = UserManager.getInstance();
        str_rs = getResources().getString(R.string.Rs);

        CartItemManager cartManager = CartItemManager.getInstance();
        tv_amountSummary.setText("Total products (tax excl.) : " + str_rs + cartManager.getTotalPriceOfCartItems());
        ServiceManager.getInstance().addEventListener(DataServiceEvent.CART_CHECKOUT_SUCCESS, this);
        ServiceManager.getInstance().addEventListener(DataServiceEvent.FAILED_CART_CHECKOUT, this);
        userAddressId = userManager.getCurrentAddressId();
        userId = userManager.getCustomerId();
        // A selected carrier type of 0 means pick-up from the hub; any other value means home
        // delivery.
        carrierType = userManager.getSelectedCarrierType() == 0 ? PrestashopConstants.PICK_UP_FROM_HUB : PrestashopConstants.HOME_DELIVERY;

        /* shipping is charged only for home delivery without free shipping */
        float shipmentCost = (carrierType == PrestashopConstants.HOME_DELIVERY) && !cartManager.isFreeShipping() ? PrestashopConstants.SHIPMENT_COST : 0.0f;

        // The voucher line is shown only while a cart rule is active, with the discount written as
        // a negative amount to two decimals.
        if (cartManager.isCartRuleActive()) {
            tv_totalVoucher.setVisibility(View.VISIBLE);
            tv_totalVoucher.setText("Total Vouchers (tax incl.) : -" + str_rs + String.format("%.2f", cartManager.getDiscountAmount()));

        }
        else{
            tv_totalVoucher.setVisibility(View.GONE);
        }

        tv_shipmentSummary.setText("Total shipping : "
                + str_rs + String.format("%.2f", shipmentCost));
        // Tax and total are rounded to whole units before formatting, so an actual price of 249.6
        // with no shipping shows as 250.00.
        tv_totalTax.setText("Total Tax : " + str_rs + String.format("%.2f", (double) Math.round(cartManager
                .getTotalTaxAmount())));
        tv_totalCost.setText("TOTAL : " + str_rs + String.format("%.2f", (double) Math.round(cartManager
                .getActualPriceOfCart() + shipmentCost)));
        tv_totalCost.setTypeface(null, Typeface.BOLD);

    }

    /**
     * Both buttons are enabled again whenever the fragment starts, so checkout can be tried again
     * after returning to this screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        btn_payNow.setEnabled(true);
        btn_proceed.setEnabled(true);
    }

    /**
     * onClick Listener for proceed button
     **/
    private View.OnClickListener onProceedClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only this button is disabled while the check runs; pay now stays tappable.
            btn_proceed.setEnabled(false);
            // COD marks cash on delivery; makeOrder and the server request branch on it.
            paymentType = PaymentTypeVO.COD;
            // The non-cancelable dialog is closed by a stock failure, an out-of-stock warning, the
            // pay-now branch of makeOrder or dispatchScreenTransition.
            progressIndicator = new ProgressDialog(CartSummaryScreen.this.getSherlockActivity());
            progressIndicator.setMessage("Please wait...");
            progressIndicator.show();
            progressIndicator.setCancelable(false);
            progressIndicator
                    .getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            itemChekList = new ArrayList<>();
            // The listeners are registered before the request, so the stock check answer handled
            // in onDataServiceCallBack is not missed.
            ServiceManager.getInstance().addEventListener(DataServiceEvent.PRODUCT_STOCK_CHECK_FAILED, CartSummaryScreen.this);
            ServiceManager.getInstance().addEventListener(DataServiceEvent.PRODUCT_STOCK_CHECK_SUCCESS, CartSummaryScreen.this);

            // One ProductAvailabilityVO is made per cart line, with product id, date, quantity and
            // price, so a product ordered for two dates is checked once per date.
            checkList = CartItemManager.getInstance().getItemsInCart();
            for (CartListObject itemObject : checkList) {
                ProductAvailabilityVO voObj = new ProductAvailabilityVO(itemObject.getItem().getId_product(), itemObject.getDate(), itemObject.getQuantity(), itemObject.getItem().getPrice());
                itemChekList.add(voObj);

            }
            checkAvailability();

        }
    };

    private void checkAvailability() {
        ServiceManager.getInstance().checkProductStockNew(itemChekList);
    }

    /**
     * onClick Listener for pay now button
     **/
    private View.OnClickListener onPayNowClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same flow as proceed except for the payment type and the button disabled, so a
            // change to one listener usually belongs in the other too.
            btn_payNow.setEnabled(false);
            // PAY_NOW marks online payment, which goes to the payment screen instead of the web view.
            paymentType = PaymentTypeVO.PAY_NOW;
            progressIndicator = new ProgressDialog(CartSummaryScreen.this.getSherlockActivity());
            progressIndicator.setMessage("Please wait...");
            progressIndicator.show();
            progressIndicator.setCancelable(false);
            progressIndicator
                    .getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            itemChekList = new ArrayList<>();
            ServiceManager.getInstance().addEventListener(DataServiceEvent.PRODUCT_STOCK_CHECK_FAILED, CartSummaryScreen.this);
            ServiceManager.getInstance().addEventListener(DataServiceEvent.PRODUCT_STOCK_CHECK_SUCCESS, CartSummaryScreen.this);

            checkList = CartItemManager.getInstance().getItemsInCart();
            for (CartListObject itemObject : checkList) {
                ProductAvailabilityVO voObj = new ProductAvailabilityVO(itemObject.getItem().getId_product(), itemObject.getDate(), itemObject.getQuantity(), itemObject.getItem().getPrice());
                itemChekList.add(voObj);

            }
            checkAvailability();

        }
    };

    /**
     * Builds the CheckOutVO and hands it to the shop manager with this fragment as receiver; the
     * answer arrives in onRPCResponse.
     */
    private void checkOutCart() {

        ArrayList<CartListObject> list = CartItemManager.getInstance().getItemsInCart();
        ArrayList<CartRow> cartList = new ArrayList<>();

        String deliveryDate = "";
        HashMap<String, Integer> productCountList = new HashMap<>();
        // The first pass sums quantities per product id across dates; for example, product 12 on
        // two lines with 2 and 3 gives 5.
        for (CartListObject itemForCount : list) {
            String itemId = itemForCount.getItem().getId_product();
            /*checks whether map contains key*/
            if (productCountList.containsKey(itemId)) {
                /*updates current count*/
                int count = productCountList.get(itemId) + itemForCount.getQuantity();
                productCountList.put(itemId, count);
            } else {
                /*adds new item */
                productCountList.put(itemId, itemForCount.getQuantity());
            }
        }


        // The second pass emits one CartRow per product, in the order first seen. Removing the key
        // makes later lines of the same product skip. Integer.parseInt needs a numeric product id
        // and throws NumberFormatException otherwise.
        for (CartListObject item : list) {
            String key = item.getItem().getId_product();
            if (productCountList.containsKey(key)) {
                cartList.add(new CartRow(Integer.parseInt(key), userAddressId, productCountList.get(key)));
                // deliveryDate ends as the date of the first line of the last distinct product,
                // and only that one date is sent.
                deliveryDate = item.getDate();
                productCountList.remove(key);
            }
        }

        // The CheckOutVO below takes the address id in two argument places and appends the fixed
        // time 19:00:00 to deliveryDate.
        AssociationsCart association = new AssociationsCart(cartList);
        CartItemManager cartItemManager = CartItemManager.getInstance();

        /*create a vo object with all the informations*/
        CheckOutVO checkOutVo = new CheckOutVO(userId, userAddressId, userAddressId, association, cartItemManager.getActualPriceOfCart(), carrierType, deliveryDate + " 19:00:00", cartItemManager.isFreeShipping(), paymentType, application.getCurrentShopId());
        PrestashopManager.getInstance().checkOutCart(checkOutVo, this);
    }

    /**
     * Finishes checkout after onComplete or a loaded user profile. On success the order is
     * recorded, and analytics read the cart totals before clearCart empties the cart. When a
     * special-instruction message is set, the method returns early, and the screen changes once
     * onRPCResponse gets the message result.
     */
    private void completeCartCheckOut() {

        /*Forcing Order list screen to refresh the order list*/
        OrderScreen.isOrderListUpdated = false;
        if (!didCheckOutFail) {
            String orderId = CartItemManager.getInstance().getOrderSuccessObject().getOrderId();
            OrderHistoryManager.getInstance().addOrder(orderId);
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();

            // The price is cast to long, dropping any fraction, so 249.9 is sent as 249.
            analyticsManager.trackEvent("Purchase", "COD", "Success", (long) CartItemManager.getInstance().getActualPriceOfCart());
            analyticsManager.trackRevenue(CartItemManager.getInstance().getActualPriceOfCart());
            analyticsManager.incrementValue(MixPanelEventType.PURCHASE_MADE.toString(), 1.0);
            analyticsManager.incrementValue(MixPanelEventType.PRODUCTS_COUNT.toString(), CartItemManager.getInstance().getTotalItemIncart());

            CartItemManager.getInstance().clearCart();
            UserManager userManager = UserManager.getInstance();
            if (userManager.isUserMessageSet()) {
                PrestashopManager.getInstance().logUserMessage(userManager.getUserMessage(), orderId, userManager.getEmailId(), userManager.getCustomerId(), this);
                return;
            }
        } else {
            // A failed order only logs a failure event and leaves the cart untouched before
            // changing screen.
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            analyticsManager.trackEvent("Purchase", "COD", "Failed", (long) CartItemManager.getInstance().getActualPriceOfCart());
        }


        dispatchScreenTransition();
    }

    /**
     * Asks the hosting code, through CART_CHECK_OUT_COMPLETED, to leave this screen, and closes
     * the progress dialog if one exists.
     */
    private void dispatchScreenTransition() {
        XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CART_CHECK_OUT_COMPLETED, null);
        XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
        if (progressIndicator != null)
            progressIndicator.dismiss();
    }


    /**
     * Handles the shop manager's answers for checkout, cart creation and message logging; both
     * checkout outcomes enable the buttons again after handling.
     */
    @Override
    public void onRPCResponse(PrestashopRequestType requestType, Object requestObj) {
        String errorText;
        switch (requestType) {
            case CHECK_OUT_SUCCESS:
                // Status 1 marks the lines as checked out before onOrderPlaced starts the
                // reservation update.
                updateCheckedOutList(1);
                onOrderPlaced((OrderGetter) requestObj);
                btn_payNow.setEnabled(true);
                btn_proceed.setEnabled(true);
                break;
            case CHECK_OUT_FAILED:
                updateCheckedOutList(0);
                onOrderPlaced(null);
                btn_payNow.setEnabled(true);
                btn_proceed.setEnabled(true);
                // The error text for analytics comes from a String reply, from a PrestashopError's
                // message, or is 'unknown' for anything else.
                errorText = "";
                if (requestObj instanceof String) {
                    errorText = errorText + requestObj;
                } else if (requestObj instanceof PrestashopError) {

                    errorText = ((PrestashopError) requestObj).getErrorMessage();
                } else {
                    errorText = "unknown";
                }
                AnalyticsManager.getInstance().trackEvent("PurchaseError", "Failed", errorText, (long) CartItemManager.getInstance().getActualPriceOfCart());

                break;
            case CART_CREATED: {
                // Stored for makeOrder. The cart and checkout details are copied into the order
                // success object, which later also holds the order id.
                cartCallBackObj = (CartCallBackVO) requestObj;
                CartItemManager.getInstance().getOrderSuccessObject().setCartGetter(cartCallBackObj.getCartGetter());
                CartItemManager.getInstance().getOrderSuccessObject().setCheckOutVo(cartCallBackObj.getCheckOutVo());

                // With a voucher rule, the rule is attached to the new cart first, and makeOrder
                // waits for CART_RULE_UPDATE_SUCESS in onDataServiceCallBack; without one, the
                // order is made at once.
                if (CartItemManager.getInstance().isCartRuleActive()) {

                    ServiceManager.getInstance().addEventListener(DataServiceEvent.CART_RULE_UPDATE_FAILED, this);
                    ServiceManager.getInstance().addEventListener(DataServiceEvent.CART_RULE_UPDATE_SUCESS, this);
                    ServiceManager.getInstance().updateCartRule(CartItemManager.getInstance().getCartRuleId(),cartCallBackObj.getCartGetter().getCartId());

                }
                else{
                    makeOrder();

                }
            }

            break;
            case CUSTOMER_MESSAGE_UPDATE_FAILED:
                if (progressIndicator != null) {
                    progressIndicator.dismiss();
                }
                // The FAILED_SPECIAL_INST_UPDATE dialog's callback carries out the transition; if no
                // dialog can be shown, the transition happens here directly.
                if (!isFragmentDialogActive()) {
                    fragment_dialog = MasalaBoxDialogBox.newInstance("Sorry, your order was placed but we failed to update your special instruction , please contact the customer care.", 1, DialogMessageID.FAILED_SPECIAL_INST_UPDATE, false);
                    if (fragment_dialog != null)
                        fragment_dialog.show(getSherlockActivity().getSupportFragmentManager(), "NoticeDialogFragment");
                } else {
                    dispatchScreenTransition();
                }
                break;
            // The message was logged, so the only step left is the screen change.
            case CUSTOMER_MESSAGE_UPDATED:
                dispatchScreenTransition();
                break;
        }
    }

    /**
     * Runs after the cart exists and any voucher rule has been applied. COD (proceed) loads the
     * cash-on-delivery validation page and lets CustomViewClient pick up the outcome; PAY_NOW (pay
     * now) closes the progress dialog and asks for the payment screen.
     */
    private void makeOrder() {
        // The reservation update for the new cart is sent before either payment path continues,
        // without waiting for its answer.
        updateCartForReservation(cartCallBackObj.getCartGetter().getCartId() + "");
        if (paymentType == PaymentTypeVO.COD) {
            // The cart id goes in as id_cart. shouldOverrideUrlLoading reads the resulting
            // redirect and treats an id_order parameter as success.
            String url = "https://www.foodshop.example/" + application.getCurrentLocationURI() + "module/cashondelivery/validation?id_cart=" + cartCallBackObj.getCartGetter().getCartId();
            webView.loadUrl(url);
        } else if (paymentType == PaymentTypeVO.PAY_NOW) {
            if (progressIndicator != null)
                progressIndicator.dismiss();
            XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.SHOW_PAYMENT_SCREEN, null);
            XYZCustomEventManager.getInstance().dispatchEvents(event);
        }
    }

    /**
     * Runs once an order id is known. For each cart line it sets the daily menu's available count
     * to the item quantity minus the ordered amount: an item quantity of 10 with 3 ordered gives
     * 7. It then sends the reservation update and calls onComplete without waiting for the reply.
     * It must run while the cart still holds its lines, because completeCartCheckOut clears the
     * cart.
     */
    private void updateReservationStatusOnOrderSuccess(String orderId) {
        itemChekList.clear();
        checkList = CartItemManager.getInstance().getItemsInCart();

        for (CartListObject itemObject : checkList) {
            ProductAvailabilityVO voObj = new ProductAvailabilityVO(itemObject.getItem().getId_product(), itemObject.getDate(), itemObject.getQuantity(), itemObject.getItem().getPrice());
            itemChekList.add(voObj);
            DailyMenuManager.getInstance().updateAvailableCount(itemObject.getItem().getId_product(), itemObject.getDate(),
                    itemObject.getItem().getQuantity() - voObj.quantity);
        }

        ServiceManager.getInstance().updateReservation(orderId, itemChekList);

        onComplete();
    }

    /**
     * A non-null order starts the reservation path with its id. A null order means failure: a
     * contact-care dialog is shown unless one is already open, and onComplete runs from
     * processMessage when the CONTACT_CUST_CARE dialog reports back.
     */
    private void onOrderPlaced(OrderGetter order) {
        if (order != null) {
            updateReservationStatusOnOrderSuccess(order.getId() + "");
        } else {
            if (!isFragmentDialogActive()) {
                fragment_dialog = MasalaBoxDialogBox.newInstance("Something went wrong, please contact the customer care.", 1, DialogMessageID.CONTACT_CUST_CARE, false);
                if (fragment_dialog != null)
                    fragment_dialog.show(getSherlockActivity().getSupportFragmentManager(), "NoticeDialogFragment");
            }
            // This makes completeCartCheckOut take its failure branch.
            didCheckOutFail = true;
        }

    }

    /**
     * Ends checkout in one place. It drops every ServiceManager listener this fragment holds so
     * late events cannot re-enter the flow, saves the checked-out list, removes the cart rule and
     * then completes.
     */
    private void onComplete() {
        ServiceManager.getInstance().removeAllListeners(this);
        UserManager.getInstance().updateLastCheckOutList(checkedOutObjects);
        CartItemManager.getInstance().removeCartRule();
        completeCartCheckOut();
    }

    /**
     * Rebuilds checkedOutObjects from the current cart with one status for every line; callers
     * pass 1 for a placed order and 0 for a failed one. checkedOutObjects must already exist,
     * which checkQuantity ensures before checkout starts.
     */
    private void updateCheckedOutList(int status) {
        ArrayList<CartListObject> list = CartItemManager.getInstance().getItemsInCart();
        checkedOutObjects.clear();
        for (CartListObject item : list) {
            CheckedOutObjectVO checkedOutObj = new CheckedOutObjectVO(item, status);
            checkedOutObjects.add(checkedOutObj);
        }
    }

    @Override
    public void onCustomEventDispatched(XYZCustomEventData event) {
        if (event != null) {
            switch (event.getEventType()) {
                case USERDATA_LOADED:
                    // The listener is removed first so that a later USERDATA_LOADED does not
                    // complete checkout a second time.
                    XYZCustomEventManager.getInstance().removeEventListener(XYZCustomEventType.USERDATA_LOADED, this);
                    completeCartCheckOut();
                    break;


            }

        }
    }

    /**
     * Sends the cart's lines with the new cart id as a JSON array of objects holding id_cart,
     * id_product, quantity and date. The date comes from the item's getDateString, not from the
     * cart line's date. A line whose put throws JSONException is left out of the array.
     */
    private void updateCartForReservation(String cartId) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<CartListObject> productsList = CartItemManager.getInstance().getItemsInCart();
        for (CartListObject itemObject : productsList) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id_cart", cartId);
                obj.put("id_product", itemObject.getItem().getId_product());
                obj.put("quantity", itemObject.getQuantity());
                obj.put("date", itemObject.getItem().getDateString());
                jsonArray.put(obj);
            } catch (JSONException e) {
            }

        }
        ServiceManager.getInstance().updateCartForReservation(jsonArray.toString());
    }

    /**
     * Compares the server's stock rows with the cart and starts checkout only when every cart line
     * has a matching row with enough stock.
     */
    private void checkQuantity(JSONArray itemArray) {
        int length = itemArray.length();
        itemChekList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            try {
                // A row that fails to parse is skipped, which can later make its cart line look
                // unmatched.
                JSONObject jsonObject = itemArray.getJSONObject(i);
                ProductAvailabilityVO productVo = new ProductAvailabilityVO(jsonObject);
                itemChekList.add(productVo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        checkList = CartItemManager.getInstance().getItemsInCart();
        boolean isOutOfStock = false;
        // foundElement is reset for each cart line, so a line with no matching stock row is
        // reported as missing even when an earlier line matched.
        boolean foundElement = false;
        for (CartListObject itemObject : checkList) {
            foundElement = false;
            for (ProductAvailabilityVO proVo : itemChekList) {
                // A row matches a cart line only when both the date and the product id are equal.
                if (proVo.date.equals(itemObject.getDate()) && proVo.id_product.equals(itemObject.getItem().getId_product())) {
                    foundElement = true;
                    // Example: a line for 4 with stock 2 sets the cart to 2 and shows 'We have
                    // only 2'; stock 0 removes the line and reports it out of stock. The inner
                    // break stops scanning rows, and the outer loop then stops on isOutOfStock.
                    if (proVo.quantity < itemObject.getQuantity()) {
                        lastUpdatedItem = itemObject.getItem();
                        lastProductAvailableQuantity = proVo.quantity;
                        isOutOfStock = true;

                        DailyMenuManager.getInstance().updateAvailableCount(itemObject.getItem().getId_product(), itemObject.getDate(), proVo.quantity);
                        if (proVo.quantity > 0) {
                            CartItemManager.getInstance().updateItemCount(itemObject.getItem(), proVo.quantity);
                        } else {
                            CartItemManager.getInstance().clearItemFromCart(itemObject.getItem());
                        }
                        // Totals are redrawn at once so the screen matches the reduced cart before
                        // the dialog appears.
                        setDetails();
                        if (!isFragmentDialogActive()) {
                            if (proVo.quantity > 0) {
                                fragment_dialog = MasalaBoxDialogBox.newInstance("We have only " + proVo.quantity + " '" + itemObject.getItem().getProduct_name() + "' , in stock.", 1, DialogMessageID.OUT_OF_STOCK, false);
                            } else {
                                fragment_dialog = MasalaBoxDialogBox.newInstance("Sorry, " + itemObject.getItem().getProduct_name() + " is out of stock.", 1, DialogMessageID.OUT_OF_STOCK, false);
                            }
                            if (fragment_dialog != null) {
                                if (progressIndicator != null) {
                                    progressIndicator.dismiss();
                                }
                                fragment_dialog.show(getSherlockActivity().getSupportFragmentManager(), "NoticeDialogFragment");
                            }

                        }
                        btn_payNow.setEnabled(true);
                        btn_proceed.setEnabled(true);
                        break;
                    }

                }
            }
            // Any unmatched line aborts the whole check with a retry dialog.
            if (!foundElement) {
                if (progressIndicator != null) {
                    progressIndicator.dismiss();
                }
                btn_payNow.setEnabled(true);
                btn_proceed.setEnabled(true);
                if (!isFragmentDialogActive()) {
                    fragment_dialog = MasalaBoxDialogBox.newInstance("Something went wrong, please try again.", 1, DialogMessageID.STOCK_CHECK_FAILED, false);
                    if (fragment_dialog != null)
                        fragment_dialog.show(getSherlockActivity().getSupportFragmentManager(), "NoticeDialogFragment");
                }
                break;
            } else if (isOutOfStock)
                break;
        }


        // With an empty cart the loop never runs and foundElement stays false, so checkout does
        // not start. checkedOutObjects is created here because the checkout responses call
        // updateCheckedOutList on it.
        if (!isOutOfStock && foundElement) {
            checkedOutObjects = new ArrayList<>();
            checkOutCart();

        }


    }

    /**
     * Handles ServiceManager events for the voucher rule, the stock check and the reservation
     * steps.
     */
    @Override
    public void onDataServiceCallBack(CallBackObject event) {
        if (event != null) {

            switch (event.getEventType()) {

                case CART_RULE_UPDATE_SUCESS:
                    // Both rule listeners are removed on either outcome, so only one outcome is
                    // handled per attempt.
                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.CART_RULE_UPDATE_FAILED, this);
                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.CART_RULE_UPDATE_SUCESS, this);
                    makeOrder();
                    break;

                case CART_RULE_UPDATE_FAILED:
                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.CART_RULE_UPDATE_FAILED, this);
                    ServiceManager.getInstance().removeEventListener(DataServiceEvent.CART_RULE_UPDATE_SUCESS, this);
                    // A failed rule update is treated like a failed order: lines are marked 0 and
                    // the contact-care dialog is shown.
                    updateCheckedOutList(0);
                    onOrderPlaced(null);
                    AnalyticsManager.getInstance().trackEvent("PurchaseError", "Failed", "CART_RULE_UPDATE_FAILED", (long) CartItemManager.getInstance().getActualPriceOfCart());
                    break;

                case PRODUCT_STOCK_CHECK_SUCCESS:
                    // The stock rows are read from the event's JSONObject under 'data'. If that
                    // array is missing, the exception is printed and checkout does not continue.
                    JSONObject data = (JSONObject) event.getData();
                    try {
                        checkQuantity(data.getJSONArray("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;


                case PRODUCT_STOCK_CHECK_FAILED:
                    if (progressIndicator != null) {
                        progressIndicator.dismiss();
                    }
                    btn_payNow.setEnabled(true);
                    btn_proceed.setEnabled(true);
                    if (!isFragmentDialogActive()) {
                        fragment_dialog = MasalaBoxDialogBox.newInstance("Something went wrong, please try again.", 1, DialogMessageID.STOCK_CHECK_FAILED, false);
                        if (fragment_dialog != null)
                            fragment_dialog.show(getSherlockActivity().getSupportFragmentManager(), "NoticeDialogFragment");
                    }
                    break;

                // A reservation failure is logged but still completes checkout, the same as
                // success.
                case RESERVATION_UPDATE_FAILED:
                    AnalyticsManager.getInstance().trackEvent("PurchaseError", "Failed", "RESERVATION_UPDATE_FAILED", (long) CartItemManager.getInstance().getActualPriceOfCart());
                    onComplete();
                    break;

                case RESERVATION_UPDATE_SUCCESS:
                    onComplete();
                    break;
            }

        }

    }

    /**
     * The ids match the tags given to dialogs: STOCK_CHECK_FAILED for a retryable error,
     * OUT_OF_STOCK for a stock change, CONTACT_CUST_CARE for a failed order (it still finishes
     * checkout) and FAILED_SPECIAL_INST_UPDATE for a failed instruction update (it still changes
     * screen).
     */
    @Override
    public void processMessage(String message, String params) {
        // STOCK_CHECK_FAILED only closes the dialog; the buttons were already enabled again, so
        // the user can tap to retry.
        if (message.equals(DialogMessageID.STOCK_CHECK_FAILED)) {
            if (fragment_dialog != null) {
                fragment_dialog.dismiss();
            }
        } else if (message.equals(DialogMessageID.OUT_OF_STOCK)) {
            // The stored short count is applied to the cart again, totals and list are redrawn,
            // and checkList is emptied.
            CartItemManager.getInstance().updateItemCount(lastUpdatedItem, lastProductAvailableQuantity);
            setDetails();
            adapter.notifyDataSetChanged();
            checkList.clear();
            if (fragment_dialog != null) {
                fragment_dialog.dismiss();
            }
        } else if (message.equals(DialogMessageID.CONTACT_CUST_CARE)) {
            if (fragment_dialog != null) {
                fragment_dialog.dismiss();
            }
            // didCheckOutFail is set wherever this dialog is shown, so onComplete leads to the
            // failure branch of completeCartCheckOut and then the screen change.
            onComplete();
        } else if (message.equals(DialogMessageID.FAILED_SPECIAL_INST_UPDATE)) {
            if (fragment_dialog != null) {
                fragment_dialog.dismiss();
            }
            dispatchScreenTransition();
        }
    }

    /**
     * Watches the cash-on-delivery page to learn the checkout result.
     */
    private class CustomViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load, so the validation page goes no further.
            handler.cancel();
        }

        /**
         * A page that fails to load ends the order as failed, as order.php does.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            System.out.println("description error" + description);
            updateCheckedOutList(0);
            onOrderPlaced(null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean overrideLoading = true;
            Uri uri = Uri.parse(url);
            // A URL carrying an id_order parameter means the order was placed: the id is stored on
            // the order success object, and the reservation path runs, which ends checkout.
            if (uri.getQueryParameter("id_order") != null) {
                updateCheckedOutList(1);
                String orderId = uri.getQueryParameter("id_order");
                CartItemManager.getInstance().getOrderSuccessObject().setOrderId(orderId);
                updateReservationStatusOnOrderSuccess(orderId);

            } else if (url.contains("order.php")) {
                updateCheckedOutList(0);
                if (!isFragmentDialogActive()) {
                    fragment_dialog = MasalaBoxDialogBox.newInstance("Something went wrong, please contact the customer care.", 1, DialogMessageID.CONTACT_CUST_CARE, false);
                    if (fragment_dialog != null)
                        fragment_dialog.show(getSherlockActivity().getSupportFragmentManager(), "NoticeDialogFragment");
                }
                didCheckOutFail = true;

            } else {
                // Any other URL is loaded in the same view and false is returned; the true
                // returned by the other branches tells the WebView the URL was handled here.
                view.loadUrl(url);
                overrideLoading = false;
            }


            return overrideLoading;


        }
    }
}
