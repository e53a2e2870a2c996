/*
 * Gives typed access to the views of the device member detail layout. inflate builds the view tree
 * and hands its root to bind. bind looks up each required child by resource id, wraps the header
 * in its own binding and stores the results in final fields. An instance is only ever built
 * through bind, so every field is non-null once one exists; if any required view is absent, bind
 * throws instead of returning a partial binding. getRoot returns the same LinearLayout that main
 * holds.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BSCEditText;
import com.zalderen.family.view.NiceImageView;

/**
 * Holds one reference per required view and keeps no other state, so it stays valid only as long
 * as the inflated tree it was bound to.
 */
public final class ActivityDeviceMemberDetailBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind only accepts a root that is a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BSCEditText etNickName;

  @NonNull
  public final BSCEditText etWeight;

  @NonNull
  public final GridView gridView;

  /**
   * Binding for the included header, built from the view with id header rather than holding that
   * view directly.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final NiceImageView ivAvatar;

  @NonNull
  public final ImageView ivBirthdayArrow;

  @NonNull
  public final ImageView ivSexArrow;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final LinearLayout llBirthday;

  @NonNull
  public final LinearLayout llSex;

  /**
   * Same object as rootView, since bind takes main from the root itself rather than looking it up.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDeviceCode;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSex;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null.
   */
  private ActivityDeviceMemberDetailBinding(@NonNull LinearLayout rootView,
      @NonNull BSCEditText etNickName, @NonNull BSCEditText etWeight, @NonNull GridView gridView,
      @NonNull NavHeaderLayoutBinding header, @NonNull NiceImageView ivAvatar,
      @NonNull ImageView ivBirthdayArrow, @NonNull ImageView ivSexArrow, @NonNull ImageView ivTag,
      @NonNull LinearLayout llBirthday, @NonNull LinearLayout llSex, @NonNull LinearLayout main,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvBirthday,
      @NonNull TextView tvDelete, @NonNull TextView tvDeviceCode, @NonNull TextView tvSave,
      @NonNull TextView tvSex) {
    this.rootView = rootView;
    this.etNickName = etNickName;
    this.etWeight = etWeight;
    this.gridView = gridView;
    this.header = header;
    this.ivAvatar = ivAvatar;
    this.ivBirthdayArrow = ivBirthdayArrow;
    this.ivSexArrow = ivSexArrow;
    this.ivTag = ivTag;
    this.llBirthday = llBirthday;
    this.llSex = llSex;
    this.main = main;
    this.scrollView = scrollView;
    this.tvBirthday = tvBirthday;
    this.tvDelete = tvDelete;
    this.tvDeviceCode = tvDeviceCode;
    this.tvSave = tvSave;
    this.tvSex = tvSex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityDeviceMemberDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves as the source of layout params and is attached to by hand, so it must be
   * non-null when attachToParent is true or addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityDeviceMemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout's own
    // root rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_device_member_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required views in a fixed order and reports only the first one missing. If
   * et_weight and tv_sex are both absent, only et_weight is named, and later views are never
   * looked up.
   */
  @NonNull
  public static ActivityDeviceMemberDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break leaves this block with id still set to the failed lookup; the block can only be
    // left that way, because it ends in a return.
    missingId: {
      id = R.id.et_nick_name;
      BSCEditText etNickName = ViewBindings.findChildViewById(rootView, id);
      if (etNickName == null) {
        break missingId;
      }

      id = R.id.et_weight;
      BSCEditText etWeight = ViewBindings.findChildViewById(rootView, id);
      if (etWeight == null) {
        break missingId;
      }

      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header view is handed to NavHeaderLayoutBinding.bind, so its inner views are reached
      // through that binding instead of through fields here.
      NavHeaderLayoutBinding headerBinding = NavHeaderLayoutBinding.bind(header);

      id = R.id.ivAvatar;
      NiceImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBirthdayArrow;
      ImageView ivBirthdayArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBirthdayArrow == null) {
        break missingId;
      }

      id = R.id.ivSexArrow;
      ImageView ivSexArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSexArrow == null) {
        break missingId;
      }

      id = R.id.ivTag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.ll_birthday;
      LinearLayout llBirthday = ViewBindings.findChildViewById(rootView, id);
      if (llBirthday == null) {
        break missingId;
      }

      id = R.id.ll_sex;
      LinearLayout llSex = ViewBindings.findChildViewById(rootView, id);
      if (llSex == null) {
        break missingId;
      }

      // The root doubles as main without a lookup, so no id is set for it. If the layout root is
      // some other type, the cast throws a ClassCastException here, after the ten earlier lookups
      // have passed.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvDeviceCode;
      TextView tvDeviceCode = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceCode == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_sex;
      TextView tvSex = ViewBindings.findChildViewById(rootView, id);
      if (tvSex == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, so both it and main point at the same
      // object.
      return new ActivityDeviceMemberDetailBinding((LinearLayout) rootView, etNickName, etWeight,
          gridView, headerBinding, ivAvatar, ivBirthdayArrow, ivSexArrow, ivTag, llBirthday, llSex,
          main, scrollView, tvBirthday, tvDelete, tvDeviceCode, tvSave, tvSex);
    }
    // For example, a missing tv_sex gives "Missing required view with ID:
    // com.zalderen.family:id/tv_sex".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
