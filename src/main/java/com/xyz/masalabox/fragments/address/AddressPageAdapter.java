/*
 * Builds one AddressTabScreen page for each address alias in UserManager's alias list and serves
 * those pages to a ViewPager. updateData reads the alias count, empties any existing pages, and
 * then creates one fragment per index. Each fragment gets its index as "pageId" and a
 * "shouldReload" flag of true. Page titles are read from the same alias list by position, so the
 * page list and the alias list are expected to match in length and order.
 */
package com.xyz.masalabox.fragments.address;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.xyz.masalabox.user.UserManager;

import java.util.ArrayList;

public class AddressPageAdapter extends FragmentPagerAdapter{

    /**
     * Pages in display order; getCount, getItem and getItemPosition all read this list, so its
     * order decides the pager's order.
     */
    private ArrayList<AddressTabScreen> viewPagerList=new ArrayList<AddressTabScreen>();
    private int pageCount;
    private ViewPager pager;

    public AddressPageAdapter(FragmentManager fm, ViewPager pager) {
        super(fm);
        this.pager=pager;
        updateData();
    }

    public void updateData()
    {
        pageCount=UserManager.getInstance().getAddressAliasList().size();
        // On the first call from the constructor the list is still empty and this is skipped. On
        // later calls the old pages are dropped before the new ones are appended.
        if(viewPagerList.size()>0)
        {
            removeAllView();
        }

        for (int i = 0; i < pageCount; i++) {
            AddressTabScreen myFragment = new AddressTabScreen();
            Bundle args = new Bundle();
            // The tab uses this index to look up its alias, so page i shows the address for alias
            // i.
            args.putInt("pageId",i);
            args.putBoolean("shouldReload", true);
            myFragment.setArguments(args);
            addView(myFragment);
        }
    }


    public int addView(AddressTabScreen v) {
        // Appending at the current size puts the new page last; with 2 pages already, it goes in
        // at index 2 and 2 is returned.
        return addView(v, viewPagerList.size());
    }


    public int addView(AddressTabScreen v, int position) {
        viewPagerList.add(position, v);
        return position;
    }


    public int removeView(ViewPager pager, AddressTabScreen v) {
        return removeView(pager, viewPagerList.indexOf(v));
    }


    public int removeView(ViewPager pager, int position) {
        // Detaching the adapter before changing the list and attaching it again afterwards makes
        // the pager rebuild its pages from the updated list.
        pager.setAdapter(null);
        viewPagerList.remove(position);
        pager.setAdapter(this);

        return position;
    }

    private void removeAllView() {
        pager.setAdapter(null);
        viewPagerList.clear();
        pager.setAdapter(this);
    }


    public AddressTabScreen getView(int position) {
        return viewPagerList.get(position);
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
    public int getItemPosition(Object object)
    {
        // A fragment that is no longer in the list reports POSITION_NONE, so the pager drops it.
        // Any other fragment reports its current index.
        int index = viewPagerList.indexOf (object);
        if (index == -1)
            index = POSITION_NONE;
        return index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the alias at the same index that updateData gave the page as its pageId.
        return UserManager.getInstance().getAddressAliasList().get(position);
    }


}
