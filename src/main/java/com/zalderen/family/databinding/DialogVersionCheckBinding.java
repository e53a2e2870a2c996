/*
 * Binds the dialog_version_check layout, which holds nine required views under a RelativeLayout
 * root. These are a close image, action and progress rows, a BorderedProgressBar with its progress
 * text, a content container, and cancel, update and version texts. inflate turns the layout
 * resource into a view tree and passes it to bind. bind resolves every id before the constructor
 * runs, so a built instance never has a null field. Callers then reach views through the public
 * fields rather than searching the tree again.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BorderedProgressBar;

public final class DialogVersionCheckBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llProgress;

  /**
   * Typed as the app's BorderedProgressBar, so the view under progress_bar must be that class or a
   * subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BorderedProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvVersion;

  private DialogVersionCheckBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llAction, @NonNull LinearLayout llProgress,
      @NonNull BorderedProgressBar progressBar, @NonNull RelativeLayout rlContent,
      @NonNull TextView tvCancel, @NonNull TextView tvProgress, @NonNull TextView tvUpdate,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llAction = llAction;
    this.llProgress = llProgress;
    this.progressBar = progressBar;
    this.rlContent = rlContent;
    this.tvCancel = tvCancel;
    this.tvProgress = tvProgress;
    this.tvUpdate = tvUpdate;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVersionCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVersionCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only for layout params; attaching happens separately, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_version_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVersionCheckBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be named in the exception.
    int id;
    // The nine lookups run in declaration order; a layout missing only tv_update passes the first
    // seven checks, sets id to R.id.tv_update and breaks on the eighth.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_action;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The generic lookup's result is cast to BorderedProgressBar at this assignment, so a view
      // of another type under this id fails here rather than returning null.
      BorderedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Every field was checked for null above, and the root itself must be a RelativeLayout for
      // this cast to succeed.
      return new DialogVersionCheckBinding((RelativeLayout) rootView, ivClose, llAction, llProgress,
          progressBar, rlContent, tvCancel, tvProgress, tvUpdate, tvVersion);
    }
    // The exception carries the full resource name of the id left in id, which is the first one
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
