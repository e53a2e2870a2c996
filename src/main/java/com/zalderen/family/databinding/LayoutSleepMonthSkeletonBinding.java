/*
 * Binds a layout whose only bound view is its ShimmerFrameLayout root. inflate builds
 * R.layout.layout_sleep_month_skeleton, and bind casts the root. No child is looked up by id, so
 * bind never reports a missing view. It fails only on a null root, with NullPointerException
 * "rootView", or on a root of another type, with ClassCastException.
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

public final class LayoutSleepMonthSkeletonBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  /**
   * Same object as rootView, since bind casts the root into both.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  private LayoutSleepMonthSkeletonBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout shimmerViewContainer) {
    this.rootView = rootView;
    this.shimmerViewContainer = shimmerViewContainer;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSleepMonthSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSleepMonthSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sleep_month_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSleepMonthSkeletonBinding bind(@NonNull View rootView) {
    // An explicit check is needed because, with no id lookups, nothing else touches rootView
    // before the cast, and a cast of null would not fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ShimmerFrameLayout shimmerViewContainer = (ShimmerFrameLayout) rootView;

    return new LayoutSleepMonthSkeletonBinding((ShimmerFrameLayout) rootView,
        shimmerViewContainer);
  }
}
