/*
 * Builds a two-page pager of product details and product reviews, and fills the review page from a
 * rating request. The constructor calls updateData, which rebuilds the page list as a description
 * tab at index 0 and a review list at index 1. It then registers the adapter for review-success
 * events on the shared ServiceManager and requests ratings for the product held statically by
 * ProductDescriptionScreen. When that event arrives, onDataServiceCallBack turns the JSON "rating"
 * array into ReviewObject items and hands them to the fragment at index 1. removeAllView detaches
 * the adapter while clearing the list and also unregisters all of its listeners.
 */
package com.xyz.masalabox.fragments.discription;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.discription.list.ReviewListViewScreen;
import com.xyz.masalabox.fragments.discription.list.ReviewObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewPageAdapter extends FragmentPagerAdapter implements IMasalaBoxDataServices{ 
 
	/**
	 * Each adapter keeps its own list, so one screen's teardown leaves another's tabs alone.
	 */
	private ArrayList<ReviewTabScreen> viewPagerList;
	private ViewPager pager;
	private ServiceManager serviceManager;
	/**
	 * getCount reports this fixed count, so viewPagerList must hold at least two tabs before the
	 * pager asks for items.
	 */
	private static final int  pageCount = 2;
	
	private ReviewListViewScreen reviewScreen;

    public ReviewPageAdapter(FragmentManager fm, ViewPager pager) {
		super(fm);
		viewPagerList = new ArrayList<ReviewTabScreen>();
		this.pager = pager;
		serviceManager = ServiceManager.getInstance();
		if(reviewScreen!=null)
			reviewScreen.resetAdapter();
		updateData();
	}
    
    public void updateData(){
		
		// On a rebuild, removeAllView resets the pager and drops this adapter's listeners before
		// the tabs are recreated and listeners added again.
		if(viewPagerList.size() > 0)
			removeAllView();
		ReviewDescriptionScreen reviewDescriptionTab = new ReviewDescriptionScreen();
        Bundle bundle = new Bundle(); 
        // The ids match the list index each tab ends up at and the titles in getPageTitle: 0 for
        // details, 1 for reviews.
        bundle.putInt("pageId", 0);
        reviewDescriptionTab.setArguments(bundle); 
        this.addView(reviewDescriptionTab);
               
        reviewScreen = new ReviewListViewScreen();
        Bundle bundle2 = new Bundle(); 
        bundle2.putInt("pageId", 1);
        reviewScreen.setArguments(bundle2); 
        this.addView(reviewScreen);
        serviceManager.addEventListener(DataServiceEvent.PRODUCT_REVIEW_SUCCESS, ReviewPageAdapter.this);
		serviceManager.addEventListener(DataServiceEvent.PRODUCT_REVIEW_SUCCESS, ReviewPageAdapter.this);
        // The reviews arrive later through onDataServiceCallBack; with no product there are none.
		if(ProductDescriptionScreen.product != null)
			serviceManager.getProductRating(ProductDescriptionScreen.product.getId_product());
	}
    
    

	@Override
    public Fragment getItem(int position) {
		
        // The index follows the order of the addView calls in updateData, so position 1 is always
        // the review list.
        return viewPagerList.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the review title.
        if(position==0 )
			return "DETAILS";
		else
			return "REVIEW";
    }
    
    
    
public int addView(ReviewTabScreen tabView){
		
		return addView(tabView, viewPagerList.size());
	}
	/**
	 * Inserts and shifts later tabs right; position must lie in 0 to size, otherwise ArrayList
	 * throws IndexOutOfBoundsException.
	 */
	public int addView(ReviewTabScreen tabView, int position){
		
		viewPagerList.add(position, tabView);
		return position;
	}
	

	public int removeView(ViewPager pager, IReviewTab v){
		
		return removeView(pager, viewPagerList.indexOf(v));
	}
	
	public int removeView(ViewPager pager, int position){
		
		// Detaching and reattaching the adapter makes the pager rebuild its pages from the changed
		// list.
		pager.setAdapter(null);
		viewPagerList.remove(position);
		pager.setAdapter(this);
		
		return position;
	}
	
	public void removeAllView(){
		pager.setAdapter(null);
		viewPagerList.clear();
		pager.setAdapter(this);
		
		serviceManager.removeAllListeners(this);
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if(event!=null){
		// The cast assumes every event's data is a JSONObject.
		JSONObject jsonObj = (JSONObject) event.getData();
		switch (event.getEventType()) {
		
		case PRODUCT_REVIEW_SUCCESS:
			 ArrayList<ReviewObject> reviewList = new ArrayList<ReviewObject>();
			 try {
				// A "rating" array of three objects yields three ReviewObject entries in the same
				// order; a missing key or bad entry throws JSONException, so setAdapterData is
				// skipped and the review tab keeps its old data.
				JSONArray rating=jsonObj.getJSONArray("rating");
				   for(int i=0;i<rating.length();i++){
					   ReviewObject reviewObject=new ReviewObject(rating.getJSONObject(i));
					   reviewList.add(reviewObject);
				   }
				 ((ReviewListViewScreen)viewPagerList.get(1)).setAdapterData(reviewList);
			} catch (JSONException e) {
				
			}
			break;

		default:
			break;
		}
		}
		
	}
	
	

}
