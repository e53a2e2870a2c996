/*
 * Binds the activity_cancel_account layout, a LinearLayout root holding a header and the ll_cancel
 * container. Callers either inflate the layout through one of the inflate overloads or pass an
 * existing view to bind. bind resolves the header first and ll_cancel second, and raises a
 * NullPointerException naming whichever id it fails to find first.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityCancelAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout main;

  private ActivityCancelAccountBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llCancel,
      @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.header = header;
    this.llCancel = llCancel;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cancel_account, parent, false);
    // The view is added here rather than by the inflater, which always receives false; parent must
    // then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be reported by name.
    int id;
    missingId: {
      View header;
      if ((header = ViewBindings.findChildViewById(rootView, id = R.id.header)) == null) {
        break missingId;
      }
      // The header view is wrapped in its own binding type, and that wrapper is what the header
      // field holds.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      LinearLayout llCancel;
      if ((llCancel = ViewBindings.findChildViewById(rootView, id = R.id.ll_cancel)) == null) {
        break missingId;
      }

      // main needs no lookup because it is the root, which must be a LinearLayout for this cast to
      // succeed.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityCancelAccountBinding((LinearLayout) rootView, binding_header, llCancel,
          main);
    }
    // id is left at the lookup that broke out, so if both header and ll_cancel are absent the
    // message names header, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
