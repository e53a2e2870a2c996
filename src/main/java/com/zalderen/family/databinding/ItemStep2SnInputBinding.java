/*
 * Inflates or wraps the serial-number input row and exposes its edit text and its root layout.
 * Bind looks up only the edit text by id. The llSnInput field is the root itself, cast to
 * LinearLayout, so it and getRoot return the same view.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ItemStep2SnInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etSn;

  @NonNull
  public final LinearLayout llSnInput;

  private ItemStep2SnInputBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText etSn,
      @NonNull LinearLayout llSnInput) {
    this.rootView = rootView;
    this.etSn = etSn;
    this.llSnInput = llSnInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStep2SnInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the row is inflated without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStep2SnInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only shapes layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_step2_sn_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStep2SnInputBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so a missing view can be named in the error.
    int id;
    // Only et_sn is searched for; if it is absent the block is left and the error below names it.
    missingId: {
      id = R.id.et_sn;
      AppCompatEditText etSn = ViewBindings.findChildViewById(rootView, id);
      if (etSn == null) {
        break missingId;
      }

      // No lookup is needed for llSnInput because it is the root; a non-LinearLayout root throws
      // ClassCastException here.
      LinearLayout llSnInput = (LinearLayout) rootView;

      return new ItemStep2SnInputBinding((LinearLayout) rootView, etSn, llSnInput);
    }
    // Only et_sn can be missing here, since it is the sole lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
