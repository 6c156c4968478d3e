/*
 * Shows the other products in a ViewPager fed by OtherProductsPageAdapter and adds an action bar
 * cart button whose badge shows OtherCartManager's item total. The static menuRef, set in
 * onCreateOptionsMenu, lets setCartCount refresh the badge from anywhere without an instance, and
 * until a menu exists that method does nothing. A click on the button's action view and a
 * selection of the cart item both dispatch GO_TO_OTHER_CART through XYZCustomEventManager, with
 * null and 0 as their data.
 */
package com.xyz.masalabox.fragments.otherproducts;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.fragments.otherproducts.cart.OtherCartManager;

/**
 * other product list and details
 *
 */
public class OtherProductsScreen extends XYZFragment {

    ViewPager viewPager;
    FragmentPagerAdapter pagerAdapter;
    static Menu menuRef;

    @Override
    public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_other_products, containerObject, false);
        // Without this the fragment's onCreateOptionsMenu is not called and no cart button
        // appears.
        setHasOptionsMenu(true);
        return mRootView;
    }

    @Override
    public void handlePostOnCreateView(Bundle savedInstanceState) {
        initDatas();
    }

    private void initDatas() {
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        pagerAdapter = new OtherProductsPageAdapter(
                getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dailymenu_menu, menu);
        menuRef = menu;
        // getItem(0) expects the cart item to come first in the menu, and its custom action view
        // takes its own clicks, so it gets this listener.
        menu.getItem(0).getActionView()
                .setOnClickListener(onCartClicked);
        // Fills the badge as soon as the menu exists instead of waiting for a cart change.
        setCartCount();
    }

    private View.OnClickListener onCartClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XYZCustomEventData callBackObject = new XYZCustomEventData(
                    XYZCustomEventType.GO_TO_OTHER_CART, null);
            XYZCustomEventManager.getInstance().dispatchEvents(callBackObject);
        }
    };

    public static void setCartCount() {
        if (menuRef != null) {
            // If the cart item, its action view or the badge text view is absent, the
            // NullPointerException is swallowed and the badge keeps its old text.
            try {
                RelativeLayout cartView = (RelativeLayout) menuRef.findItem(
                        R.id.cart_btn).getActionView();
                TextView tv = (TextView) cartView
                        .findViewById(R.id.actionbar_cart_textview);
                int totalItemInCart = OtherCartManager.getInstance().getTotalItemIncart();
                // Appending "" turns the count into text, because setText with a bare int would
                // read it as a string resource id.
                tv.setText(totalItemInCart + "");
            } catch (NullPointerException exception) {

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.cart_btn: {
                XYZCustomEventData event = new XYZCustomEventData(
                        XYZCustomEventType.GO_TO_OTHER_CART, 0);

                XYZCustomEventManager.getInstance().dispatchEvents(event);
                handled = true;
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }

        return handled;

    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
