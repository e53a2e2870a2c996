/*
 * Holds typed references to the views of the activity_pick_avatar_pet layout, including the cat,
 * dog and custom image views beside the three progress views. Both inflate overloads expand the
 * layout and hand the root to bind. bind looks up each required child by id in a fixed order and
 * passes them to the private constructor. It throws on the first one it cannot find, so callers
 * never receive a partly filled binding.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.CircleProgressView;
import com.zalderen.family.view.NiceImageView;

public final class ActivityPickAvatarPetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleProgressView circleProgress1;

  @NonNull
  public final CircleProgressView circleProgress2;

  @NonNull
  public final CircleProgressView circleProgress3;

  /**
   * Binding for the nested header, built from the view with id R.id.header, which gives typed
   * access to the header's children.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final NiceImageView ivCat;

  @NonNull
  public final NiceImageView ivCustom;

  @NonNull
  public final NiceImageView ivDog;

  @NonNull
  public final LinearLayout llAvatar1;

  @NonNull
  public final LinearLayout llAvatar2;

  @NonNull
  public final LinearLayout llAvatar3;

  /**
   * The root view itself, cast to LinearLayout; it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout main;

  private ActivityPickAvatarPetBinding(@NonNull LinearLayout rootView,
      @NonNull CircleProgressView circleProgress1, @NonNull CircleProgressView circleProgress2,
      @NonNull CircleProgressView circleProgress3, @NonNull NavHeaderLayoutBinding header,
      @NonNull NiceImageView ivCat, @NonNull NiceImageView ivCustom, @NonNull NiceImageView ivDog,
      @NonNull LinearLayout llAvatar1, @NonNull LinearLayout llAvatar2,
      @NonNull LinearLayout llAvatar3, @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.circleProgress1 = circleProgress1;
    this.circleProgress2 = circleProgress2;
    this.circleProgress3 = circleProgress3;
    this.header = header;
    this.ivCat = ivCat;
    this.ivCustom = ivCustom;
    this.ivDog = ivDog;
    this.llAvatar1 = llAvatar1;
    this.llAvatar2 = llAvatar2;
    this.llAvatar3 = llAvatar3;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickAvatarPetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, which leaves the root detached and without layout params
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickAvatarPetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so the inflater never attaches the root itself; the parent only
    // supplies layout params. If attachToParent is true, the parent must be non-null, since the
    // root is then added to it explicitly before bind runs.
    View root = inflater.inflate(R.layout.activity_pick_avatar_pet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickAvatarPetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before every lookup, and a break leaves the block with the id of the first
    // view that was not found. The order of these checks decides which name is reported. For
    // instance, if ivCat is present but ivCustom is absent, the message names ivCustom, even if
    // ivDog is also absent.
    missingId: {
      id = R.id.circleProgress1;
      CircleProgressView circleProgress1 = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress1 == null) {
        break missingId;
      }

      id = R.id.circleProgress2;
      CircleProgressView circleProgress2 = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress2 == null) {
        break missingId;
      }

      id = R.id.circleProgress3;
      CircleProgressView circleProgress3 = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress3 == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Only after the header view exists is it passed to NavHeaderLayoutBinding.bind, which
      // resolves the header's own children.
      NavHeaderLayoutBinding headerBinding = NavHeaderLayoutBinding.bind(header);

      id = R.id.ivCat;
      NiceImageView ivCat = ViewBindings.findChildViewById(rootView, id);
      if (ivCat == null) {
        break missingId;
      }

      id = R.id.ivCustom;
      NiceImageView ivCustom = ViewBindings.findChildViewById(rootView, id);
      if (ivCustom == null) {
        break missingId;
      }

      id = R.id.ivDog;
      NiceImageView ivDog = ViewBindings.findChildViewById(rootView, id);
      if (ivDog == null) {
        break missingId;
      }

      id = R.id.ll_avatar1;
      LinearLayout llAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (llAvatar1 == null) {
        break missingId;
      }

      id = R.id.ll_avatar2;
      LinearLayout llAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (llAvatar2 == null) {
        break missingId;
      }

      id = R.id.ll_avatar3;
      LinearLayout llAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (llAvatar3 == null) {
        break missingId;
      }

      // main is not searched for, because findChildViewById looks only below the root. The root is
      // cast instead, so a non-LinearLayout root raises ClassCastException here.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityPickAvatarPetBinding((LinearLayout) rootView, circleProgress1,
          circleProgress2, circleProgress3, headerBinding, ivCat, ivCustom, ivDog, llAvatar1,
          llAvatar2, llAvatar3, main);
    }
    // Turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
