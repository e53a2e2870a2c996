/*
 * Gives typed access to the views of the map_info_window_layout resource, so callers need no id
 * lookups of their own. Both inflate overloads inflate the layout and pass its root to bind, and
 * callers that already hold a root can call bind directly. bind looks up ten required child ids in
 * a fixed order and passes the results to the private constructor. If any child is absent, bind
 * throws rather than return a partly filled binding, so every public field of a returned instance
 * holds a view. The root must be a MapInfoWindowLayout, because bind casts it to that type.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.AvatarBubbleView;
import com.zalderen.family.view.BreatheView;
import com.zalderen.family.view.DirectionSectorView;
import com.zalderen.family.view.MapInfoWindowLayout;

public final class MapInfoWindowLayoutBinding implements ViewBinding {
  @NonNull
  private final MapInfoWindowLayout rootView;

  @NonNull
  public final AvatarBubbleView avatarBubble;

  @NonNull
  public final BreatheView breatheView;

  @NonNull
  public final ImageView ivPlaceIcon;

  @NonNull
  public final ImageView ivTagIcon;

  @NonNull
  public final LinearLayout llPlace;

  @NonNull
  public final LinearLayout llStay;

  @NonNull
  public final DirectionSectorView sectorView;

  @NonNull
  public final TextView tvPlaceName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View vPoint;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor stores them without checks of its own.
   */
  private MapInfoWindowLayoutBinding(@NonNull MapInfoWindowLayout rootView,
      @NonNull AvatarBubbleView avatarBubble, @NonNull BreatheView breatheView,
      @NonNull ImageView ivPlaceIcon, @NonNull ImageView ivTagIcon,
      @NonNull LinearLayout llPlace, @NonNull LinearLayout llStay,
      @NonNull DirectionSectorView sectorView, @NonNull TextView tvPlaceName,
      @NonNull TextView tvTime, @NonNull View vPoint) {
    this.rootView = rootView;
    this.avatarBubble = avatarBubble;
    this.breatheView = breatheView;
    this.ivPlaceIcon = ivPlaceIcon;
    this.ivTagIcon = ivTagIcon;
    this.llPlace = llPlace;
    this.llStay = llStay;
    this.sectorView = sectorView;
    this.tvPlaceName = tvPlaceName;
    this.tvTime = tvTime;
    this.vPoint = vPoint;
  }

  @Override
  @NonNull
  public MapInfoWindowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is attached to nothing and its layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, because
    // LayoutInflater.inflate with true would return parent instead of the layout root, and bind
    // needs the root itself; passing parent still lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.map_info_window_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoWindowLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so after a break id names the first view not
    // found; lookups run in field order, so if both avatarBubble and tvTime are missing, the
    // message names avatarBubble's id.
    missingId: {
      id = R.id.avatarBubble;
      AvatarBubbleView avatarBubble = ViewBindings.findChildViewById(rootView, id);
      if (avatarBubble == null) {
        break missingId;
      }

      id = R.id.breathe_view;
      BreatheView breatheView = ViewBindings.findChildViewById(rootView, id);
      if (breatheView == null) {
        break missingId;
      }

      id = R.id.ivPlaceIcon;
      ImageView ivPlaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceIcon == null) {
        break missingId;
      }

      id = R.id.ivTagIcon;
      ImageView ivTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTagIcon == null) {
        break missingId;
      }

      id = R.id.ll_place;
      LinearLayout llPlace = ViewBindings.findChildViewById(rootView, id);
      if (llPlace == null) {
        break missingId;
      }

      id = R.id.ll_stay;
      LinearLayout llStay = ViewBindings.findChildViewById(rootView, id);
      if (llStay == null) {
        break missingId;
      }

      id = R.id.sector_view;
      DirectionSectorView sectorView = ViewBindings.findChildViewById(rootView, id);
      if (sectorView == null) {
        break missingId;
      }

      id = R.id.tvPlaceName;
      TextView tvPlaceName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.vPoint;
      View vPoint = ViewBindings.findChildViewById(rootView, id);
      if (vPoint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a MapInfoWindowLayout, for example
      // when the root of another layout is passed in.
      return new MapInfoWindowLayoutBinding((MapInfoWindowLayout) rootView, avatarBubble,
          breatheView, ivPlaceIcon, ivTagIcon, llPlace, llStay, sectorView, tvPlaceName, tvTime,
          vPoint);
    }
    // Reached only through a break; getResourceName turns the integer id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
