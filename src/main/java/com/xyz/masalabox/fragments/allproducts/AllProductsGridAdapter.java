/*
 * Feeds a product grid from a list of Item objects. addElements swaps in a shallow clone of the
 * caller's list and refreshes the grid. getView inflates or reuses a cell, fills in its texts,
 * rating and veg or non-veg marker, and starts Volley image loads for the product and chef
 * pictures. The product image size is kept in fields shared by all cells and is recomputed only
 * when the parent's width changes. Image requests still held by a reused cell's ViewHolder are
 * cancelled first, so an older picture cannot land on a cell that now shows another product.
 */
package com.xyz.masalabox.fragments.allproducts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.utils.loader.LoaderController;
import com.xyz.masalabox.views.BoughtCountIndicator;
import com.xyz.masalabox.views.SoldOutIndicator;

import java.util.ArrayList;

public class AllProductsGridAdapter extends BaseAdapter{

	private ArrayList<Item> itemList;
	private Context mContext;
	private LayoutInflater inflater;
	private Item childElement;
	private ImageLoader imageLoader;
	private View itemView;
	/**
	 * Static, so all adapter instances share it; it stays empty until the first cell is inflated.
	 */
	private static String rsSymbol = "";
	int parentWidth = 480;
	/**
	 * Starts at 0 so the first nonzero parent width always triggers the size calculation in
	 * getView.
	 */
	int lastParentWidth = 0;
	int imageWidth;
	int imageHeight;
	public AllProductsGridAdapter(Context context) {
		mContext = context;
		itemList = new ArrayList<Item>();
		imageLoader = LoaderController.getInstance().getImageLoader();
		// Screen width with a 1.5 ratio serves as the request size until the parent reports a real
		// width.
		imageWidth = (int)Utils.screenWidth;
		imageHeight = (int)(Utils.screenWidth / 1.5f);
	}
	
