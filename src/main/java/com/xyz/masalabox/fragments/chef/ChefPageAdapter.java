/*
 * Gives the chef pager one detail tab per chef in the shared chef list, in list order. updateData
 * reads the list, clears any existing tabs and creates one tab per chef. Each tab's arguments
 * carry its list position, its chef id and a reload flag. getItem and getCount read from the tab
 * list that results. Removing tabs detaches and then reattaches the adapter, so the pager asks for
 * its pages again.
 */
package com.xyz.masalabox.fragments.chef;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.xyz.masalabox.fragments.dailymenu.DailyMenuTabScreen;
import com.xyz.masalabox.prestashop.methodobjects.elements.ChefDetails;
import com.xyz.masalabox.user.UserManager;

import java.util.ArrayList;

public class ChefPageAdapter extends FragmentPagerAdapter {
    ArrayList<ChefDetails> chefList;
    private ViewPager pager;
    private int pageCount;

    private ArrayList<ChefDetailScreenTab> viewPagerList = new ArrayList<ChefDetailScreenTab>();

    public ChefPageAdapter(FragmentManager fm, ViewPager pager) {
        super(fm);
        this.pager = pager;
        updateData();
    }

    /**
     * Scans the tabs one by one for the matching chef id. It returns 0 when nothing matches, which
     * looks the same as a match on the first page.
     */
    public int getPosition(int chefId) {
        int position = 0;
        for (ChefDetailScreenTab screen : viewPagerList) {
            if (screen.getChefId() == chefId) {
                position = viewPagerList.indexOf(screen);
                break;
            }
        }
        return position;
    }

    public void updateData() {
        chefList = UserManager.getInstance().getChefList();
        if (chefList != null) {
            // With no list the count falls back to 1, but the loop below breaks at once. No tabs
            // are created and getCount returns 0.
            pageCount = chefList.size();
        } else {
            pageCount = 1;
        }

        // Clearing goes through removeAllView so the pager drops its old pages before the tabs are
        // rebuilt. The pager given to the constructor must be non-null.
        if (viewPagerList.size() > 0) {
            removeAllView();
        }
        for (int i = 0; i < pageCount; i++) {
            if (chefList == null) {
                break;
            }

            ChefDetailScreenTab chefTabScreen = new ChefDetailScreenTab();
            ChefDetails chefObj = chefList.get(i);

            Bundle bundle = new Bundle();
            // The tab uses pageId as the list position to fetch its chef. shouldReload makes it
            // inflate a new view instead of reusing a cached one.
            bundle.putInt("pageId", i);
            bundle.putInt("chefId", chefObj.getId());
            bundle.putBoolean("shouldReload", true);

            chefTabScreen.setArguments(bundle);
            addView(chefTabScreen);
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

    private void removeAllView() {
        pager.setAdapter(null);
        viewPagerList.clear();
        pager.setAdapter(this);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the chef list, so they match the tabs only while both hold the same
        // entries.
        return (chefList == null ? "" : chefList.get(position).getName());
    }

    @Override
    public int getItemPosition(Object object) {
        // Tabs still in the list report their index. Removed tabs report POSITION_NONE, so the
        // pager destroys them.
        int index = viewPagerList.indexOf(object);
        if (index == -1) {
            index = POSITION_NONE;
        }
        return index;
    }

    public int addView(ChefDetailScreenTab tabView) {
        return addView(tabView, viewPagerList.size());
    }

    /**
     * Inserts the tab at position and shifts later tabs along. position must lie between 0 and the
     * current size.
     */
    public int addView(ChefDetailScreenTab tabView, int position) {
        viewPagerList.add(position, tabView);
        return position;
    }

    public int removeView(ViewPager pager, DailyMenuTabScreen view) {
        return removeView(pager, viewPagerList.indexOf(view));
    }

    public int removeView(ViewPager pager, int position) {
        // Detaching and reattaching the adapter makes the pager rebuild its pages after the
        // removal.
        pager.setAdapter(null);
        viewPagerList.remove(position);
        pager.setAdapter(this);

        return position;
    }
}
