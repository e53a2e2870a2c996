/*
 * Gives typed access to the views of the fragment_ecg_month layout, including a trend chart, a tag
 * selector and a loading area wrapped in a nested LayoutSkeletonScanBinding. The inflate overloads
 * inflate the layout and pass its root to bind. bind finds every required child by ID and either
 * returns a fully populated binding or throws. rlContainer and getRoot both refer to the root
 * view, which must be a LinearLayout.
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

public final class FragmentEcgMonthBinding implements ViewBinding {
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
   * Nested binding for the loading area, built in bind from the view found under loading_view
   * rather than stored as a plain view.
   */
  @NonNull
  public final LayoutSkeletonScanBinding loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TagSelectorView tagSelector;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvGoBuy;

  private FragmentEcgMonthBinding(@NonNull LinearLayout rootView,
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
  public static FragmentEcgMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the root is returned detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEcgMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. Attaching happens below via addView,
    // while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_ecg_month, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEcgMonthBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID being looked up, so a break leaves it naming the first absent view.
    // The lookup order is chart_view, dateSelector, llContent, ll_empty, loading_view,
    // recyclerView, refreshLayout, tag_selector, tvEmptyTitle, tvGoBuy.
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
      // Found as a plain View, because its children are resolved by the nested binding's own bind.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an exception from the nested bind propagates
      // unchanged and stops recyclerView and the later IDs from being checked.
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

      // rlContainer is the root itself, not a child lookup; a root that is not a LinearLayout
      // throws ClassCastException here.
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

      return new FragmentEcgMonthBinding((LinearLayout) rootView, chartView, dateSelector, llContent,
          llEmpty, binding_loadingView, recyclerView, refreshLayout, rlContainer, tagSelector,
          tvEmptyTitle, tvGoBuy);
    }
    // Reached only by a break; getResourceName expands the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
