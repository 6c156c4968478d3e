/*
 * Binds the six views of the order details layout to the matching fields of the target screen by
 * id, and clears the same fields on unbind. Each field goes through a required-view lookup and
 * then a cast to its declared type; the quoted field name is the text used to describe the field
 * if either step fails.
 */
package com.xyz.masalabox.fragments.orders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class OrderDetailsScreen$$ViewBinder<T extends com.xyz.masalabox.fragments.orders.OrderDetailsScreen> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view variable is reused for every lookup, and each field is assigned only after its
   * own lookup and cast succeed.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.payment_type, "field 'paymentType'");
    target.paymentType = (TextView) finder.castView(view, R.id.payment_type, "field 'paymentType'");
    view = (View) finder.findRequiredView(source, R.id.order_delivery_date, "field 'deliveryDateTxt'");
    target.deliveryDateTxt = (TextView) finder.castView(view, R.id.order_delivery_date, "field 'deliveryDateTxt'");
    view = (View) finder.findRequiredView(source, R.id.order_id_number, "field 'orderNumberTxt'");
    target.orderNumberTxt = (TextView) finder.castView(view, R.id.order_id_number, "field 'orderNumberTxt'");
    view = (View) finder.findRequiredView(source, R.id.order_status, "field 'statusTxt'");
    target.statusTxt = (TextView) finder.castView(view, R.id.order_status, "field 'statusTxt'");
    view = (View) finder.findRequiredView(source, R.id.order_empty, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.order_empty, "field 'imageView'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_list, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.order_detail_list, "field 'listView'");
  }

  /**
   * Nulls exactly the six fields that bind sets, so the screen holds no view references until it
   * is bound again.
   */
  @Override public void unbind(T target) {
    target.paymentType = null;
    target.deliveryDateTxt = null;
    target.orderNumberTxt = null;
    target.statusTxt = null;
    target.imageView = null;
    target.listView = null;
  }
}
