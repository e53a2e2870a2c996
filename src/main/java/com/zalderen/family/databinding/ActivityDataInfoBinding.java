/*
 * Binds the activity_data_info layout: a LinearLayout root holding a RecyclerView named content
 * and a header with its own binding. Both inflate overloads end in bind, which can also take an
 * existing view. Unlike the sibling bindings, bind looks up content before the header. When both
 * are missing, the NullPointerException therefore names content.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityDataInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout main;

  private ActivityDataInfoBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView content, @NonNull NavHeaderLayoutBinding header,
      @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.content = content;
    this.header = header;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDataInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false for the inflater, so when attachToParent is true the addView
    // below performs the attach and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_data_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be reported by name.
    int id;
    missingId: {
      RecyclerView content;
      // Looked up first, so its absence is reported ahead of any missing header.
      if ((content = ViewBindings.findChildViewById(rootView, id = R.id.content)) == null) {
        break missingId;
      }

      View header;
      if ((header = ViewBindings.findChildViewById(rootView, id = R.id.header)) == null) {
        break missingId;
      }
      // The header field stores this wrapper around the found header view.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      // The root itself becomes main, and the cast requires a LinearLayout root.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityDataInfoBinding((LinearLayout) rootView, content, binding_header, main);
    }
    // Resolves the id left by the failing lookup into a name such as "<package>:id/content" for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
