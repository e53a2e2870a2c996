/*
 * Binds item_nearby_device, a ConstraintLayout row holding the tv_device_sn and tv_get_sn text
 * views and a divider view. inflate produces the tree and hands the root to bind. bind checks the
 * three children in order and throws with the first absent ID, so a returned holder never has a
 * null field.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ItemNearbyDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvDeviceSn;

  @NonNull
  public final AppCompatTextView tvGetSn;

  /**
   * A plain View, so whatever widget carries the view_divider ID in the layout is accepted.
   */
  @NonNull
  public final View viewDivider;

  private ItemNearbyDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvDeviceSn, @NonNull AppCompatTextView tvGetSn,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.tvDeviceSn = tvDeviceSn;
    this.tvGetSn = tvGetSn;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNearbyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; attachToParent triggers addView afterwards, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_nearby_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNearbyDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // Checks run in the order tv_device_sn, tv_get_sn, view_divider. With tv_get_sn and
      // view_divider both missing, only tv_get_sn is reported.
      id = R.id.tv_device_sn;
      AppCompatTextView tvDeviceSn = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSn == null) {
        break missingId;
      }

      id = R.id.tv_get_sn;
      AppCompatTextView tvGetSn = ViewBindings.findChildViewById(rootView, id);
      if (tvGetSn == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ItemNearbyDeviceBinding((ConstraintLayout) rootView, tvDeviceSn, tvGetSn,
          viewDivider);
    }
    // id was left at the failed lookup's value, so the resource name in the message matches the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
