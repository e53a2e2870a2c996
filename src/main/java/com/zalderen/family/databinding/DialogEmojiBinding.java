/*
 * Gives typed access to the views of the dialog_emoji layout. Either inflate overload builds the
 * view tree and hands its root to bind, which resolves each required child by id and stores it in
 * a final field. bind can also be called directly on a tree inflated elsewhere.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.StrokeTextView;

public final class DialogEmojiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivEmoji;

  /**
   * No id lookup backs this field: bind assigns the root view itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout llEmoji;

  @NonNull
  public final StrokeTextView tvTitle;

  private DialogEmojiBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmoji,
      @NonNull LinearLayout llEmoji, @NonNull StrokeTextView tvTitle) {
    this.rootView = rootView;
    this.ivEmoji = ivEmoji;
    this.llEmoji = llEmoji;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here so bind always receives the layout's own root; parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.dialog_emoji, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmojiBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so breaking out leaves the missing view's id for the
    // message below; a layout lacking tv_title exits with id equal to R.id.tv_title.
    missingId: {
      id = R.id.iv_emoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      LinearLayout llEmoji = (LinearLayout) rootView;

      id = R.id.tv_title;
      StrokeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogEmojiBinding((LinearLayout) rootView, ivEmoji, llEmoji, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
