/*
 * Inflates or wraps the switch-scene row and exposes its check button, name and serial texts, and
 * divider line. Both inflate overloads pass the new root to bind. Bind looks up the four children
 * by id in a fixed order: button, name, code, line. The first one missing stops the search, and an
 * exception naming it is thrown.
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

public final class ItemSwitchSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnCheckScene;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvSnCode;

  @NonNull
  public final View viewLine;

  private ItemSwitchSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnCheckScene, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvSnCode, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnCheckScene = btnCheckScene;
    this.tvName = tvName;
    this.tvSnCode = tvSnCode;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the row's root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only provides layout params; attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_switch_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchSceneBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so a missing view can be named in the error.
    int id;
    // Each null lookup breaks out of this block; the constructor runs only when all four children
    // are present.
    missingId: {
      id = R.id.btn_check_scene;
      AppCompatTextView btnCheckScene = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckScene == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_sn_code;
      AppCompatTextView tvSnCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSnCode == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Root must be a ConstraintLayout, or this cast throws after the lookups have passed.
      return new ItemSwitchSceneBinding((ConstraintLayout) rootView, btnCheckScene, tvName,
          tvSnCode, viewLine);
    }
    // id holds the failed lookup. If only view_line is missing, the message names view_line after
    // the three text views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
