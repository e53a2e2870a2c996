/*
 * Binds the add-device layout, rooted at a ConstraintLayout, to a new-style header binding, a
 * LinearLayout item and an AppCompatTextView. inflate creates the tree and passes it to bind,
 * which checks the three children in order and stops with the first missing id's resource name.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityAddDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final LinearLayout llDeviceItemSleep;

  @NonNull
  public final AppCompatTextView tvDeviceType;

  private ActivityAddDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull LinearLayout llDeviceItemSleep,
      @NonNull AppCompatTextView tvDeviceType) {
    this.rootView = rootView;
    this.header = header;
    this.llDeviceItemSleep = llDeviceItemSleep;
    this.tvDeviceType = tvDeviceType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no container; the result is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens through addView after inflating, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The include's root must be found before it is wrapped, so an absent header is reported
      // here under R.id.header.
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.ll_device_item_sleep;
      LinearLayout llDeviceItemSleep = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceItemSleep == null) {
        break missingId;
      }

      id = R.id.tv_device_type;
      // The generic lookup casts to the declared type, so a view with this id but another class
      // fails with ClassCastException instead of the missing-view message.
      AppCompatTextView tvDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceType == null) {
        break missingId;
      }

      return new ActivityAddDeviceBinding((ConstraintLayout) rootView, binding_header,
          llDeviceItemSleep, tvDeviceType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
