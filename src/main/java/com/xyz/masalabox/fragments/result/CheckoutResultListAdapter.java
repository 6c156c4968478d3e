/*
 * Feeds the checkout result list, where each row shows one checked-out item's name, image, status
 * text and delivery date. The constructor reads the list reference from UserManager's last
 * checkout result once and never fetches it again. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag and fills each row from the item inside its CartListObject.
 */
package com.xyz.masalabox.fragments.result;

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
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.utils.DateHandler;
import com.xyz.masalabox.utils.Utils;

import java.util.ArrayList;

public class CheckoutResultListAdapter extends BaseAdapter {

	private ArrayList<CheckedOutObjectVO> itemList;

	private Context mContext;
	/**
	 * childElement, itemView and checkOutObject are scratch values held in fields; every getView
	 * call overwrites them, so they only describe the row currently being built.
	 */
	private Item childElement;
	private LayoutInflater inflater;
	private View itemView;
	

	private CheckedOutObjectVO checkOutObject;

	public CheckoutResultListAdapter(Context context) {
		mContext = context;
		itemList = UserManager.getInstance().getLastCheckOutResult();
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		checkOutObject = itemList.get(position);
		childElement = checkOutObject.cartObject.getItem();
		itemView = convertView;
		ViewHolder viewHolder = null;
		
		// Is the view available to recycle
		if (itemView == null) {
			// The inflater is fetched when the first new row is built and reused for later ones.
			if (inflater == null) {
				inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			itemView = inflater.inflate(R.layout.checkout_result_list_item,parent, false);
			viewHolder = new ViewHolder();

			viewHolder.itemImage = (ImageView) itemView.findViewById(R.id.check_out_item_img);
			// Each newly inflated row gets its own ImageLoader, kept in the holder so the row
			// reuses it when recycled.
			viewHolder.imgLoader = new ImageLoader(mContext);
			viewHolder.itemName = (TextView) itemView.findViewById(R.id.check_out_item_name);
			viewHolder.checkOutStatus = (TextView) itemView.findViewById(R.id.check_out_item_status);
			viewHolder.itemDeleveryDate = (TextView) itemView.findViewById(R.id.check_out_item_date);

			itemView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) itemView.getTag();
		}

        viewHolder.itemName.setText(childElement.getProduct_name());
        // The 42.66666f size is converted to pixels by Utils.getValueInPx before it is passed
        // along with the spinning_wheel animation resource.
        viewHolder.imgLoader.DisplayImage(childElement.getImageURL(), R.anim.spinning_wheel, viewHolder.itemImage, Utils.getValueInPx(42.66666f));
        viewHolder.checkOutStatus.setText(checkOutObject.status);
        // The item's raw date string is reformatted by DateHandler.getDateInDDMMM for display.
        viewHolder.itemDeleveryDate.setText(DateHandler.getDateInDDMMM(childElement.getDateString()));
		
		return itemView;
	}

	/**
	 * Caches a row's child views and image loader in its tag, so findViewById runs only when the
	 * row is first inflated.
	 */
	private static class ViewHolder {
		public ImageView itemImage;
		public TextView itemName;
		public TextView checkOutStatus;
        public TextView itemDeleveryDate;
        public ImageLoader imgLoader;
	}


}
