/*
 * Binds the day skeleton layout, whose root is itself the ShimmerFrameLayout, so there are no
 * children to look up. inflate builds the tree detached, adds it to parent when asked, and then
 * calls bind, which only checks for null and casts.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalderen.family.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class LayoutPhysicalSignsDaySkeletonBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  private LayoutPhysicalSignsDaySkeletonBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout shimmerViewContainer) {
    this.rootView = rootView;
    // shimmerViewContainer and rootView are the same object, so either reference controls the one
    // shimmer view.
    this.shimmerViewContainer = shimmerViewContainer;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhysicalSignsDaySkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhysicalSignsDaySkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_physical_signs_day_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhysicalSignsDaySkeletonBinding bind(@NonNull View rootView) {
    // No lookup here can fail, so a null rootView is the only case rejected before the cast; a
    // root that is not a ShimmerFrameLayout throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ShimmerFrameLayout shimmerViewContainer = (ShimmerFrameLayout) rootView;

    return new LayoutPhysicalSignsDaySkeletonBinding((ShimmerFrameLayout) rootView,
        shimmerViewContainer);
  }
}
