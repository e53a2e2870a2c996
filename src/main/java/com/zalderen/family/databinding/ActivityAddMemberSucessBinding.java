/*
 * Binds the member-added result layout, rooted at a ConstraintLayout, to a battery indicator,
 * several images including a NiceImageView, and an online text and marker view. inflate builds the
 * tree and hands it to bind. bind resolves seven children in order, takes main from the root, and
 * throws naming the first id it cannot find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BatteryIndicatorView;
import com.zalderen.family.view.NiceImageView;

public final class ActivityAddMemberSucessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Custom indicator from the app's view package; this class only holds the reference.
   */
  @NonNull
  public final BatteryIndicatorView battery;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final NiceImageView ivHeader;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvOnline;

  /**
   * Declared as a plain View, so any view class under v_online is accepted without a cast failure.
   */
  @NonNull
  public final View vOnline;

  private ActivityAddMemberSucessBinding(@NonNull ConstraintLayout rootView,
      @NonNull BatteryIndicatorView battery, @NonNull ImageView ivBg,
      @NonNull NiceImageView ivHeader, @NonNull ImageView ivLocation, @NonNull ImageView ivTag,
      @NonNull ConstraintLayout main, @NonNull TextView tvOnline, @NonNull View vOnline) {
    this.rootView = rootView;
    this.battery = battery;
    this.ivBg = ivBg;
    this.ivHeader = ivHeader;
    this.ivLocation = ivLocation;
    this.ivTag = ivTag;
    this.main = main;
    this.tvOnline = tvOnline;
    this.vOnline = vOnline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddMemberSucessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddMemberSucessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through addView after inflating, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_add_member_sucess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddMemberSucessBinding bind(@NonNull View rootView) {
    int id;
    // Every null lookup breaks to the throw after this block, carrying the current id.
    missingId: {
      id = R.id.battery;
      BatteryIndicatorView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_header;
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.ivTag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so a root that is not a ConstraintLayout fails
      // here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_online;
      TextView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.v_online;
      View vOnline = ViewBindings.findChildViewById(rootView, id);
      if (vOnline == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as main.
      return new ActivityAddMemberSucessBinding((ConstraintLayout) rootView, battery, ivBg, ivHeader,
          ivLocation, ivTag, main, tvOnline, vOnline);
    }
    // Example: if ivBg and tv_online are both missing, the block exits at ivBg, so only its
    // resource name appears in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
