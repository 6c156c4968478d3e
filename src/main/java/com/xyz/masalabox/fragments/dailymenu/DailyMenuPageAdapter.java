/*
 * Feeds the daily menu pager one DailyMenuTabScreen per page, with counts and titles taken from
 * DailyMenuManager. updateData snapshots the manager's page count, start index and weekday, drops
 * any existing tabs and builds fresh ones, telling each tab its 0-based page id through its
 * arguments. The date prefix map is the manager's own instance, so it follows later parses, while
 * the snapshotted start index changes only on the next updateData.
 */
package com.xyz.masalabox.fragments.dailymenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyMenuPageAdapter extends FragmentPagerAdapter {
	private ViewPager pager;
	private FragmentManager fragmentManager;


	private int startDateIndex;

	private HashMap<Integer, String> datePrefix;
	private String[] pageTitles = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thrusday", "Friday", "Saturday" };

	private int currentDay;
	private int pageCount;

	private ArrayList<DailyMenuTabScreen> viewPagerList = new ArrayList<DailyMenuTabScreen>();

	public DailyMenuPageAdapter(FragmentManager fm, ViewPager pager) {
		super(fm);
		this.fragmentManager = fm;
		this.pager = pager;
		updateData();
	}

	public void updateData() {

		pageCount = DailyMenuManager.getInstance().getNumberOfPages();

		startDateIndex = DailyMenuManager.getInstance().getStartDateIndex();
		datePrefix = DailyMenuManager.getInstance().getDatePrefix();
		currentDay = DailyMenuManager.getInstance().getCurrentDay();

		if (viewPagerList.size() > 0)
			removeAllView();

		for (int i = 0; i < pageCount; i++) {
			DailyMenuTabScreen dailyMenuTab = new DailyMenuTabScreen();
			dailyMenuTab.onDataChanged();
			Bundle bundle = new Bundle();
			// 0-based page id. The manager adds startDayIndex itself when the tab asks for its
			// items.
			bundle.putInt("pageId", i);
			bundle.putBoolean("shouldReload", true);
			dailyMenuTab.setArguments(bundle);
			addView(dailyMenuTab);
		}
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return viewPagerList.get(position);
	}

	public int addView(DailyMenuTabScreen tabView) {
		return addView(tabView, viewPagerList.size());
	}

	public int addView(DailyMenuTabScreen tabView, int position) {
		viewPagerList.add(position, tabView);
		return position;
	}

	public int removeView(ViewPager pager, DailyMenuTabScreen v) {
		return removeView(pager, viewPagerList.indexOf(v));
	}

	public int removeView(ViewPager pager, int position) {
		// Detaching and reattaching the adapter makes the pager rebuild its pages from the
		// shortened list.
		pager.setAdapter(null);
		viewPagerList.remove(position);
		pager.setAdapter(this);
		return position;
	}

	private void removeAllView() {
		pager.setAdapter(null);
		// The old tabs leave the fragment manager too; kept there under their position tags, they
		// would be attached again in place of the fresh tabs.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (DailyMenuTabScreen tab : viewPagerList)
			transaction.remove(tab);
		transaction.commitAllowingStateLoss();
		// Runs the removal now, before the adapter is reattached and the pager asks for the new
		// tabs.
		fragmentManager.executePendingTransactions();
		viewPagerList.clear();
		pager.setAdapter(this);
	}

	public DailyMenuTabScreen getView(int position) {
		return viewPagerList.get(position);
	}

	@Override
	public int getCount() {
		return viewPagerList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getPageTitleCustom(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Tabs no longer in the list report POSITION_NONE, so the pager destroys them on
		// notifyDataSetChanged.
		int index = viewPagerList.indexOf(object);
		if (index == -1)
			return POSITION_NONE;
		else
			return index;
	}

	/**
	 * Same title rules as DailyMenuManager.getPageTitle, but with the start index and weekday
	 * captured at the last updateData.
	 */
	private String getPageTitleCustom(int position) {

		position += startDateIndex;
		if (position == 0)
			return datePrefix.get(position) + "Today";
		else {
			if (position == 1)
				return datePrefix.get(position) + "Tomorrow";
			else
				return datePrefix.get(position)
						+ pageTitles[(currentDay + position) % 7];
		}

	}

}
