/*
 * Inflates or wraps the custom bottom-dialog layout and exposes its content container, mask view
 * and outermost frame. Bind looks up the content container and then the mask by id. The
 * outmostContainer field is the root itself, cast to FrameLayout. So outmostContainer and getRoot
 * return the same object.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class LayoutCustomBottomDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final View maskView;

  @NonNull
  public final FrameLayout outmostContainer;

  private LayoutCustomBottomDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull View maskView,
      @NonNull FrameLayout outmostContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.maskView = maskView;
    this.outmostContainer = outmostContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the dialog root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params here; attachToParent true requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.layout_custom_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomBottomDialogBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so a missing view can be named in the error.
    int id;
    // A missing content container or mask breaks out of this block to the error path.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      // Taken from the root rather than looked up; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout outmostContainer = (FrameLayout) rootView;

      return new LayoutCustomBottomDialogBinding((FrameLayout) rootView, contentContainer, maskView,
          outmostContainer);
    }
    // id names whichever of the two lookups failed; the mask is reported only after the content
    // container was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
