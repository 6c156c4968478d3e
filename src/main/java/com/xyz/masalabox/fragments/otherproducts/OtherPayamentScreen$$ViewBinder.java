/*
 * Binds the payment fragment's web view: bind finds the view with the payment_webview id in the
 * given source, casts it to WebView and stores it in the target's webView field. unbind clears
 * that field again.
 */
package com.xyz.masalabox.fragments.otherproducts;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class OtherPayamentScreen$$ViewBinder<T extends OtherPayamentScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.payment_webview, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.payment_webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
