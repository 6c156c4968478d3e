/*
 * Shows bulk menu items as list rows (name, chef, price and a quantity button) and keeps a local
 * bulk cart in step with the server cart. Tapping a row's button opens a quantity dialog. A valid
 * entry updates the item, the product manager and BulkCartManager, then sends addToBulkCart
 * through ServiceManager and refreshes the bill totals shown in BulkMenuScreen's static views.
 * Before each request the adapter registers itself as listener. The save callback stores the
 * returned cart id and closes the first-request progress dialog. A Filter narrows the rows by name
 * or tag against the shared full list.
 */
package com.xyz.masalabox.fragments.bulk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartItems;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from mBulkItems, which the filter swaps for a new list. The adapter is also the
 * callback target for cart save and failure events.
 */
public class BulkListAdapter extends BaseAdapter implements IMasalaBoxDataServices, Filterable {
	private Context mContext;
	public List<BulkItems> mBulkItems;
	private LayoutInflater inflater;
	private View itemView;
	CustomFilter customFilter;
	public static List<BulkItems> filterBulkItems;
	/**
	 * Reassigned in the click handler to BulkCartManager's list, so it is read as the current cart
	 * when the dialog's Done button runs.
	 */
	List<BulkCartItems> cartItems=new ArrayList<BulkCartItems>();
	/**
	 * A fresh MasalaBoxApplication instance created by this adapter; the bulk cart id and shop id
	 * for every request are read from it, and the id is written back through it.
	 */
	private MasalaBoxApplication application = new MasalaBoxApplication();
	ProgressDialog progressIndicator;
	Activity activity; 
	BulkItems bulkItem;
	ListView list1;
	private static boolean qty_check=false;
    /**
     * rsSymbol is the currency prefix for prices, loaded with the inflater on the first inflation.
     * txt holds the last text entered in the quantity dialog.
     */
    String rsSymbol="", txt;

	public BulkListAdapter(Context mContext,
			List<BulkItems> mBulkItems,Activity activity) {
		this.mBulkItems = mBulkItems;
		this.mContext = mContext;
		this.activity = activity;
		// The static filterBulkItems keeps a reference to the list passed in, not a copy, so it is
		// shared by every adapter instance. The filter always searches this full list.
		BulkListAdapter.filterBulkItems = mBulkItems;

	}
	
	/**
	 * Called right before each cart request so its reply reaches onDataServiceCallBack; each
	 * callback case removes only the listener for its own event type.
	 */
	public void loadData() {
		ServiceManager.getInstance().addEventListener(DataServiceEvent.BULK_CART_SAVED, this);  //listen for bulk cart save results
		ServiceManager.getInstance().addEventListener(DataServiceEvent.BULK_CART_FAILED, this);
    }
	
