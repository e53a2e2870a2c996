/*
 * Wraps a layout whose root is itself the result-label text view. Bind therefore does no child
 * lookups, and rootView and tvNearbyResultLabel end up as the same object. Inflate creates that
 * view and hands it straight to bind.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.zalderen.family.R;

public final class ItemStep2ResultLabelBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvNearbyResultLabel;

  private ItemStep2ResultLabelBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvNearbyResultLabel) {
    this.rootView = rootView;
    this.tvNearbyResultLabel = tvNearbyResultLabel;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStep2ResultLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStep2ResultLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; passing attachToParent true with a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.item_step2_result_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStep2ResultLabelBinding bind(@NonNull View rootView) {
    // A null root is rejected here, and the message names the parameter, since no lookup runs to
    // fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The label is the root itself; a root of any other type throws ClassCastException at this
    // cast.
    AppCompatTextView tvNearbyResultLabel = (AppCompatTextView) rootView;

    return new ItemStep2ResultLabelBinding((AppCompatTextView) rootView, tvNearbyResultLabel);
  }
}
