/*
 * Looks up the chef detail tab's two views by id and stores them in the fragment's image and
 * description fields, each cast to the field's type. unbind sets both fields back to null, so the
 * fragment keeps no view references once its view is gone.
 */
package com.xyz.masalabox.fragments.chef;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class ChefDetailScreenTab$$ViewBinder<T extends ChefDetailScreenTab> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails and names the quoted field when the id is missing from the layout, so
    // the layout must contain both ids.
    view = finder.findRequiredView(source, R.id.chef_profile_pic, "field 'chefImage'");
    target.chefImage = finder.castView(view, R.id.chef_profile_pic, "field 'chefImage'");
    view = finder.findRequiredView(source, R.id.chef_desc_txt, "field 'fullDescriptionText'");
    target.fullDescriptionText = finder.castView(view, R.id.chef_desc_txt, "field 'fullDescriptionText'");
  }

  @Override public void unbind(final T target) {
    target.chefImage = null;
    target.fullDescriptionText = null;
  }
}
