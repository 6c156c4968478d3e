/*
 * Hosts a pager of chef detail tabs and can jump to a chef by id. The root view is cached across
 * view creations unless the orientation changed. After binding, handlePostOnCreateView builds a
 * new adapter from the shared chef list and calls loadChefPage. loadChefPage selects the page of
 * the chef whose id is held in the static chefId.
 */
package com.xyz.masalabox.fragments.chef;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.prestashop.methodobjects.elements.ChefDetails;
import com.xyz.masalabox.user.UserManager;

import java.util.ArrayList;

public class ChefListScreen extends XYZFragment {
    public static int currentOrientation;
    public static boolean isOrientationChanged = false;
    /**
     * Set from outside the class. A value of 0 means no chef is chosen, and loadChefPage then
     * leaves the pager where it is.
     */
    public static int chefId = 0;

    @Bind(R.id.chefViewPager)
    ViewPager mViewPager;

    private ChefPageAdapter adapter;


    public ChefListScreen() {

    }

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        // A difference from the last orientation seen forces a fresh inflate below.
        if (currentOrientation != getResources().getConfiguration().orientation) {
            isOrientationChanged = true;
            currentOrientation = getResources().getConfiguration().orientation;
        }

        // The cached view is detached from its old parent so it can be returned again. Its
        // getParent() must be non-null here.
        if (mRootView != null && !isOrientationChanged) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);//Detach rootview from parent to save state
        } else {
            mRootView = inflater.inflate(R.layout.fragment_chef_list_screen, containerObject, false);//Inflate layout first time
        }

        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        // Keeps up to four pages on each side alive, so nearby tabs are not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(4);
        adapter = new ChefPageAdapter(getChildFragmentManager(), mViewPager);
        mViewPager.setAdapter(adapter);

        loadChefPage();
    }

    public void loadChefPage() {
        // loadChefPage can be called before the pager is bound; in that case it does nothing.
        if (chefId != 0 && mViewPager != null) {
            ArrayList<ChefDetails> chefList = UserManager.getInstance().getChefList();
            // If no chef matches the id, index stays 0 and the first page is shown.
            int index = 0;
            for (ChefDetails object : chefList) {
                if (object.getId() == chefId) {
                    index = chefList.indexOf(object);
                    break;
                }
            }

            // A chefId of 42 stored at list position 3 selects page 3, because the adapter adds
            // one tab per list entry in list order.
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Builds the adapter on a worker thread, then on the main thread attaches it and selects the
     * chef's page.
     */
    private class ViewLoaderTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            adapter = new ChefPageAdapter(getChildFragmentManager(), mViewPager);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mViewPager.setAdapter(adapter);
            loadChefPage();
            super.onPostExecute(result);
        }
    }

}
