/*
 * Shows each bulk cart entry as a row with name, chef, price and quantity, and lets a tap on the
 * quantity open a dialog to change or delete that entry. The dialog edits the shared list from
 * BulkCartManager at the row's position, sends the new quantity to the server through
 * ServiceManager, and then passes the list to BulkOrderSummeryScreen. Before each send, loadData
 * registers this adapter for the save and failure events. onDataServiceCallBack then removes the
 * listener for whichever event arrives, and on success stores the returned cart id in the
 * application object so later sends reuse it.
 */
package com.xyz.masalabox.fragments.bulk.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.bulk.BulkItems;
import com.xyz.masalabox.fragments.bulk.BulkOrderSummeryScreen;
import com.xyz.masalabox.fragments.bulk.BulkProductManager;
import com.xyz.masalabox.fragments.bulk.DialogBoxAdapter;
import com.xyz.masalabox.fragments.bulk.DialogItems;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkCartAdapter extends BaseAdapter implements IMasalaBoxDataServices {
	/**
	 * Refreshed from BulkCartManager on each quantity tap; the dialog reads and edits this list,
	 * not bulkCartItems.
	 */
	List<BulkCartItems> cartItems = new ArrayList<BulkCartItems>();
	List<BulkItems> productItems= new ArrayList<BulkItems>();
	List<DialogItems> dialogItems= new ArrayList<DialogItems>();
	/**
	 * Backs the row count and the row text; it is the caller's list, held as given.
	 */
	List<BulkCartItems> bulkCartItems;
	DialogBoxAdapter dialogBoxAdapter;
	Activity activity;
	
    private MasalaBoxApplication application=new MasalaBoxApplication();
    
	LayoutInflater inflater;
	ListView list;
	private Context mContext;
	String rsSymbol = "";
	String txt;

	public BulkCartAdapter(Context context,
			List<BulkCartItems> bulkCartItems,Activity activity) {

		this.bulkCartItems = bulkCartItems;
		this.mContext = context;
		this.activity=activity;

	}

	/**
	 * Each call adds both listeners again, and onDataServiceCallBack removes only the one for the
	 * event that actually arrives.
	 */
	public void loadData() {
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.BULK_CART_SAVED, this);
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.BULK_CART_FAILED, this);

	}

	@Override
	public int getCount() {

		return bulkCartItems.size();
	}

	@Override
	public Object getItem(int position) {
		return bulkCartItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// For a position past the end of the list no row is built, and convertView is returned as
		// passed in, which may be null.
		if (bulkCartItems.size() > position) {
			ViewHolder holder = null;
			if (convertView == null) {

				// This a new view we inflate the new layout
				if (inflater == null) {
					// The inflater and the currency symbol are fetched once, on the first row that
					// needs a new view, and reused for every later row.
					inflater = (LayoutInflater) mContext
							.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					rsSymbol = mContext.getResources()
							.getString(R.string.Rs);

				}
				convertView = inflater.inflate(R.layout.bulk_cart_items,
						parent, false);

				holder = new ViewHolder();
				holder.cart_item_name = (TextView) convertView
						.findViewById(R.id.cart_item_name);
				holder.cart_chef_name = (TextView) convertView
						.findViewById(R.id.cart_chef_name);
				holder.qty = (TextView) convertView
						.findViewById(R.id.cart_qty_txt);
				holder.bulk_item_price = (TextView) convertView
						.findViewById(R.id.bulk_cart_price);

				convertView.setTag(holder);
			} else {
				// Reuse old view
				holder = (ViewHolder) convertView.getTag();

			}

			// Set results onto the views in each row

			holder.cart_item_name.setText(bulkCartItems.get(position)
					.getItem_name());
			holder.cart_chef_name.setText("by Chef "
					+ bulkCartItems.get(position).getChef_name());

			holder.bulk_item_price.setText((rsSymbol + bulkCartItems.get(
					position).getItem_price()));
			holder.qty.setText("Quantity : "
					+ Integer.toString(bulkCartItems.get(position).getItem_qty()));
			final ViewHolder qtyHolder=holder;
			

			holder.qty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fetches the live cart list at tap time, so the row position indexes the
					// current cart contents.
					cartItems = BulkCartManager.getInstance().getBulkCartList();
					productItems = BulkProductManager.getInstance().getProducts();

					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
					LayoutInflater inflater = activity.getLayoutInflater();
					View dialogView = inflater.inflate(
							R.layout.alert_dialog_box, null);
					dialogBuilder.setView(dialogView);
					
					final EditText edt=(EditText)dialogView.findViewById(R.id.qty_edt);
					edt.setHint("Min : " + cartItems.get(position).getMinQty()+", Enter '0' to delete");
					

					dialogBuilder.setTitle("Select Quantity");
					dialogBuilder.setPositiveButton("Done",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									
									activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

									txt = edt.getText().toString();
									// An empty entry closes the dialog with no change. Otherwise,
									// with a minimum of "5": entering 7 passes the first test and
									// saves 7; entering 0 deletes the entry; entering 3 or -2
									// fails both tests and nothing changes.
									if (!txt.equals("")) {

										if (Integer.parseInt(cartItems.get(
												position).getMinQty()) <= Integer
												.parseInt(txt)&&Integer.parseInt(txt)>0) {

											cartItems.get(position).setItem_qty(
													Integer.parseInt(txt));

											// Registers the result listeners before sending, so
											// the reply can update the cart id.
											loadData();
											// Sends the product id and the new quantity with the
											// current cart id and shop id from the application
											// object; the remaining fields go as empty strings.
											ServiceManager.getInstance()
													.addToBulkCart(
															application.getBulkCartId(),
															Integer.toString(cartItems.get(position).gettPro_id()),
															Integer.toString(cartItems.get(position).getItem_qty()),
															"",
															application.getBulkShopId(),"",
															"");
											
											qtyHolder.qty.setText("Quantity : "+ Integer.toString(cartItems.get(position).getItem_qty()));

									        // Hands the edited list to the summary screen so it
									        // reflects the new quantity.
									        BulkOrderSummeryScreen.updateBulkCart(cartItems);
										}
										else if (Integer.parseInt(txt)==0){
											
											loadData();
											// A quantity of "0" is sent to the server for this
											// product before the local entry is removed.
											ServiceManager.getInstance()
											.addToBulkCart(
													application.getBulkCartId(),
													Integer.toString(cartItems.get(position).gettPro_id()),
													"0",
													"",
													application.getBulkShopId(),"",
													"");

											// Removes every entry with the same product id, not
											// just this row, and redraws the list without them.
											BulkCartManager.getInstance().removeFromCart(cartItems.get(position));
											// Rebuilds the rows from bulkCartItems after the
											// removal.
											notifyDataSetChanged();
											
											BulkOrderSummeryScreen.updateBulkCart(cartItems);
											
										}

									}

								}
							});
					dialogBuilder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							});
					AlertDialog alertDialog = dialogBuilder.create();
					alertDialog.show();

				}
			});

		}

		return convertView;
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if (event != null) {
			JSONObject jsonObj = (JSONObject) event.getData();
			switch (event.getEventType()) {
			case BULK_CART_SAVED:
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_CART_SAVED, this);
				try {

					// Stores the "id_cart" value from the server as the application's cart id,
					// which later addToBulkCart calls send. If the key is absent, the
					// JSONException is logged and the id stays unchanged.
					application.setBulkCartId((String) jsonObj.get("id_cart"));
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			// A failure only removes the failure listener; the cart and the displayed quantity
			// keep the edited value.
			case BULK_CART_FAILED:
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_CART_FAILED, this);
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Caches the four row views in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView cart_item_name;
		public TextView cart_chef_name;
		public TextView qty;
		public TextView bulk_item_price;
	}

}
