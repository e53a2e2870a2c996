/*
 * Binds the marker_layout resource, whose RelativeLayout root must hold fourteen children, among
 * them a Banner, a BatteryIndicatorView, a NiceImageView and several ImageViews, TextViews and
 * LinearLayouts. Both inflate overloads inflate the layout detached and pass its root to bind.
 * bind resolves each child id in turn and calls the private constructor once all fourteen are
 * found. A missing id aborts the whole binding with a NullPointerException naming that id, so
 * callers never see a binding with a null field. Because the fields are final, a binding always
 * refers to the views of the single root it was built from.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BatteryIndicatorView;
import com.zalderen.family.view.NiceImageView;
import com.youth.banner.Banner;

public final class MarkerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final BatteryIndicatorView battery;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivFrozen;

  @NonNull
  public final ImageView ivGif;

  @NonNull
  public final NiceImageView ivHeader;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final LinearLayout llHealth;

  @NonNull
  public final LinearLayout llStopTime;

  @NonNull
  public final TextView tvOnline;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View vOnline;

  /**
   * Does no checks of its own; it relies on bind having rejected null lookups and on bind passing
   * arguments in this order.
   */
  private MarkerLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Banner banner,
      @NonNull BatteryIndicatorView battery, @NonNull ImageView ivArrow,
      @NonNull ImageView ivFrozen, @NonNull ImageView ivGif, @NonNull NiceImageView ivHeader,
      @NonNull ImageView ivIcon, @NonNull ImageView ivLocation, @NonNull LinearLayout llHealth,
      @NonNull LinearLayout llStopTime, @NonNull TextView tvOnline, @NonNull TextView tvStatus,
      @NonNull TextView tvTime, @NonNull View vOnline) {
    this.rootView = rootView;
    this.banner = banner;
    this.battery = battery;
    this.ivArrow = ivArrow;
    this.ivFrozen = ivFrozen;
    this.ivGif = ivGif;
    this.ivHeader = ivHeader;
    this.ivIcon = ivIcon;
    this.ivLocation = ivLocation;
    this.llHealth = llHealth;
    this.llStopTime = llStopTime;
    this.tvOnline = tvOnline;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.vOnline = vOnline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the views with no parent, so the root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can create layout params for it, but attach is false so the
    // returned view is the layout root itself; attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.marker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup in progress, so a break leaves it on the first missing
    // view; if iv_gif is absent, the message names iv_gif and the later lookups are skipped.
    missingId: {
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.battery;
      BatteryIndicatorView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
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

      id = R.id.iv_header;
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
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

      id = R.id.ll_health;
      LinearLayout llHealth = ViewBindings.findChildViewById(rootView, id);
      if (llHealth == null) {
        break missingId;
      }

      id = R.id.ll_stop_time;
      LinearLayout llStopTime = ViewBindings.findChildViewById(rootView, id);
      if (llStopTime == null) {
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

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.v_online;
      View vOnline = ViewBindings.findChildViewById(rootView, id);
      if (vOnline == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when rootView is not a RelativeLayout, a case the
      // id checks above do not catch.
      return new MarkerLayoutBinding((RelativeLayout) rootView, banner, battery, ivArrow, ivFrozen,
          ivGif, ivHeader, ivIcon, ivLocation, llHealth, llStopTime, tvOnline, tvStatus, tvTime,
          vOnline);
    }
    // getResourceName converts the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
