/*
 * Binds the item_ble_device row, a LinearLayout holding a device-name label and a connect control.
 * inflate builds the row from its layout and returns the result of bind. bind looks up btn_connect
 * and then tv_device_name, and throws naming the first one it does not find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ItemBleDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the layout's btn_connect view must be a TextView or a subclass of it, or
   * the lookup assignment throws ClassCastException.
   */
  @NonNull
  public final TextView btnConnect;

  @NonNull
  public final TextView tvDeviceName;

  private ItemBleDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConnect,
      @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ble_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBleDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.btn_connect;
      TextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // Both children were found by this point, so the binding is built with non-null fields; the
      // root cast requires a LinearLayout.
      return new ItemBleDeviceBinding((LinearLayout) rootView, btnConnect, tvDeviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
