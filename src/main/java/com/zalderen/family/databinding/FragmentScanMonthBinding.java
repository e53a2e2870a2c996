/*
 * Gives typed access to the fragment_scan_month layout: a trend chart, a tag selector, a date
 * range selector, a refreshable list, and content, empty and loading areas. Both inflate overloads
 * inflate the layout and pass the root to bind, which resolves each required child by ID in a
 * fixed order. The loading area is an included layout, so bind wraps it in its own nested binding
 * instead of storing a plain view. Construction happens only after every lookup succeeds;
 * otherwise a NullPointerException names the first missing ID.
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
import com.zalderen.family.view.HealthTrendChartView;
import com.zalderen.family.view.TagSelectorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentScanMonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HealthTrendChartView chartView;

  @NonNull
  public final DateRangeSelectorView dateSelector;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ConstraintLayout llEmpty;

  /**
   * A nested binding for the included skeleton layout, not a raw view, so callers reach the
   * skeleton's children through this object.
   */
  @NonNull
  public final LayoutSkeletonScanBinding loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Same object as the root returned by getRoot, since bind passes the cast root view for both.
   */
  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TagSelectorView tagSelector;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvGoBuy;

  private FragmentScanMonthBinding(@NonNull LinearLayout rootView,
      @NonNull HealthTrendChartView chartView, @NonNull DateRangeSelectorView dateSelector,
      @NonNull LinearLayout llContent, @NonNull ConstraintLayout llEmpty,
      @NonNull LayoutSkeletonScanBinding loadingView, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout rlContainer,
      @NonNull TagSelectorView tagSelector, @NonNull TextView tvEmptyTitle,
      @NonNull TextView tvGoBuy) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.dateSelector = dateSelector;
    this.llContent = llContent;
    this.llEmpty = llEmpty;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.rlContainer = rlContainer;
    this.tagSelector = tagSelector;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvGoBuy = tvGoBuy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root gets no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params and attaching
    // is decided by the flag below.
    View root = inflater.inflate(R.layout.fragment_scan_month, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanMonthBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is overwritten before each lookup, so when a check breaks out, id still holds the ID that
    // was not found. For example, if every view through refreshLayout is found but tag_selector is
    // missing, id equals R.id.tag_selector and the message reports that name. Later IDs are never
    // checked once one fails.
    missingId: {
      id = R.id.chart_view;
      HealthTrendChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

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
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Runs only after loading_view itself is found. Wrapping it here gives the field the
      // included layout's typed children, and this happens before the remaining IDs are checked.
      LayoutSkeletonScanBinding binding_loadingView = LayoutSkeletonScanBinding.bind(loadingView);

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

      // Taken from the root directly, so id is not changed. The cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      LinearLayout rlContainer = (LinearLayout) rootView;

      id = R.id.tag_selector;
      TagSelectorView tagSelector = ViewBindings.findChildViewById(rootView, id);
      if (tagSelector == null) {
        break missingId;
      }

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

      return new FragmentScanMonthBinding((LinearLayout) rootView, chartView, dateSelector,
          llContent, llEmpty, binding_loadingView, recyclerView, refreshLayout, rlContainer,
          tagSelector, tvEmptyTitle, tvGoBuy);
    }
    // Only a break reaches this point; the numeric ID is turned into its full resource name so the
    // error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown because every field is declared @NonNull and cannot be left
    // empty.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
