/*
 * Gives typed access to footer_voice_list: an arrow image, a fold description text and the
 * expand/collapse container. inflate passes the new tree to bind, which resolves children in a
 * fixed order, stops at the first missing one and throws with its resource name. Otherwise every
 * field is set, and getRoot returns the same LinearLayout.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class FooterVoiceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Not a separate child: bind assigns the root view here, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final LinearLayout llExpandCollapse;

  @NonNull
  public final TextView tvFoldDesc;

  private FooterVoiceListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
      @NonNull LinearLayout llExpandCollapse, @NonNull TextView tvFoldDesc) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.llExpandCollapse = llExpandCollapse;
    this.tvFoldDesc = tvFoldDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterVoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterVoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_voice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterVoiceListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // No lookup is made, so id still holds ivArrow's value, and this step can never cause the
      // missing-view exception.
      LinearLayout llExpandCollapse = (LinearLayout) rootView;

      id = R.id.tvFoldDesc;
      TextView tvFoldDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFoldDesc == null) {
        break missingId;
      }

      return new FooterVoiceListBinding((LinearLayout) rootView, ivArrow, llExpandCollapse,
          tvFoldDesc);
    }
    // The reported id is the last one assigned before the break: with the arrow present and
    // tvFoldDesc absent, the message ends in id/tvFoldDesc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
