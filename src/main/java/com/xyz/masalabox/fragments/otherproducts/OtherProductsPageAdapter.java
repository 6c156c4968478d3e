/*
 * Builds one OtherProductsTabScreen fragment per category when the adapter is made and keeps them,
 * then hands them out by position. Each page learns its index and category name through its
 * arguments bundle, and the same category name serves as the tab title, so titles and pages stay
 * in step.
 */
package com.xyz.masalabox.fragments.otherproducts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * One page per other-products category, in the order the categories first appear in the menu.
 */
public class OtherProductsPageAdapter extends FragmentPagerAdapter {

	private ArrayList<String> categoryList;
	private ArrayList<OtherProductsTabScreen> viewPagerList = new ArrayList<OtherProductsTabScreen>();

	public OtherProductsPageAdapter(FragmentManager fm, ViewPager pager) {
		super(fm);
		// A copy of the manager's category list taken once; page count, page arguments and titles
		// all read from this copy.
		categoryList = new ArrayList<String>(OtherProductManager.getInstance().getCategoryList());
		for (int i = 0; i < categoryList.size(); i++) {
			OtherProductsTabScreen tabScreen = new OtherProductsTabScreen();
			Bundle bundle = new Bundle();
			bundle.putInt("pageId", i);
			bundle.putString("category", categoryList.get(i));
			tabScreen.setArguments(bundle);
			viewPagerList.add(tabScreen);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return viewPagerList.get(position);
	}

	@Override
	public int getCount() {
		return viewPagerList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categoryList.get(position);
	}
}
