/*
 * Binds the summary screen's views for ButterKnife: bind looks up each id in the source, casts the
 * view and stores it in the matching field of the target, and unbind sets those same nine fields
 * back to null. findRequiredView fails with an error that names the quoted field when an id is
 * missing. The layout must therefore contain all nine ids, and each view must match its field's
 * declared type.
 */
package com.xyz.masalabox.fragments.otherproducts.cart;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class OtherCartSummeryScreen$$ViewBinder<T extends OtherCartSummeryScreen> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view, which fails if it is absent, and then casts it to the
   * field's type. The pairs do not depend on one another, so their order does not matter.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.total_vouchers, "field 'tv_totalVoucher'");
    target.tv_totalVoucher = finder.castView(view, R.id.total_vouchers, "field 'tv_totalVoucher'");
    view = finder.findRequiredView(source, R.id.order_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.order_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.shipment_summary, "field 'tv_shipmentSummary'");
    target.tv_shipmentSummary = finder.castView(view, R.id.shipment_summary, "field 'tv_shipmentSummary'");
    view = finder.findRequiredView(source, R.id.amount_summary, "field 'tv_amountSummary'");
    target.tv_amountSummary = finder.castView(view, R.id.amount_summary, "field 'tv_amountSummary'");
    view = finder.findRequiredView(source, R.id.cod_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.cod_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.summary_proceed, "field 'btn_proceed'");
    target.btn_proceed = finder.castView(view, R.id.summary_proceed, "field 'btn_proceed'");
    view = finder.findRequiredView(source, R.id.total_tax, "field 'tv_totalTax'");
    target.tv_totalTax = finder.castView(view, R.id.total_tax, "field 'tv_totalTax'");
    view = finder.findRequiredView(source, R.id.summary_payonline, "field 'btn_payNow'");
    target.btn_payNow = finder.castView(view, R.id.summary_payonline, "field 'btn_payNow'");
    view = finder.findRequiredView(source, R.id.total_cost_summary, "field 'tv_totalCost'");
    target.tv_totalCost = finder.castView(view, R.id.total_cost_summary, "field 'tv_totalCost'");
  }

  /**
   * Clears exactly the fields that bind sets, so the fragment keeps no references to views. Any
   * field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tv_totalVoucher = null;
    target.listView = null;
    target.tv_shipmentSummary = null;
    target.tv_amountSummary = null;
    target.webView = null;
    target.btn_proceed = null;
    target.tv_totalTax = null;
    target.btn_payNow = null;
    target.tv_totalCost = null;
  }
}
