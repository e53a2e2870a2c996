/*
 * Binds an interactive message row and keeps direct references to its avatar, emoji, icon and
 * speaker images, a voice container and the date, duration and name texts. inflate creates the
 * layout and passes the root to bind, which resolves all eight children by id before building the
 * holder. The root is stored as a LinearLayout, so it must be one. The first lookup that fails
 * ends binding with a NullPointerException naming that view's id, so a caller gets either a fully
 * bound holder or an exception.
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
import com.zalderen.family.view.NiceImageView;

public final class AdapterInteractMessageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NiceImageView ivAvatar;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSpeaker;

  @NonNull
  public final LinearLayout llVoice;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvName;

  private AdapterInteractMessageItemBinding(@NonNull LinearLayout rootView,
      @NonNull NiceImageView ivAvatar, @NonNull ImageView ivEmoji, @NonNull ImageView ivIcon,
      @NonNull ImageView ivSpeaker, @NonNull LinearLayout llVoice, @NonNull TextView tvDate,
      @NonNull TextView tvDuration, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivEmoji = ivEmoji;
    this.ivIcon = ivIcon;
    this.ivSpeaker = ivSpeaker;
    this.llVoice = llVoice;
    this.tvDate = tvDate;
    this.tvDuration = tvDuration;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterInteractMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterInteractMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is used only to make layout params; the view is attached by the explicit
    // addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_interact_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterInteractMessageItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, ivAvatar through tvName, and each assigns id before searching.
    // After a break, id therefore holds the earliest missing view: if ivEmoji and tvName are both
    // absent, the message names ivEmoji.
    missingId: {
      id = R.id.ivAvatar;
      NiceImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivEmoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivSpeaker;
      ImageView ivSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaker == null) {
        break missingId;
      }

      // This id is written in snake case while the others here use camel case; each lookup uses
      // whatever name the layout resource defines.
      id = R.id.ll_voice;
      LinearLayout llVoice = ViewBindings.findChildViewById(rootView, id);
      if (llVoice == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast only here, after all eight lookups have succeeded, so a root of the wrong
      // type is noticed last.
      return new AdapterInteractMessageItemBinding((LinearLayout) rootView, ivAvatar, ivEmoji,
          ivIcon, ivSpeaker, llVoice, tvDate, tvDuration, tvName);
    }
    // getResourceName gives the full package:type/entry form, e.g. com.zalderen.family:id/tvName, which
    // the message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails by throwing rather than by returning null, so the caller gets no holder at all
    // when a view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
