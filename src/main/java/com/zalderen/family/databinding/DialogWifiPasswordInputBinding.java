/*
 * Provides typed fields for dialog_wifi_password_input: a FrameLayout root wrapping a
 * ConstraintLayout content area, with a password edit text, close and key images, a title text and
 * a confirm button. inflate and bind work together: the layout resource is inflated, optionally
 * added to a parent, then each of the six ids is resolved before the constructor runs. A missing
 * id aborts binding with an exception carrying its resource name. As a result, an instance exists
 * only for a layout that has all six views.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class DialogWifiPasswordInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView btnConfirm;

  /**
   * This ConstraintLayout is a child found by id, separate from the FrameLayout root returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final AppCompatEditText editWifiPassword;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivWifiKey;

  @NonNull
  public final AppCompatTextView tvDialogName;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private DialogWifiPasswordInputBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView btnConfirm, @NonNull ConstraintLayout clContent,
      @NonNull AppCompatEditText editWifiPassword, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivWifiKey, @NonNull AppCompatTextView tvDialogName) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.clContent = clContent;
    this.editWifiPassword = editWifiPassword;
    this.ivClose = ivClose;
    this.ivWifiKey = ivWifiKey;
    this.tvDialogName = tvDialogName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiPasswordInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiPasswordInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only so the root gets layout params from it; addView attaches the root
    // when requested.
    View root = inflater.inflate(R.layout.dialog_wifi_password_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiPasswordInputBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    // Six lookups in declaration order; for example, if only iv_wifi_key were absent, id would end
    // as R.id.iv_wifi_key after four successful checks.
    missingId: {
      id = R.id.btn_confirm;
      AppCompatTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.edit_wifi_password;
      AppCompatEditText editWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (editWifiPassword == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_wifi_key;
      AppCompatImageView ivWifiKey = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiKey == null) {
        break missingId;
      }

      id = R.id.tv_dialog_name;
      AppCompatTextView tvDialogName = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogName == null) {
        break missingId;
      }

      // The root view must be a FrameLayout for this cast; a different top-level type throws
      // ClassCastException.
      return new DialogWifiPasswordInputBinding((FrameLayout) rootView, btnConfirm, clContent,
          editWifiPassword, ivClose, ivWifiKey, tvDialogName);
    }
    // id still holds the lookup that failed, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
