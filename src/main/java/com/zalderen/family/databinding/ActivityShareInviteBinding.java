/*
 * Binds the activity_share_invite layout, rooted at a LinearLayout, to typed fields. inflate
 * produces the root and hands it to bind. bind finds eleven children by ID in the order written
 * and throws on the first one that is absent, so every field of a returned instance is set. main
 * is the root itself rather than a looked-up child, and ll_header is a plain LinearLayout, not a
 * nested holder.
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
import com.zalderen.family.view.NiceImageView;

public final class ActivityShareInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCode;

  /**
   * Typed as the app's NiceImageView, so the view under iv_header must be that class or a
   * subclass.
   */
  @NonNull
  public final NiceImageView ivHeader;

  @NonNull
  public final ImageView ivLine;

  /**
   * A RelativeLayout, not a LinearLayout; bind assigns the ll_bottom lookup to this type, so
   * changing that widget in the XML means changing this field.
   */
  @NonNull
  public final RelativeLayout llBottom;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final LinearLayout llWx;

  /**
   * Same view as getRoot, filled by casting the root.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvName;

  private ActivityShareInviteBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCode,
      @NonNull NiceImageView ivHeader, @NonNull ImageView ivLine, @NonNull RelativeLayout llBottom,
      @NonNull LinearLayout llHeader, @NonNull LinearLayout llSave, @NonNull LinearLayout llTop,
      @NonNull LinearLayout llWx, @NonNull LinearLayout main, @NonNull RelativeLayout rlContent,
      @NonNull TextView tvCancel, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivCode = ivCode;
    this.ivHeader = ivHeader;
    this.ivLine = ivLine;
    this.llBottom = llBottom;
    this.llHeader = llHeader;
    this.llSave = llSave;
    this.llTop = llTop;
    this.llWx = llWx;
    this.main = main;
    this.rlContent = rlContent;
    this.tvCancel = tvCancel;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is this layout's root, not parent.
    View root = inflater.inflate(R.layout.activity_share_invite, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareInviteBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still naming it. With iv_line and tv_name both missing,
    // the message reports iv_line, the earlier check.
    missingId: {
      id = R.id.iv_code;
      ImageView ivCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCode == null) {
        break missingId;
      }

      id = R.id.iv_header;
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_line;
      ImageView ivLine = ViewBindings.findChildViewById(rootView, id);
      if (ivLine == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      RelativeLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.ll_save;
      LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
      if (llSave == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.ll_wx;
      LinearLayout llWx = ViewBindings.findChildViewById(rootView, id);
      if (llWx == null) {
        break missingId;
      }

      // Cast, not looked up: a root of another type throws ClassCastException instead of the
      // missing-view error.
      LinearLayout main = (LinearLayout) rootView;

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

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; rootView and main are passed as the same
      // object.
      return new ActivityShareInviteBinding((LinearLayout) rootView, ivCode, ivHeader, ivLine,
          llBottom, llHeader, llSave, llTop, llWx, main, rlContent, tvCancel, tvName);
    }
    // getResourceName gives the package:id/entry form, for example package:id/tv_cancel after the
    // fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
