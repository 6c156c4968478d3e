/*
 * Connects ShippingOptionsScreen's six view fields (terms text, proceed button, terms checkbox,
 * address label, pickup and delivery radio buttons) to views looked up by id in source, and nulls
 * them in unbind. Several field names differ from their ids: for example, termsTxt comes from
 * tearmHref and tearmCheckBok from chkTerms.
 */
package com.xyz.masalabox.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class ShippingOptionsScreen$$ViewBinder<T extends ShippingOptionsScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the Java field, not the id, so a failed lookup or cast reports the
    // field.
    view = finder.findRequiredView(source, R.id.tearmHref, "field 'termsTxt'");
    target.termsTxt = finder.castView(view, R.id.tearmHref, "field 'termsTxt'");
    view = finder.findRequiredView(source, R.id.proceed_shipment, "field 'proceedBtn'");
    target.proceedBtn = finder.castView(view, R.id.proceed_shipment, "field 'proceedBtn'");
    view = finder.findRequiredView(source, R.id.chkTerms, "field 'tearmCheckBok'");
    target.tearmCheckBok = finder.castView(view, R.id.chkTerms, "field 'tearmCheckBok'");
    view = finder.findRequiredView(source, R.id.addressName, "field 'addressName'");
    target.addressName = finder.castView(view, R.id.addressName, "field 'addressName'");
    view = finder.findRequiredView(source, R.id.radio_pickup, "field 'radioBtn_pickUp'");
    target.radioBtn_pickUp = finder.castView(view, R.id.radio_pickup, "field 'radioBtn_pickUp'");
    view = finder.findRequiredView(source, R.id.radio_delivery, "field 'radioBtn_delivery'");
    target.radioBtn_delivery = finder.castView(view, R.id.radio_delivery, "field 'radioBtn_delivery'");
  }

  /**
   * Nulls every field bound above, so each one must be bound again before the screen touches it.
   */
  @Override public void unbind(T target) {
    target.termsTxt = null;
    target.proceedBtn = null;
    target.tearmCheckBok = null;
    target.addressName = null;
    target.radioBtn_pickUp = null;
    target.radioBtn_delivery = null;
  }
}
