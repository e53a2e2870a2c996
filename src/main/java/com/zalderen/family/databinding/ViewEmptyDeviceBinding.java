/*
 * Binds view_empty_device: a ConstraintLayout root with four ImageViews and two TextViews, all
 * required. inflate creates the tree without attaching it, adds it to a parent only when asked,
 * and delegates to bind. bind looks the six views up in order and builds the binding only when all
 * are found; otherwise it throws, naming the first absent id.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ViewEmptyDeviceBinding implements ViewBinding {
  /**
   * Private and typed ConstraintLayout because bind casts the root to that class; callers reach it
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBottomRight;

  @NonNull
  public final ImageView ivEnter;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivTopRight;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  /**
   * Private so every instance comes from bind with all six views resolved.
   */
  private ViewEmptyDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBottomRight, @NonNull ImageView ivEnter, @NonNull ImageView ivLeft,
      @NonNull ImageView ivTopRight, @NonNull TextView tvDesc, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivBottomRight = ivBottomRight;
    this.ivEnter = ivEnter;
    this.ivLeft = ivLeft;
    this.ivTopRight = ivTopRight;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root take its layout params from parent; if
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_empty_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    // Lookups run in field order and the first null breaks out to the throw, so with both tv_desc
    // and tv_name absent only tv_desc is reported.
    missingId: {
      id = R.id.iv_bottom_right;
      ImageView ivBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomRight == null) {
        break missingId;
      }

      id = R.id.iv_enter;
      ImageView ivEnter = ViewBindings.findChildViewById(rootView, id);
      if (ivEnter == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_top_right;
      ImageView ivTopRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTopRight == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all lookups, so a root of the wrong class surfaces
      // as ClassCastException only once every child exists.
      return new ViewEmptyDeviceBinding((ConstraintLayout) rootView, ivBottomRight, ivEnter, ivLeft,
          ivTopRight, tvDesc, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
