/*
 * Shows one menu item from the static product that updateProductItem sets: name, chef, price, item
 * and chef images, stock state and a pager of review tabs. getOnCreateView sizes the item image
 * from the container and inflates the layout; handlePostOnCreateView fills the bound views, starts
 * the image loads and attaches the review adapter. updateBoughtCount sets the bought indicator,
 * low-stock label and sold-out button from cart and daily-menu counts, on setup and after each
 * successful add; a failed add opens a notice dialog that processMessage dismisses.
 */
package com.xyz.masalabox.fragments.discription;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.toolbox.ImageLoader;
import com.xyz.masalabox.R;
import com.xyz.masalabox.cart.CartItemManager;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.fragments.dailymenu.DailyMenuManager;
import com.xyz.masalabox.fragments.dailymenu.item.Item;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.utils.Utils;
import com.xyz.masalabox.utils.loader.LoaderController;
import com.xyz.masalabox.views.BoughtCountIndicator;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

public class ProductDescriptionScreen extends XYZFragment{
	
	@Bind(R.id.desc_item_name) TextView itemName;
	@Bind(R.id.pro_item_count_txt) Button itemCount;
	@Bind(R.id.desc_item_description) TextView descriptionText;
	@Bind(R.id.reviewViewPager) ViewPager mViewPager;
	@Bind(R.id.desc_chef_image) ImageView chefImage;
	@Bind(R.id.desc_bought_view) BoughtCountIndicator boughtIndicator;
	@Bind(R.id.pro_item_sold_out) Button soldOutBtn;
	@Bind(R.id.desc_item_image) ImageView itemImage;
	@Bind(R.id.desc_item_price_text) TextView itemPrice;
	@Bind(R.id.desc_chef_name) TextView chefName;
	@Bind(R.id.desc_add_btn) Button addBtn;
	
	private ReviewPageAdapter adapter;
	/**
	 * Static, so one product is shared by every instance and by ReviewDescriptionScreen; it must
	 * be set through updateProductItem before handlePostOnCreateView runs, or the fields stay
	 * unfilled and the add button gets no listener.
	 */
	public static Item product;
	private ImageLoader imageLoader;
	private static int imageWidth;
	private static int imageHeight;
	/**
	 * Kept so a pending load for a previous product can be cancelled before a new one is started
	 * into the same ImageView.
	 */
	private ImageLoader.ImageContainer itemImageContainer;
	private ImageLoader.ImageContainer chefImageContainer;
	
	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Height follows width at a fixed ratio: with no measured container it uses the screen
		// width, e.g. 1080 gives 1080 x 720; a container 1080 wide gives 1080 x 717, since 1080 /
		// 1.5056462 is about 717.3 and the cast truncates.
		int parentWidth = container.getWidth();
		
		imageWidth = (int)Utils.screenWidth;
		imageHeight = (int) (Utils.screenWidth / 1.5f);
		
		if(parentWidth > 0){
			imageWidth = parentWidth;
			imageHeight = (int) (imageWidth / 1.5056462f);
		}
			
		mRootView = inflater.inflate(R.layout.fragment_product_screen, container, false);
		
