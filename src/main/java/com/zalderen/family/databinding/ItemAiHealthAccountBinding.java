/*
 * Turns the inflated item_ai_health_account view tree into typed references: a ConstraintLayout
 * root, a NiceImageView and an AppCompatTextView. inflate inflates the layout and passes its root
 * to bind. bind requires both children, reports the first missing one by resource name, and
 * otherwise builds the binding.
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
import com.zalderen.family.view.NiceImageView;

public final class ItemAiHealthAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NiceImageView ivHeader;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemAiHealthAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull NiceImageView ivHeader, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiHealthAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiHealthAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned; attaching is done by addView only
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ai_health_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiHealthAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_header is checked before tv_name, so if both are missing, the message names iv_header.
      id = R.id.iv_header;
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.tv_name;
      // The assignment casts to AppCompatTextView, so a plain view of another type under this ID
      // throws ClassCastException.
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast, which is checked only after both
      // children are found.
      return new ItemAiHealthAccountBinding((ConstraintLayout) rootView, ivHeader, tvName);
    }
    // getResourceName resolves the ID that was being looked up when the break happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
