/*
 * Shows a product's reviews in a ListView that displays emptyText whenever the adapter has no
 * rows. getOnCreateView inflates the layout, handlePostOnCreateView links the empty view, and
 * setAdapterData must run before resetAdapter, because only setAdapterData creates the adapter.
 */
package com.xyz.masalabox.fragments.discription.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.fragments.discription.ReviewTabScreen;

import java.util.ArrayList;

public class ReviewListViewScreen extends ReviewTabScreen {

	private ReviewListAdapter adapter;
	@Bind(R.id.review_list)
	ListView listView;

	@Bind(R.id.empty_list_txt)
	TextView emptyText;

	@Override
	public View getOnCreateView(LayoutInflater inflater,
			ViewGroup containerObject, Bundle savedInstanceState) {

		if (this.getArguments() != null) {
			// pageId becomes 0 when the arguments lack the key.
			pageId = this.getArguments().getInt("pageId", 0);
		}

		// Detaches an earlier root from its old parent before a new root replaces it.
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		mRootView = inflater.inflate(R.layout.reviews_list_view_screen,
				containerObject, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		listView.setEmptyView(emptyText);
	}

	public void resetAdapter() {
		adapter.clearData();
		adapter.notifyDataSetChanged();
	}

	public void setAdapterData(ArrayList<ReviewObject> reviewList) {
		adapter = new ReviewListAdapter(getSherlockActivity(), reviewList);
		// Falls back to a direct lookup when binding has not yet filled listView.
		if (listView==null){
			listView = (ListView) mRootView.findViewById(R.id.review_list);
		}
		listView.setAdapter(adapter);
	}

}
