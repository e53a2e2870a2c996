/*
 * Inflates or wraps the foldable bottom-dialog layout. Its root is a pass-through frame holding a
 * draggable panel, a wrapper and a shadow container. Bind looks up the panel and the wrapper by
 * id, takes outmostContainer from the root itself, then looks up the shadow container. The first
 * missing view stops the search with an exception naming it. So outmostContainer and getRoot are
 * the same object.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.FoldDraggablePanel;
import com.zalderen.family.view.PassThroughFrameLayout;
import com.lihang.ShadowLayout;

public final class LayoutCustomBottomFoldDialogBinding implements ViewBinding {
  @NonNull
  private final PassThroughFrameLayout rootView;

  @NonNull
  public final FoldDraggablePanel contentContainer;

  @NonNull
  public final LinearLayout contentWrapper;

  @NonNull
  public final PassThroughFrameLayout outmostContainer;

  @NonNull
  public final ShadowLayout shadowContainer;

  private LayoutCustomBottomFoldDialogBinding(@NonNull PassThroughFrameLayout rootView,
      @NonNull FoldDraggablePanel contentContainer, @NonNull LinearLayout contentWrapper,
      @NonNull PassThroughFrameLayout outmostContainer, @NonNull ShadowLayout shadowContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.contentWrapper = contentWrapper;
    this.outmostContainer = outmostContainer;
    this.shadowContainer = shadowContainer;
  }

  @Override
  @NonNull
  public PassThroughFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomBottomFoldDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomBottomFoldDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only shapes layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_custom_bottom_fold_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomBottomFoldDialogBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so a missing view can be named in the error.
    int id;
    // Any null lookup breaks out of this block; the constructor runs only when the panel, wrapper
    // and shadow container were all found.
    missingId: {
      id = R.id.content_container;
      FoldDraggablePanel contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.content_wrapper;
      LinearLayout contentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      // The root is cast before the shadow lookup. A root that is not a PassThroughFrameLayout
      // therefore throws ClassCastException before shadow_container is checked.
      PassThroughFrameLayout outmostContainer = (PassThroughFrameLayout) rootView;

      id = R.id.shadow_container;
      ShadowLayout shadowContainer = ViewBindings.findChildViewById(rootView, id);
      if (shadowContainer == null) {
        break missingId;
      }

      // The root is cast again for the private root field, so it always matches outmostContainer.
      return new LayoutCustomBottomFoldDialogBinding((PassThroughFrameLayout) rootView,
          contentContainer, contentWrapper, outmostContainer, shadowContainer);
    }
    // id holds the failed id. A missing shadow_container, for example, is named only after the
    // panel, the wrapper and the root cast passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
