/*
 * Shows a read-only summary row for each cart entry: item name, chef, unit price times quantity,
 * and the line total. Rows use the usual view-holder reuse. The list passed to the constructor is
 * used as given, so changes to it show once the adapter redraws.
 */
package com.xyz.masalabox.fragments.bulk.cart;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xyz.masalabox.R;

import java.util.ArrayList;
import java.util.List;

public class BulkCartSummeryAdapter extends BaseAdapter {
	List<BulkCartItems> cartItems= new ArrayList<BulkCartItems>() ;

	Activity activity;
	
    LayoutInflater inflater;
	Context mContext;
	/**
	 * Loaded from resources along with the inflater on the first new row, then put in front of
	 * every line total.
	 */
	String rsSymbol = "";

	public BulkCartSummeryAdapter(Context context,List<BulkCartItems> bulkCartItems,
			Activity activity) {
		this.cartItems = bulkCartItems;
		this.mContext = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {

		return cartItems.size();
	}

	@Override
	public Object getItem(int position) {
		return cartItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Past the end of the list no row is filled, and convertView is returned unchanged,
		// possibly null.
		if (cartItems.size() > position) {
			if (convertView == null) {

				// This a new view we inflate the new layout
				if (inflater == null) {
					inflater = (LayoutInflater) mContext
							.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					rsSymbol = mContext.getResources().getString(R.string.Rs);
				}
				convertView = inflater.inflate(
						R.layout.bulk_cart_summery_list, parent, false);

				holder = new ViewHolder();
				holder.cart_item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.cart_chef_name=(TextView)convertView.findViewById(R.id.chef_name);
				holder.qty = (TextView) convertView.findViewById(R.id.qty);
				holder.bulk_item_price = (TextView) convertView
						.findViewById(R.id.price);

				convertView.setTag(holder);
			} else {
				// Reuse old view
				holder = (ViewHolder) convertView.getTag();

			}

			// Set results onto the views in each row
			holder.cart_item_name.setText(cartItems.get(position)
					.getItem_name());
			holder.cart_chef_name.setText(cartItems.get(position).getChef_name());

			// For a price of "120.5" and a quantity of 3 this reads "( 120.5*3)".
			holder.qty.setText("( " + cartItems.get(position).getItem_price()
					+ "*" + cartItems.get(position).getItem_qty() + ")");

			// The line total is the parsed unit price times the quantity, as a float: 120.5 times
			// 3 shows as "361.5" after the symbol.
			holder.bulk_item_price.setText(rsSymbol
					+ Float.toString(Float.parseFloat(cartItems.get(position)
							.getItem_price())
							* cartItems.get(position).getItem_qty()));
		}

		return convertView;
	}

	/**
	 * Holds the four row views in the row's tag for reuse.
	 */
	public static class ViewHolder {
		public TextView cart_item_name;
		public TextView cart_chef_name;
		public TextView qty;
		public TextView bulk_item_price;
	}

}
