/*
 * Binds the sleep day skeleton layout, whose root is a ShimmerFrameLayout holding two axis views.
 * inflate builds R.layout.layout_sleep_day_skeleton and hands it to bind. bind finds axis_x, then
 * axis_y, and throws a NullPointerException naming the first one absent. The root doubles as
 * shimmerViewContainer, so that field and getRoot() are one object.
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

public final class LayoutSleepDaySkeletonBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final View axisX;

  @NonNull
  public final View axisY;

  /**
   * Same object as rootView. bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  private LayoutSleepDaySkeletonBinding(@NonNull ShimmerFrameLayout rootView, @NonNull View axisX,
      @NonNull View axisY, @NonNull ShimmerFrameLayout shimmerViewContainer) {
    this.rootView = rootView;
    this.axisX = axisX;
    this.axisY = axisY;
    this.shimmerViewContainer = shimmerViewContainer;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSleepDaySkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSleepDaySkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the result is the layout root. A given parent only supplies its
    // layout params.
    View root = inflater.inflate(R.layout.layout_sleep_day_skeleton, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSleepDaySkeletonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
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

      // Runs only after both axis lookups pass. A root that is not a ShimmerFrameLayout throws
      // ClassCastException here.
      ShimmerFrameLayout shimmerViewContainer = (ShimmerFrameLayout) rootView;

      return new LayoutSleepDaySkeletonBinding((ShimmerFrameLayout) rootView, axisX, axisY,
          shimmerViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
