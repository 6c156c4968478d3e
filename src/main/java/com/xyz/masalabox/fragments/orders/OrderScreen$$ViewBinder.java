/*
 * Binds the order table and the empty-list image of the order screen to its fields by id, casting
 * each one to its field type.
 */
package com.xyz.masalabox.fragments.orders;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.subview.XYZTableWithHeader;

public class OrderScreen$$ViewBinder<T extends com.xyz.masalabox.fragments.orders.OrderScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.order_table, "field 'table'");
    target.table = (XYZTableWithHeader) finder.castView(view, R.id.order_table, "field 'table'");
    view = (View) finder.findRequiredView(source, R.id.order_list_empty, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.order_list_empty, "field 'imageView'");
  }

  /**
   * Clears both fields so no view stays referenced once the screen is unbound.
   */
  @Override public void unbind(T target) {
    target.table = null;
    target.imageView = null;
  }
}
