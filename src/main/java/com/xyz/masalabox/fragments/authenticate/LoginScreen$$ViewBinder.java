/*
 * Wires the login fragment's nine annotated view fields to views from its layout, and clears them
 * again. bind looks up each id in the given source, casts the view to the field's declared type
 * and assigns it. unbind sets the same fields back to null, so the fragment no longer holds those
 * views.
 */
package com.xyz.masalabox.fragments.authenticate;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

/**
 * The bound on T lets bind assign LoginScreen's package-private fields directly, for LoginScreen
 * itself or any subclass of it.
 */
public class LoginScreen$$ViewBinder<T extends com.xyz.masalabox.fragments.authenticate.LoginScreen> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with a message naming the field when the id is absent from
        // source, so every one of these layout ids must exist. castView then casts to the field's
        // declared type, so R.id.mobileLogin must be an EditText for this pair to succeed; the
        // same holds for each pair below.
        view = finder.findRequiredView(source, R.id.mobileLogin, "field \'mobileText\'");
        target.mobileText = finder.castView(view, R.id.mobileLogin, "field \'mobileText\'");
        view = finder.findRequiredView(source, R.id.login_email, "field \'userNameEditText\'");
        target.userNameEditText = finder.castView(view, R.id.login_email, "field \'userNameEditText\'");
        view = finder.findRequiredView(source, R.id.login_password, "field \'passwordEditText\'");
        target.passwordEditText = finder.castView(view, R.id.login_password, "field \'passwordEditText\'");
        view = finder.findRequiredView(source, R.id.mobile_proceed, "field \'mobileVerifyBtn\'");
        target.mobileVerifyBtn = finder.castView(view, R.id.mobile_proceed, "field \'mobileVerifyBtn\'");
        view = finder.findRequiredView(source, R.id.login_change_text, "field \'changeNumberTxt\'");
        target.changeNumberTxt = finder.castView(view, R.id.login_change_text, "field \'changeNumberTxt\'");
        view = finder.findRequiredView(source, R.id.login_verify_code, "field \'verificationText\'");
        target.verificationText = finder.castView(view, R.id.login_verify_code, "field \'verificationText\'");
        view = finder.findRequiredView(source, R.id.register_btn, "field \'registerBtn\'");
        target.registerBtn = finder.castView(view, R.id.register_btn, "field \'registerBtn\'");
        view = finder.findRequiredView(source, R.id.or_txt, "field \'orTxt\'");
        target.orTxt = finder.castView(view, R.id.or_txt, "field \'orTxt\'");
        view = finder.findRequiredView(source, R.id.login_btn, "field \'loginBtn\'");
        target.loginBtn = finder.castView(view, R.id.login_btn, "field \'loginBtn\'");
    }

    /**
     * Clears exactly the fields bind set, so any use of them after unbind and before a new bind
     * sees null.
     */
    @Override public void unbind(T target) {
        target.mobileText = null;
        target.userNameEditText = null;
        target.passwordEditText = null;
        target.mobileVerifyBtn = null;
        target.changeNumberTxt = null;
        target.verificationText = null;
        target.registerBtn = null;
        target.orTxt = null;
        target.loginBtn = null;
    }
}
