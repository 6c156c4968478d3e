/*
 * Connects a BannerDialogFragment to its inflated layout. bind looks up the close button and the
 * banner image by id, fails if either is missing, and casts each into the target's field. unbind
 * clears both fields, which drops the hold on the views.
 */
package com.xyz.masalabox.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class BannerDialogFragment$$ViewBinder<T extends BannerDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner_ok_btn, "field 'closeBtn'");
    target.closeBtn = finder.castView(view, R.id.banner_ok_btn, "field 'closeBtn'");
    view = finder.findRequiredView(source, R.id.banner_image, "field 'bannerImage'");
    target.bannerImage = finder.castView(view, R.id.banner_image, "field 'bannerImage'");
  }

  @Override public void unbind(T target) {
    target.closeBtn = null;
    target.bannerImage = null;
  }
}
