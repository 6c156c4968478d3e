/*
 * Binds the six form widgets of a RegisterScreen to the views in a source by resource id, and
 * clears them again. bind finds each view with findRequiredView, whose quoted text names the field
 * in the error if the id is absent, then casts the view to the field's type. unbind sets the same
 * six fields back to null.
 */
package com.xyz.masalabox.fragments.authenticate;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class RegisterScreen$$ViewBinder<T extends RegisterScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is independent, so the order of these pairs does not matter; only the id and
    // field must match.
    view = finder.findRequiredView(source, R.id.first_name, "field 'et_firstName'");
    target.et_firstName = finder.castView(view, R.id.first_name, "field 'et_firstName'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'et_confirmPwd'");
    target.et_confirmPwd = finder.castView(view, R.id.confirm_password, "field 'et_confirmPwd'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'et_lastName'");
    target.et_lastName = finder.castView(view, R.id.last_name, "field 'et_lastName'");
    view = finder.findRequiredView(source, R.id.email, "field 'et_emailId'");
    target.et_emailId = finder.castView(view, R.id.email, "field 'et_emailId'");
    view = finder.findRequiredView(source, R.id.button_register, "field 'btn_register'");
    target.btn_register = finder.castView(view, R.id.button_register, "field 'btn_register'");
    view = finder.findRequiredView(source, R.id.password, "field 'et_pwd'");
    target.et_pwd = finder.castView(view, R.id.password, "field 'et_pwd'");
  }

  /**
   * Clears exactly the fields set in bind, so the fragment holds no widget references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.et_firstName = null;
    target.et_confirmPwd = null;
    target.et_lastName = null;
    target.et_emailId = null;
    target.btn_register = null;
    target.et_pwd = null;
  }
}
