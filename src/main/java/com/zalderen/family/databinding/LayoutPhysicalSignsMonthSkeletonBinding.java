/*
 * Binds the month skeleton layout: a ShimmerFrameLayout root holding a ConstraintLayout chart
 * view, a no-data image and a hint text. inflate builds the tree detached, adds it to parent when
 * asked, and calls bind. bind looks up char_view, iv_no_data and tv_no_data_hint in that order,
 * takes the shimmer container from the root itself, and throws naming the first id not found.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class LayoutPhysicalSignsMonthSkeletonBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final ConstraintLayout charView;

  @NonNull
  public final AppCompatImageView ivNoData;

  /**
   * Same object as rootView; it has no id lookup of its own.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  @NonNull
  public final AppCompatTextView tvNoDataHint;

  private LayoutPhysicalSignsMonthSkeletonBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ConstraintLayout charView, @NonNull AppCompatImageView ivNoData,
      @NonNull ShimmerFrameLayout shimmerViewContainer, @NonNull AppCompatTextView tvNoDataHint) {
    this.rootView = rootView;
    this.charView = charView;
    this.ivNoData = ivNoData;
    this.shimmerViewContainer = shimmerViewContainer;
    this.tvNoDataHint = tvNoDataHint;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhysicalSignsMonthSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhysicalSignsMonthSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_physical_signs_month_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhysicalSignsMonthSkeletonBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; on the first missing one, break out with its id.
    int id;
    missingId: {
      // Here the chart view is a descendant found by id, unlike the month coming binding, where
      // the root serves as the chart view.
      id = R.id.char_view;
      ConstraintLayout charView = ViewBindings.findChildViewById(rootView, id);
      if (charView == null) {
        break missingId;
      }

      id = R.id.iv_no_data;
      AppCompatImageView ivNoData = ViewBindings.findChildViewById(rootView, id);
      if (ivNoData == null) {
        break missingId;
      }

      // Taken from the root between two lookups. The cast cannot break out with an id, so a root
      // that is not a ShimmerFrameLayout throws ClassCastException here, after char_view and
      // iv_no_data were found.
      ShimmerFrameLayout shimmerViewContainer = (ShimmerFrameLayout) rootView;

      id = R.id.tv_no_data_hint;
      AppCompatTextView tvNoDataHint = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDataHint == null) {
        break missingId;
      }

      return new LayoutPhysicalSignsMonthSkeletonBinding((ShimmerFrameLayout) rootView, charView,
          ivNoData, shimmerViewContainer, tvNoDataHint);
    }
    // For example, if only tv_no_data_hint is absent, id holds R.id.tv_no_data_hint, since the
    // root cast between that lookup and iv_no_data's does not touch id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
