/*
 * Binds the dialog_home_member_pager layout, whose FrameLayout root contains a LinearLayout
 * content wrapper and a FoldDraggablePanel. inflate builds the tree and passes it to bind, which
 * finds both children in order and either constructs the binding or throws a NullPointerException
 * naming the first missing id.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.FoldDraggablePanel;

public final class DialogHomeMemberPagerBinding implements ViewBinding {
  /**
   * bind casts its argument to FrameLayout, so the layout root must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout pageContentWrapper;

  /**
   * Typed as FoldDraggablePanel; a view of another class with this id makes bind throw a
   * ClassCastException, not the missing-view error.
   */
  @NonNull
  public final FoldDraggablePanel pagePanel;

  private DialogHomeMemberPagerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout pageContentWrapper, @NonNull FoldDraggablePanel pagePanel) {
    this.rootView = rootView;
    this.pageContentWrapper = pageContentWrapper;
    this.pagePanel = pagePanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHomeMemberPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomeMemberPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root so bind can cast it; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_home_member_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomeMemberPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.page_content_wrapper;
      LinearLayout pageContentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (pageContentWrapper == null) {
        break missingId;
      }

      // Checked only after the wrapper is found, so if both are absent only page_content_wrapper
      // is reported.
      id = R.id.page_panel;
      FoldDraggablePanel pagePanel = ViewBindings.findChildViewById(rootView, id);
      if (pagePanel == null) {
        break missingId;
      }

      // Built only when both children exist, so neither public field is ever null.
      return new DialogHomeMemberPagerBinding((FrameLayout) rootView, pageContentWrapper, pagePanel);
    }
    // A missing panel yields "Missing required view with ID: com.zalderen.family:id/page_panel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
