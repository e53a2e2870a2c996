/*
 * Inflates or wraps the step-2 header layout, a LinearLayout holding one image and two text views.
 * Both inflate overloads pass the new root to bind. Bind finds the image, then the description,
 * then the title by id. The first one missing ends the search with an exception naming its
 * resource.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ItemStep2HeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivStep2Image;

  @NonNull
  public final AppCompatTextView tvStep2Desc;

  @NonNull
  public final AppCompatTextView tvStep2Title;

  private ItemStep2HeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivStep2Image, @NonNull AppCompatTextView tvStep2Desc,
      @NonNull AppCompatTextView tvStep2Title) {
    this.rootView = rootView;
    this.ivStep2Image = ivStep2Image;
    this.tvStep2Desc = tvStep2Desc;
    this.tvStep2Title = tvStep2Title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStep2HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach mean the header gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStep2HeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only shapes layout params; attachToParent true then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_step2_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStep2HeaderBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so a missing view can be named in the error.
    int id;
    // Any null lookup breaks out of this block, so the constructor below is reached only with all
    // three views present.
    missingId: {
      id = R.id.iv_step2_image;
      AppCompatImageView ivStep2Image = ViewBindings.findChildViewById(rootView, id);
      if (ivStep2Image == null) {
        break missingId;
      }

      id = R.id.tv_step2_desc;
      AppCompatTextView tvStep2Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2Desc == null) {
        break missingId;
      }

      id = R.id.tv_step2_title;
      AppCompatTextView tvStep2Title = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2Title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even when every child
      // was found.
      return new ItemStep2HeaderBinding((LinearLayout) rootView, ivStep2Image, tvStep2Desc,
          tvStep2Title);
    }
    // id still holds the id that failed. A missing title, for example, is reported after the image
    // and description were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
