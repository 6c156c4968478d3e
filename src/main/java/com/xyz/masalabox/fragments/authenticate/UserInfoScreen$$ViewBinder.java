/*
 * Copies the screen's form widgets out of an inflated layout into the fragment's package-private
 * fields, and clears them again. bind looks up each of the nine views by id and requires it to
 * exist. It casts each view to the type of its field and assigns it. unbind sets the same nine
 * fields to null so the fragment stops holding the views. bind must run before any code reads
 * these fields.
 */
package com.xyz.masalabox.fragments.authenticate;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class UserInfoScreen$$ViewBinder<T extends UserInfoScreen> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks one of these ids fails here with a message
   * naming the field instead of leaving it null. The cast target comes from the field's type; for
   * example, the state id becomes a Spinner.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_info_phone_number, "field 'et_contactNo'");
    target.et_contactNo = finder.castView(view, R.id.user_info_phone_number, "field 'et_contactNo'");
    view = finder.findRequiredView(source, R.id.user_info_first_name, "field 'et_firstName'");
    target.et_firstName = finder.castView(view, R.id.user_info_first_name, "field 'et_firstName'");
    view = finder.findRequiredView(source, R.id.user_info_pinceod, "field 'et_pincode'");
    target.et_pincode = finder.castView(view, R.id.user_info_pinceod, "field 'et_pincode'");
    view = finder.findRequiredView(source, R.id.user_info_address, "field 'et_address'");
    target.et_address = finder.castView(view, R.id.user_info_address, "field 'et_address'");
    view = finder.findRequiredView(source, R.id.user_info_city, "field 'et_city'");
    target.et_city = finder.castView(view, R.id.user_info_city, "field 'et_city'");
    view = finder.findRequiredView(source, R.id.user_info_last_name, "field 'et_lastName'");
    target.et_lastName = finder.castView(view, R.id.user_info_last_name, "field 'et_lastName'");
    view = finder.findRequiredView(source, R.id.user_info_state, "field 'spinner_state'");
    target.spinner_state = finder.castView(view, R.id.user_info_state, "field 'spinner_state'");
    view = finder.findRequiredView(source, R.id.user_info_alias_name, "field 'auto_alias'");
    target.auto_alias = finder.castView(view, R.id.user_info_alias_name, "field 'auto_alias'");
    view = finder.findRequiredView(source, R.id.user_info_updateBtn, "field 'btn_update'");
    target.btn_update = finder.castView(view, R.id.user_info_updateBtn, "field 'btn_update'");
  }

  @Override public void unbind(T target) {
    target.et_contactNo = null;
    target.et_firstName = null;
    target.et_pincode = null;
    target.et_address = null;
    target.et_city = null;
    target.et_lastName = null;
    target.spinner_state = null;
    target.auto_alias = null;
    target.btn_update = null;
  }
}