	@Override
	public int getCount() {
		return mBulkItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mBulkItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Positions past the end of the list get convertView back unchanged, which may be null.
		if (mBulkItems.size() > position) {
			itemView = convertView;
			final ViewHolder holder;

			if (itemView == null) {
				// The inflater and the currency string are fetched once and reused for every later
				// row.
				if (inflater == null) {
					inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rsSymbol=mContext.getResources().getString(R.string.Rs);
				}
				itemView = inflater.inflate(R.layout.bulk_list_item, parent,
						false);
				holder = new ViewHolder();
				holder.item_name = (TextView) itemView
						.findViewById(R.id.item_name);
				holder.chef_name = (TextView) itemView
						.findViewById(R.id.chef_name);
				holder.addBtn= (Button) itemView
						.findViewById(R.id.addBtn);
				holder.bulk_item_price= (TextView) itemView
						.findViewById(R.id.bulk_item_price);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			holder.item_name.setText(mBulkItems.get(position).getItemName());
			holder.chef_name.setText("by Chef " + mBulkItems.get(position).getChefName());
			holder.bulk_item_price.setText(rsSymbol+mBulkItems.get(position).getItemPrice());
			int j=0;
			holder.addBtn.setText("ADD");
			// update text on btn when cart exist
			for(int i=0;i<BulkCartManager.getInstance().getBulkCartList().size();i++){
				// Cart entries match rows by product id, not by position. Example: if the cart
				// holds product 7 with quantity 12, the row for id 7 shows "12" instead of "ADD".
				if(BulkCartManager.getInstance().getBulkCartList().get(i).gettPro_id()==mBulkItems.get(position).getId()){
					j=i;
					holder.addBtn.setText(Integer.toString(BulkCartManager.getInstance().getBulkCartList().get(j).getItem_qty()));
					break;
				}
			}

			// A new listener is attached on every bind, so it always uses this binding's position
			// and holder even when the view is recycled.
			holder.addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					cartItems=BulkCartManager.getInstance().getBulkCartList();//get data from cart
					// popup window
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
					LayoutInflater inflater = activity.getLayoutInflater();
					final View dialogView = inflater.inflate(R.layout.alert_dialog_box, null);					
					dialogBuilder.setView(dialogView);
					final EditText edt = (EditText) dialogView.findViewById(R.id.qty_edt);
					
					edt.setHint("Min qty : "+mBulkItems.get(position).getMinQty()+", Enter '0' to delete");
					dialogBuilder.setTitle("Select Quantity");
				 	
					dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Hides the soft keyboard once the quantity is confirmed.
							activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							txt = edt.getText().toString(); // to get vale of edit text							

							if (!txt.equals("")) {
								// A quantity is accepted only if it is at least the item's minimum
								// and greater than zero. Example: with minimum "5", an entry of 8
								// is saved, 0 goes to the delete branch, and 3 does nothing.
								if(Integer.parseInt(mBulkItems.get(position).getMinQty())<=Integer.parseInt(txt) && Integer.parseInt(txt)>0){
								    mBulkItems.get(position).updateQty(Integer.parseInt(txt)); // update qty before updating cart
								    // This updates the product manager's entries with this row's
								    // product id, as a filtered row's position is not theirs.
								    BulkProductManager.getInstance().updateProducts(mBulkItems.get(position));
									// The cart is searched by product id: a match gets the new
									// quantity in place, otherwise a new entry is appended.
									boolean notInCart=true;
								    for(int i=0;i<BulkCartManager.getInstance().getBulkCartList().size();i++){									
									    if(cartItems.get(i).gettPro_id()==mBulkItems.get(position).getId()){
										   BulkCartManager.getInstance().getBulkCartList().get(i).setItem_qty(Integer.parseInt(txt));
										   notInCart=false;
										   break;
									    }
								    }
								    if(notInCart){
									    // The new entry takes the row's getQTY value, read after
									    // updateQty has run.
									    BulkCartManager.getInstance().addtTooBulkCart(mBulkItems.get(position).getId(),
											mBulkItems.get(position).getItemName(), mBulkItems.get(position).getChefName(), 
											mBulkItems.get(position).getItemPrice(), mBulkItems.get(position).getQTY(),
											mBulkItems.get(position).getMinQty(), mBulkItems.get(position).getTax(),
											mBulkItems.get(position).getTag());
								    }
							
								    // Registration comes before the request so the reply is not
								    // missed.
								    loadData();
								    ServiceManager.getInstance().addToBulkCart(application.getBulkCartId(), Integer.toString(mBulkItems.get(position).getId()),
								    		Integer.toString(mBulkItems.get(position).getQTY()), "", application.getBulkShopId(),"","");
								    // A progress dialog blocks input only while no cart id is
								    // stored yet. The first save creates the server cart, and the
								    // callback stores its id and closes the dialog.
								    if(application.getBulkCartId().equals("")){
										progressIndicator = new ProgressDialog(activity);
    									progressIndicator.setMessage("Please wait...");
   									    progressIndicator.show();
   									    progressIndicator.setCancelable(false);
				                        progressIndicator.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
									}    
								
								    holder.addBtn.setText(Integer.toString(mBulkItems.get(position).getQTY()));
								    setBillLayout(BulkCartManager.getInstance().getBulkCartList());
							    }
									else if(Integer.parseInt(txt)==0){
										loadData();
									    ServiceManager.getInstance().addToBulkCart(application.getBulkCartId(), Integer.toString(mBulkItems.get(position).getId()),
									    "0", "", application.getBulkShopId(),"","");
									    BulkCartManager.getInstance().removeFromCart(new BulkCartItems(mBulkItems.get(position).getId(),
											 mBulkItems.get(position).getItemName(), mBulkItems.get(position).getChefName(), 
											 mBulkItems.get(position).getItemPrice(), mBulkItems.get(position).getQTY(),
											 mBulkItems.get(position).getMinQty(), mBulkItems.get(position).getTax(),
											 mBulkItems.get(position).getTag()));
									    setBillLayout(BulkCartManager.getInstance().getBulkCartList());
																				
									}
							}
							}
					});
					// Cancel only closes the dialog; nothing in the cart changes.
					dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					AlertDialog b = dialogBuilder.create();
					b.show();
				
				}
			});
			// The bound view is handed back as the return value.
			convertView = itemView;
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView item_name;
		public TextView chef_name;
		public Button addBtn;
		public TextView bulk_item_price;
	}

	/**
	 * Makes the bill bar visible, even when the cart is empty, and recomputes the total as the sum
	 * of quantity times parsed price. Example: 10 at "45.5" plus 5 at "20" gives 455.0 + 100.0,
	 * shown as "Total Cost : 555.0". The badge shows the number of cart entries, not the total
	 * units.
	 */
	public void setBillLayout(List<BulkCartItems> cartItemList){
		BulkMenuScreen.billLayout.setVisibility(View.VISIBLE);
		float itemPrice=0,totalCost=0;
		int l=cartItemList.size();
		for(int i=0;i<l;i++){
			itemPrice=Float.parseFloat(cartItemList.get(i).getItem_price());			
			totalCost=totalCost+cartItemList.get(i).getItem_qty()*itemPrice;
		}
		BulkMenuScreen.totalPrice.setText("Total Cost : "+Float.toString(totalCost) );		
		BulkMenuScreen.bulk_cart_indicator.setText(Integer.toString(BulkCartManager.getInstance().getBulkCartList().size()));
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if (event != null) {
			// Both cases cast the event data to JSONObject before the switch; only the saved case
			// reads from it.
			JSONObject jsonObj = (JSONObject) event.getData();
			switch (event.getEventType()) {
			case BULK_CART_SAVED:
				// This check must run before setBulkCartId. The dialog was only shown while the id
				// was still empty, and once the id is stored it would no longer be dismissed. A first
				// request that deletes (quantity 0) shows none.
				if(application.getBulkCartId().equals("") && progressIndicator!=null)
				progressIndicator.dismiss();
				ServiceManager.getInstance().removeEventListener(DataServiceEvent.BULK_CART_SAVED, this);
				try {
					// The stored id is sent with every later addToBulkCart call from this adapter.
					application.setBulkCartId((String) jsonObj.get("id_cart"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case BULK_CART_FAILED:
				// The cart id stays unchanged on failure, so the next request is sent without an
				// id and shows the progress dialog again.
				ServiceManager.getInstance().removeEventListener(DataServiceEvent.BULK_CART_FAILED, this);
				if(application.getBulkCartId().equals("") && progressIndicator!=null)
				progressIndicator.dismiss();
				break;
			}
		}
	}
	
	
	@Override
	public Filter getFilter() {
		// One filter instance is created lazily and reused for every query.
		if(customFilter==null){
			customFilter = new CustomFilter();
		}
		return customFilter;
	}
	
	public class CustomFilter extends Filter
	{
	    @Override
	    protected FilterResults performFiltering(CharSequence constraint) {
	        // The query is upper-cased here and each name and tag below is upper-cased too, so
	        // matching ignores case.
	        constraint=constraint == null ? null : constraint.toString().toUpperCase();
	        FilterResults results=new FilterResults();
	        if(constraint != null && constraint.length()>0)
	        {
	            List<BulkItems> filters=new ArrayList<BulkItems>();
	             for(int i=0;i<filterBulkItems.size();i++){

	                 // Substring match on name or tag. Example: "pan" becomes "PAN" and matches an
	                 // item named "Paneer Tikka".
	                 if(filterBulkItems.get(i).getItemName().toUpperCase().contains(constraint) || filterBulkItems.get(i).getTag().toUpperCase().contains(constraint)){
	                	 
	                	 // Each matching row is a new BulkItems copy, so quantity changes made on
	                	 // a filtered row do not touch the object in the full list.
	                	 BulkItems b=  new BulkItems(filterBulkItems.get(i).getId(), filterBulkItems.get(i).getItemName(), filterBulkItems.get(i).getChefName(), filterBulkItems.get(i).getItemPrice(),
	                			 filterBulkItems.get(i).getQTY(), filterBulkItems.get(i).getMinQty(), filterBulkItems.get(i).getTax(), filterBulkItems.get(i).getTag());
	                	 filters.add(b);
	                }
	             }
	            results.count=filters.size();
	            results.values=filters;
	        }else
	        {
	            // With no query, the full list itself is returned unfiltered.
	            results.count=filterBulkItems.size();
	            results.values=filterBulkItems;
	        }
	         return results;
	        }
	    
	 
	    @SuppressWarnings("unchecked")
	    @Override
	    protected void publishResults(CharSequence constraint, FilterResults results) {
	       // Replaces the adapter's list; performFiltering reads the full list on the next search.
	       mBulkItems=(ArrayList<BulkItems>) results.values;
	       // Redraws the list from the list just published.
	       notifyDataSetChanged();
	    }
	}

}
