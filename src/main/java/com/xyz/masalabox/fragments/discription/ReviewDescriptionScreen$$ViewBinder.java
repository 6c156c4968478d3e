/*
 * ButterKnife binder for ReviewDescriptionScreen: bind finds the required full_description view
 * and stores it in fullDescriptionText, and unbind clears that field again.
 */
package com.xyz.masalabox.fragments.discription;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class ReviewDescriptionScreen$$ViewBinder<T extends ReviewDescriptionScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails if the layout has no full_description view.
    view = finder.findRequiredView(source, R.id.full_description, "field 'fullDescriptionText'");
    target.fullDescriptionText = finder.castView(view, R.id.full_description, "field 'fullDescriptionText'");
  }

  @Override public void unbind(T target) {
    target.fullDescriptionText = null;
  }
}
