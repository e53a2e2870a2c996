/*
 * Gives typed access to fragment_add_device_step1: a step image, a description text and a title
 * text under a LinearLayout root. inflate builds the tree and passes it to bind, which must find
 * all three children before the private constructor runs. A missing child raises
 * NullPointerException naming its resource.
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

public final class FragmentAddDeviceStep1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivStep1Image;

  @NonNull
  public final AppCompatTextView tvStep1Desc;

  @NonNull
  public final AppCompatTextView tvStep1Title;

  private FragmentAddDeviceStep1Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivStep1Image, @NonNull AppCompatTextView tvStep1Desc,
      @NonNull AppCompatTextView tvStep1Title) {
    this.rootView = rootView;
    this.ivStep1Image = ivStep1Image;
    this.tvStep1Desc = tvStep1Desc;
    this.tvStep1Title = tvStep1Title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept out of the inflate call and applied by hand, so bind always receives
    // the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_add_device_step1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceStep1Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the order image, description, title; each assigns id first so the code
      // after the block can name whichever view was absent.
      id = R.id.iv_step1_image;
      AppCompatImageView ivStep1Image = ViewBindings.findChildViewById(rootView, id);
      if (ivStep1Image == null) {
        break missingId;
      }

      // If both the description and the title are missing, only tv_step1_desc is reported, since
      // the block exits at the first failure.
      id = R.id.tv_step1_desc;
      AppCompatTextView tvStep1Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Desc == null) {
        break missingId;
      }

      id = R.id.tv_step1_title;
      AppCompatTextView tvStep1Title = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Title == null) {
        break missingId;
      }

      // Casting requires a LinearLayout root; a different root type throws ClassCastException
      // instead of the missing-view error.
      return new FragmentAddDeviceStep1Binding((LinearLayout) rootView, ivStep1Image, tvStep1Desc,
          tvStep1Title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
