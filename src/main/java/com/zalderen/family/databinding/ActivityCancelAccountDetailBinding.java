/*
 * Binds the activity_cancel_account_detail layout: a LinearLayout root, a header with its own
 * binding and the tv_cancel TextView. Callers reach bind either directly or through the inflate
 * overloads. bind checks the header and then tv_cancel, and fails with a message naming the first
 * id it does not find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityCancelAccountDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvCancel;

  private ActivityCancelAccountDetailBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout main,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.header = header;
    this.main = main;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only informs layout params here; adding to it happens below when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_cancel_account_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelAccountDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be reported by name.
    int id;
    missingId: {
      View header;
      if ((header = ViewBindings.findChildViewById(rootView, id = R.id.header)) == null) {
        break missingId;
      }
      // The found header view is handed to the header's own binding, and that wrapper becomes the
      // header field.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      // Taken from the root with no lookup; the cast fails if the layout's root is not a
      // LinearLayout.
      LinearLayout main = (LinearLayout) rootView;

      TextView tvCancel;
      // A tv_cancel view whose class is not a TextView fails at this assignment rather than at the
      // null check.
      if ((tvCancel = ViewBindings.findChildViewById(rootView, id = R.id.tv_cancel)) == null) {
        break missingId;
      }

      return new ActivityCancelAccountDetailBinding((LinearLayout) rootView, binding_header, main,
          tvCancel);
    }
    // Converts the integer id of the failed lookup into its resource name, such as
    // "<package>:id/tv_cancel", so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
