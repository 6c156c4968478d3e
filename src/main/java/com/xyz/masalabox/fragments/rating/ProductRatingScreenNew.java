/*
 * Builds one RatingItemView per product in OrderHistoryManager's list inside a scrolling
 * LinearLayout, and scrolls toward a row when its rating changes. On submit it walks the same list
 * and joins each product's JSON object into an array for ServiceManager. It submits only if every
 * product has a rating above zero; otherwise a dialog asks for the missing ratings. After a
 * successful submit, the thank-you dialog's OK button, handled in onOKClicked, returns to the
 * MasalaBox screen. If a dialog is already showing, submit goes there directly.
 */
package com.xyz.masalabox.fragments.rating;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.xyz.masalabox.MasalaBox;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragmentActivity;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.orderhistory.OrderHistoryManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.util.ArrayList;

public class ProductRatingScreenNew extends XYZFragmentActivity implements IProductRating
{
	private ArrayList<RatingItemView> itemViewList;
	private LinearLayout ratingLayout;
	private ScrollView scrollView;
	/**
	 * Static, so it is shared by every instance of this screen; zero means no row height has been
	 * measured yet.
	 */
	private static int itemHeight=0;
	private Button submitRating;
	private View.OnClickListener onSubmitClicked=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Example: products rated 4, 5 and 3 give "[{...},{...},{...}]"; an empty product list
			// skips the loop and still sends "[]".
			StringBuilder ratingArrayParam=new StringBuilder();
			ratingArrayParam.append("[");
			boolean isComplete=true;
			
			ArrayList<RatingItemVO> itemList=OrderHistoryManager.getInstance().getProductList();
			for (int i = 0; i < itemList.size(); i++) {
				RatingItemVO itemVO=itemList.get(i);
				// A rating of 0 means unrated; the first unrated product stops the scan and blocks
				// submission.
				if(itemVO.getRatingValue()>0)
				{
					ratingArrayParam.append(itemVO.getJsonString());
					// A comma goes after every object except the last, so the array has no
					// trailing comma.
					if((i+1)==itemList.size())
						break;
					ratingArrayParam.append(",");
				}
				else
				{
					isComplete=false;
					break;
				}
			}
			if(isComplete)
			{
				ratingArrayParam.append("]");
				String jsonParam=ratingArrayParam.toString();
				ServiceManager.getInstance().rateProduct(jsonParam);
				// The manager is told the rating is complete only after the request is handed to
				// ServiceManager.
				OrderHistoryManager.getInstance().onProductRatingComplete();
				if(!isFragmentDialogActive())
				{
					// Message ID REVIEW_THANKS is matched in onOKClicked to return to the main screen.
					fragment_dialog=MasalaBoxDialogBox.newInstance("Thank you for sharing your feedback.", 1, DialogMessageID.REVIEW_THANKS,false);
					if(fragment_dialog!=null)
						fragment_dialog.show(getSupportFragmentManager(), "NoticeDialogFragmentActivity");
				}
				else
				{
					// If a dialog is already active, the thank-you dialog is skipped and the user
					// goes straight to the main screen.
					Intent mainIntent=new Intent(ProductRatingScreenNew.this, MasalaBox.class);
					startActivity(mainIntent);
					finish();
				}
				
			}
			else
			{
				if(!isFragmentDialogActive())
				{
					// Message ID REVIEW_INCOMPLETE is matched in onOKClicked and only dismisses the dialog.
					fragment_dialog=MasalaBoxDialogBox.newInstance("Please rate your experience to continue.",1, DialogMessageID.REVIEW_INCOMPLETE,false);
					if(fragment_dialog!=null)
						fragment_dialog.show(getSupportFragmentManager(), "NoticeDialogFragmentActivity");
				}
			}
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating_screen_new);
		scrollView=(ScrollView)findViewById(R.id.rating_scroller);
		ratingLayout=(LinearLayout)findViewById(R.id.rating_layout);
		submitRating=(Button)findViewById(R.id.submit_rating_btn);
		itemViewList=new ArrayList<>();
		submitRating.setOnClickListener(onSubmitClicked);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		ArrayList<RatingItemVO> itemList=OrderHistoryManager.getInstance().getProductList();
		// onStart runs each time the screen becomes visible, so rows from an earlier start are
		// removed first to avoid duplicates.
		if(itemViewList.size()>0)
		{
			ratingLayout.removeAllViews();
			itemViewList.clear();
		}
		for (int i = 0; i < itemList.size(); i++) {
			RatingItemVO ratingVO= itemList.get(i);
			// Each row is built with the application context rather than the activity.
			RatingItemView itemView=new RatingItemView(getApplicationContext());
			// A newly created view has not been laid out yet, so this reads 0; onRatingUpdated
			// measures a laid-out row later.
			itemHeight=itemView.getHeight();
			// The loop index becomes the row's id, so rating callbacks report the row's position
			// in the layout.
			itemView.initialize(i,ratingVO,this);
			itemViewList.add(itemView);
			ratingLayout.addView(itemView);
		}
	
	}
	
	@Override
	public boolean dispatchTouchEvent( MotionEvent event )
	{
	    if( event.getAction() == MotionEvent.ACTION_DOWN )
	    {
	        View v = getCurrentFocus();
	        if ( v instanceof EditText)
            {
	            Rect outRect = new Rect();
	            v.getGlobalVisibleRect(outRect);
	            if (!outRect.contains((int)event.getRawX(), (int)event.getRawY()))
                {   
	                // No adapter is involved here; the row's own focus listener saves the comment
	                // when focus is lost.
	                v.clearFocus();
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
            }
	    }
	    return super.dispatchTouchEvent( event );
	}

	@Override
	public void onRatingUpdated(int index, int value) {
		// Indexes past the built rows are ignored.
		if(index<itemViewList.size())
		{
			// The first row's height is used for every row, so the scroll position assumes equal
			// row heights.
			if(itemHeight==0)
				itemHeight=itemViewList.get(0).getHeight();
			// Aims at the middle of the row: with a 200-pixel row and index 3, the target is 600 +
			// 100 = 700.
			scrollView.smoothScrollTo(0, (int)(itemHeight*index+itemHeight*0.5f));
		}		
	}
	
	@Override
	public void onOKClicked(String messageID,String params) {
		// Every branch dismisses the dialog; only REVIEW_THANKS also leaves for the main screen
		// and finishes this activity.
		switch (messageID) {
		case DialogMessageID.REVIEW_THANKS:
			if(fragment_dialog!=null)
				fragment_dialog.dismiss();
			Intent mainIntent=new Intent(ProductRatingScreenNew.this, MasalaBox.class);
			startActivity(mainIntent);
			finish();
			break;
		case DialogMessageID.REVIEW_INCOMPLETE:
			if(fragment_dialog!=null)
				fragment_dialog.dismiss();
			break;
		default:	
			if(fragment_dialog!=null)
				fragment_dialog.dismiss();
			break;
		}
    }
	
}
