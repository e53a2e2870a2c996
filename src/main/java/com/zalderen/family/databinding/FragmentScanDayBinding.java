/*
 * Gives typed access to the views of the fragment_scan_day layout: a date range selector, a
 * refreshable list, loading, empty and content containers, and two empty-state text views. Each
 * inflate overload builds the view tree from that layout and hands it to bind. bind looks up every
 * required child by ID in a fixed order and calls the private constructor only after all lookups
 * succeed. A missing child stops binding with a NullPointerException that names its ID, so a
 * returned instance has every field set.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.DateRangeSelectorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentScanDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DateRangeSelectorView dateSelector;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ConstraintLayout llEmpty;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Same object as rootView, because bind assigns the cast root itself instead of looking up a
   * child, so this field and getRoot return one view.
   */
  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvGoBuy;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private FragmentScanDayBinding(@NonNull LinearLayout rootView,
      @NonNull DateRangeSelectorView dateSelector, @NonNull LinearLayout llContent,
      @NonNull ConstraintLayout llEmpty, @NonNull LinearLayout loadingView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull LinearLayout rlContainer, @NonNull TextView tvEmptyTitle,
      @NonNull TextView tvGoBuy) {
    this.rootView = rootView;
    this.dateSelector = dateSelector;
    this.llContent = llContent;
    this.llEmpty = llEmpty;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.rlContainer = rlContainer;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvGoBuy = tvGoBuy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a parent, and
    // the caller must add it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while not attaching lets the inflater build the root's layout params from
    // the parent, and leaves attaching to the flag below.
    View root = inflater.inflate(R.layout.fragment_scan_day, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanDayBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the view that
    // failed. For example, if dateSelector is found but llContent is not, id holds R.id.llContent
    // and the exception names it. Only the first missing view is reported.
    missingId: {
      id = R.id.dateSelector;
      DateRangeSelectorView dateSelector = ViewBindings.findChildViewById(rootView, id);
      if (dateSelector == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      ConstraintLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root itself, not a searched child, so id is not updated here. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout rlContainer = (LinearLayout) rootView;

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvGoBuy;
      TextView tvGoBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBuy == null) {
        break missingId;
      }

      return new FragmentScanDayBinding((LinearLayout) rootView, dateSelector, llContent, llEmpty,
          loadingView, recyclerView, refreshLayout, rlContainer, tvEmptyTitle, tvGoBuy);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
