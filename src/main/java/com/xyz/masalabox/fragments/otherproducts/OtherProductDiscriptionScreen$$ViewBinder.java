/*
 * Connects the product description fragment's eight view fields to its layout. bind calls
 * findRequiredView and then castView for each id in turn. It stores an ImageView, a
 * BoughtCountIndicator, three TextViews, and three Buttons on the target: the stock count, the
 * sold-out label and add. The quoted field name is the text used when a required view is missing
 * or has the wrong type. unbind sets the same eight fields back to null.
 */
package com.xyz.masalabox.fragments.otherproducts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;
import com.xyz.masalabox.views.BoughtCountIndicator;

public class OtherProductDiscriptionScreen$$ViewBinder<T extends OtherProductDiscriptionScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.desc_item_image, "field 'itemImage'");
    target.itemImage = (ImageView) finder.castView(view, R.id.desc_item_image, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.pro_item_count_txt, "field 'itemCount'");
    target.itemCount = (Button) finder.castView(view, R.id.pro_item_count_txt, "field 'itemCount'");
    view = finder.findRequiredView(source, R.id.desc_bought_view, "field 'boughtIndicator'");
    target.boughtIndicator = (BoughtCountIndicator) finder.castView(view, R.id.desc_bought_view, "field 'boughtIndicator'");
    view = finder.findRequiredView(source, R.id.desc_item_description, "field 'descriptionText'");
    target.descriptionText = (TextView) finder.castView(view, R.id.desc_item_description, "field 'descriptionText'");
    view = finder.findRequiredView(source, R.id.desc_item_price_text, "field 'itemPrice'");
    target.itemPrice = (TextView) finder.castView(view, R.id.desc_item_price_text, "field 'itemPrice'");
    view = finder.findRequiredView(source, R.id.desc_item_name, "field 'itemName'");
    target.itemName = (TextView) finder.castView(view, R.id.desc_item_name, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.pro_item_sold_out, "field 'soldOutBtn'");
    target.soldOutBtn = (Button) finder.castView(view, R.id.pro_item_sold_out, "field 'soldOutBtn'");
    view = finder.findRequiredView(source, R.id.desc_add_btn, "field 'addBtn'");
    target.addBtn = (Button) finder.castView(view, R.id.desc_add_btn, "field 'addBtn'");
  }

  /**
   * Must clear every field bound above; a field added to bind without a matching line here keeps
   * its view after unbind.
   */
  @Override public void unbind(T target) {
    target.itemImage = null;
    target.itemCount = null;
    target.boughtIndicator = null;
    target.descriptionText = null;
    target.itemPrice = null;
    target.itemName = null;
    target.soldOutBtn = null;
    target.addBtn = null;
  }
}
