/*
 * Binds the dialog_interact_message layout, whose LinearLayout root contains a close icon, a
 * RecyclerView and a SmartRefreshLayout. inflate builds that tree and hands its root to bind,
 * which resolves the three ids in order. It returns a binding only when all three are present;
 * otherwise it throws a NullPointerException naming the first absent id.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogInteractMessageBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, which the layout's root must be.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as the SmartRefreshLayout library class, so the view with id refreshLayout must be of
   * that class or bind throws a ClassCastException.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private DialogInteractMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInteractMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInteractMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the layout root for bind; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_interact_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInteractMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // Found before refreshLayout is checked, so when both are missing only recyclerView is
      // reported.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Constructed only after all three lookups succeed, so no field is ever null.
      return new DialogInteractMessageBinding((LinearLayout) rootView, ivClose, recyclerView,
          refreshLayout);
    }
    // For example, "com.zalderen.family:id/refreshLayout" when the refresh container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
