/*
 * Binds the about-us layout, whose root is a LinearLayout, to typed references for its header,
 * images, rows and texts. Both inflate overloads create the view tree and end in bind. Code that
 * already holds an inflated root can call bind directly. bind resolves every required child in a
 * fixed order and throws on the first one absent, so a returned binding has every public field
 * pointing at a view in that tree. The fields are final and are set only by the private
 * constructor.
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

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the included header layout in its own binding, which bind builds from the include's
   * root, so views inside the header are reached through this field.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout llFunction;

  @NonNull
  public final LinearLayout llUpdate;

  @NonNull
  public final LinearLayout llVersion;

  /**
   * Same object as the root. bind fills it by casting rootView instead of searching, because the
   * child lookup walks the root's descendants and never matches the root itself.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvProtocal;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVersionTip;

  private ActivityAboutUsBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull ImageView ivArrow,
      @NonNull ImageView ivImage, @NonNull LinearLayout llFunction,
      @NonNull LinearLayout llUpdate, @NonNull LinearLayout llVersion,
      @NonNull LinearLayout main, @NonNull TextView tvPrivacy, @NonNull TextView tvProtocal,
      @NonNull TextView tvVersion, @NonNull TextView tvVersionTip) {
    this.rootView = rootView;
    this.header = header;
    this.ivArrow = ivArrow;
    this.ivImage = ivImage;
    this.llFunction = llFunction;
    this.llUpdate = llUpdate;
    this.llVersion = llVersion;
    this.main = main;
    this.tvPrivacy = tvPrivacy;
    this.tvProtocal = tvProtocal;
    this.tvVersion = tvVersion;
    this.tvVersionTip = tvVersionTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then adds the view with addView, so the returned root is the layout's
    // own root either way; attachToParent true needs a non-null parent, because addView is called
    // on it.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the id of the first view not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below; only a run that
    // finds every view reaches the return.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ll_function;
      LinearLayout llFunction = ViewBindings.findChildViewById(rootView, id);
      if (llFunction == null) {
        break missingId;
      }

      id = R.id.ll_update;
      LinearLayout llUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llUpdate == null) {
        break missingId;
      }

      id = R.id.ll_version;
      LinearLayout llVersion = ViewBindings.findChildViewById(rootView, id);
      if (llVersion == null) {
        break missingId;
      }

      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_protocal;
      TextView tvProtocal = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocal == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_tip;
      TextView tvVersionTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionTip == null) {
        break missingId;
      }

      return new ActivityAboutUsBinding((LinearLayout) rootView, binding_header, ivArrow, ivImage,
          llFunction, llUpdate, llVersion, main, tvPrivacy, tvProtocal, tvVersion, tvVersionTip);
    }
    // Example: if tv_privacy is absent, id still equals R.id.tv_privacy at the break, so the
    // message ends with that id's resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
