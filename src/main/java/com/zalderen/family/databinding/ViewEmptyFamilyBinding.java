/*
 * Binds view_empty_family, a ConstraintLayout root that serves as clNoData and contains one
 * required ImageView, ivEmptyBg. With a single lookup, bind checks it inline and throws directly
 * instead of using a labelled block.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ViewEmptyFamilyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root; it is not looked up by id.
   */
  @NonNull
  public final ConstraintLayout clNoData;

  @NonNull
  public final ImageView ivEmptyBg;

  private ViewEmptyFamilyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clNoData, @NonNull ImageView ivEmptyBg) {
    this.rootView = rootView;
    this.clNoData = clNoData;
    this.ivEmptyBg = ivEmptyBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls parent.addView directly, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.view_empty_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyFamilyBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout throws ClassCastException here, before the ivEmptyBg
    // lookup.
    ConstraintLayout clNoData = (ConstraintLayout) rootView;

    int id = R.id.ivEmptyBg;
    ImageView ivEmptyBg = ViewBindings.findChildViewById(rootView, id);
    // Throws instead of returning a partial binding, so every binding holds a non-null ivEmptyBg.
    if (ivEmptyBg == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ViewEmptyFamilyBinding((ConstraintLayout) rootView, clNoData, ivEmptyBg);
  }
}
