/*
 * Base for the pager's tab fragments, holding a page id and title for IReviewTab; its view hooks
 * build no view and do nothing, so subclasses supply the content.
 */
package com.xyz.masalabox.fragments.discription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xyz.masalabox.core.XYZFragment;

public class ReviewTabScreen extends XYZFragment implements IReviewTab{ 
 
	protected int pageId;
	protected String pageTitle;
	
	public ReviewTabScreen(){
		super();
	}
	
	@Override
	public void setPageId(int id) {
		this.pageId = id;
	}
	
	@Override
	public String getPageTitle() {
		
		// Nothing here assigns pageTitle, so it stays null unless a subclass sets it.
		return pageTitle;
	}
	
	@Override
	public int getPageId(){
		return pageId;
	}

	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
		
		return null;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		
	}
}
