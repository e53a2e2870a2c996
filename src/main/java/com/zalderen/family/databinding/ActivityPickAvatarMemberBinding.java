/*
 * Holds typed references to the views of the activity_pick_avatar_member layout so callers can
 * reach them without repeated lookups. Both inflate overloads expand the layout and pass the
 * resulting root to bind. bind resolves each required child by id and builds the instance through
 * the private constructor. It either returns a fully populated object or throws, so a returned
 * binding has no null view fields.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.CircleProgressView;
import com.zalderen.family.view.NiceImageView;

public final class ActivityPickAvatarMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleProgressView circleProgress1;

  @NonNull
  public final CircleProgressView circleProgress2;

  @NonNull
  public final CircleProgressView circleProgress3;

  /**
   * Wraps the view found under R.id.header, so the header's own children are reached through that
   * binding and not through this class.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final NiceImageView ivCustom;

  @NonNull
  public final LinearLayout llAvatar1;

  @NonNull
  public final LinearLayout llAvatar2;

  @NonNull
  public final LinearLayout llAvatar3;

  /**
   * Holds the same object as the private root; bind stores the cast root here instead of searching
   * for a child with this name.
   */
  @NonNull
  public final LinearLayout main;

  private ActivityPickAvatarMemberBinding(@NonNull LinearLayout rootView,
      @NonNull CircleProgressView circleProgress1, @NonNull CircleProgressView circleProgress2,
      @NonNull CircleProgressView circleProgress3, @NonNull NavHeaderLayoutBinding header,
      @NonNull NiceImageView ivCustom, @NonNull LinearLayout llAvatar1,
      @NonNull LinearLayout llAvatar2, @NonNull LinearLayout llAvatar3,
      @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.circleProgress1 = circleProgress1;
    this.circleProgress2 = circleProgress2;
    this.circleProgress3 = circleProgress3;
    this.header = header;
    this.ivCustom = ivCustom;
    this.llAvatar1 = llAvatar1;
    this.llAvatar2 = llAvatar2;
    this.llAvatar3 = llAvatar3;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickAvatarMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickAvatarMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but the parent is still passed so it can supply
    // layout params for the root. When attachToParent is true, the parent must be non-null,
    // because the root is added to it here before binding.
    View root = inflater.inflate(R.layout.activity_pick_avatar_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickAvatarMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so when a break leaves the block, id names the
    // failing view. For example, if circleProgress1 and circleProgress2 are found but
    // circleProgress3 is not, the error names circleProgress3, and the lookups after it never run.
    missingId: {
      id = R.id.circleProgress1;
      CircleProgressView circleProgress1 = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress1 == null) {
        break missingId;
      }

      id = R.id.circleProgress2;
      CircleProgressView circleProgress2 = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress2 == null) {
        break missingId;
      }

      id = R.id.circleProgress3;
      CircleProgressView circleProgress3 = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress3 == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The raw header view goes to NavHeaderLayoutBinding.bind, which resolves the header's inner
      // views.
      NavHeaderLayoutBinding headerBinding = NavHeaderLayoutBinding.bind(header);

      id = R.id.ivCustom;
      NiceImageView ivCustom = ViewBindings.findChildViewById(rootView, id);
      if (ivCustom == null) {
        break missingId;
      }

      id = R.id.ll_avatar1;
      LinearLayout llAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (llAvatar1 == null) {
        break missingId;
      }

      id = R.id.ll_avatar2;
      LinearLayout llAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (llAvatar2 == null) {
        break missingId;
      }

      id = R.id.ll_avatar3;
      LinearLayout llAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (llAvatar3 == null) {
        break missingId;
      }

      // findChildViewById searches below the root, not the root itself, so main is the root cast
      // directly. A root that is not a LinearLayout fails here with ClassCastException rather than
      // with the missing-id message.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityPickAvatarMemberBinding((LinearLayout) rootView, circleProgress1,
          circleProgress2, circleProgress3, headerBinding, ivCustom, llAvatar1, llAvatar2, llAvatar3,
          main);
    }
    // Converts the numeric id into its package:type/entry resource name, so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
