/*
 * Binds the direction indicator layout, whose root must be a RelativeLayout, and exposes its arrow
 * image and its header NiceImageView. Both inflate overloads inflate without attaching, add the
 * root to parent only when asked, and then pass it to bind. bind finds each child in order and
 * throws, naming the first missing id.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NiceImageView;

public final class LayoutDirectionIndicatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final NiceImageView ivHeader;

  private LayoutDirectionIndicatorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivArrow, @NonNull NiceImageView ivHeader) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivHeader = ivHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDirectionIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDirectionIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the layout parameters from parent while still
    // returning the layout's own root. When attachToParent is true, parent must be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.layout_direction_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDirectionIndicatorBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_header;
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a view that is not a RelativeLayout,
      // even when both children were found.
      return new LayoutDirectionIndicatorBinding((RelativeLayout) rootView, ivArrow, ivHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
