/*
 * Binds new_marker_layout, whose RelativeLayout root must hold nine children: a
 * BatteryIndicatorView, a NiceImageView, four ImageViews, two TextViews and a plain View. Both
 * inflate overloads inflate the layout detached and hand its root to bind. bind looks the children
 * up in field order and constructs the binding only when all nine are present. Any missing child
 * ends the call with a NullPointerException that names its resource, so a returned binding never
 * has a null field.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BatteryIndicatorView;
import com.zalderen.family.view.NiceImageView;

public final class NewMarkerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BatteryIndicatorView battery;

  @NonNull
  public final NiceImageView ivAvatar;

  @NonNull
  public final ImageView ivFrozen;

  @NonNull
  public final ImageView ivGif;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final TextView tvOnline;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final View vOnline;

  /**
   * Private, and bind is the only caller; bind passes the arguments in this order, so any
   * reordering here must be matched there.
   */
  private NewMarkerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull BatteryIndicatorView battery, @NonNull NiceImageView ivAvatar,
      @NonNull ImageView ivFrozen, @NonNull ImageView ivGif, @NonNull ImageView ivIcon,
      @NonNull ImageView ivLocation, @NonNull TextView tvOnline, @NonNull TextView tvStatus,
      @NonNull View vOnline) {
    this.rootView = rootView;
    this.battery = battery;
    this.ivAvatar = ivAvatar;
    this.ivFrozen = ivFrozen;
    this.ivGif = ivGif;
    this.ivIcon = ivIcon;
    this.ivLocation = ivLocation;
    this.tvOnline = tvOnline;
    this.tvStatus = tvStatus;
    this.vOnline = vOnline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view the layout root, while passing parent still gives
    // the root layout params for that container; the addView below requires parent to be non-null.
    View root = inflater.inflate(R.layout.new_marker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMarkerLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup so that a break reports the first missing view; a layout
    // lacking iv_icon fails with iv_icon's name even if later ids are also missing.
    missingId: {
      id = R.id.battery;
      BatteryIndicatorView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      NiceImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_frozen;
      ImageView ivFrozen = ViewBindings.findChildViewById(rootView, id);
      if (ivFrozen == null) {
        break missingId;
      }

      id = R.id.iv_gif;
      ImageView ivGif = ViewBindings.findChildViewById(rootView, id);
      if (ivGif == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.tv_online;
      TextView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.v_online;
      View vOnline = ViewBindings.findChildViewById(rootView, id);
      if (vOnline == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of another layout is passed in.
      return new NewMarkerLayoutBinding((RelativeLayout) rootView, battery, ivAvatar, ivFrozen,
          ivGif, ivIcon, ivLocation, tvOnline, tvStatus, vOnline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
