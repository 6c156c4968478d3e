/*
 * Builds read-only summary rows for cart entries: product name, image, a price-times-quantity line
 * and the delivery date. The list is taken from CartItemManager once, at construction, and each
 * row is filled from its entry's Item and quantity. There are no buttons or handler here, so
 * nothing in this adapter changes the cart.
 */
package com.xyz.masalabox.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.dailymenu.dynamicimage.ImageLoader;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.utils.DateHandler;
import com.xyz.masalabox.utils.Utils;

import java.util.ArrayList;

public class CartSummaryListAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private View itemView;
	/**
	 * Static, so all instances share it; it is set from R.string.Rs when the first row is
	 * inflated.
	 */
	private static String rsSymbol="";

	private ArrayList<CartListObject> itemList;
	private CartListObject cartObject;
	private Item childElement;

	
	public CartSummaryListAdapter(Context context) {
		this.mContext = context;
		// Takes a shallow copy of the list held by CartItemManager: a changed item shows after
		// notifyDataSetChanged, an added or removed one does not.
		this.itemList=CartItemManager.getInstance().getItemsInCart();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// There is no bounds check here, so position must be below the list size.
		cartObject=itemList.get(position);
		childElement = cartObject.getItem();
		ViewHolder holder;
		itemView = convertView;
		if (itemView == null) {
			if(inflater==null){
				inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rsSymbol=mContext.getResources().getString(R.string.Rs);
			}
			itemView = inflater.inflate(R.layout.summary_cart_list_item, parent,false);
			holder = new ViewHolder();
			holder.itemImage = (ImageView) itemView.findViewById(R.id.summary_item_img);
			holder.imgLoader=new ImageLoader(mContext);
			holder.itemName= (TextView) itemView.findViewById(R.id.summary_item_name);
			holder.itemQuantity = (TextView) itemView.findViewById(R.id.summary_quantity);
			holder.itemDeleveryDate = (TextView) itemView.findViewById(R.id.summary_delivery_date);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		holder.itemName.setText(childElement.getProduct_name());
		holder.imgLoader.DisplayImage(childElement.getImageURL(),R.anim.spinning_wheel,holder.itemImage,Utils.getValueInPx(42.66666F));
		// For example, a price of 45 and quantity 2 give "( ", the currency text, " 45.00 x 2 )".
		holder.itemQuantity.setText("("+" "+rsSymbol+" "+String.format("%.2f",Double.valueOf(childElement.getPrice()))+" x "+cartObject.getQuantity()+" )");
		// The date comes from the Item's date string, not from the CartListObject's own date.
		holder.itemDeleveryDate.setText(DateHandler.getDateInDDMMM(childElement.getDateString()));
		return itemView;
	}
	
	private static class ViewHolder {
		public ImageView itemImage;
		public TextView itemName;
		public ImageLoader imgLoader;
		public TextView itemQuantity;
		public TextView itemDeleveryDate;

	}
}