		return mRootView;
	}
	
	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {	
		
		itemPrice.setMaxLines(1);
		// price tag for Rupee symbol
		String rupeeSymbol = fragmentActivity.getResources().getString(R.string.Rs);
		
		imageLoader = LoaderController.getInstance().getImageLoader();
		
		if(product != null){
			chefName.setText(product.getChefName());
			itemName.setText(product.getProduct_name());
			itemPrice.setText(rupeeSymbol + String.format("%.2f", product.getPrice()));
			descriptionText.setVisibility(View.GONE);
			product.getDescription().length();
			
			if(itemImageContainer != null)
				itemImageContainer.cancelRequest();
			// Both loads use the same drawable while loading and on error; the item image is
			// requested at the computed size, the chef image at 50 by 50.
			itemImageContainer = imageLoader.get(product.getImageURL(), ImageLoader.getImageListener(itemImage, R.drawable.placeholder_image, R.drawable.placeholder_image), imageWidth, imageHeight);
			
			if(chefImageContainer != null)
				chefImageContainer.cancelRequest();
			chefImageContainer = imageLoader.get(product.getChefURL(), ImageLoader.getImageListener(chefImage, R.drawable.chef_loader, R.drawable.chef_loader), 50, 50);
			
			addBtn.setOnClickListener(onAddBtnClicked);
		}
		
		// Keeps up to two review pages on each side of the current one alive instead of recreating
		// them when swiping.
		mViewPager.setOffscreenPageLimit(2);
		adapter = new ReviewPageAdapter(getChildFragmentManager(), mViewPager);
		mViewPager.setAdapter(adapter);
		
        updateBoughtCount();
	}
	

	public static void updateProductItem(Item _product){
		product = _product;
	}
	
	private View.OnClickListener onAddBtnClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// On true the counts are refreshed; on false the out-of-stock notice is shown.
			if(CartItemManager.getInstance().addItem(product))
				updateBoughtCount();
			else
				showOutOfStockMessage();
		}
	};
	
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	itemImage = null;
    	descriptionText = null;
    	chefImage = null;
    	chefName = null;
    	itemName = null;
    	itemPrice = null;
    	adapter.removeAllView();
    	adapter = null;
    	mViewPager = null;
    	addBtn = null;
    	
    }
	
    /**
     * Does nothing without a product. Stock decides the controls: 0 or less hides add and count
     * and shows SOLD OUT; 1 to 5 shows, e.g., " Only 3 in stock "; more than 5 hides the label.
     * Subscriptions, forced to 10, never show sold out or the label.
     */
    private void updateBoughtCount(){
    	
        if(product != null){
    		
    		int productCount = CartItemManager.getInstance().getItemCountInCart(product.getId_product(), product.getDateString());
    		if(productCount > 0){
    			boughtIndicator.setBoughtCount(productCount);
    		}
    		else{
				if(boughtIndicator.getVisibility() == View.VISIBLE)
    			   boughtIndicator.setVisibility(View.GONE);
    		}
    		
    		int inStockCount = DailyMenuManager.getInstance().getAvailableCount(product.getId_product(), product.getDateString());
    		
    		// subscription items are always treated as in stock
    		if(product.getCatagoryType().equals("Subscriptions"))
    			inStockCount = 10;
    		
    		if(inStockCount <= 0){
    			
    			addBtn.setVisibility(View.GONE);
    			itemCount.setVisibility(View.GONE);
    			soldOutBtn.setText(" SOLD OUT ");
    			soldOutBtn.setVisibility(View.VISIBLE);
    			
    		}else{
    			
    			if(inStockCount <= 5 && inStockCount > 0){
    				itemCount.setText(" Only "+inStockCount+" in stock ");
    				itemCount.setVisibility(View.VISIBLE);
    			} else {
    				itemCount.setVisibility(View.GONE);
    			}
    			soldOutBtn.setVisibility(View.GONE);
    		}
    	}
    	
    }
    
	private void showOutOfStockMessage() {
		// Shows at most one dialog at a time; the key NOT_AVAILABLE_PRODUCT matches the one handled
		// in processMessage.
		if(!isFragmentDialogActive()){
			fragment_dialog = MasalaBoxDialogBox.newInstance("There isn't enough product in stock.", 1, DialogMessageID.NOT_AVAILABLE_PRODUCT, false);
	        if (fragment_dialog != null)
	        	fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
		}
	}
	
    /**
     * Called with a dialog key; only NOT_AVAILABLE_PRODUCT is handled, by dismissing the current
     * dialog.
     */
    @Override
	public void processMessage(String keyString, String value) {
		
    	if(keyString.equals(DialogMessageID.NOT_AVAILABLE_PRODUCT)){
	    	if(fragment_dialog != null)
	    		fragment_dialog.dismiss();
    	}
    	
	}
}
