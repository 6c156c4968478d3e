/*
 * ButterKnife binder for ProductDescriptionScreen: bind looks up each of the screen's eleven @Bind
 * views in the source by resource id and stores it, cast, in the matching field, and unbind clears
 * the same eleven fields. The fields must keep package access and their declared types, since the
 * binder writes them directly.
 */
package com.xyz.masalabox.fragments.discription;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;
import com.xyz.masalabox.views.BoughtCountIndicator;

public class ProductDescriptionScreen$$ViewBinder<T extends ProductDescriptionScreen> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds a required view, which ButterKnife reports as an error when the id is absent
   * from the source, then casts it to the field's type; the quoted field name only labels that
   * error. A layout missing any of these ids, or holding a view of another type, fails here rather
   * than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.desc_item_name, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.desc_item_name, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.pro_item_count_txt, "field 'itemCount'");
    target.itemCount = finder.castView(view, R.id.pro_item_count_txt, "field 'itemCount'");
    view = finder.findRequiredView(source, R.id.desc_item_description, "field 'descriptionText'");
    target.descriptionText = finder.castView(view, R.id.desc_item_description, "field 'descriptionText'");
    view = finder.findRequiredView(source, R.id.reviewViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.reviewViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.desc_chef_image, "field 'chefImage'");
    target.chefImage = finder.castView(view, R.id.desc_chef_image, "field 'chefImage'");
    view = finder.findRequiredView(source, R.id.desc_bought_view, "field 'boughtIndicator'");
    target.boughtIndicator = finder.castView(view, R.id.desc_bought_view, "field 'boughtIndicator'");
    view = finder.findRequiredView(source, R.id.pro_item_sold_out, "field 'soldOutBtn'");
    target.soldOutBtn = finder.castView(view, R.id.pro_item_sold_out, "field 'soldOutBtn'");
    view = finder.findRequiredView(source, R.id.desc_item_image, "field 'itemImage'");
    target.itemImage = finder.castView(view, R.id.desc_item_image, "field 'itemImage'");
    view = finder.findRequiredView(source, R.id.desc_item_price_text, "field 'itemPrice'");
    target.itemPrice = finder.castView(view, R.id.desc_item_price_text, "field 'itemPrice'");
    view = finder.findRequiredView(source, R.id.desc_chef_name, "field 'chefName'");
    target.chefName = finder.castView(view, R.id.desc_chef_name, "field 'chefName'");
    view = finder.findRequiredView(source, R.id.desc_add_btn, "field 'addBtn'");
    target.addBtn = finder.castView(view, R.id.desc_add_btn, "field 'addBtn'");
  }

  /**
   * Drops every reference that bind set, so the fragment stops holding the old view tree; adding a
   * bound field means adding a line to both methods.
   */
  @Override public void unbind(T target) {
    target.itemName = null;
    target.itemCount = null;
    target.descriptionText = null;
    target.mViewPager = null;
    target.chefImage = null;
    target.boughtIndicator = null;
    target.soldOutBtn = null;
    target.itemImage = null;
    target.itemPrice = null;
    target.chefName = null;
    target.addBtn = null;
  }
}
