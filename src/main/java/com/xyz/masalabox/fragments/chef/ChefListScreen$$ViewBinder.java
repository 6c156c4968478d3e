/*
 * Binds the chef list layout's pager to the list fragment's mViewPager field by id and fails if
 * the id is missing. unbind sets the field back to null.
 */
package com.xyz.masalabox.fragments.chef;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class ChefListScreen$$ViewBinder<T extends ChefListScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chefViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.chefViewPager, "field 'mViewPager'");
  }

  @Override public void unbind(final T target) {
    target.mViewPager = null;
  }
}
