/*
 * Binds the five required views of the chef registration layout by id into the registration
 * fragment's submit button, its name, phone and email text fields and its locality spinner. Each
 * view is cast to the field's declared type. unbind sets all five fields back to null, so no view
 * reference outlives the fragment's view.
 */
package com.xyz.masalabox.fragments.chef;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class ChefRegisterScreen$$ViewBinder<T extends ChefRegisterScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails and names the quoted field when its id is missing from the inflated
    // layout. A layout that drops any one of these ids therefore breaks binding for the whole
    // screen.
    view = finder.findRequiredView(source, R.id.chef_register_submit, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.chef_register_submit, "field 'submitBtn'");
    view = finder.findRequiredView(source, R.id.chef_register_email, "field 'et_emailId'");
    target.et_emailId = finder.castView(view, R.id.chef_register_email, "field 'et_emailId'");
    view = finder.findRequiredView(source, R.id.chef_register_location_spinner, "field 'spinner_locality'");
    target.spinner_locality = finder.castView(view, R.id.chef_register_location_spinner, "field 'spinner_locality'");
    view = finder.findRequiredView(source, R.id.chef_register_phone, "field 'et_contactNumber'");
    target.et_contactNumber = finder.castView(view, R.id.chef_register_phone, "field 'et_contactNumber'");
    view = finder.findRequiredView(source, R.id.chef_register_name, "field 'et_chefName'");
    target.et_chefName = finder.castView(view, R.id.chef_register_name, "field 'et_chefName'");
  }

  @Override public void unbind(final T target) {
    target.submitBtn = null;
    target.et_emailId = null;
    target.spinner_locality = null;
    target.et_contactNumber = null;
    target.et_chefName = null;
  }
}
