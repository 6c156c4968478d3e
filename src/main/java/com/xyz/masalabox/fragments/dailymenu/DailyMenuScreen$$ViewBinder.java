/*
 * Connects the four view fields of DailyMenuScreen to its layout and disconnects them again: bind
 * finds each required view by id, casts it to the field's type and stores it, and unbind clears
 * the same fields.
 */
package com.xyz.masalabox.fragments.dailymenu;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;
import com.xyz.masalabox.views.StoreSelecter;

public class DailyMenuScreen$$ViewBinder<T extends DailyMenuScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Field and id names cross here: storeSelector gets the view with id locationSelector, while
    // locationSelector gets locationSpinner; the quoted text only names the field in ButterKnife's
    // missing-view error.
    view = finder.findRequiredView(source, R.id.locationSelector, "field 'storeSelector'");
    target.storeSelector = (StoreSelecter) finder.castView(view, R.id.locationSelector, "field 'storeSelector'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.locationSpinner, "field 'locationSelector'");
    target.locationSelector = (Spinner) finder.castView(view, R.id.locationSpinner, "field 'locationSelector'");
    view = finder.findRequiredView(source, R.id.location_next_btn, "field 'nextScreenBtn'");
    target.nextScreenBtn = (Button) finder.castView(view, R.id.location_next_btn, "field 'nextScreenBtn'");
  }

  /**
   * After this the fragment holds none of the four views until bind runs again.
   */
  @Override public void unbind(T target) {
    target.storeSelector = null;
    target.mViewPager = null;
    target.locationSelector = null;
    target.nextScreenBtn = null;
  }
}
