/*
 * Inflates and binds the item_ai_health_module_skeleton_scan layout and exposes its shimmer
 * container as a typed field. Both inflate overloads end in bind. bind finds the
 * shimmer_view_container child, casts the root to ShadowCardView and builds the holder. If the
 * child is missing, bind throws instead of returning a partial binding. Callers reach the shimmer
 * through the public field and add getRoot() to their own hierarchy.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.ShadowCardView;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class ItemAiHealthModuleSkeletonScanBinding implements ViewBinding {
  @NonNull
  private final ShadowCardView rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  private ItemAiHealthModuleSkeletonScanBinding(@NonNull ShadowCardView rootView,
      @NonNull ShimmerFrameLayout shimmerViewContainer) {
    this.rootView = rootView;
    this.shimmerViewContainer = shimmerViewContainer;
  }

  @Override
  @NonNull
  public ShadowCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiHealthModuleSkeletonScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiHealthModuleSkeletonScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build the root's layout
    // params from it without adding the view yet.
    View root = inflater.inflate(R.layout.item_ai_health_module_skeleton_scan, parent, false);
    // If attachToParent is true but parent is null, addView is called on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiHealthModuleSkeletonScanBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.shimmer_view_container;
      ShimmerFrameLayout shimmerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainer == null) {
        break missingId;
      }

      return new ItemAiHealthModuleSkeletonScanBinding((ShadowCardView) rootView,
          shimmerViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
