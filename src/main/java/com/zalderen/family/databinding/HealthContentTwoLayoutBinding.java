/*
 * Turns the inflated health_content_two_layout view tree into typed references. Under a
 * LinearLayout root it holds one RotatedTextParallelLineView, one RecyclerView and three
 * TextViews. The inflate overloads inflate the layout and delegate to bind. bind finds each child
 * by ID in a fixed order, throws on the first one missing, and otherwise builds the instance
 * through the private constructor.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.RotatedTextParallelLineView;

public final class HealthContentTwoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RotatedTextParallelLineView parallelCircle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvHeadDes;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvViewDetail;

  /**
   * Private, so only bind can create instances. The parameter order must match bind's call,
   * because the three TextView parameters could be swapped without a compile error.
   */
  private HealthContentTwoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RotatedTextParallelLineView parallelCircle, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvHeadDes, @NonNull TextView tvShare, @NonNull TextView tvViewDetail) {
    this.rootView = rootView;
    this.parallelCircle = parallelCircle;
    this.recyclerView = recyclerView;
    this.tvHeadDes = tvHeadDes;
    this.tvShare = tvShare;
    this.tvViewDetail = tvViewDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthContentTwoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthContentTwoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself; when attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.health_content_two_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthContentTwoLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves the ID of the first missing view; this
      // lookup uses the ID name parallelCircle exactly as it is written.
      id = R.id.parallelCircle;
      // The generic lookup casts to the custom view type on assignment, so a view of another type
      // under this ID throws ClassCastException.
      RotatedTextParallelLineView parallelCircle = ViewBindings.findChildViewById(rootView, id);
      if (parallelCircle == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_head_des;
      TextView tvHeadDes = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadDes == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_view_detail;
      TextView tvViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvViewDetail == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; a root that is not a LinearLayout fails this
      // cast.
      return new HealthContentTwoLayoutBinding((LinearLayout) rootView, parallelCircle,
          recyclerView, tvHeadDes, tvShare, tvViewDetail);
    }
    // The message gets the resource name of the first ID that was not found, for example the name
    // for recycler_view when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
