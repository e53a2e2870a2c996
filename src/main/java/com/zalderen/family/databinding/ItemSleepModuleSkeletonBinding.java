/*
 * Inflates or wraps the sleep-module skeleton layout and exposes its four placeholder views as
 * typed fields. Both inflate overloads end in bind, which looks up each child by id in a fixed
 * order and stops at the first one that is absent. A binding therefore exists only when all four
 * views were found. The root must be a ConstraintLayout, or the cast in bind throws.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ItemSleepModuleSkeletonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View viewContent1;

  @NonNull
  public final View viewContent2;

  @NonNull
  public final View viewIcon;

  @NonNull
  public final View viewTitle;

  private ItemSleepModuleSkeletonBinding(@NonNull ConstraintLayout rootView,
      @NonNull View viewContent1, @NonNull View viewContent2, @NonNull View viewIcon,
      @NonNull View viewTitle) {
    this.rootView = rootView;
    this.viewContent1 = viewContent1;
    this.viewContent2 = viewContent2;
    this.viewIcon = viewIcon;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSleepModuleSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attach, so the root is inflated without layout params taken from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSleepModuleSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params, and the view is added separately below. If
    // attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.item_sleep_module_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSleepModuleSkeletonBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the constructor, landing on
    // the error path below.
    missingId: {
      id = R.id.view_content_1;
      View viewContent1 = ViewBindings.findChildViewById(rootView, id);
      if (viewContent1 == null) {
        break missingId;
      }

      id = R.id.view_content_2;
      View viewContent2 = ViewBindings.findChildViewById(rootView, id);
      if (viewContent2 == null) {
        break missingId;
      }

      id = R.id.view_icon;
      View viewIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewIcon == null) {
        break missingId;
      }

      id = R.id.view_title;
      View viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // Runs only after all four lookups succeeded; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ItemSleepModuleSkeletonBinding((ConstraintLayout) rootView, viewContent1,
          viewContent2, viewIcon, viewTitle);
    }
    // Reached only when a lookup returned null. For example, if view_icon is missing, id holds
    // R.id.view_icon, because both content views were already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
