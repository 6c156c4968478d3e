package com.xyz.masalabox.fragments.otherproducts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.xyz.masalabox.utils.Utils;

/**
 * One page of OtherProductsPageAdapter: the grid of one category's products.
 */
public class OtherProductsTabScreen extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gridView = new GridView(getActivity());
		// The same columns of about 300dp with a 10px gutter that ItemAdapter sizes its images for.
		gridView.setNumColumns(GridView.AUTO_FIT);
		// dp to pixels; for example, at density 2 a column is 600px.
		gridView.setColumnWidth((int) (300 * Utils.density));
		// Plain pixels, not dp, so the gutter looks narrower on denser screens.
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		// Needs the arguments OtherProductsPageAdapter sets; a tab made without them has null
		// arguments here.
		gridView.setAdapter(new ItemAdapter(getActivity(), getArguments().getInt("pageId"),
				getArguments().getString("category")));
		return gridView;
	}
}
