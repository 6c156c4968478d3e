/*
 * Feeds a grid of menu items for one day and one category, with the list fixed in the constructor
 * from DailyMenuManager. getView fills a recycled row through a ViewHolder with text, rating, veg
 * marker, stock and cart state, and item and chef images fetched through Volley's ImageLoader. The
 * item image size follows the parent's width and is recomputed only when that width changes. Taps
 * on the item image, chef image and add button read back tags set in getView and either dispatch
 * product, chef or out-of-stock events or add to the cart and refresh. Lunch and Dinner rows also
 * check closing times before offering the add button.
 */
package com.xyz.masalabox.fragments.dailymenu.item;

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
import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.core.IXYZAdapterListener;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuManager;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.utils.loader.LoaderController;
import com.xyz.masalabox.views.BoughtCountIndicator;
import com.xyz.masalabox.views.SoldOutIndicator;

import java.util.ArrayList;

public class GridItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Item> itemList;
    /**
     * Both hold only the row being built in the current getView call.
     */
    private View itemView;
    private Context mContext;
    private Item childElement;
    /**
     * lastParentWidth starts at 0, so the first getView with a measured parent recomputes the
     * image size; while the parent reports width 0, the two match and the screen-based size from
     * the constructor stays in use.
     */
    int parentWidth = 480;
    int lastParentWidth = 0;
    private String menuDate;
    private String catagory;
    private int dayID;
    /**
     * 86,400,000 ms, used to shift server time back by dayID days in the closing-time checks.
     */
    public final long oneDay = 24 * 60 * 60 * 1000;
    /**
     * Source of the lunch and dinner closing times and the server time read in getView.
     */
    MasalaBoxApplication application = new MasalaBoxApplication();
    
    private ImageLoader imageLoader;
    int imageWidth;
    int imageHeight;

    /**
     * Static, so it is shared by all adapters; it is filled from resources on the first inflate.
     */
    private static String rsSymbol = "";

    /**
     * Reads the row position from the Integer tag set in getView and sends that row's Item.
     */
    private View.OnClickListener onProductClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.PRODUCT_SELECTED, itemList.get(position));
            XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
        }
    };

    /**
     * This tag holds the manufacturer id parsed in getView, not a position.
     */
    private View.OnClickListener onChefClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int chefId = (Integer) v.getTag();
            XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.CHEF_SELECTED, chefId);
            XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
        }
    };

    /**
     * A single payload-less event, dispatched each time the cart refuses an item.
     */
    private static final XYZCustomEventData callBackObject = new XYZCustomEventData(XYZCustomEventType.OUT_OF_STOCK_MENU_SCREEN, null);   
    
    private View.OnClickListener onAddBtnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            
            // A successful add redraws the grid so the bought count updates; a refused add sends
            // the out-of-stock event instead.
            if (CartItemManager.getInstance().addItem(itemList.get(position)))
                notifyDataSetChanged();
            else {
                XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
            }
        }
    };
    
    /**
     * Any caller other than "Subscriptions" (after trimming, ignoring case) keeps that day's items
     * whose category matches caller ignoring case. Names containing "Subscription" go after the
     * rest, and both groups keep their original order. "Subscriptions" takes the manager's
     * subscription list as is.
     */
    public GridItemAdapter(Context context, int id,IXYZAdapterListener iAdapterListener,String caller) {
        mContext = context;
        dayID = id;
        catagory = caller.trim();
        if(!catagory.equalsIgnoreCase("Subscriptions")) {
            ArrayList<Item> dayItems = DailyMenuManager.getInstance().getItemForTheDay(id);
            itemList = new ArrayList<Item>();
            ArrayList<Item> subscriptionList = new ArrayList<Item>();
            for (Item item : dayItems) {
                if (!item.getCatagoryType().equalsIgnoreCase(caller)) {
                    continue;
                } else {
                    if(item.getProduct_name().contains("Subscription")) {
                        subscriptionList.add(item);
                    } else {
                        itemList.add(item);
                    }
                }
            }
            itemList.addAll(subscriptionList);
        }else {
            itemList = DailyMenuManager.getInstance().getSubcriptions();
        }
        menuDate = DailyMenuManager.getInstance().getDateStringForDay(id);
        imageLoader = LoaderController.getInstance().getImageLoader();
        // Default image size is screen width by width/1.5; it is used until the parent has a
        // measured width.
        imageWidth = (int)Utils.screenWidth;
        imageHeight = (int) (Utils.screenWidth/1.5f);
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
        // Every row reports id 0.
        return 0;
    }
    /**
     * Caches each inflated row's views so findViewById runs once per row. The two containers keep
     * the row's in-flight Volley requests so a recycled row can cancel them.
     */
    private static class ViewHolder{
        public ImageView itemImage;
        public ImageView chefImage;
        public ImageLoader.ImageContainer itemImageContainer;
        public ImageLoader.ImageContainer chefImageContainer;
        public TextView descriptionText;
        public TextView chefName;
        public TextView itemName;
        public TextView itemPrice;
        public Button addBtn;
        public BoughtCountIndicator boughtIndicator;
        public SoldOutIndicator soldOutIndicator;
        public Button itemCount;
        public Button soldOutBtn;
        public RatingBar ratingBar;
        public ImageView vegImage;
        public ImageView nonVegImage;
    }
  
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        childElement = itemList.get(position);       
        itemView=convertView;
        
        ViewHolder holder;
        // The inflater and currency symbol are set up on the first inflate, when a row is first
        // needed.
        if(itemView == null) {
            if (inflater == null) {
                inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rsSymbol = mContext.getResources().getString(R.string.Rs);
            }
            itemView = inflater.inflate(R.layout.items_object_details, parent,false);	            
            holder = new ViewHolder();
	            
            holder.itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            holder.descriptionText = (TextView) itemView.findViewById(R.id.item_description);
            holder.descriptionText.setMaxLines(2);
	            
            holder.chefImage = (ImageView) itemView.findViewById(R.id.chef_image);
            holder.chefName = (TextView) itemView.findViewById(R.id.chef_name);
	            
            holder.itemName = (TextView) itemView.findViewById(R.id.item_name);
            holder.itemPrice = (TextView) itemView.findViewById(R.id.item_price_text);
            holder.itemPrice.setMaxLines(1);
            holder.addBtn = (Button) itemView.findViewById(R.id.add_btn);
            holder.boughtIndicator =(BoughtCountIndicator)itemView.findViewById(R.id.bought_view);
            holder.soldOutIndicator =(SoldOutIndicator)itemView.findViewById(R.id.sold_out_view);
            holder.itemCount = (Button) itemView.findViewById(R.id.item_count_txt);
            holder.soldOutBtn = (Button) itemView.findViewById(R.id.item_sold_out);
            
            holder.ratingBar =(RatingBar) itemView.findViewById(R.id.product_rating_bar);
            holder.vegImage =(ImageView) itemView.findViewById(R.id.veg_id);
            holder.nonVegImage =(ImageView) itemView.findViewById(R.id.non_veg_id);
            
            itemView.setTag(holder);
        }else{
            holder = (ViewHolder)itemView.getTag();
        }
        
        holder.chefName.setText(childElement.getChefName());
        holder.itemName.setText(childElement.getProduct_name());
        // Two decimal places after the symbol, e.g. price 120.5 shows as the symbol followed by
        // "120.50".
        holder.itemPrice.setText(rsSymbol + String.format("%.2f", childElement.getPrice()));
        holder.descriptionText.setText(childElement.getDescription_short());
        
        // A rating of 0, which is also what a missing rating parses to, hides the bar.
        if(childElement.getProductRating()>0){
        	holder.ratingBar.setVisibility(View.VISIBLE);
        	holder.ratingBar.setRating(childElement.getProductRating());
        }else{
        	holder.ratingBar.setVisibility(View.GONE);        	
        }
        if(childElement.isVegetarian()){
        	holder.vegImage.setVisibility(View.VISIBLE);
        	holder.nonVegImage.setVisibility(View.GONE);
        }else{
        	holder.nonVegImage.setVisibility(View.VISIBLE);
        	holder.vegImage.setVisibility(View.GONE);
        }
        
        // A recycled row may still be loading the image of the item it showed before; cancelling
        // stops that late image from landing on this item.
        if(holder.itemImageContainer != null){
            holder.itemImageContainer.cancelRequest();
        }
        parentWidth = parent.getWidth();
        if(parentWidth != lastParentWidth) {
            if(parentWidth > 0) {
                // Columns are the parent width over 300 dp with 10 px gaps. E.g. 1600 px at
                // density 2 gives 2 columns, width (1600-10)/2 = 795 and height 795/1.5056462 =
                // 528. A parent narrower than 300 dp gives 0 columns and takes the full width.
                final int numberColumn = (int) (parentWidth / (300 * Utils.density));
                if(numberColumn  > 1){
                    imageWidth= (parentWidth - (numberColumn-1)*10)/numberColumn;
                }else{
                    imageWidth = parentWidth;
                }
                imageHeight =(int) (imageWidth / 1.5056462f);
            }
            lastParentWidth = parentWidth;
        }
        
        // The placeholder shows both while loading and on error.
        holder.itemImageContainer = imageLoader.get(childElement.getImageURL(), ImageLoader.getImageListener(holder.itemImage, R.drawable.placeholder_image, R.drawable.placeholder_image),imageWidth,imageHeight);
  
        if(holder.chefImageContainer != null)
        {
            holder.chefImageContainer.cancelRequest();
        }
        // Chef pictures are always requested at 50 by 50.
        holder.chefImageContainer = imageLoader.get(childElement.getChefURL(), ImageLoader.getImageListener(holder.chefImage, R.drawable.chef_loader, R.drawable.chef_loader), 50, 50);
        
        holder.addBtn.setOnClickListener(onAddBtnClicked);
        // The click listeners read the position back from these tags.
        holder.addBtn.setTag(position);
        holder.itemImage.setOnClickListener(onProductClicked);
        holder.itemImage.setTag(position);
        
        holder.chefImage.setOnClickListener(onChefClicked);
        // The manufacturer id must be a numeric string, or parseInt throws here and getView fails.
        holder.chefImage.setTag(Integer.parseInt(childElement.getId_manufacturer()));
        
        //checking for available count.
        int availableCount = DailyMenuManager.getInstance().getAvailableCount(childElement.getId_product(),dayID);
        // Subscription items always count as 10 in stock, so they never show sold out or the "Only
        // N" label, which needs 5 or fewer.
        if(childElement.getCatagoryType().equals("Subscriptions"))
            availableCount = 10;
        
        //Set Item count on it.
        int totalItemQuantity = CartItemManager.getInstance().getItemCountInCart(childElement.getId_product(), menuDate);
        // With nothing in the cart the indicator is hidden, but only when it is currently visible.
        if (totalItemQuantity > 0) {
            holder.boughtIndicator.setBoughtCount(totalItemQuantity);
        } else if (holder.boughtIndicator.getVisibility() == View.VISIBLE) {
            holder.boughtIndicator.setVisibility(View.GONE);
        }
            
        // The add button shows only when stock remains and either the lunch closing time is later
        // than server time moved back dayID days (e.g. 172,800,000 ms for dayID 2) or the
        // dinner-closing flag is set; otherwise the row shows sold out.
        if (catagory.equals("Lunch")){
            if((availableCount > 0) && ((application.getLunchClosingTime() > application.getServerTime() - (oneDay * (dayID)))||application.getIsDinnerClosingTimeOver())) {
                // Stock of 1 to 5 shows the "Only N in stock" label; more stock hides it.
                if (availableCount <= 5 && availableCount > 0) {
                    holder.itemCount.setText(" Only " + availableCount + " in stock ");
                    holder.itemCount.setVisibility(View.VISIBLE);
                } else {
                    holder.itemCount.setVisibility(View.GONE);
                }
                holder.addBtn.setVisibility(View.VISIBLE);
                holder.soldOutIndicator.setVisibility(View.GONE);
                holder.soldOutBtn.setVisibility(View.GONE);
            } else {
                holder.soldOutIndicator.setVisibility(View.VISIBLE);
                holder.addBtn.setVisibility(View.GONE);
                holder.itemCount.setVisibility(View.GONE);
                holder.soldOutBtn.setText(" SOLD OUT ");
                holder.soldOutBtn.setVisibility(View.VISIBLE);
            }
        } else if (catagory.equals("Dinner")){
            // Same rule as Lunch, compared against the dinner closing time.
            if((availableCount > 0) && ((application.getDinnerClosingTime() > application.getServerTime() - (oneDay * (dayID)))||application.getIsDinnerClosingTimeOver())) {
                if (availableCount <= 5 && availableCount > 0) {
                    holder.itemCount.setText(" Only " + availableCount+ " in stock ");
                    holder.itemCount.setVisibility(View.VISIBLE);
                } else {
                    holder.itemCount.setVisibility(View.GONE);
                }
                holder.addBtn.setVisibility(View.VISIBLE);
                holder.soldOutIndicator.setVisibility(View.GONE);
                holder.soldOutBtn.setVisibility(View.GONE);
            } else {
                holder.soldOutIndicator.setVisibility(View.VISIBLE);
                holder.addBtn.setVisibility(View.GONE);
                holder.itemCount.setVisibility(View.GONE);
                holder.soldOutBtn.setText(" SOLD OUT ");
                holder.soldOutBtn.setVisibility(View.VISIBLE);            
            }
        } else {
            // Other categories ignore closing times and never show sold out; even a count of 0
            // keeps the add button, and the cart decides on tap.
            if (availableCount <= 5 && availableCount > 0) {
                holder.itemCount.setText(" Only " + availableCount + " in stock ");
                holder.itemCount.setVisibility(View.VISIBLE);
            } else {
                holder.itemCount.setVisibility(View.GONE);
            }
            holder.addBtn.setVisibility(View.VISIBLE);
            holder.soldOutIndicator.setVisibility(View.GONE);
            holder.soldOutBtn.setVisibility(View.GONE);
        }
        
        return itemView;
    }
}
