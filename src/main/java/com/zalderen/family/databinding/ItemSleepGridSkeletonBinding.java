/*
 * Wraps item_sleep_grid_skeleton, a LinearLayout whose children get no fields, so the binding
 * holds only the root. inflate creates the view, and bind checks it for null and casts it. There
 * is no ID lookup and no missing-view exception.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalderen.family.R;

public final class ItemSleepGridSkeletonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemSleepGridSkeletonBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSleepGridSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSleepGridSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sleep_grid_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSleepGridSkeletonBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, so a null argument is stopped here with an
    // exception naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSleepGridSkeletonBinding((LinearLayout) rootView);
  }
}
