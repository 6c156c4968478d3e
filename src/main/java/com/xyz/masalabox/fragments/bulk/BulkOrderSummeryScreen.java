/*
 * Shows the bulk cart summary: a list over the shared BulkCartManager items with the price,
 * shipping, tax and total. On view creation it binds the total views into static fields, attaches
 * an adapter over the manager's cart list, and fills the totals through static updateBulkCart.
 * That method can also be called with a cart from elsewhere to refresh the figures. An empty cart
 * makes it dispatch BULK_CONTINUE_SHOPPING instead of showing totals. Checkout sets order type
 * "party" and dispatches BULK_CHECK_OUT_CLIKED, and continue shopping opens a clear-cart
 * confirmation dialog.
 */
package com.xyz.masalabox.fragments.bulk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartAdapter;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartItems;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.util.ArrayList;
import java.util.List;

public class BulkOrderSummeryScreen extends XYZFragment implements IMasalaBoxDataServices{

	Button continueShopping,checkout;
	
	List<BulkCartItems> bulkCartItems=new ArrayList<BulkCartItems>();
	ListView listView;
	/**
	 * Static so that the static updateBulkCart can write to them; they hold the views of whichever
	 * instance last ran handlePostOnCreateView.
	 */
	public static TextView total_price,shipping,tax,total_cost;
	public TextView vouchers;
	BulkCartAdapter adapter;
	@Override
	public View getOnCreateView(LayoutInflater inflater,
			ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_bulk_order_summery,
				containerObject, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		listView=(ListView)mRootView.findViewById(R.id.bulk_summery_list);
		total_price=(TextView)mRootView.findViewById(R.id.bulk_cart_amount_summary);
		shipping=(TextView)mRootView.findViewById(R.id.bulk_cart_shipment_summary);
		tax=(TextView)mRootView.findViewById(R.id.bulk_cart_total_tax);
		vouchers=(TextView)mRootView.findViewById(R.id.bulk_cart_total_vouchers);
		total_cost=(TextView)mRootView.findViewById(R.id.bulk_cart_total_cost_summary);
		continueShopping=(Button)mRootView.findViewById(R.id.continue_shopping);
		checkout=(Button)mRootView.findViewById(R.id.checkout_shopping);
		setSummeryCart();
		// Must run after the views are bound, because updateBulkCart writes into the static
		// fields; with an empty cart it navigates away at once.
		updateBulkCart(BulkCartManager.getInstance().getBulkCartList());
		continueShopping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isFragmentDialogActive()) {
					// The confirmation dialog carries the id BULK_CART_CLEAR, which processMessage
					// matches to dismiss it.
					fragment_dialog = MasalaBoxDialogBox.newInstance(
							"Are you sure you want to clear cart?", 2,DialogMessageID.BULK_CART_CLEAR, false);
					if (fragment_dialog != null) {
						fragment_dialog.show(
								fragmentActivity.getSupportFragmentManager(),"NoticeDialogFragmentActivity");
					}
				}
			}
		});
		
		checkout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				application.setOrderType("party");
				XYZCustomEventData event=new XYZCustomEventData(XYZCustomEventType.BULK_CHECK_OUT_CLIKED, 0);
				XYZCustomEventManager.getInstance().dispatchEvents(event);
			}
		});
	}

	@Override
	public void processMessage(String message, String params) {
		// BULK_CART_CLEAR is the message id of the clear-cart confirmation dialog opened by
		// continueShopping.
		if(message.equals(DialogMessageID.BULK_CART_CLEAR)){
			
			if (fragment_dialog != null) {
				fragment_dialog.dismiss();
			}
		}	
	}
	
	
	private void setSummeryCart(){
		adapter=new BulkCartAdapter(getSherlockActivity(),BulkCartManager.getInstance().getBulkCartList(),getActivity());
		listView.setAdapter(adapter);
	}
	
	/**
	 * Emptiness is checked on the manager's list, but the totals sum the cart argument, so callers
	 * pass that same list to keep the two in step.
	 */
	public static void updateBulkCart(List<BulkCartItems> cart) {

		if (BulkCartManager.getInstance().getBulkCartList().size() > 0) {

			float totalprice = 0, shipment = 0, taxTotal = 0, coupons = 0, taxPerItem = 0, totalcost, itemPrice = 0;
			for (int i = 0; i < cart.size(); i++) {
				// Price and tax arrive as strings; a non-numeric value throws
				// NumberFormatException, which is not caught here.
				itemPrice = Float.parseFloat(cart.get(i).getItem_price());

				totalprice += cart.get(i).getItem_qty() * itemPrice;
				
				// Tax is a percentage of the unit price: price "100", tax "5", qty 2 gives
				// taxPerItem 5.0, adding 10 to taxTotal and 200 to totalprice.
				taxPerItem = Float.parseFloat(cart.get(i).getItem_price())* (Float.parseFloat(cart.get(i).getTax()) / 100);
				taxTotal += (taxPerItem * cart.get(i).getItem_qty());
				

			}
			// Shipping is a flat 30 per cart whatever it holds, and coupons are 0, so the example
			// above totals 200 + 10 + 30 = 240.
			shipment = 30;
			coupons = 0;

			totalcost = totalprice + taxTotal + shipment + coupons;

			// Float.toString prints values such as "200.0", with no currency or rounding applied.
			total_price.setText("Total Price: " + Float.toString(totalprice));
			shipping.setText("Shipping : " + Float.toString(shipment));
			tax.setText("Tax : " + Float.toString(taxTotal));
			total_cost.setText("Total Cost : " + Float.toString(totalcost));
			
			
		} else {
			// Cart is empty, go back to shopping
			XYZCustomEventData event = new XYZCustomEventData(
					XYZCustomEventType.BULK_CONTINUE_SHOPPING, 0);
			XYZCustomEventManager.getInstance().dispatchEvents(event);
		}
	}

}
