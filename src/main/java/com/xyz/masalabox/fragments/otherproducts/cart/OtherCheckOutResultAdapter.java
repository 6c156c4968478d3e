/*
 * Shows the cart items in the checkout result list, one row each with an image, a name and a
 * status line. The constructor captures the cart manager's item list, and all the adapter methods
 * index it by position. New rows are inflated once and their views are kept in a ViewHolder tag,
 * so recycled rows only rebind the name, the image and the status.
 */
package com.xyz.masalabox.fragments.otherproducts.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.dailymenu.dynamicimage.ImageLoader;
import com.xyz.masalabox.utils.Utils;

import java.util.ArrayList;

public class OtherCheckOutResultAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private OtherCartItems childElement;
    /**
     * Captured once in the constructor, and unlike the summary adapter it is an instance field, so
     * adapters do not share it.
     */
    private ArrayList<OtherCartItems> itemList;

    public OtherCheckOutResultAdapter(Context pContext) {
        this.mContext = pContext;
        itemList = OtherCartManager.getInstance().getOtherCartItems();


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
        // Ids equal positions, so an item's id changes whenever its position in the list changes.
        return position;
    }

    private View itemView;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        childElement = itemList.get(position);
        itemView = convertView;
        if (itemView == null) {
            // Fetched only when a new row is first needed, then kept for the adapter's lifetime.
            if (inflater == null) {
                inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            itemView = inflater.inflate(R.layout.checkout_result_list_item, parent, false);
            holder = new ViewHolder();
            holder.itemImage = (ImageView) itemView.findViewById(R.id.check_out_item_img);
            // Each newly inflated row owns its own loader, which is reused after recycling.
            holder.imgLoader = new ImageLoader(mContext);


            holder.itemName = (TextView) itemView.findViewById(R.id.check_out_item_name);
            holder.checkOutStatus = (TextView) itemView.findViewById(R.id.check_out_item_status);
            holder.itemDeleveryDate = (TextView) itemView.findViewById(R.id.check_out_item_date);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        holder.itemName.setText(childElement.getProduct_name());
        // Uses the same target size as the summary rows: 128 / 3f, about 42.67 before conversion
        // to pixels.
        holder.imgLoader.DisplayImage(childElement.getImageURL(), R.anim.spinning_wheel,
                holder.itemImage, Utils.getValueInPx(64 * 2 / 3f));
        holder.checkOutStatus.setText("test");

        return itemView;
    }

    private static class ViewHolder {

        public ImageLoader imgLoader;
        public TextView itemName;
        public ImageView itemImage;
        public TextView checkOutStatus;
        public TextView itemDeleveryDate;
    }
}
