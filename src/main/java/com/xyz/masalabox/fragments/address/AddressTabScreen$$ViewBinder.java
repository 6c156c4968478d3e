/*
 * Connects AddressTabScreen's address TextView to its layout view on bind and clears the field on
 * unbind.
 */
package com.xyz.masalabox.fragments.address;

import android.view.View;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class AddressTabScreen$$ViewBinder<T extends com.xyz.masalabox.fragments.address.AddressTabScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field name appears in the description so that a failed lookup or cast names tv_address.
    view = finder.findRequiredView(source, R.id.delivery_address_text, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.delivery_address_text, "field 'tv_address'");
  }

  @Override public void unbind(T target) {
    target.tv_address = null;
  }
}
