/*
 * Gives typed access to the views of the dialog_gift layout: four ImageViews, two TextViews and
 * the root RelativeLayout. Either inflate overload builds the tree and passes its root to bind.
 * bind looks up each required child by id, in the order of the fields, and returns a holder only
 * when every one is found. Otherwise it throws, naming the first missing id.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class DialogGiftBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBallon;

  @NonNull
  public final ImageView ivBox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFirework;

  /**
   * Holds the root view rather than a child; it is never looked up by id and is the same object
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout llEmoji;

  @NonNull
  public final TextView tvLookup;

  @NonNull
  public final TextView tvTitle;

  private DialogGiftBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBallon,
      @NonNull ImageView ivBox, @NonNull ImageView ivClose, @NonNull ImageView ivFirework,
      @NonNull RelativeLayout llEmoji, @NonNull TextView tvLookup, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBallon = ivBallon;
    this.ivBox = ivBox;
    this.ivClose = ivClose;
    this.ivFirework = ivFirework;
    this.llEmoji = llEmoji;
    this.tvLookup = tvLookup;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so bind gets the layout root; attaching is done below by addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGiftBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id first, so a break carries the failing id out of the block.
    // If iv_box is absent, the exception names iv_box even when later views are absent too.
    missingId: {
      id = R.id.iv_ballon;
      ImageView ivBallon = ViewBindings.findChildViewById(rootView, id);
      if (ivBallon == null) {
        break missingId;
      }

      id = R.id.iv_box;
      ImageView ivBox = ViewBindings.findChildViewById(rootView, id);
      if (ivBox == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_firework;
      ImageView ivFirework = ViewBindings.findChildViewById(rootView, id);
      if (ivFirework == null) {
        break missingId;
      }

      // Cast rather than lookup: a root that is not a RelativeLayout fails here with
      // ClassCastException, after the four image lookups have passed.
      RelativeLayout llEmoji = (RelativeLayout) rootView;

      id = R.id.tv_lookup;
      TextView tvLookup = ViewBindings.findChildViewById(rootView, id);
      if (tvLookup == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogGiftBinding((RelativeLayout) rootView, ivBallon, ivBox, ivClose, ivFirework,
          llEmoji, tvLookup, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
