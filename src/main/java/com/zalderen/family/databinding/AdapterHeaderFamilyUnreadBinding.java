/*
 * Binds the unread-message header item by inflating its layout and passing the root to bind. bind
 * resolves the avatar, the new-message container and the count text by id, then stores them in
 * final fields together with the root. The root also serves as llItem, so it must be a
 * LinearLayout. If any of the three lookups fails, bind throws a NullPointerException naming that
 * id, and no binding is returned.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NiceImageView;

public final class AdapterHeaderFamilyUnreadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NiceImageView ivAvatar;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final LinearLayout llNewMessage;

  @NonNull
  public final TextView tvCount;

  private AdapterHeaderFamilyUnreadBinding(@NonNull LinearLayout rootView,
      @NonNull NiceImageView ivAvatar, @NonNull LinearLayout llItem,
      @NonNull LinearLayout llNewMessage, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.llItem = llItem;
    this.llNewMessage = llNewMessage;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHeaderFamilyUnreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHeaderFamilyUnreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attachment happens below only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_header_family_unread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHeaderFamilyUnreadBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order ivAvatar, llNewMessage, tvCount, and each assigns id first, so a
    // break reports the earliest missing view. If both the avatar and the count are absent, only
    // ivAvatar is named.
    missingId: {
      id = R.id.ivAvatar;
      NiceImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, because findChildViewById does not examine the
      // root itself.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.llNewMessage;
      LinearLayout llNewMessage = ViewBindings.findChildViewById(rootView, id);
      if (llNewMessage == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new AdapterHeaderFamilyUnreadBinding((LinearLayout) rootView, ivAvatar, llItem,
          llNewMessage, tvCount);
    }
    // Resolves the numeric id left over from the failed step into its readable resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
