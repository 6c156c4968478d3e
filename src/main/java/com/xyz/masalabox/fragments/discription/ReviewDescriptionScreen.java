/*
 * Review tab that shows the current product's description text, read from the static product that
 * ProductDescriptionScreen holds. getOnCreateView takes its page id from the arguments and
 * inflates a fresh layout; handlePostOnCreateView fills the text view.
 */
package com.xyz.masalabox.fragments.discription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.R;

public class ReviewDescriptionScreen extends ReviewTabScreen {

	@Bind(R.id.full_description) TextView fullDescriptionText;
	
	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments, pageId keeps its current value; with arguments lacking the key it
		// becomes 0.
		if (this.getArguments() != null)
	    	  pageId = this.getArguments().getInt("pageId", 0);
		
		// A root kept from an earlier creation is detached from its old parent first.
		if(mRootView != null){
			if (mRootView.getParent() != null)
				((ViewGroup)mRootView.getParent()).removeView(mRootView);
		}
		
		mRootView = inflater.inflate(R.layout.review_description, container, false);
		
		return mRootView;
	}
	
	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {	
		
		// Uses the short description when the full one has at most one character; with no
		// product it shows nothing.
		if(ProductDescriptionScreen.product == null)
			return;
		if(ProductDescriptionScreen.product.getDescription().length() > 1)
			fullDescriptionText.setText(ProductDescriptionScreen.product.getDescription());
		else
			fullDescriptionText.setText(ProductDescriptionScreen.product.getDescription_short());
	}
	
}
