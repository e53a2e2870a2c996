/*
 * Binds view_family_map, whose views are inflated straight into a parent the caller supplies
 * rather than under a root of their own. inflate requires that parent, attaches the layout to it,
 * and then binds against the parent. As a result, getRoot returns the parent, and the six child
 * lookups, including a TextureMapView, search beneath it.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

public final class ViewFamilyMapBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever parent the caller passed, not a view declared
   * in this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout fmFrame;

  @NonNull
  public final ImageView fmIvSos;

  @NonNull
  public final TextureMapView fmMapView;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivTrack;

  @NonNull
  public final LinearLayout llMapBtn;

  private ViewFamilyMapBinding(@NonNull View rootView, @NonNull FrameLayout fmFrame,
      @NonNull ImageView fmIvSos, @NonNull TextureMapView fmMapView, @NonNull ImageView ivLocation,
      @NonNull ImageView ivTrack, @NonNull LinearLayout llMapBtn) {
    this.rootView = rootView;
    this.fmFrame = fmFrame;
    this.fmIvSos = fmIvSos;
    this.fmMapView = fmMapView;
    this.ivLocation = ivLocation;
    this.ivTrack = ivTrack;
    this.llMapBtn = llMapBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent, because the layout must be attached before bind can
   * search the parent for its children.
   */
  @NonNull
  public static ViewFamilyMapBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check so a null parent fails with the message parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Two-argument inflate with a non-null root attaches the inflated views to parent; its return
    // value is not used here.
    inflater.inflate(R.layout.view_family_map, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFamilyMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    // Lookups run in field order and the first null breaks to the throw; fm_map_view must resolve
    // to a TextureMapView or the assignment throws ClassCastException.
    missingId: {
      id = R.id.fm_frame;
      FrameLayout fmFrame = ViewBindings.findChildViewById(rootView, id);
      if (fmFrame == null) {
        break missingId;
      }

      id = R.id.fm_iv_sos;
      ImageView fmIvSos = ViewBindings.findChildViewById(rootView, id);
      if (fmIvSos == null) {
        break missingId;
      }

      id = R.id.fm_map_view;
      TextureMapView fmMapView = ViewBindings.findChildViewById(rootView, id);
      if (fmMapView == null) {
        break missingId;
      }

      id = R.id.ivLocation;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.ivTrack;
      ImageView ivTrack = ViewBindings.findChildViewById(rootView, id);
      if (ivTrack == null) {
        break missingId;
      }

      id = R.id.llMapBtn;
      LinearLayout llMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (llMapBtn == null) {
        break missingId;
      }

      // rootView is passed on uncast, so a root of any View type is accepted as long as the six
      // ids resolve beneath it.
      return new ViewFamilyMapBinding(rootView, fmFrame, fmIvSos, fmMapView, ivLocation, ivTrack,
          llMapBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
