/*
 * Binds the local marker layout: a LinearLayout root holding a NiceImageView and a TextView.
 * inflate builds R.layout.local_marker_layout, and bind finds iv_icon, then tv_change. bind throws
 * a NullPointerException naming the first absent id; otherwise the private constructor stores the
 * three views for the caller.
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
import com.zalderen.family.view.NiceImageView;

public final class LocalMarkerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NiceImageView ivIcon;

  @NonNull
  public final TextView tvChange;

  private LocalMarkerLayoutBinding(@NonNull LinearLayout rootView, @NonNull NiceImageView ivIcon,
      @NonNull TextView tvChange) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvChange = tvChange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the result is the LinearLayout root, and attaching happens below
    // by hand.
    View root = inflater.inflate(R.layout.local_marker_layout, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalMarkerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // Order only matters for the error: with both views absent, iv_icon is the one reported.
    missingId: {
      id = R.id.iv_icon;
      // The typed assignment casts whatever view has id iv_icon. A view of another class there
      // throws ClassCastException rather than the missing-view error.
      NiceImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new LocalMarkerLayoutBinding((LinearLayout) rootView, ivIcon, tvChange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
