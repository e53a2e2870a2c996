/*
 * Wraps the root ShimmerFrameLayout of the view_sleep_trend_chart_skeleton layout. The layout
 * exposes no child views, so bind only checks and casts the root. Both inflate overloads end in
 * bind.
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

public final class ViewSleepTrendChartSkeletonBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  private ViewSleepTrendChartSkeletonBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSleepTrendChartSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSleepTrendChartSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand so that attaching stays optional; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_sleep_trend_chart_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSleepTrendChartSkeletonBinding bind(@NonNull View rootView) {
    // Despite the NonNull annotation, a null root is rejected explicitly here, with the message
    // naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a ShimmerFrameLayout fails here with ClassCastException.
    return new ViewSleepTrendChartSkeletonBinding((ShimmerFrameLayout) rootView);
  }
}
