/*
 * Turns the inflated item_ai_health_module_skeleton_glucose view tree into typed references. A
 * ShadowCardView root holds a ShimmerFrameLayout found by the ID shimmer_view_container. inflate
 * delegates to bind, which builds the binding when that child exists. If it does not, bind throws
 * a NullPointerException naming the ID.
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

public final class ItemAiHealthModuleSkeletonGlucoseBinding implements ViewBinding {
  @NonNull
  private final ShadowCardView rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  private ItemAiHealthModuleSkeletonGlucoseBinding(@NonNull ShadowCardView rootView,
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
  public static ItemAiHealthModuleSkeletonGlucoseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiHealthModuleSkeletonGlucoseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the card root because attachToRoot is false; adding it to parent is
    // done by hand afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ai_health_module_skeleton_glucose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiHealthModuleSkeletonGlucoseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The shimmer container must be a ShimmerFrameLayout below the root; a view of another type
      // under this ID throws ClassCastException on assignment.
      id = R.id.shimmer_view_container;
      ShimmerFrameLayout shimmerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainer == null) {
        break missingId;
      }

      // The root cast runs after the lookup, so a missing container is reported before a root of
      // the wrong type.
      return new ItemAiHealthModuleSkeletonGlucoseBinding((ShadowCardView) rootView,
          shimmerViewContainer);
    }
    // Only one ID is looked up, so the message always names shimmer_view_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
