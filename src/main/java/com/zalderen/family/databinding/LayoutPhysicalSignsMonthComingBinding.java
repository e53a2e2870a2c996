/*
 * Binds the month coming layout, whose ConstraintLayout root doubles as the chart view, and
 * exposes the no-data image and the hint text. inflate builds the tree detached, adds it to parent
 * when asked, and passes the root to bind. bind casts the root, finds the two children in order,
 * and throws naming the first missing id.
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

public final class LayoutPhysicalSignsMonthComingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView; bind fills it from the root rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout charView;

  @NonNull
  public final AppCompatImageView ivNoData;

  @NonNull
  public final AppCompatTextView tvNoDataHint;

  private LayoutPhysicalSignsMonthComingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout charView, @NonNull AppCompatImageView ivNoData,
      @NonNull AppCompatTextView tvNoDataHint) {
    this.rootView = rootView;
    this.charView = charView;
    this.ivNoData = ivNoData;
    this.tvNoDataHint = tvNoDataHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhysicalSignsMonthComingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhysicalSignsMonthComingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_physical_signs_month_coming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhysicalSignsMonthComingBinding bind(@NonNull View rootView) {
    // Resolve each required child in order; on the first missing one, break out with its id.
    int id;
    missingId: {
      // The root is cast before id is ever set, so a root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      ConstraintLayout charView = (ConstraintLayout) rootView;

      id = R.id.iv_no_data;
      AppCompatImageView ivNoData = ViewBindings.findChildViewById(rootView, id);
      if (ivNoData == null) {
        break missingId;
      }

      id = R.id.tv_no_data_hint;
      AppCompatTextView tvNoDataHint = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDataHint == null) {
        break missingId;
      }

      return new LayoutPhysicalSignsMonthComingBinding((ConstraintLayout) rootView, charView,
          ivNoData, tvNoDataHint);
    }
    // id is always set by this point, because the only breaks follow the two assignments. With
    // iv_no_data present and tv_no_data_hint absent, the message names tv_no_data_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