	public void addElements(ArrayList<Item> itemsList) {
		// ArrayList.clone is shallow, so later additions to the caller's list show only after
		// addElements is called again.
		itemList = (ArrayList<Item>) itemsList.clone();
		notifyDataSetChanged();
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
		// The product id string is parsed as the row id, and a non-numeric id throws
		// NumberFormatException.
		return Integer.parseInt(itemList.get(position).getId_product());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		childElement = itemList.get(position);
		itemView = convertView;
		ViewHolder holder;
		// For a null item the convertView is returned unchanged, which may be null.
		if(childElement != null) {
			if(itemView == null) {
				// The inflater is created lazily, and the currency symbol is read from resources
				// at the same moment.
				if(inflater == null) {
					inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rsSymbol = mContext.getResources().getString(R.string.Rs);
				}
				itemView = inflater.inflate(R.layout.items_object_details, parent, false);
				holder = new ViewHolder();
				holder.itemImage = (ImageView) itemView.findViewById(R.id.item_image);
				holder.descriptionText = (TextView) itemView.findViewById(R.id.item_description);
				holder.chefImage = (ImageView) itemView.findViewById(R.id.chef_image);
				holder.chefName = (TextView) itemView.findViewById(R.id.chef_name);
				holder.itemName = (TextView) itemView.findViewById(R.id.item_name);
				holder.itemPrice = (TextView) itemView.findViewById(R.id.item_price_text);
				holder.itemPrice.setMaxLines(1);
				holder.addBtn = (Button) itemView.findViewById(R.id.add_btn);
				holder.boughtIndicator = (BoughtCountIndicator) itemView.findViewById(R.id.bought_view);
				holder.soldOutIndicator = (SoldOutIndicator) itemView.findViewById(R.id.sold_out_view);
				holder.itemCount = (Button) itemView.findViewById(R.id.item_count_txt);
				holder.soldOutBtn = (Button) itemView.findViewById(R.id.item_sold_out);
				holder.ratingBar = (RatingBar) itemView.findViewById(R.id.product_rating_bar);
				holder.vegImage = (ImageView) itemView.findViewById(R.id.veg_id);
				holder.nonVegImage = (ImageView) itemView.findViewById(R.id.non_veg_id);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			holder.chefName.setText(childElement.getChefName());
			holder.itemName.setText(childElement.getProduct_name());
			// The price string is parsed to a double and shown with two decimals, so "120" becomes
			// the symbol plus "120.00".
			holder.itemPrice.setText(rsSymbol+String.format("%.2f",Double.valueOf(childElement.getPrice())));
			holder.descriptionText.setText(childElement.getDescription_short());
			// A rating of zero or below hides the bar, so reused cells do not keep an old rating.
			if(childElement.getProductRating() > 0) {
				holder.ratingBar.setVisibility(View.VISIBLE);
				holder.ratingBar.setRating(childElement.getProductRating());
			} else {
				holder.ratingBar.setVisibility(View.GONE);
			}
			holder.vegImage.setVisibility(childElement.isVegetarian() ? View.VISIBLE : View.GONE);
			holder.nonVegImage.setVisibility(childElement.isVegetarian() ? View.GONE : View.VISIBLE);
			
			// Cancelling the previous request keeps a late response from overwriting the image for
			// the new position.
			if (holder.itemImageContainer!=null) {
				holder.itemImageContainer.cancelRequest();
			}
			parentWidth = parent.getWidth();
			if(parentWidth != lastParentWidth) {
				// A width of 0 before layout keeps the previous size, but it is still recorded as
				// the last width.
				if(parentWidth > 0) {
					// Columns are counts of 300dp widths: at a width of 1440 and density 2,
					// 1440/600 = 2.4 gives 2 columns, so the width is (1440-10)/2 = 715 and the
					// height is 715/1.5056462, about 474.
					int numCol = (int)(parentWidth/(300.0f*Utils.density));
					if(numCol > 1) {
						imageWidth = (parentWidth-(numCol-1)*10)/numCol;
					} else {
						imageWidth = parentWidth;
					}
		            imageHeight = (int)(imageWidth/1.5056462f);
				}
				lastParentWidth = parentWidth;
			}

			holder.itemImageContainer = 
					imageLoader.get(childElement.getImageURL(),
								ImageLoader.getImageListener(holder.itemImage, R.drawable.placeholder_image,R.drawable.placeholder_image),
								imageWidth,imageHeight);
			
			if (holder.chefImageContainer!=null) {
				holder.chefImageContainer.cancelRequest();
			}
			
			// Chef pictures are always requested at 50 by 50.
			holder.chefImageContainer = imageLoader.get(childElement.getChefURL(), ImageLoader.getImageListener(holder.chefImage,R.drawable.chef_loader, R.drawable.chef_loader),50,50);

			holder.addBtn.setVisibility(View.GONE);
			// The image carries the row position and the chef image carries the manufacturer id,
			// which must parse as an int.
			holder.itemImage.setTag(Integer.valueOf(position));
			holder.chefImage.setTag(Integer.valueOf(Integer.parseInt(childElement.getId_manufacturer())));
			// The bought, sold-out, add and count controls are hidden on every cell in this grid.
			holder.boughtIndicator.setVisibility(View.GONE);
			holder.soldOutIndicator.setVisibility(View.GONE);
			holder.addBtn.setVisibility(View.GONE);
			holder.itemCount.setVisibility(View.GONE);
			holder.soldOutBtn.setVisibility(View.GONE);
		}
		return itemView;
	}

	/**
	 * Holds each cell's looked-up views and its in-flight image requests, so they can be cancelled
	 * when the cell is reused.
	 */
	private static class ViewHolder {
		public ImageView chefImage;
		public TextView chefName;
		public TextView itemName;
		public TextView itemPrice;
		public TextView descriptionText;
		public ImageView itemImage;
		public Button addBtn;
		public Button itemCount;
		public BoughtCountIndicator boughtIndicator;
		public SoldOutIndicator soldOutIndicator;
		public Button soldOutBtn;
		public RatingBar ratingBar;
		public ImageView vegImage;
		public ImageView nonVegImage;
		public ImageLoader.ImageContainer itemImageContainer;
		public ImageLoader.ImageContainer chefImageContainer;
	}
}
