/*
 * Binds the activity_set layout, whose root is a RelativeLayout, to typed fields. bind looks up
 * the header, five LinearLayouts, a Switch and a TextView by ID in the order written, and throws
 * on the first one that is absent. inflate only produces the root and calls bind. The header is
 * wrapped in a NavHeaderLayoutBinding, and main is the root itself, so main and getRoot return one
 * object.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivitySetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llAudio;

  @NonNull
  public final LinearLayout llAuthor;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final LinearLayout llSafe;

  @NonNull
  public final RelativeLayout main;

  /**
   * A framework Switch; the view under s_author must be a Switch or a subclass, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final Switch sAuthor;

  @NonNull
  public final TextView tvLogout;

  private ActivitySetBinding(@NonNull RelativeLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llAbout,
      @NonNull LinearLayout llAudio, @NonNull LinearLayout llAuthor,
      @NonNull LinearLayout llDevice, @NonNull LinearLayout llSafe, @NonNull RelativeLayout main,
      @NonNull Switch sAuthor, @NonNull TextView tvLogout) {
    this.rootView = rootView;
    this.header = header;
    this.llAbout = llAbout;
    this.llAudio = llAudio;
    this.llAuthor = llAuthor;
    this.llDevice = llDevice;
    this.llSafe = llSafe;
    this.main = main;
    this.sAuthor = sAuthor;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root comes back; attaching, when asked, is done
    // by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out to the throw with id still set to the ID that failed. With
    // ll_audio and tv_logout both absent, the error names ll_audio, since it is checked first.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Reached only once the header view exists; its inner views are bound by the nested holder.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_audio;
      LinearLayout llAudio = ViewBindings.findChildViewById(rootView, id);
      if (llAudio == null) {
        break missingId;
      }

      id = R.id.ll_author;
      LinearLayout llAuthor = ViewBindings.findChildViewById(rootView, id);
      if (llAuthor == null) {
        break missingId;
      }

      id = R.id.ll_device;
      LinearLayout llDevice = ViewBindings.findChildViewById(rootView, id);
      if (llDevice == null) {
        break missingId;
      }

      id = R.id.ll_safe;
      LinearLayout llSafe = ViewBindings.findChildViewById(rootView, id);
      if (llSafe == null) {
        break missingId;
      }

      // The root is cast, not found by ID; a root that is not a RelativeLayout fails here with
      // ClassCastException.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.s_author;
      Switch sAuthor = ViewBindings.findChildViewById(rootView, id);
      if (sAuthor == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      return new ActivitySetBinding((RelativeLayout) rootView, binding_header, llAbout, llAudio,
          llAuthor, llDevice, llSafe, main, sAuthor, tvLogout);
    }
    // getResourceName gives the package:id/entry form, for example package:id/tv_logout appended
    // to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
