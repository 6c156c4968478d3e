/*
 * Binds the four view fields of CheckOutResultScreen for ButterKnife and clears them again on
 * unbind. Each field is found by its layout id with findRequiredView, so a layout missing any of
 * these ids makes bind fail instead of leaving a field null. castView then converts each view to
 * the field's declared type.
 */
package com.xyz.masalabox.fragments.result;

import android.view.View;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class CheckOutResultScreen$$ViewBinder<T extends com.xyz.masalabox.fragments.result.CheckOutResultScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.check_ot_ok, "field 'okayBtn'");
    target.okayBtn = finder.castView(view, R.id.check_ot_ok, "field 'okayBtn'");
    view = finder.findRequiredView(source, R.id.check_out_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.check_out_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.check_out_result_text, "field 'summaryText'");
    target.summaryText = finder.castView(view, R.id.check_out_result_text, "field 'summaryText'");
    view = finder.findRequiredView(source, R.id.check_out_contact_no, "field 'contactNo'");
    target.contactNo = finder.castView(view, R.id.check_out_contact_no, "field 'contactNo'");
  }

  /**
   * Nulls every bound field so the fragment no longer holds these views; any use of them after
   * this, until bind runs again, meets null.
   */
  @Override public void unbind(T target) {
    target.okayBtn = null;
    target.listView = null;
    target.summaryText = null;
    target.contactNo = null;
  }
}
