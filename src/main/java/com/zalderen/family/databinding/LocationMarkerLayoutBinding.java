/*
 * Binds the location marker layout: a ConstraintLayout root with seven child views found by id.
 * inflate builds R.layout.location_marker_layout and passes the root to bind. bind looks the views
 * up in order, from battery to v_online. The first absent id ends the labeled block and is named
 * in the thrown NullPointerException. When all are found, the private constructor stores them and
 * getRoot returns the ConstraintLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BatteryIndicatorView;
import com.zalderen.family.view.NiceImageView;

public final class LocationMarkerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BatteryIndicatorView battery;

  @NonNull
  public final NiceImageView ivHeader;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivTagIcon;

  /**
   * Bound from the camelCase id R.id.rvAvatar, one of two camelCase ids among snake_case ones. The
   * XML must keep that spelling.
   */
  @NonNull
  public final RelativeLayout rvAvatar;

  @NonNull
  public final TextView tvOnline;

  /**
   * Typed as a plain View, so any widget class carrying id v_online satisfies the lookup.
   */
  @NonNull
  public final View vOnline;

  private LocationMarkerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BatteryIndicatorView battery, @NonNull NiceImageView ivHeader,
      @NonNull ImageView ivLocation, @NonNull ImageView ivTagIcon,
      @NonNull RelativeLayout rvAvatar, @NonNull TextView tvOnline, @NonNull View vOnline) {
    this.rootView = rootView;
    this.battery = battery;
    this.ivHeader = ivHeader;
    this.ivLocation = ivLocation;
    this.ivTagIcon = ivTagIcon;
    this.rvAvatar = rvAvatar;
    this.tvOnline = tvOnline;
    this.vOnline = vOnline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationMarkerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the ConstraintLayout root. A given parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.location_marker_layout, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationMarkerLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // Lookups stop at the first null. A layout lacking both iv_location and tv_online would report
    // iv_location only.
    missingId: {
      id = R.id.battery;
      BatteryIndicatorView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.iv_header;
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      // Like rvAvatar below, this id is camelCase, so a rename in XML must match R.id.ivTagIcon
      // exactly.
      id = R.id.ivTagIcon;
      ImageView ivTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTagIcon == null) {
        break missingId;
      }

      id = R.id.rvAvatar;
      RelativeLayout rvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rvAvatar == null) {
        break missingId;
      }

      id = R.id.tv_online;
      TextView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.v_online;
      View vOnline = ViewBindings.findChildViewById(rootView, id);
      if (vOnline == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new LocationMarkerLayoutBinding((ConstraintLayout) rootView, battery, ivHeader,
          ivLocation, ivTagIcon, rvAvatar, tvOnline, vOnline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the resolved resource name. getResourceName throws
    // Resources.NotFoundException if the id has no name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
