/*
 * Butter Knife binder for ReviewListViewScreen. bind finds the empty-text view and the review list
 * in the source by id and casts them into the target's fields, and unbind nulls both fields so the
 * target no longer holds the views.
 */
package com.xyz.masalabox.fragments.discription.list;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class ReviewListViewScreen$$ViewBinder<T extends com.xyz.masalabox.fragments.discription.list.ReviewListViewScreen>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // The field description is used in the error raised when a required view is absent.
    View view = (View)finder.findRequiredView(source, R.id.empty_list_txt, "field 'emptyText'");
    target.emptyText = ((TextView)finder.castView(view, R.id.empty_list_txt, "field 'emptyText'"));
    view = (View)finder.findRequiredView(source, R.id.review_list, "field 'listView'");
    target.listView = ((ListView)finder.castView(view, R.id.review_list, "field 'listView'"));
  }

  @Override
  public void unbind(T target)
  {
    target.emptyText = null;
    target.listView = null;
  }
}
