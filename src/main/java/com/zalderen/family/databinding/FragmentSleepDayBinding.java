/*
 * Binds the fragment_sleep_day layout, whose RelativeLayout root holds an included day-content
 * layout, a no-data area and a share area. Inflation goes through bind, which checks the children
 * in order and wraps the included content in its own LayoutSleepDayBinding. The first missing ID
 * ends binding with a NullPointerException that names it.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class FragmentSleepDayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding for the included content layout, so callers reach its children through this
   * object rather than through the root.
   */
  @NonNull
  public final LayoutSleepDayBinding contentView;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final LinearLayout llShare;

  /**
   * The same object as rootView, because bind reuses the cast root instead of searching for a
   * child.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  private FragmentSleepDayBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutSleepDayBinding contentView, @NonNull LinearLayout llNoData,
      @NonNull LinearLayout llShare, @NonNull RelativeLayout rlContainer) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.llNoData = llNoData;
    this.llShare = llShare;
    this.rlContainer = rlContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleepDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller is responsible for attaching the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSleepDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sleep_day, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSleepDayBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Every lookup first writes its ID into id, so breaking out leaves id naming the failed view.
    // For example, if content_view and ll_no_data are found but ll_share is not, the message names
    // ll_share.
    missingId: {
      id = R.id.content_view;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      // Built only after content_view is found, and before the no-data and share areas are
      // checked.
      LayoutSleepDayBinding binding_contentView = LayoutSleepDayBinding.bind(contentView);

      id = R.id.ll_no_data;
      LinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      // Not searched, so id keeps its last value. The cast throws ClassCastException if the root
      // is not a RelativeLayout.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      return new FragmentSleepDayBinding((RelativeLayout) rootView, binding_contentView, llNoData,
          llShare, rlContainer);
    }
    // The numeric ID is converted to its resource name only when a lookup has failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
