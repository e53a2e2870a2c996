/*
 * Binds the add-geofence layout, rooted at a RelativeLayout, to a header, an edit row, a Tencent
 * map SDK TextureMapView and four text actions. The inflate overloads create the tree and delegate
 * to bind, which resolves the children in field order and throws on the first absent one. The
 * binding only stores the map view; nothing here forwards lifecycle calls to it.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

public final class ActivityAddGeofenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llEdit;

  /**
   * Alias of rootView, filled by casting the root in bind.
   */
  @NonNull
  public final RelativeLayout main;

  /**
   * Resolved like any other child; its type must match the class declared for map_view in the
   * layout, or the assignment in bind fails.
   */
  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final TextView tvCircle;

  @NonNull
  public final TextView tvFinish;

  @NonNull
  public final TextView tvPolygon;

  @NonNull
  public final TextView tvUndo;

  private ActivityAddGeofenceBinding(@NonNull RelativeLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llEdit,
      @NonNull RelativeLayout main, @NonNull TextureMapView mapView, @NonNull TextView tvCircle,
      @NonNull TextView tvFinish, @NonNull TextView tvPolygon, @NonNull TextView tvUndo) {
    this.rootView = rootView;
    this.header = header;
    this.llEdit = llEdit;
    this.main = main;
    this.mapView = mapView;
    this.tvCircle = tvCircle;
    this.tvFinish = tvFinish;
    this.tvPolygon = tvPolygon;
    this.tvUndo = tvUndo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddGeofenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddGeofenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_geofence, parent, false);
    // parent.addView is reached only here, so a null parent is allowed while attachToParent is
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddGeofenceBinding bind(@NonNull View rootView) {
    // Holds the last id tried, which becomes the reported name when a lookup returns null and
    // control leaves the block.
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.ll_edit;
      LinearLayout llEdit = ViewBindings.findChildViewById(rootView, id);
      if (llEdit == null) {
        break missingId;
      }

      // Cast rather than looked up, so a layout whose root is not a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.map_view;
      TextureMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tv_circle;
      TextView tvCircle = ViewBindings.findChildViewById(rootView, id);
      if (tvCircle == null) {
        break missingId;
      }

      id = R.id.tv_finish;
      TextView tvFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvFinish == null) {
        break missingId;
      }

      id = R.id.tv_polygon;
      TextView tvPolygon = ViewBindings.findChildViewById(rootView, id);
      if (tvPolygon == null) {
        break missingId;
      }

      id = R.id.tv_undo;
      TextView tvUndo = ViewBindings.findChildViewById(rootView, id);
      if (tvUndo == null) {
        break missingId;
      }

      // Reached only after all seven child lookups have returned non-null views.
      return new ActivityAddGeofenceBinding((RelativeLayout) rootView, binding_header, llEdit, main,
          mapView, tvCircle, tvFinish, tvPolygon, tvUndo);
    }
    // Example: with tv_undo removed from the layout, the first six lookups pass, id is
    // R.id.tv_undo, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
