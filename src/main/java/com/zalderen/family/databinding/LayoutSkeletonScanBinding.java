/*
 * Binds the scan skeleton layout: a ShimmerFrameLayout root with plain View children for the x
 * axis, the y axis and the chart background range. inflate builds the tree detached, adds it to
 * parent when asked, and calls bind. bind finds the three children by id in order, takes the
 * shimmer container from the root, and throws naming the first id it could not find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class LayoutSkeletonScanBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  /**
   * Held as a plain View, so callers get only View methods, such as visibility and layout
   * parameters, without casting.
   */
  @NonNull
  public final View axisX;

  @NonNull
  public final View axisY;

  @NonNull
  public final View chartBgRange;

  /**
   * Same object as rootView, set by casting the root rather than by a lookup.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  private LayoutSkeletonScanBinding(@NonNull ShimmerFrameLayout rootView, @NonNull View axisX,
      @NonNull View axisY, @NonNull View chartBgRange,
      @NonNull ShimmerFrameLayout shimmerViewContainer) {
    this.rootView = rootView;
    this.axisX = axisX;
    this.axisY = axisY;
    this.chartBgRange = chartBgRange;
    this.shimmerViewContainer = shimmerViewContainer;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSkeletonScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSkeletonScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_skeleton_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSkeletonScanBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; on the first missing one, break out with its id.
    int id;
    missingId: {
      id = R.id.axis_x;
      View axisX = ViewBindings.findChildViewById(rootView, id);
      if (axisX == null) {
        break missingId;
      }

      id = R.id.axis_y;
      View axisY = ViewBindings.findChildViewById(rootView, id);
      if (axisY == null) {
        break missingId;
      }

      id = R.id.chart_bg_range;
      View chartBgRange = ViewBindings.findChildViewById(rootView, id);
      if (chartBgRange == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed; a root that is not a ShimmerFrameLayout then
      // throws ClassCastException rather than the missing-view error.
      ShimmerFrameLayout shimmerViewContainer = (ShimmerFrameLayout) rootView;

      return new LayoutSkeletonScanBinding((ShimmerFrameLayout) rootView, axisX, axisY,
          chartBgRange, shimmerViewContainer);
    }
    // For example, if axis_x and axis_y exist but chart_bg_range does not, id is
    // R.id.chart_bg_range and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
