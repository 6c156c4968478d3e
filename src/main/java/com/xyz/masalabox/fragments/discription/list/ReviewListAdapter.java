/*
 * Supplies a list of ReviewObject entries to a ListView and builds one row per review from the
 * review_list_item layout. getView reuses a recycled row when the list passes one in, reading its
 * cached child views from the ViewHolder stored as the row's tag; it inflates a row and looks up
 * the children only when no row is given. clearData empties the list given to the constructor,
 * which is the caller's own list object, so a following notifyDataSetChanged shows no rows.
 */
package com.xyz.masalabox.fragments.discription.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xyz.masalabox.R;

import java.util.ArrayList;

public class ReviewListAdapter extends BaseAdapter {

	private Context mContext;
	private ReviewObject childElement;
	private LayoutInflater inflater;
	private View itemView;
	private ArrayList<ReviewObject> itemList = new ArrayList<ReviewObject>();

	public ReviewListAdapter(Context context, ArrayList<ReviewObject> itemsList) {
		mContext = context;
		itemList = itemsList;
	}

	/**
	 * Caches the three child views so findViewById runs once per inflated row, not on every bind.
	 */
	private static class ViewHolder {
		public TextView userName;
		public TextView comments;
		public RatingBar ratingBar;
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
		// The id is the position itself, so ids move when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (itemList.size() > position) {
			childElement = itemList.get(position);
			itemView = convertView;
			if (itemView == null) {
				// The inflater is fetched from the context on first need and kept for later rows.
				if (inflater == null)
					inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Passing parent with false gives the row its layout params without attaching it,
				// because the ListView attaches rows itself.
				itemView = inflater.inflate(R.layout.review_list_item, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.comments = (TextView) itemView
						.findViewById(R.id.review_comments);
				viewHolder.userName = (TextView) itemView
						.findViewById(R.id.review_name);
				viewHolder.ratingBar = (RatingBar) itemView
						.findViewById(R.id.review_rating_bar);
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) itemView.getTag();
			}
			viewHolder.ratingBar.setRating(childElement.getGrade());
			viewHolder.userName.setText(childElement.getUserName());
			// VISIBLE must be set again here because a recycled row may have been hidden by an
			// earlier review with an empty comment; GONE collapses the space.
			if (childElement.getComment().length() > 0) {
				viewHolder.comments.setVisibility(View.VISIBLE);
				viewHolder.comments.setText(childElement.getComment());
			} else {
				viewHolder.comments.setVisibility(View.GONE);
			}
			return itemView;
		}
		// Only reached when the position is out of range
		return convertView;

	}

	public void clearData() {
		itemList.clear();
	}

}
