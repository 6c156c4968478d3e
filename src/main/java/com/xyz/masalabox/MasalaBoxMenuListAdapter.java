/*
 * Turns two parallel arrays into navigation drawer rows: menu titles and drawable resource ids.
 * Each row is a recycled single-text row with its icon on the left. The row count comes from the
 * titles array, so the icons array must be at least as long, or getView fails on the missing
 * index.
 */
package com.xyz.masalabox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Navigation drawer rows: each title with the icon at the same index on its left.
 */
public class MasalaBoxMenuListAdapter extends BaseAdapter {

	private Context mContext;
	private String[] menus;
	private int[] icons;

	public MasalaBoxMenuListAdapter(Context context, String[] menus, int[] icons) {
		this.mContext = context;
		this.menus = menus;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
			// Runs only when a new row is inflated. The gap between icon and text is set to the
			// row's own left padding, and recycled rows keep that gap.
			row.setCompoundDrawablePadding(row.getPaddingLeft());
		}
		row.setText(menus[position]);
		row.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		return row;
	}
}
