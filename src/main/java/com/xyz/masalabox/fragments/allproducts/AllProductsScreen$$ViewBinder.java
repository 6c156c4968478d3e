/*
 * bind finds the required loading text and product grid views in the source and assigns them to
 * the screen's textView and gridView fields, failing if either view is absent; unbind clears both
 * fields.
 */
package com.xyz.masalabox.fragments.allproducts;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class AllProductsScreen$$ViewBinder<T extends AllProductsScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_txt, "field 'textView'");
    target.textView = finder.castView(view, R.id.loading_txt, "field 'textView'");
    view = finder.findRequiredView(source, R.id.grid_all_products, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid_all_products, "field 'gridView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.gridView = null;
  }
}
