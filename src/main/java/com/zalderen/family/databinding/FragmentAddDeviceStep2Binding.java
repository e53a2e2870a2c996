/*
 * Gives typed access to fragment_add_device_step2, whose root is a NestedScrollableHost holding
 * the rv_step2 RecyclerView. inflate hands the new tree to bind, which finds the list, checks that
 * it exists and wraps both views. getRoot returns that host for placement.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NestedScrollableHost;

public final class FragmentAddDeviceStep2Binding implements ViewBinding {
  @NonNull
  private final NestedScrollableHost rootView;

  /**
   * Resolved once in bind and fixed for the binding's lifetime, since the field is final.
   */
  @NonNull
  public final RecyclerView rvStep2;

  private FragmentAddDeviceStep2Binding(@NonNull NestedScrollableHost rootView,
      @NonNull RecyclerView rvStep2) {
    this.rootView = rootView;
    this.rvStep2 = rvStep2;
  }

  @Override
  @NonNull
  public NestedScrollableHost getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, layout params come only from the layout file; passing attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_add_device_step2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceStep2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_step2;
      RecyclerView rvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (rvStep2 == null) {
        break missingId;
      }

      // The root must be a NestedScrollableHost, or the cast throws ClassCastException.
      return new FragmentAddDeviceStep2Binding((NestedScrollableHost) rootView, rvStep2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
