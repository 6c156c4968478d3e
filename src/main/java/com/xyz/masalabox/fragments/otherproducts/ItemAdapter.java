/*
 * Builds the list rows for one category of the other-products menu and sends each add-to-cart tap
 * to the server. The constructor copies the shared menu from OtherProductManager and filters it to
 * the category. getView binds each filtered item to a recycled row through a ViewHolder and sizes
 * its image from the parent width. An image tap dispatches a product-selected event; an add tap
 * updates OtherCartManager, refreshes the list, shows a blocking dialog and requests the save,
 * then the saved or failed event stores the returned cart data and dismisses the dialog.
 */
package com.xyz.masalabox.fragments.otherproducts;

import android.app.ProgressDialog;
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
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartManager;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.utils.loader.LoaderController;
import com.xyz.masalabox.views.BoughtCountIndicator;
import com.xyz.masalabox.views.SoldOutIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemAdapter extends BaseAdapter implements IMasalaBoxDataServices{
	
	private Context mContext;
	private String catagory;
	/**
	 * Static, so it is shared by every adapter instance; it is loaded from resources the first
	 * time a row is inflated and is empty until then.
	 */
	private static String rsSymbol ="";
	private ArrayList<OtherItems> childItemList;
	private ArrayList<OtherItems> itemList;
	private OtherItems childElement;
	private LayoutInflater inflater;
	private View itemView;
	private ImageLoader imageLoader;
	
	/**
	 * parentWidth holds the latest parent width and lastParentWidth the width the image size was
	 * last worked out for; starting lastParentWidth at 0 makes the first non-zero width trigger
	 * the computation.
	 */
	int parentWidth = 480;
	int lastParentWidth = 0;
	/**
	 * The cart id sent with each add is read from this object, and the id and shipping cost
	 * returned by the server are written back to it.
	 */
	private MasalaBoxApplication application = new MasalaBoxApplication();
	
	public ItemAdapter(Context context, int pageId, String catagory) {
		super();
		this.mContext = context;
		this.catagory = catagory;
		// childItemList is built once here from this menu, so the rows reflect the menu as it
		// stood when the adapter was created.
		itemList = OtherProductManager.getInstance().getOtherProductMenu();
		imageLoader = LoaderController.getInstance().getImageLoader();
		setItemList();
	}
	
	/**
	 * Keeps the menu items whose category equals this adapter's category, in menu order; if none
	 * match, the list is empty and getCount returns 0.
	 */
	private void setItemList(){
		childItemList = new ArrayList<OtherItems>();
		for (int i = 0; i < itemList.size(); i++) {
			if(itemList.get(i).getCatagory().equals(catagory)){
				childItemList.add(itemList.get(i));
			}
		}
	}
	
	/**
	 * Image size shared by all rows, recomputed in getView only when the parent width changes.
	 */
	int imageWidth;
	int imageHeight;

	@Override
	public int getCount() {
		return childItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return childItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// childElement and itemView are fields reused by every call, so they hold only the row
		// currently being bound.
		childElement = childItemList.get(position);
		itemView = convertView;
		ViewHolder viewHolder= null;
		
		if(itemView == null){
			
			// The inflater and the currency symbol are both fetched once, on the first inflation.
			if (inflater == null){
				inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rsSymbol = mContext.getResources().getString(R.string.Rs);
			}
			itemView = inflater.inflate(R.layout.other_products_list_item, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.itemImage = (ImageView) itemView.findViewById(R.id.item_image);
			viewHolder.descriptionText = (TextView) itemView.findViewById(R.id.item_description);
			viewHolder.descriptionText.setMaxLines(2);
			viewHolder.chefImage = (ImageView) itemView.findViewById(R.id.chef_image);
			viewHolder.chefName = (TextView) itemView.findViewById(R.id.chef_name);
			viewHolder.itemName = (TextView) itemView.findViewById(R.id.item_name);
			viewHolder.itemPrice = (TextView) itemView.findViewById(R.id.item_price_text);
			viewHolder.itemPrice.setMaxLines(1);
			viewHolder.addBtn = (Button)itemView.findViewById(R.id.add_btn);
			viewHolder.boughtIndicator=(BoughtCountIndicator) itemView.findViewById(R.id.bought_view);
			viewHolder.soldOutIndicator = (SoldOutIndicator)itemView.findViewById(R.id.sold_out_view);
			viewHolder.itemCount=(Button)itemView.findViewById(R.id.item_count_txt);
			viewHolder.soldOutBtn=(Button)itemView.findViewById(R.id.item_sold_out);
			viewHolder.ratingBar=(RatingBar)itemView.findViewById(R.id.product_rating_bar);
			viewHolder.vegImage = (ImageView)itemView.findViewById(R.id.veg_id);
			viewHolder.nonVegImage = (ImageView)itemView.findViewById(R.id.non_veg_id);
			
			// Stores the holder on the row so a recycled row skips the findViewById lookups.
			itemView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)itemView.getTag();
		}
		
		parentWidth = parent.getWidth();
		/**
		 * Following code set the image height as well as width depending on the parent width
		 * because the same view is using for both portrait and landscape mode.
		 */
		if(parentWidth != lastParentWidth){
			// A width of 0, as before the parent is laid out, keeps the previous size; before any
			// layout that is 0 by 0, which the Volley loader treats as no scaling.
			if(parentWidth > 0){
				// Columns are how many slots of 300 times Utils.density fit in the width; e.g.
				// width 1920 at density 2 gives 3 columns, imageWidth (1920-20)/3 = 633 and
				// imageHeight 633/1.5056462 ≈ 420, while width 1080 at density 3 gives one column
				// and the full 1080.
				int numCol =(int) (parentWidth/(300*Utils.density));				
				if(numCol > 1){
					imageWidth = (parentWidth-(numCol-1)*10)/numCol;
				}
				else{
					imageWidth = parentWidth;
				}
				imageHeight = (int)(imageWidth/1.5056462f);
			}
			lastParentWidth = parentWidth;
		}
		
		// Requests a scaled bitmap, with the placeholder shown while loading and on error. The
		// row's earlier request is cancelled first, so a recycled row never receives its bitmap.
		if(viewHolder.itemImageContainer != null)
			viewHolder.itemImageContainer.cancelRequest();
		viewHolder.itemImageContainer = imageLoader.get(
								childElement.getImageURL(),
								ImageLoader.getImageListener(
										viewHolder.itemImage,
										R.drawable.placeholder_image,
										R.drawable.placeholder_image),
								imageWidth, 
								imageHeight);
		
		viewHolder.chefName.setText(childElement.getChefName());
		viewHolder.itemName.setText(childElement.getProduct_name());
		// Two decimals after the currency symbol, so a price of 49.5 is shown as the symbol
		// followed by "49.50".
		viewHolder.itemPrice.setText(rsSymbol+ (String.format("%.2f", childElement.getPrice())));
		viewHolder.descriptionText.setText(childElement.getDescription_short());
		
		// Each branch sets both visibility states, since a recycled row may still show the
		// previous item's rating or veg mark.
		if(childElement.getProductRating()>0){
			viewHolder.ratingBar.setVisibility(View.VISIBLE);
			viewHolder.ratingBar.setRating(childElement.getProductRating());
		}
		else
			viewHolder.ratingBar.setVisibility(View.GONE);
		
		if(childElement.isVegetarian()){
			viewHolder.vegImage.setVisibility(View.VISIBLE);
			viewHolder.nonVegImage.setVisibility(View.GONE);
		}
		else{
			viewHolder.nonVegImage.setVisibility(View.VISIBLE);
			viewHolder.vegImage.setVisibility(View.GONE);
		}
		
		// The bought count is how many of this product the cart holds; at zero the indicator is
		// hidden, and only if it is currently visible.
		int boughtCount = OtherCartManager.getInstance().getTotalItemCount(childElement.getId_product());
		if(boughtCount > 0){
			viewHolder.boughtIndicator.setBoughtCount(boughtCount);
		}
		else{
			if(viewHolder.boughtIndicator.getVisibility() == View.VISIBLE)
				viewHolder.boughtIndicator.setVisibility(View.GONE);
		}
		
		// Stock decides the controls: 0 or less shows sold-out and hides add; 1 to 4 shows e.g. "
		// Only 3 in stock " alongside add; 5 or more shows add only.
		if(childElement.getTotal_quantity() <= 0){
			viewHolder.soldOutIndicator.setVisibility(View.VISIBLE);
			viewHolder.addBtn.setVisibility(View.GONE);
			viewHolder.itemCount.setVisibility(View.GONE);
			viewHolder.soldOutBtn.setText(" SOLD OUT ");
			viewHolder.soldOutBtn.setVisibility(View.VISIBLE);
		}
		else {
			if(childElement.getTotal_quantity() < 5 && childElement.getTotal_quantity() > 0){
				viewHolder.itemCount.setText(" Only "+childElement.getTotal_quantity()+" in stock ");
				viewHolder.itemCount.setVisibility(View.VISIBLE);
			}
			else {
				viewHolder.itemCount.setVisibility(View.GONE);
			}
			viewHolder.addBtn.setVisibility(View.VISIBLE);
			viewHolder.soldOutIndicator.setVisibility(View.GONE);
			viewHolder.soldOutBtn.setVisibility(View.GONE);
		}
		
		// Positions are stored as tags on every bind, not only at inflation, because a recycled
		// row now shows a different position; the shared listeners read them back.
		viewHolder.addBtn.setOnClickListener(onAddBtnClicked);
		viewHolder.addBtn.setTag(position);
		
		viewHolder.itemImage.setOnClickListener(onProductClicked);
		viewHolder.itemImage.setTag(position);
		
		return itemView;
	}
	
	/**
	 * Caches a row's child views and its pending image request, so rebinding does not search the
	 * view tree and can cancel the old load.
	 */
	private static class ViewHolder {
		public ImageView itemImage;
		public ImageView chefImage;
		public TextView chefName;
		public TextView itemName;
		public TextView descriptionText;
		public TextView itemPrice;
		public Button addBtn;
		public BoughtCountIndicator boughtIndicator;
		public SoldOutIndicator soldOutIndicator;
		public Button itemCount;
		public Button soldOutBtn;
		public RatingBar ratingBar;
		public ImageLoader.ImageContainer itemImageContainer;
		public ImageView vegImage;
		public ImageView nonVegImage;
	}
	
	
	private View.OnClickListener onProductClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The tag is the adapter position set in getView, so the event carries the item shown
			// in this row.
			int position = (Integer) v.getTag();
			XYZCustomEventData event = new XYZCustomEventData(XYZCustomEventType.OTHER_PRODUCT_SELECTED,
					childItemList.get(position));
			XYZCustomEventManager.getInstance().dispatchEvents(event);
		}
	};
	
	private View.OnClickListener onAddBtnClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer)(v.getTag());
			// The item's quantity is raised before the cart is asked; only when addToCart returns
			// true are the cart count, the list and the server updated.
			childItemList.get(position).incrementQuantity();
			if(OtherCartManager.getInstance().addToCart(childItemList.get(position))){
				OtherProductsScreen.setCartCount();
				// Redraws the list so the bought-count indicators show the new cart totals.
				notifyDataSetChanged();
				/**
				 * Save the cart on server
				 */				
				progressIndicator = new ProgressDialog(mContext);
				progressIndicator.setMessage("Please wait...");
				progressIndicator.show();
				// Not cancelable, so the dialog stays until onDataServiceCallBack dismisses it on
				// the saved or failed event.
				progressIndicator.setCancelable(false);
				// keep the screen on while the cart is being saved
				 progressIndicator.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				
				// The listeners are registered before the request is sent, so the adapter is
				// subscribed when the reply is dispatched.
				loadCart();
				
				// Sends the current cart id, the product id and the product's full cart count as a
				// string (e.g. "2" after the second add), with the remaining three arguments
				// empty.
				ServiceManager.getInstance().addToOtherCart(application.getOtherCartId(),
						childItemList.get(position).getId_product(), 
						Integer.toString(OtherCartManager.getInstance().getTotalItemCount(childItemList.get(position).getId_product())),
						"",
						"",
						"");
			}
		}
	};
	
	ProgressDialog progressIndicator;
	
	
	/**
	 * Subscribes this adapter to both outcomes of the cart save; onDataServiceCallBack removes the
	 * listener for whichever event it handles.
	 */
	public void loadCart(){
		ServiceManager.getInstance().addEventListener(DataServiceEvent.OTHER_CART_SAVED, this);
		ServiceManager.getInstance().addEventListener(DataServiceEvent.OTHER_CART_FAILED, this);
	}
	
	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		
		if(event != null){
			// The event data is cast to JSONObject for both events, though only the saved case
			// reads it.
			JSONObject jsonObj = (JSONObject)event.getData();
			switch (event.getEventType()) {
			case OTHER_CART_SAVED:
				
				if(progressIndicator != null){
					progressIndicator.dismiss();
				}
				ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_CART_SAVED, this);
				
				try {
					// Stores id_cart so later adds use the same cart, then shipping_cost; a
					// missing id_cart throws JSONException before either value is set, and the
					// exception is only printed.
					application.setOtherCartId((String)jsonObj.get("id_cart"));
					application.setOtherShippingCost((String)jsonObj.get("shipping_cost"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case OTHER_CART_FAILED:
				// A failed save only removes the listener and closes the dialog; the item stays
				// counted in the local cart.
				ServiceManager.getInstance().removeEventListener(DataServiceEvent.OTHER_CART_FAILED, this);
				if(progressIndicator != null){
					progressIndicator.dismiss();
				}
				break;
			}
		}
	}
	
}
