/*
 * Binds the views of the activity_physical_device_desc layout into one object that has a typed,
 * non-null field for each view. Either inflate overload builds the view tree and passes its root
 * to bind. bind looks up each required child by id, wraps the header view in its own
 * NavHeaderLayoutNewBinding, and only then calls the private constructor. If a child is missing,
 * bind throws instead of returning a partial binding, so a returned object has every field set.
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

public final class ActivityPhysicalDeviceDescBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind sets it to the same object as main, because both come from casting
   * the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnAddDevice;

  @NonNull
  public final AppCompatTextView btnNotNow;

  /**
   * A nested binding rather than a raw view, so the header's own children are reached through it.
   */
  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final AppCompatImageView ivPhysicalSignsLogo;

  @NonNull
  public final AppCompatImageView ivPhysicalSignsMattress;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatTextView tvBuyDevice;

  @NonNull
  public final AppCompatTextView tvNeedDevice;

  @NonNull
  public final AppCompatTextView tvPhysicalSignsContent;

  @NonNull
  public final AppCompatTextView tvPhysicalSignsTitle;

  /**
   * Private, so bind is the only way to build one, and bind calls it only after every lookup has
   * succeeded.
   */
  private ActivityPhysicalDeviceDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnAddDevice, @NonNull AppCompatTextView btnNotNow,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull AppCompatImageView ivPhysicalSignsLogo,
      @NonNull AppCompatImageView ivPhysicalSignsMattress, @NonNull ConstraintLayout main,
      @NonNull AppCompatTextView tvBuyDevice, @NonNull AppCompatTextView tvNeedDevice,
      @NonNull AppCompatTextView tvPhysicalSignsContent,
      @NonNull AppCompatTextView tvPhysicalSignsTitle) {
    this.rootView = rootView;
    this.btnAddDevice = btnAddDevice;
    this.btnNotNow = btnNotNow;
    this.header = header;
    this.ivPhysicalSignsLogo = ivPhysicalSignsLogo;
    this.ivPhysicalSignsMattress = ivPhysicalSignsMattress;
    this.main = main;
    this.tvBuyDevice = tvBuyDevice;
    this.tvNeedDevice = tvNeedDevice;
    this.tvPhysicalSignsContent = tvPhysicalSignsContent;
    this.tvPhysicalSignsTitle = tvPhysicalSignsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhysicalDeviceDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhysicalDeviceDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching. A non-null parent only supplies
    // layout params, and the addView below does the attaching, so the return value stays the
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_physical_device_desc, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhysicalDeviceDescBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that was not found,
    // and only a full pass reaches the return. Lookups run in field order, so with both
    // btn_not_now and tv_buy_device absent, the error names btn_not_now.
    missingId: {
      id = R.id.btn_add_device;
      AppCompatTextView btnAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDevice == null) {
        break missingId;
      }

      id = R.id.btn_not_now;
      AppCompatTextView btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutNewBinding headerBinding = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.iv_physical_signs_logo;
      AppCompatImageView ivPhysicalSignsLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivPhysicalSignsLogo == null) {
        break missingId;
      }

      id = R.id.iv_physical_signs_mattress;
      AppCompatImageView ivPhysicalSignsMattress = ViewBindings.findChildViewById(rootView, id);
      if (ivPhysicalSignsMattress == null) {
        break missingId;
      }

      // main is not looked up by id, because it is the root itself. If the root is not a
      // ConstraintLayout, this cast throws ClassCastException before the remaining lookups run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_buy_device;
      AppCompatTextView tvBuyDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyDevice == null) {
        break missingId;
      }

      id = R.id.tv_need_device;
      AppCompatTextView tvNeedDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvNeedDevice == null) {
        break missingId;
      }

      id = R.id.tv_physical_signs_content;
      AppCompatTextView tvPhysicalSignsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPhysicalSignsContent == null) {
        break missingId;
      }

      id = R.id.tv_physical_signs_title;
      AppCompatTextView tvPhysicalSignsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhysicalSignsTitle == null) {
        break missingId;
      }

      return new ActivityPhysicalDeviceDescBinding((ConstraintLayout) rootView, btnAddDevice,
          btnNotNow, headerBinding, ivPhysicalSignsLogo, ivPhysicalSignsMattress, main, tvBuyDevice,
          tvNeedDevice, tvPhysicalSignsContent, tvPhysicalSignsTitle);
    }
    // Expands the numeric id into its full resource name, of the form package:id/entry, so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
