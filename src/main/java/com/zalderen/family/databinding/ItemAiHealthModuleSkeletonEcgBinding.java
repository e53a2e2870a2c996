/*
 * Turns the inflated item_ai_health_module_skeleton_ecg view tree into typed references. The root
 * is a ShadowCardView, and a ShimmerFrameLayout is found inside it by the ID
 * shimmer_view_container. inflate delegates to bind, which requires that one child. If the child
 * is missing, bind throws with the ID's name; otherwise it builds the binding.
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

public final class ItemAiHealthModuleSkeletonEcgBinding implements ViewBinding {
  @NonNull
  private final ShadowCardView rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  private ItemAiHealthModuleSkeletonEcgBinding(@NonNull ShadowCardView rootView,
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
  public static ItemAiHealthModuleSkeletonEcgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiHealthModuleSkeletonEcgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card root itself is returned; a true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.item_ai_health_module_skeleton_ecg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiHealthModuleSkeletonEcgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required child; unlike the account skeleton, the shimmer container here
      // is a descendant and not the root.
      id = R.id.shimmer_view_container;
      ShimmerFrameLayout shimmerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainer == null) {
        break missingId;
      }

      // A root that is not a ShadowCardView fails this cast, which runs only after the container
      // was found.
      return new ItemAiHealthModuleSkeletonEcgBinding((ShadowCardView) rootView,
          shimmerViewContainer);
    }
    // With only one lookup, a failure here always reports shimmer_view_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
