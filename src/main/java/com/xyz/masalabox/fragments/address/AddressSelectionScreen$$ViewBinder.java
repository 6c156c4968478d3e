/*
 * Connects AddressSelectionScreen's four annotated fields to their layout views. bind looks up
 * each required view by id in the source, casts it, and stores it in the matching field of the
 * target; unbind sets the same fields back to null.
 */
package com.xyz.masalabox.fragments.address;

import android.view.View;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class AddressSelectionScreen$$ViewBinder<T extends com.xyz.masalabox.fragments.address.AddressSelectionScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description strings name the target field, so a lookup or cast failure can point to the
    // field that caused it.
    view = finder.findRequiredView(source, R.id.proceed_address_btn, "field 'proceedBtn'");
    target.proceedBtn = finder.castView(view, R.id.proceed_address_btn, "field 'proceedBtn'");
    view = finder.findRequiredView(source, R.id.viewPagerAddress, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPagerAddress, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.add_new_addr, "field 'mAddAddressText'");
    target.mAddAddressText = finder.castView(view, R.id.add_new_addr, "field 'mAddAddressText'");
    view = finder.findRequiredView(source, R.id.special_instruction_text, "field 'specialInstructionTxt'");
    target.specialInstructionTxt = finder.castView(view, R.id.special_instruction_text, "field 'specialInstructionTxt'");
  }

  /**
   * Clearing the fields drops the fragment's references to views from a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.proceedBtn = null;
    target.mViewPager = null;
    target.mAddAddressText = null;
    target.specialInstructionTxt = null;
  }
}
