/*
 * Turns the inflated item_ai_health_account_skeleton view tree into typed references. Its
 * ShimmerFrameLayout root also serves as the shimmer container, with two plain Views inside.
 * inflate delegates to bind. bind takes the container straight from the root with no lookup, then
 * requires view_header and view_name, throwing on the first one missing.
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
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * shimmerViewContainer and the private root field refer to the same object, so the container can
 * be reached through either getRoot or the field.
 */
public final class ItemAiHealthAccountSkeletonBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  @NonNull
  public final View viewHeader;

  @NonNull
  public final View viewName;

  private ItemAiHealthAccountSkeletonBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout shimmerViewContainer, @NonNull View viewHeader,
      @NonNull View viewName) {
    this.rootView = rootView;
    this.shimmerViewContainer = shimmerViewContainer;
    this.viewHeader = viewHeader;
    this.viewName = viewName;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiHealthAccountSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiHealthAccountSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ai_health_account_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiHealthAccountSkeletonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the shimmer container.
      ShimmerFrameLayout shimmerViewContainer = (ShimmerFrameLayout) rootView;

      // This is the first assignment of id. Every break follows an assignment, which Java's
      // definite-assignment rule needs for the read after the block.
      id = R.id.view_header;
      // Typed only as View, so any view type under this ID is accepted.
      View viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }

      id = R.id.view_name;
      View viewName = ViewBindings.findChildViewById(rootView, id);
      if (viewName == null) {
        break missingId;
      }

      // Casts rootView again for the root field. Both arguments are the same object, so the two
      // fields stay identical.
      return new ItemAiHealthAccountSkeletonBinding((ShimmerFrameLayout) rootView,
          shimmerViewContainer, viewHeader, viewName);
    }
    // Reached only when view_header or view_name is absent, and id names whichever lookup failed
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
