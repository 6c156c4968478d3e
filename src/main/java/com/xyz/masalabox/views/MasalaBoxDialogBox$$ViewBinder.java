/*
 * Connects a MasalaBoxDialogBox to its inflated layout by resource id. bind finds the icon, the
 * title, the message and the three buttons and casts each into the matching field of the target;
 * unbind clears all six.
 */
package com.xyz.masalabox.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xyz.masalabox.R;

public class MasalaBoxDialogBox$$ViewBinder<T extends MasalaBoxDialogBox> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with an error that names the field if its id is absent, so the layout must
   * contain all six views, even those setUpView later hides.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alert_failure_dialog_icon, "field 'mAlertIcon'");
    target.mAlertIcon = finder.castView(view, R.id.alert_failure_dialog_icon, "field 'mAlertIcon'");
    view = finder.findRequiredView(source, R.id.alert_failure_dialog_positive_button, "field 'mPositiveButton'");
    target.mPositiveButton = finder.castView(view, R.id.alert_failure_dialog_positive_button, "field 'mPositiveButton'");
    view = finder.findRequiredView(source, R.id.alert_failure_dialog_message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.alert_failure_dialog_message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.alert_failure_dialog_neutral_button, "field 'mNeutralButton'");
    target.mNeutralButton = finder.castView(view, R.id.alert_failure_dialog_neutral_button, "field 'mNeutralButton'");
    view = finder.findRequiredView(source, R.id.alert_failure_dialog_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.alert_failure_dialog_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.alert_failure_dialog_negative_button, "field 'mNegativeButton'");
    target.mNegativeButton = finder.castView(view, R.id.alert_failure_dialog_negative_button, "field 'mNegativeButton'");
  }

  /**
   * Clearing the fields drops the fragment's hold on the view tree; they must not be used again
   * until the next bind.
   */
  @Override public void unbind(T target) {
    target.mAlertIcon = null;
    target.mPositiveButton = null;
    target.mMessage = null;
    target.mNeutralButton = null;
    target.mTitle = null;
    target.mNegativeButton = null;
  }
}
