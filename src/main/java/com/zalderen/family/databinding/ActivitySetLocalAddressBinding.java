/*
 * Binds the activity_set_local_address layout, rooted at a CoordinatorLayout, to typed fields.
 * These cover a TextureMapView, a RecyclerView, two BSCEditText inputs, three ImageViews, four
 * LinearLayouts, two TextViews and a nested header. inflate produces the root and passes it to
 * bind, which checks fourteen IDs in the order written and throws on the first one that is absent.
 * Only a complete set reaches the private constructor. main is the root itself, so main and
 * getRoot return one object.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BSCEditText;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

public final class ActivitySetLocalAddressBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BSCEditText etAddress;

  @NonNull
  public final BSCEditText etPlaceName;

  /**
   * The nested holder built from the header child, not the header view itself.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final ImageView ivCleanAddress;

  @NonNull
  public final ImageView ivCleanName;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final CoordinatorLayout main;

  /**
   * Only the reference is stored; nothing in this holder forwards lifecycle calls to the map view.
   */
  @NonNull
  public final TextureMapView mapView;

  /**
   * Bound as a plain RecyclerView; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSave;

  private ActivitySetLocalAddressBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BSCEditText etAddress, @NonNull BSCEditText etPlaceName,
      @NonNull NavHeaderLayoutBinding header, @NonNull ImageView ivCleanAddress,
      @NonNull ImageView ivCleanName, @NonNull ImageView ivLocation,
      @NonNull LinearLayout llAddress, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llName,
      @NonNull CoordinatorLayout main, @NonNull TextureMapView mapView,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvConfirm, @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.etAddress = etAddress;
    this.etPlaceName = etPlaceName;
    this.header = header;
    this.ivCleanAddress = ivCleanAddress;
    this.ivCleanName = ivCleanName;
    this.ivLocation = ivLocation;
    this.llAddress = llAddress;
    this.llBottom = llBottom;
    this.llContainer = llContainer;
    this.llName = llName;
    this.main = main;
    this.mapView = mapView;
    this.recyclerView = recyclerView;
    this.tvConfirm = tvConfirm;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetLocalAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null as parent means no parent layout params are applied to the root during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetLocalAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root; the parent, if any, only
    // resolves layout params.
    View root = inflater.inflate(R.layout.activity_set_local_address, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetLocalAddressBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the throw below with id left at the failing ID, so only the first
    // missing view is reported. If et_place_name and tv_save are both absent, the message names
    // et_place_name.
    missingId: {
      id = R.id.et_address;
      BSCEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_place_name;
      BSCEditText etPlaceName = ViewBindings.findChildViewById(rootView, id);
      if (etPlaceName == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs only after the header view is found; its own children are then bound by
      // NavHeaderLayoutBinding.bind.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.iv_clean_address;
      ImageView ivCleanAddress = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanAddress == null) {
        break missingId;
      }

      id = R.id.iv_clean_name;
      ImageView ivCleanName = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanName == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.ll_address;
      LinearLayout llAddress = ViewBindings.findChildViewById(rootView, id);
      if (llAddress == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_name;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      // A cast rather than a lookup, so it cannot produce the missing-view error; a root of
      // another type throws ClassCastException.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      id = R.id.map_view;
      // The generic lookup returns whatever view carries map_view; if it is not a TextureMapView
      // the assignment throws ClassCastException.
      TextureMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      return new ActivitySetLocalAddressBinding((CoordinatorLayout) rootView, etAddress,
          etPlaceName, binding_header, ivCleanAddress, ivCleanName, ivLocation, llAddress,
          llBottom, llContainer, llName, main, mapView, recyclerView, tvConfirm, tvSave);
    }
    // getResourceName maps the failing int ID to its package:id/entry name, for example
    // package:id/ll_bottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
