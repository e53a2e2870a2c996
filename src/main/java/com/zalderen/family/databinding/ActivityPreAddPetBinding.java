/*
 * Holds typed references to the activity_pre_add_pet layout's header, its three text views and its
 * root. The inflate overloads expand the layout and call bind. bind looks up each required child,
 * wraps the header in its own binding, and returns a complete instance or throws with the first
 * missing id.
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

public final class ActivityPreAddPetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding built over the view with id R.id.header, giving typed access to the header's children.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  /**
   * The root LinearLayout cast by bind; it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvAddDevice;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGoBuy;

  private ActivityPreAddPetBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout main,
      @NonNull TextView tvAddDevice, @NonNull TextView tvCancel, @NonNull TextView tvGoBuy) {
    this.rootView = rootView;
    this.header = header;
    this.main = main;
    this.tvAddDevice = tvAddDevice;
    this.tvCancel = tvCancel;
    this.tvGoBuy = tvGoBuy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreAddPetBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so nothing is attached and no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreAddPetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only provides layout params. A true
    // attachToParent requires a non-null parent, to which the root is then added.
    View root = inflater.inflate(R.layout.activity_pre_add_pet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreAddPetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step records its id first, so a break names the first view not found. For example, if
    // tvAddDevice is missing, the error names it and the cancel and buy views are never searched.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding headerBinding = NavHeaderLayoutBinding.bind(header);

      // The root is cast rather than searched, because findChildViewById does not match the root
      // itself. This step leaves id untouched, so a wrongly typed root throws ClassCastException
      // instead.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tvAddDevice;
      TextView tvAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDevice == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvGoBuy;
      TextView tvGoBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBuy == null) {
        break missingId;
      }

      return new ActivityPreAddPetBinding((LinearLayout) rootView, headerBinding, main,
          tvAddDevice, tvCancel, tvGoBuy);
    }
    // Resolves the failing numeric id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
