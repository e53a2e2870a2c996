/*
 * Binds the activity_physical_device_detail layout: a header, an unbind button, a logo, a device
 * name text and four DeviceInfoItem views, each kept as a non-null field. The inflate overloads
 * create the tree and pass its root to bind. bind resolves each child by id in a fixed order and
 * builds the header's NavHeaderLayoutNewBinding from the header view. It then either returns a
 * complete binding or throws, naming the first id it could not find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.DeviceInfoItem;

public final class ActivityPhysicalDeviceDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnUnbind;

  @NonNull
  public final NavHeaderLayoutNewBinding header;

  /**
   * bind only checks that each of the four DeviceInfoItem views exists and hands it over typed. It
   * does not configure any of them.
   */
  @NonNull
  public final DeviceInfoItem infoItemCurrentNetwork;

  @NonNull
  public final DeviceInfoItem infoItemCurrentStatus;

  @NonNull
  public final DeviceInfoItem infoItemDeviceSn;

  @NonNull
  public final DeviceInfoItem infoItemScene;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  /**
   * Called only from bind after all lookups succeed, and it stores the references without checking
   * them again.
   */
  private ActivityPhysicalDeviceDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnUnbind, @NonNull NavHeaderLayoutNewBinding header,
      @NonNull DeviceInfoItem infoItemCurrentNetwork, @NonNull DeviceInfoItem infoItemCurrentStatus,
      @NonNull DeviceInfoItem infoItemDeviceSn, @NonNull DeviceInfoItem infoItemScene,
      @NonNull AppCompatImageView ivLogo, @NonNull AppCompatTextView tvDeviceName) {
    this.rootView = rootView;
    this.btnUnbind = btnUnbind;
    this.header = header;
    this.infoItemCurrentNetwork = infoItemCurrentNetwork;
    this.infoItemCurrentStatus = infoItemCurrentStatus;
    this.infoItemDeviceSn = infoItemDeviceSn;
    this.infoItemScene = infoItemScene;
    this.ivLogo = ivLogo;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhysicalDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhysicalDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only provides layout params here. The optional addView below does the
    // attaching, and it needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_physical_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhysicalDeviceDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // A lookup that returns null jumps past the return to the throw, with id set to that view's
    // id, and later views are never looked up. For example, if info_item_device_sn is missing, the
    // network and status items are found first, and then the break leaves id as
    // info_item_device_sn.
    missingId: {
      id = R.id.btn_unbind;
      AppCompatTextView btnUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnUnbind == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutNewBinding headerBinding = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.info_item_current_network;
      DeviceInfoItem infoItemCurrentNetwork = ViewBindings.findChildViewById(rootView, id);
      if (infoItemCurrentNetwork == null) {
        break missingId;
      }

      id = R.id.info_item_current_status;
      DeviceInfoItem infoItemCurrentStatus = ViewBindings.findChildViewById(rootView, id);
      if (infoItemCurrentStatus == null) {
        break missingId;
      }

      id = R.id.info_item_device_sn;
      DeviceInfoItem infoItemDeviceSn = ViewBindings.findChildViewById(rootView, id);
      if (infoItemDeviceSn == null) {
        break missingId;
      }

      id = R.id.info_item_scene;
      DeviceInfoItem infoItemScene = ViewBindings.findChildViewById(rootView, id);
      if (infoItemScene == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a ConstraintLayout fails here
      // with ClassCastException, and only after all children have been found.
      return new ActivityPhysicalDeviceDetailBinding((ConstraintLayout) rootView, btnUnbind,
          headerBinding, infoItemCurrentNetwork, infoItemCurrentStatus, infoItemDeviceSn,
          infoItemScene, ivLogo, tvDeviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message carries the full resource
    // name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
