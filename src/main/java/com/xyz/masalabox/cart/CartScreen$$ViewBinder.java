/*
 * Binds each of the twelve widget fields of a CartScreen to its view from the layout, and clears
 * them again. bind looks up each id with findRequiredView, which fails when the id is absent, then
 * casts the view to the field's type with castView. unbind sets the same twelve fields to null, so
 * the target keeps no view references once unbound.
 */
package com.xyz.masalabox.cart;

import android.view.View;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class CartScreen$$ViewBinder<T extends com.xyz.masalabox.cart.CartScreen> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root that the finder searches. The quoted text passed with each id names the
   * field, and ButterKnife puts it into the error message when the lookup or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Field and id pairs here must match the @Bind annotations on CartScreen. A field left out
    // would stay null and fail later where the screen uses it.
    view = finder.findRequiredView(source, R.id.check_out, "field 'checkOut'");
    target.checkOut = finder.castView(view, R.id.check_out, "field 'checkOut'");
    view = finder.findRequiredView(source, R.id.cart_amount_summary, "field 'tv_amountSummary'");
    target.tv_amountSummary = finder.castView(view, R.id.cart_amount_summary, "field 'tv_amountSummary'");
    view = finder.findRequiredView(source, R.id.cart_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.cart_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.cupon_text, "field 'voucherEditText'");
    target.voucherEditText = finder.castView(view, R.id.cupon_text, "field 'voucherEditText'");
    view = finder.findRequiredView(source, R.id.cart_shipment_summary, "field 'tv_shipmentSummary'");
    target.tv_shipmentSummary = finder.castView(view, R.id.cart_shipment_summary, "field 'tv_shipmentSummary'");
    view = finder.findRequiredView(source, R.id.cart_total_vouchers, "field 'tv_totalVoucher'");
    target.tv_totalVoucher = finder.castView(view, R.id.cart_total_vouchers, "field 'tv_totalVoucher'");
    view = finder.findRequiredView(source, R.id.cart_total_tax, "field 'tv_totalTax'");
    target.tv_totalTax = finder.castView(view, R.id.cart_total_tax, "field 'tv_totalTax'");
    view = finder.findRequiredView(source, R.id.cupon_ok, "field 'btnVoucherValidate'");
    target.btnVoucherValidate = finder.castView(view, R.id.cupon_ok, "field 'btnVoucherValidate'");
    view = finder.findRequiredView(source, R.id.clear_list, "field 'clearList'");
    target.clearList = finder.castView(view, R.id.clear_list, "field 'clearList'");
    view = finder.findRequiredView(source, R.id.cart_total_cost_summary, "field 'tv_totalCost'");
    target.tv_totalCost = finder.castView(view, R.id.cart_total_cost_summary, "field 'tv_totalCost'");
    view = finder.findRequiredView(source, R.id.cart_amout_layout, "field 'amountLayout'");
    target.amountLayout = finder.castView(view, R.id.cart_amout_layout, "field 'amountLayout'");
    view = finder.findRequiredView(source, R.id.empty_img, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.empty_img, "field 'imageView'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order. After this call any use of these
   * widgets on the target sees null.
   */
  @Override public void unbind(T target) {
    target.checkOut = null;
    target.tv_amountSummary = null;
    target.listView = null;
    target.voucherEditText = null;
    target.tv_shipmentSummary = null;
    target.tv_totalVoucher = null;
    target.tv_totalTax = null;
    target.btnVoucherValidate = null;
    target.clearList = null;
    target.tv_totalCost = null;
    target.amountLayout = null;
    target.imageView = null;
  }
}
