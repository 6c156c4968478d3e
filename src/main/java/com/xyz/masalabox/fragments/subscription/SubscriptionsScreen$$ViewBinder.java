/*
 * Binds SubscriptionsScreen's empty-state text and grid view by layout id for ButterKnife, failing
 * if either id is missing from the layout. unbind nulls both fields, which stay null until bind
 * runs again.
 */
package com.xyz.masalabox.fragments.subscription;

import android.view.View;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class SubscriptionsScreen$$ViewBinder<T extends com.xyz.masalabox.fragments.subscription.SubscriptionsScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sub_empty, "field 'textView'");
    target.textView = finder.castView(view, R.id.sub_empty, "field 'textView'");
    view = finder.findRequiredView(source, R.id.grid_sub, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid_sub, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.gridView = null;
  }
}
