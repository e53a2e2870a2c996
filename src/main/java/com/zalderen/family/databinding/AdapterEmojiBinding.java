/*
 * Binds the adapter_emoji layout, a LinearLayout root holding an emoji ImageView, to typed final
 * fields. inflate builds the tree and hands its root to bind, the only caller of the private
 * constructor; llItem and getRoot return the same root view.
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

public final class AdapterEmojiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final LinearLayout llItem;

  private AdapterEmojiBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmoji,
      @NonNull LinearLayout llItem) {
    this.rootView = rootView;
    this.ivEmoji = ivEmoji;
    this.llItem = llItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_emoji, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEmojiBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.iv_emoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      // The root serves as llItem; the cast throws ClassCastException if it is not a LinearLayout,
      // but only after iv_emoji was found.
      LinearLayout llItem = (LinearLayout) rootView;

      return new AdapterEmojiBinding((LinearLayout) rootView, ivEmoji, llItem);
    }
    // The only id that can be reported here is iv_emoji.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
