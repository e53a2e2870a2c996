/*
 * Inflates the family header layout, or takes a root view inflated elsewhere, and keeps direct
 * references to its child views so callers read fields instead of searching the tree. Both inflate
 * overloads hand the root to bind, which looks up each required child by id and builds one holder
 * whose fields are all final. If any child is missing, binding stops with an exception that names
 * its resource id. The root must be a LinearLayout, because bind casts it both for llItem and for
 * the root field.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public final class AdapterHeaderFamilyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView importantRecyclerView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llNoRemind;

  @NonNull
  public final LinearLayout llRemind;

  @NonNull
  public final RelativeLayout rlFestival;

  @NonNull
  public final ShimmerFrameLayout shimmerRemind;

  @NonNull
  public final TextView tvGreet;

  private AdapterHeaderFamilyBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView importantRecyclerView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llItem, @NonNull LinearLayout llMore, @NonNull LinearLayout llNoRemind,
      @NonNull LinearLayout llRemind, @NonNull RelativeLayout rlFestival,
      @NonNull ShimmerFrameLayout shimmerRemind, @NonNull TextView tvGreet) {
    this.rootView = rootView;
    this.importantRecyclerView = importantRecyclerView;
    this.ivClose = ivClose;
    this.llItem = llItem;
    this.llMore = llMore;
    this.llNoRemind = llNoRemind;
    this.llRemind = llRemind;
    this.rlFestival = rlFestival;
    this.shimmerRemind = shimmerRemind;
    this.tvGreet = tvGreet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHeaderFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHeaderFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without adding the view; the view is added below only on request, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.adapter_header_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHeaderFamilyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one shared error path. id is set before each
    // search, so after a break it holds the id of the first view in this order that was not found.
    missingId: {
      id = R.id.important_recycler_view;
      RecyclerView importantRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (importantRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The root itself serves as llItem, so it is taken by a cast rather than by
      // findChildViewById, which searches only the root's descendants. A root of another type
      // throws ClassCastException here, after the first two lookups have succeeded.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.ll_more;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.ll_no_remind;
      LinearLayout llNoRemind = ViewBindings.findChildViewById(rootView, id);
      if (llNoRemind == null) {
        break missingId;
      }

      id = R.id.ll_remind;
      LinearLayout llRemind = ViewBindings.findChildViewById(rootView, id);
      if (llRemind == null) {
        break missingId;
      }

      id = R.id.rl_festival;
      RelativeLayout rlFestival = ViewBindings.findChildViewById(rootView, id);
      if (rlFestival == null) {
        break missingId;
      }

      id = R.id.shimmer_remind;
      ShimmerFrameLayout shimmerRemind = ViewBindings.findChildViewById(rootView, id);
      if (shimmerRemind == null) {
        break missingId;
      }

      id = R.id.tv_greet;
      TextView tvGreet = ViewBindings.findChildViewById(rootView, id);
      if (tvGreet == null) {
        break missingId;
      }

      return new AdapterHeaderFamilyBinding((LinearLayout) rootView, importantRecyclerView, ivClose,
          llItem, llMore, llNoRemind, llRemind, rlFestival, shimmerRemind, tvGreet);
    }
    // For example, if every lookup up to rl_festival succeeded and shimmer_remind failed, id is
    // R.id.shimmer_remind and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
