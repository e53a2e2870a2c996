/*
 * Wraps the dialog_switch_scene layout so callers get its root ConstraintLayout, an add-device
 * text button, a switch-scene image and a SheetInnerRecyclerView as typed fields instead of
 * repeated id lookups. Both inflate overloads build the view tree and hand it to bind, which
 * resolves every child once and constructs an instance whose fields are final. bind can also be
 * called directly on a tree that was inflated elsewhere.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.bottomsheet.SheetInnerRecyclerView;

public final class DialogSwitchSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnAddDevice;

  @NonNull
  public final AppCompatImageView ivSwitchScene;

  @NonNull
  public final SheetInnerRecyclerView rvCheckScene;

  private DialogSwitchSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnAddDevice, @NonNull AppCompatImageView ivSwitchScene,
      @NonNull SheetInnerRecyclerView rvCheckScene) {
    this.rootView = rootView;
    this.btnAddDevice = btnAddDevice;
    this.ivSwitchScene = ivSwitchScene;
    this.rvCheckScene = rvCheckScene;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwitchSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwitchSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root get layout params generated
    // from that parent; the actual attach is done by addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_switch_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwitchSceneBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first missing
    // view in this fixed order: a layout lacking iv_switch_scene passes the first check and stops
    // at the second, reporting that id.
    missingId: {
      id = R.id.btn_add_device;
      AppCompatTextView btnAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDevice == null) {
        break missingId;
      }

      id = R.id.iv_switch_scene;
      AppCompatImageView ivSwitchScene = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchScene == null) {
        break missingId;
      }

      id = R.id.rv_check_scene;
      SheetInnerRecyclerView rvCheckScene = ViewBindings.findChildViewById(rootView, id);
      if (rvCheckScene == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; any other root type
      // fails here with ClassCastException.
      return new DialogSwitchSceneBinding((ConstraintLayout) rootView, btnAddDevice, ivSwitchScene,
          rvCheckScene);
    }
    // getResourceName turns the numeric id into its readable resource name so the message
    // identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
