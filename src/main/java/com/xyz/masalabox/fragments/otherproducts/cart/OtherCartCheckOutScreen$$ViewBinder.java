/*
 * Binds the four views of the checkout result layout to OtherCartCheckOutScreen's fields: bind
 * finds each view by id in source, casts it to the field's type and assigns it, and unbind clears
 * the same fields. findRequiredView fails for a missing view, and the quoted field name labels
 * that error.
 */
package com.xyz.masalabox.fragments.otherproducts.cart;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

/**
 *
 * View binder for the cart checkout result screen
 */
public class OtherCartCheckOutScreen$$ViewBinder<T extends OtherCartCheckOutScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.check_ot_ok, "field 'okayBtn'");
    target.okayBtn = finder.castView(view, R.id.check_ot_ok, "field 'okayBtn'");
    view = finder.findRequiredView(source, R.id.check_out_result_text, "field 'summaryText'");
    target.summaryText = finder.castView(view, R.id.check_out_result_text, "field 'summaryText'");
    view = finder.findRequiredView(source, R.id.check_out_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.check_out_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.check_out_contact_no, "field 'contactNo'");
    target.contactNo = finder.castView(view, R.id.check_out_contact_no, "field 'contactNo'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields lets the fragment drop its views once they are unbound.
    target.okayBtn = null;
    target.summaryText = null;
    target.listView = null;
    target.contactNo = null;
  }
}
