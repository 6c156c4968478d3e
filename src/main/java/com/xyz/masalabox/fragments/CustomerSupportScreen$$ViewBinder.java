/*
 * Connects CustomerSupportScreen's four TextView fields to views found by id in source during
 * bind, and clears them to null in unbind. Each findRequiredView call fails if the id is missing,
 * and the quoted field name labels that failure.
 */
package com.xyz.masalabox.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class CustomerSupportScreen$$ViewBinder<T extends CustomerSupportScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.indira, "field 'indira'");
    target.indira = finder.castView(view, R.id.indira, "field 'indira'");
    view = finder.findRequiredView(source, R.id.hsr, "field 'hsr'");
    target.hsr = finder.castView(view, R.id.hsr, "field 'hsr'");
    view = finder.findRequiredView(source, R.id.kochi, "field 'kochi'");
    target.kochi = finder.castView(view, R.id.kochi, "field 'kochi'");
  }

  /**
   * Clearing the references lets the target drop its views; they must be bound again before they
   * are used.
   */
  @Override public void unbind(T target) {
    target.email = null;
    target.indira = null;
    target.hsr = null;
    target.kochi = null;
  }
}
