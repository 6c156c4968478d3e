/*
 * Shows the items of the other-products cart as summary rows, each with an image, a name and a
 * price-times-quantity line. The constructor takes the cart manager's item list, and the count,
 * item and row methods all index that list by position. getView inflates a row only when no
 * recycled view is passed, keeps the row's views in a ViewHolder stored as the view's tag, and
 * then rebinds those views for the current item. The inflater and the currency symbol are fetched
 * the first time a row has to be inflated.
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

public class OtherCartSummeryListAdapter extends BaseAdapter {

    Context mContext;
    private LayoutInflater inflater;
    private OtherCartItems childElement;
    /**
     * Static, so every adapter instance shares one list reference, and each constructor call
     * replaces it with the manager's current list.
     */
    private static ArrayList<OtherCartItems> itemList;
    /**
     * Starts empty and is loaded from the string resource when the first row is inflated; being
     * static, it keeps that value for later adapter instances.
     */
    private static String rsSymbol = "";

    public OtherCartSummeryListAdapter(Context pContext) {
        mContext = pContext;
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
        return 0;
    }

    private View itemView;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Overwritten on every call, so it only refers to the item for the position being bound
        // right now.
        childElement = itemList.get(position);
        itemView = convertView;
        if (itemView == null) {
            // The inflater and the symbol are loaded together, and only while building a new row,
            // so the symbol is set before any price text is built.
            if (inflater == null) {
                inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rsSymbol = mContext.getResources().getString(R.string.Rs);
            }

            itemView = inflater.inflate(R.layout.other_summery_cart_items, parent, false);
            holder = new ViewHolder();
            holder.itemImage = (ImageView) itemView.findViewById(R.id.other_summary_item_img);
            // Each new row gets its own loader, which stays with that row when it is recycled.
            holder.imgLoader = new ImageLoader(mContext);


            holder.itemName = (TextView) itemView.findViewById(R.id.other_summary_item_name);
            holder.itemQuantity = (TextView) itemView.findViewById(R.id.other_summary_quantity);

            itemView.setTag(holder);


        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        holder.itemName.setText(childElement.getProduct_name());
        // The size is 64 * 2 / 3f, that is 128 / 3f, about 42.67, which Utils.getValueInPx
        // converts before it is passed.
        holder.imgLoader.DisplayImage(childElement.getImageURL(), R.anim.spinning_wheel,
                holder.itemImage, Utils.getValueInPx(64 * 2 / 3f));
        // For example, a price of 12.5 and a quantity of 3 give "( " + symbol + " 12.50 x 3 )";
        // String.format uses the default locale, so the decimal separator can vary.
        holder.itemQuantity.setText("( " + rsSymbol + " " + String.format("%.2f", childElement.getPrice())
                + " x " + childElement.getQuantity() + " )");

        return itemView;
    }

    private static class ViewHolder {

        public ImageLoader imgLoader;
        public TextView itemName;
        public ImageView itemImage;
        public TextView itemQuantity;
        public TextView itemDeleveryDate;
    }

}
