/*
 * Connects the six view fields of DailyMenuTabScreen to their layout ids. bind looks up each id in
 * source through the Finder, which requires the view to be present, and casts it to the field's
 * type. unbind sets the same fields back to null, so the fragment holds no views after it is
 * released.
 */
package com.xyz.masalabox.fragments.dailymenu;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class DailyMenuTabScreen$$ViewBinder<T extends DailyMenuTabScreen> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is the text the Finder puts in its error when the id is missing
    // or the cast fails.
    view = finder.findRequiredView(source, R.id.dinner_tab, "field 'dinnerTab'");
    target.dinnerTab = finder.castView(view, R.id.dinner_tab, "field 'dinnerTab'");
    view = finder.findRequiredView(source, R.id.gridview_dinner, "field 'gridView_dinner'");
    target.gridView_dinner = finder.castView(view, R.id.gridview_dinner, "field 'gridView_dinner'");
    view = finder.findRequiredView(source, R.id.menu_tab, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.menu_tab, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.gridview_lunch, "field 'gridView_lunch'");
    target.gridView_lunch = finder.castView(view, R.id.gridview_lunch, "field 'gridView_lunch'");
    view = finder.findRequiredView(source, R.id.empty_menu, "field 'emptyImageView'");
    target.emptyImageView = finder.castView(view, R.id.empty_menu, "field 'emptyImageView'");
    view = finder.findRequiredView(source, R.id.lunch_tab, "field 'lunchTab'");
    target.lunchTab = finder.castView(view, R.id.lunch_tab, "field 'lunchTab'");
  }

  /**
   * This must clear exactly the fields that bind assigns, so any field added to bind needs a
   * matching null here.
   */
  @Override public void unbind(T target) {
    target.dinnerTab = null;
    target.gridView_dinner = null;
    target.tabLayout = null;
    target.gridView_lunch = null;
    target.emptyImageView = null;
    target.lunchTab = null;
  }
}
