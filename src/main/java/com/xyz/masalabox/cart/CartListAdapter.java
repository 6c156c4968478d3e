/*
 * Binds cart entries from CartItemManager to list rows that show the name, formatted price, image,
 * short description and a quantity indicator. The indicator's minus and plus buttons call
 * removeItem or addItem on the manager. When that call returns true, the adapter reloads the list
 * from the manager and redraws; when addItem returns false, the listener gets an
 * AdapterListenerObject built with 8001. Redraws asked for by clearAdapter and by
 * CART_LIST_UPDATED events go through a main-looper Handler keyed by "UPDATE_VIEW", which also
 * reloads the list. The handler and the currency text are static, so all instances share them.
 */
package com.xyz.masalabox.cart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.AdapterListenerObject;
import com.xyz.masalabox.core.IXYZAdapterListener;
import com.xyz.masalabox.core.IXYZCustomEventListener;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.fragments.dailymenu.dynamicimage.ImageLoader;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.views.CartItemCountIndicator;

import java.util.ArrayList;

public class CartListAdapter extends BaseAdapter implements IXYZCustomEventListener{
	
	private Context mContext;
	private LayoutInflater inflater;
	private View itemView;
	private static String rsSymbol="";
	private IXYZAdapterListener listener;
	private AdapterListenerObject outOfStockCallBack=new AdapterListenerObject(8001);

	private ArrayList<CartListObject> itemList;
	private CartListObject cartObject;
	private Item childElement;
	/**
	 * Each constructor call replaces this handler, so messages sent from any instance are handled
	 * by the one created last, which reloads and redraws that adapter.
	 */
	private static Handler mHandler;

	public CartListAdapter(Context context, IXYZAdapterListener listener) {
		this.mContext = context;
		this.listener=listener;
		// Takes a copy of the list held by CartItemManager, so clearing it here leaves the cart as
		// it is.
		this.itemList=CartItemManager.getInstance().getItemsInCart();
		
		// Runs on the main looper, so notifyDataSetChanged happens on the UI thread even when
		// clearAdapter or onCustomEventDispatched is called from another thread.
		mHandler=new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle=msg.getData();
				// messages sent without a key are ignored
				String key=bundle.getString("key", "");
				switch (key) {
				case "UPDATE_VIEW":
					itemList=CartItemManager.getInstance().getItemsInCart();
					notifyDataSetChanged();
					break;
				default:
					break;
				}
				// Messages here are built with new Message(), so what is 0, and this drops every
				// other pending what-0 message, folding queued update requests into the redraw
				// just done.
				mHandler.removeMessages(msg.what);
			}
		};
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
		// Every row reports id 0, so row ids carry no meaning for callers.
		return 0;
	}
	
	/**
	 * Empties this adapter's copy of the cart list and requests a redraw through the handler
	 * instead of calling notifyDataSetChanged directly.
	 */
	public void clearAdapter(){
		itemList.clear();
		Bundle b=new Bundle();
		Message msg=new Message();
		b.putString("key","UPDATE_VIEW");
		msg.setData(b);
		// The handler reloads itemList from the manager before redrawing, so the view ends up
		// showing the manager's contents rather than the emptied list.
		mHandler.sendMessage(msg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A position past the end returns convertView as passed, for example when the list shrank
		// before the ListView asked for rows again.
		if (itemList.size() > position) {
			cartObject=itemList.get(position);
			childElement = cartObject.getItem();
			ViewHolder holder;
			itemView = convertView;
			if (itemView == null) {
				// The inflater and currency text are fetched once, on the first row that has no
				// view to reuse.
				if(inflater==null){
					inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rsSymbol=mContext.getResources().getString(R.string.Rs);
				}
				itemView = inflater.inflate(R.layout.cart_item_detail, parent,false);
				holder = new ViewHolder();
				holder.itemImage = (ImageView) itemView.findViewById(R.id.cart_item_image);
				// Each inflated row gets its own ImageLoader, kept with the row and reused
				// whenever the row view is recycled.
				holder.imgLoader=new ImageLoader(mContext);
				holder.descriptionText= (TextView) itemView.findViewById(R.id.cart_item_description);
				holder.itemName = (TextView) itemView.findViewById(R.id.cart_item_name);
				holder.itemPrice = (TextView) itemView.findViewById(R.id.cart_item_price);
				holder.cartItemIndicator=(CartItemCountIndicator) itemView.findViewById(R.id.cart_quantity_indicator);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}

			/*setting item details start*/ 
			
			holder.itemName.setText(childElement.getProduct_name());

			// The price follows the currency text with two decimals, for example a price of 45
			// shows as the currency text followed by 45.00.
			holder.itemPrice.setText(rsSymbol+String.format("%.2f",Double.valueOf(childElement.getPrice())));
			holder.imgLoader.DisplayImage(childElement.getImageURL(),R.anim.spinning_wheel,holder.itemImage,Utils.getValueInPx(42.66666F));
			holder.descriptionText.setText(childElement.getDescription_short());
			/*setting item details end*/
			
			/*configuring indicator start*/
			
			holder.cartItemIndicator.setInitialQuantity(cartObject.getQuantity());
			// The tags hold the row index so the click listeners, which are set again on every
			// bind, read a recycled row's current position at click time.
			holder.cartItemIndicator.decImage.setTag(position);
			holder.cartItemIndicator.addImage.setTag(position);
			/*configuring indicator end*/
			
			/*adding listener to decrement start*/
			holder.cartItemIndicator.decImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Item innerChild=itemList.get((int)v.getTag()).getItem();
					boolean refresh=CartItemManager.getInstance().removeItem(innerChild);
					
					// The list is reloaded only when removeItem returns true; otherwise the row
					// stays as it is.
					if(refresh){
						itemList.clear();
						itemList=CartItemManager.getInstance().getItemsInCart();
						notifyDataSetChanged();
					}
				}
			});
			/*adding listener to decrement end*/

			/*adding listener to increment start*/
			holder.cartItemIndicator.addImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Item innerChild=itemList.get((int)v.getTag()).getItem();
					boolean refresh=CartItemManager.getInstance().addItem(innerChild);
					if(refresh){
						itemList.clear();
						itemList=CartItemManager.getInstance().getItemsInCart();
						notifyDataSetChanged();
					}else{
						// The list is not reloaded on this path; the listener decides how to
						// report the refused add.
						listener.onMessageFromAdapter(outOfStockCallBack);
					}
				}
			});
			/*adding listener to increment end*/

			convertView = itemView;
		}
		return convertView;
	}
	
	/**
	 * Keeps a row's child views and image loader in the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	private static class ViewHolder {
		public ImageView itemImage;
		public TextView itemName;
		public ImageLoader imgLoader;
		public CartItemCountIndicator cartItemIndicator;
		public TextView itemPrice;
		public TextView descriptionText;

	}

	@Override
	public void onCustomEventDispatched(XYZCustomEventData event) {
		if(event!=null){
			Bundle b=new Bundle();
			Message msg=new Message();
			// For other event types the bundle gets no key; the message is still sent, and
			// handleMessage reaches its default case and does nothing.
			switch (event.getEventType()) {
				case CART_LIST_UPDATED:
					b.putString("key","UPDATE_VIEW");
					break;
				default:
					break;		
			}
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
}
