/*
 * Binds dialog_wifi_password, a ConstraintLayout root containing a confirm text button, an
 * AppCompatEditText and an image. inflate creates the tree and passes it to bind. bind requires
 * all three ids to be present before it constructs the holder, and otherwise throws with the
 * missing id's name.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class DialogWifiPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnConfirm;

  /**
   * The field's id is edit_scene_name, and bind looks it up by that constant, so renaming the id
   * in the layout also changes the lookup in bind.
   */
  @NonNull
  public final AppCompatEditText editSceneName;

  @NonNull
  public final AppCompatImageView ivSwitchScene;

  private DialogWifiPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnConfirm, @NonNull AppCompatEditText editSceneName,
      @NonNull AppCompatImageView ivSwitchScene) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.editSceneName = editSceneName;
    this.ivSwitchScene = ivSwitchScene;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root itself; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_wifi_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiPasswordBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookups go btn_confirm, edit_scene_name, iv_switch_scene; id is updated before each, so the
    // first missing one in that order is the one reported.
    missingId: {
      id = R.id.btn_confirm;
      AppCompatTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.edit_scene_name;
      AppCompatEditText editSceneName = ViewBindings.findChildViewById(rootView, id);
      if (editSceneName == null) {
        break missingId;
      }

      id = R.id.iv_switch_scene;
      AppCompatImageView ivSwitchScene = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchScene == null) {
        break missingId;
      }

      // All three children are non-null at this point; the root must be a ConstraintLayout or the
      // cast throws.
      return new DialogWifiPasswordBinding((ConstraintLayout) rootView, btnConfirm, editSceneName,
          ivSwitchScene);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
