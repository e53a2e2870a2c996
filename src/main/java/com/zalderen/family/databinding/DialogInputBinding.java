/*
 * Binds the dialog_input layout: a LinearLayout root holding a BSCEditText, a clear icon, a
 * content container and cancel and confirm texts. inflate builds the tree from that layout and
 * passes it to bind, which resolves the five ids in a fixed order. The binding exists only if all
 * five resolve; otherwise bind throws with the first missing id.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BSCEditText;

public final class DialogInputBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with any other root class fails with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as BSCEditText, so the view with id et_name must be of that class or its typed
   * assignment in bind throws.
   */
  @NonNull
  public final BSCEditText etName;

  @NonNull
  public final ImageView ivCleanName;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DialogInputBinding(@NonNull LinearLayout rootView, @NonNull BSCEditText etName,
      @NonNull ImageView ivCleanName, @NonNull LinearLayout llContent, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.etName = etName;
    this.ivCleanName = ivCleanName;
    this.llContent = llContent;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the dialog's root, not parent; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // These ids use snake_case, so bind looks up et_name, not etName; renaming an id in the
      // layout requires changing it here as well.
      id = R.id.et_name;
      BSCEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.iv_clean_name;
      ImageView ivCleanName = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanName == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The last lookup; reaching past it means all five views were found.
      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Every argument has already been checked for null, so each public field is guaranteed to be
      // set.
      return new DialogInputBinding((LinearLayout) rootView, etName, ivCleanName, llContent,
          tvCancel, tvConfirm);
    }
    // Only the first missing id is reported, such as "com.zalderen.family:id/et_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
