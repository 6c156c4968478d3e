/*
 * Fills the nine view fields of CartSummaryScreen from the inflated layout and clears them again,
 * as the ButterKnife binder for that fragment's @Bind fields. bind looks up each resource id in
 * the source, casts the view to the field's type and assigns it; unbind sets the same fields back
 * to null.
 */
package com.xyz.masalabox.cart;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class CartSummaryScreen$$ViewBinder<T extends com.xyz.masalabox.cart.CartSummaryScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shipment_summary, "field 'tv_shipmentSummary'");
    target.tv_shipmentSummary = finder.castView(view, R.id.shipment_summary, "field 'tv_shipmentSummary'");
    view = finder.findRequiredView(source, R.id.cod_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.cod_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.summary_proceed, "field 'btn_proceed'");
    target.btn_proceed = finder.castView(view, R.id.summary_proceed, "field 'btn_proceed'");
    view = finder.findRequiredView(source, R.id.total_tax, "field 'tv_totalTax'");
    target.tv_totalTax = finder.castView(view, R.id.total_tax, "field 'tv_totalTax'");
    view = finder.findRequiredView(source, R.id.total_cost_summary, "field 'tv_totalCost'");
    target.tv_totalCost = finder.castView(view, R.id.total_cost_summary, "field 'tv_totalCost'");
    view = finder.findRequiredView(source, R.id.amount_summary, "field 'tv_amountSummary'");
    target.tv_amountSummary = finder.castView(view, R.id.amount_summary, "field 'tv_amountSummary'");
    view = finder.findRequiredView(source, R.id.summary_payonline, "field 'btn_payNow'");
    target.btn_payNow = finder.castView(view, R.id.summary_payonline, "field 'btn_payNow'");
    view = finder.findRequiredView(source, R.id.order_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.order_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.total_vouchers, "field 'tv_totalVoucher'");
    target.tv_totalVoucher = finder.castView(view, R.id.total_vouchers, "field 'tv_totalVoucher'");
  }

  /**
   * Nulling every bound field releases the old views, so none of them may be used again until bind
   * runs.
   */
  @Override public void unbind(T target) {
    target.tv_shipmentSummary = null;
    target.webView = null;
    target.btn_proceed = null;
    target.tv_totalTax = null;
    target.tv_totalCost = null;
    target.tv_amountSummary = null;
    target.btn_payNow = null;
    target.listView = null;
    target.tv_totalVoucher = null;
  }
}
