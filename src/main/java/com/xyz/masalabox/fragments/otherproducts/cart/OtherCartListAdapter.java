/*
 * Backs a list of cart rows for other products, reading the shared item list held by
 * OtherCartManager and binding each entry's name, price, image, short description and quantity
 * into a recycled row view. The quantity indicator's minus and plus buttons change the item's
 * quantity in place, show a blocking progress dialog, send the new quantity through
 * ServiceManager.addToOtherCart and pass the item to OtherCartManager.updateCart. The adapter
 * registers itself for cart-saved and cart-failed events, and both events dismiss the dialog and
 * unregister that event. The saved event also stores the returned cart id and shipping cost before
 * notifying the listener.
 */
package com.xyz.masalabox.fragments.otherproducts.cart;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.AdapterListenerObject;
import com.xyz.masalabox.core.IXYZAdapterListener;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.dailymenu.dynamicimage.ImageLoader;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.views.CartItemCountIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherCartListAdapter extends BaseAdapter implements
	IMasalaBoxDataServices {

    /**
     * Static, so every adapter instance shares it; it is the manager's own list, so quantity
     * changes made here change the cart directly.
     */
    private static ArrayList<OtherCartItems> itemList;
    /**
     * Currency prefix loaded from resources when the inflater is first created; it is empty until
     * the first row is inflated.
     */
    private static String rsSymbol = "";
    /**
     * Set by the last button pressed (true for plus, false for minus) and passed to updateCart.
     */
    public static boolean addToCart = true;
    Context mContext;

    private OtherCartItems childElement;
    private LayoutInflater inflater;

    private View itemView;
    private IXYZAdapterListener listener;
    private OtherCartItems cartObject;
    /**
     * Replaced on each button press; the callbacks dismiss whichever dialog was created last.
     */
    ProgressDialog progressIndicator;
    /**
     * Message sent to the listener after a cart save has stored the new cart id and shipping cost.
     */
    private AdapterListenerObject otherCartUpadated = new AdapterListenerObject(
	    8002);
    /**
     * Message sent to the listener when a quantity changes while a coupon value is set.
     */
    private AdapterListenerObject couponCartUpadated = new AdapterListenerObject(
	    8004);
    private MasalaBoxApplication application = new MasalaBoxApplication();

    public OtherCartListAdapter(Context context, IXYZAdapterListener listener) {
	this.mContext = context;
	OtherCartListAdapter.itemList = OtherCartManager.getInstance()
		.getOtherCartItems();
	this.listener = listener;

    }

    @Override
    public int getCount() {
	return OtherCartListAdapter.itemList.size();
    }

    @Override
    public Object getItem(int position) {

	return OtherCartListAdapter.itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

	// Re-read for every row so positions follow the manager's current list, including after
	// entries are removed when their quantity reaches zero.
	OtherCartListAdapter.itemList = OtherCartManager.getInstance()
		.getOtherCartItems();

	childElement = OtherCartListAdapter.itemList.get(position);
	itemView = convertView;
	ViewHolder holder;

	if (itemView == null) {
	    if (inflater == null) {
		inflater = (LayoutInflater) mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Runs only alongside the first inflater lookup, so the string is fetched once per
		// adapter.
		OtherCartListAdapter.rsSymbol = mContext.getResources()
			.getString(R.string.Rs);
	    }

	    itemView = inflater.inflate(R.layout.cart_item_detail, parent,
		    false);

	    holder = new ViewHolder();

	    holder.itemImage = (ImageView) itemView
		    .findViewById(R.id.cart_item_image);
	    holder.imgLoader = new ImageLoader(mContext);
	    holder.descriptionText = (TextView) itemView
		    .findViewById(R.id.cart_item_description);
	    holder.itemName = (TextView) itemView
		    .findViewById(R.id.cart_item_name);
	    holder.itemPrice = (TextView) itemView
		    .findViewById(R.id.cart_item_price);
	    holder.cartItemIndicator = (CartItemCountIndicator) itemView
		    .findViewById(R.id.cart_quantity_indicator);

	    itemView.setTag(holder);
	} else // view exists reuse it
	{
	    holder = (ViewHolder) itemView.getTag();
	}

	holder.itemName.setText(childElement.getProduct_name());

	// Shown with two decimals after the currency symbol, e.g. a price of 12.5 gives the symbol
	// followed by 12.50.
	holder.itemPrice.setText(OtherCartListAdapter.rsSymbol
		+ String.format("%.2f", Double.valueOf(childElement.getPrice())));
	holder.imgLoader.DisplayImage(childElement.getImageURL(),
		R.anim.spinning_wheel, holder.itemImage,
		Utils.getValueInPx(42.66666f));
	holder.descriptionText
		.setText(childElement.getDescription_short());

	holder.cartItemIndicator.setInitialQuantity(childElement.getQuantity());

	// The row position is stored on both buttons because a recycled view is rebound with new
	// listeners; the click handlers read this tag rather than the captured parameter.
	holder.cartItemIndicator.decImage.setTag(position);
	holder.cartItemIndicator.addImage.setTag(position);

	holder.cartItemIndicator.decImage.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		progressIndicator = new ProgressDialog(mContext);
		progressIndicator.setMessage("Please wait...");

		progressIndicator.show();
		progressIndicator.setCancelable(false);
		progressIndicator.getWindow().addFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A non-empty coupon value means a coupon is applied, so the listener is told the
		// coupon-bearing cart has changed.
		if (!application.getOtherCouponValue().equals("")) {
		    listener.onMessageFromAdapter(couponCartUpadated);
		}
		addToCart = false;
		int position = (Integer) v.getTag();

		// On minus, the request is sent before updateCart runs and before loadCart registers for
		// the result events.
		OtherCartListAdapter.itemList.get(position).decrementQuantity();
		ServiceManager.getInstance().addToOtherCart(
			application.getOtherCartId(),
			OtherCartListAdapter.itemList.get(position)
				.getId_product(),
			Integer.toString(OtherCartListAdapter.itemList.get(
				position).getQuantity()), "", "", "");
		if (OtherCartManager.getInstance().updateCart(
			OtherCartListAdapter.itemList.get(position),
			OtherCartListAdapter.addToCart)) {
		    notifyDataSetChanged();
		    loadCart();
		}
	    }
	});

	holder.cartItemIndicator.addImage.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		progressIndicator = new ProgressDialog(mContext);
		progressIndicator.setMessage("Please wait...");

		progressIndicator.show();
		progressIndicator.setCancelable(false);
		progressIndicator.getWindow().addFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!application.getOtherCouponValue().equals("")) {
		    listener.onMessageFromAdapter(couponCartUpadated);
		    // Only registers for the coupon-removal result events; it sends no request itself.
		    romoveCoupon();
		}
		addToCart = true;
		int position = (Integer) v.getTag();
		OtherCartListAdapter.itemList.get(position).incrementQuantity();

		// On plus, loadCart registers the result listeners before the request below is sent, so
		// its saved or failed event reaches this adapter.
		if (OtherCartManager.getInstance().updateCart(
			OtherCartListAdapter.itemList.get(position),
			OtherCartListAdapter.addToCart)) {

		    notifyDataSetChanged();
		    loadCart();

		    ServiceManager.getInstance().addToOtherCart(
			    application.getOtherCartId(),
			    OtherCartListAdapter.itemList.get(position)
				    .getId_product(),
			    Integer.toString(OtherCartListAdapter.itemList.get(
				    position).getQuantity()), "", "", "");

		}
	    }
	});

	return itemView;

    }

    private static class ViewHolder {

	public ImageLoader imgLoader;

	public TextView itemName, itemPrice, descriptionText;

	public ImageView itemImage;

	public CartItemCountIndicator cartItemIndicator;

    }

    /**
     * Registers this adapter for both cart-save outcomes; each case in onDataServiceCallBack
     * removes only its own registration.
     */
    public void loadCart() {
	ServiceManager.getInstance().addEventListener(
		DataServiceEvent.OTHER_CART_SAVED, this);
	ServiceManager.getInstance().addEventListener(
		DataServiceEvent.OTHER_CART_FAILED, this);
    }

    public void romoveCoupon() {
	ServiceManager.getInstance().addEventListener(
		DataServiceEvent.OTHER_COUPON_REMOVE_SUCCESS, this);
	ServiceManager.getInstance().addEventListener(
		DataServiceEvent.OTHER_COUPON_REMOVE_FAILED, this);
    }

    @Override
    public void onDataServiceCallBack(CallBackObject event) {
	if (event != null) {
	    // The payload is cast to a JSONObject for every event type handled here.
	    JSONObject jsonObj = (JSONObject) event.getData();

	    switch (event.getEventType()) {
	    case OTHER_CART_SAVED:
		if (application.getOtherCartId().equals("")) {
		    progressIndicator.dismiss();
		}
		if (progressIndicator != null) {
		    progressIndicator.dismiss();
		}
		ServiceManager.getInstance().removeEventListener(
			DataServiceEvent.OTHER_CART_SAVED, this);
		try {
		    // The listener is told once the cart id and shipping cost are stored, so the bill
		    // shows the new shipping cost.
		    application.setOtherCartId((String) jsonObj.get("id_cart"));
		    application.setOtherShippingCost((String) jsonObj
			    .get("shipping_cost"));
		    listener.onMessageFromAdapter(otherCartUpadated);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		break;
	    // A failure leaves the stored cart id and shipping cost unchanged and sends no message to
	    // the listener.
	    case OTHER_CART_FAILED:
		if (progressIndicator != null) {
		    progressIndicator.dismiss();
		}
		ServiceManager.getInstance().removeEventListener(
			DataServiceEvent.OTHER_CART_FAILED, this);
		if (application.getOtherCartId().equals("")) {
		    progressIndicator.dismiss();
		}
		break;

	    // Coupon-removal outcomes only unregister themselves; neither changes stored state.
	    case OTHER_COUPON_REMOVE_SUCCESS:
		ServiceManager.getInstance().removeEventListener(
			DataServiceEvent.OTHER_COUPON_REMOVE_SUCCESS, this);
		break;
	    case OTHER_COUPON_REMOVE_FAILED:
		ServiceManager.getInstance().removeEventListener(
			DataServiceEvent.OTHER_COUPON_REMOVE_FAILED, this);
		break;
	    default:
		break;
	    }
	}
    }
}
