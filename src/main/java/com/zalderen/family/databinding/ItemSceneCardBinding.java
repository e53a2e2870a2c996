/*
 * Binds item_scene_card: a FrameLayout root containing a SceneBorderView, a LinearLayout with the
 * card_root ID and an AppCompatImageView. inflate builds the card, and bind resolves the three
 * children by ID before constructing the holder. Every public field is therefore non-null once an
 * instance exists.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.SceneBorderView;

public final class ItemSceneCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SceneBorderView borderView;

  /**
   * A child found by the card_root ID, distinct from getRoot(), which returns the outer
   * FrameLayout.
   */
  @NonNull
  public final LinearLayout cardRoot;

  @NonNull
  public final AppCompatImageView ivScene;

  private ItemSceneCardBinding(@NonNull FrameLayout rootView,
      @NonNull SceneBorderView borderView, @NonNull LinearLayout cardRoot,
      @NonNull AppCompatImageView ivScene) {
    this.rootView = rootView;
    this.borderView = borderView;
    this.cardRoot = cardRoot;
    this.ivScene = ivScene;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scene_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneCardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // The border view is looked up first, then card_root, then iv_scene; the exception names
      // only the earliest one that is absent.
      id = R.id.border_view;
      SceneBorderView borderView = ViewBindings.findChildViewById(rootView, id);
      if (borderView == null) {
        break missingId;
      }

      id = R.id.card_root;
      LinearLayout cardRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardRoot == null) {
        break missingId;
      }

      id = R.id.iv_scene;
      AppCompatImageView ivScene = ViewBindings.findChildViewById(rootView, id);
      if (ivScene == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, or it throws ClassCastException.
      return new ItemSceneCardBinding((FrameLayout) rootView, borderView, cardRoot, ivScene);
    }
    // For a missing iv_scene, the message ends with its full resource name as returned by
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
