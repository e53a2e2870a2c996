/*
 * Binds the fragment_sleep_month layout: a LinearLayout root with a date range selector, a tag
 * selector, a sleep trend chart, a refreshable list, content and empty areas, and an included
 * loading skeleton. inflate builds the tree and passes it to bind. bind resolves each required
 * child in a fixed order and wraps the skeleton in its own LayoutSleepMonthSkeletonBinding. Any
 * missing child ends binding with a NullPointerException that names the first ID not found, so a
 * returned binding has every field populated.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.AiHealthEmptyView;
import com.zalderen.family.view.DateRangeSelectorView;
import com.zalderen.family.view.SleepTrendChartView;
import com.zalderen.family.view.TagSelectorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentSleepMonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final DateRangeSelectorView dateSelectorView;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final AiHealthEmptyView llEmpty;

  /**
   * A nested binding for the included skeleton, so the placeholder's own children are reached
   * through this object.
   */
  @NonNull
  public final LayoutSleepMonthSkeletonBinding loadingView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * The same object as rootView; bind passes the cast root for both parameters.
   */
  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final RecyclerView rvSleepMonth;

  @NonNull
  public final TagSelectorView selectTabView;

  @NonNull
  public final SleepTrendChartView sleepTrendChart;

  private FragmentSleepMonthBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull DateRangeSelectorView dateSelectorView,
      @NonNull LinearLayout llContent, @NonNull AiHealthEmptyView llEmpty,
      @NonNull LayoutSleepMonthSkeletonBinding loadingView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout rlContainer,
      @NonNull RecyclerView rvSleepMonth, @NonNull TagSelectorView selectTabView,
      @NonNull SleepTrendChartView sleepTrendChart) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.dateSelectorView = dateSelectorView;
    this.llContent = llContent;
    this.llEmpty = llEmpty;
    this.loadingView = loadingView;
    this.refreshLayout = refreshLayout;
    this.rlContainer = rlContainer;
    this.rvSleepMonth = rvSleepMonth;
    this.selectTabView = selectTabView;
    this.sleepTrendChart = sleepTrendChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleepMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attachment, so the caller must place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSleepMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only supplies layout params for the root and does not
    // receive it here.
    View root = inflater.inflate(R.layout.fragment_sleep_month, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSleepMonthBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Every lookup first stores its ID in id, so a break leaves id naming the missing view. For
    // example, if everything through refresh_layout is found but rv_sleep_month is absent, id
    // holds R.id.rv_sleep_month and select_tab_view and sleep_trend_chart are never checked. The
    // IDs here are snake case, such as ll_content and refresh_layout, and each must match the
    // layout exactly.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.date_selector_view;
      DateRangeSelectorView dateSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (dateSelectorView == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      AiHealthEmptyView llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Created only after loading_view is found, turning the plain view into a typed binding of
      // the included skeleton before refresh_layout is checked.
      LayoutSleepMonthSkeletonBinding binding_loadingView = LayoutSleepMonthSkeletonBinding.bind(loadingView);

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root itself, so there is no lookup and id is left unchanged. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout rlContainer = (LinearLayout) rootView;

      id = R.id.rv_sleep_month;
      RecyclerView rvSleepMonth = ViewBindings.findChildViewById(rootView, id);
      if (rvSleepMonth == null) {
        break missingId;
      }

      id = R.id.select_tab_view;
      TagSelectorView selectTabView = ViewBindings.findChildViewById(rootView, id);
      if (selectTabView == null) {
        break missingId;
      }

      id = R.id.sleep_trend_chart;
      SleepTrendChartView sleepTrendChart = ViewBindings.findChildViewById(rootView, id);
      if (sleepTrendChart == null) {
        break missingId;
      }

      return new FragmentSleepMonthBinding((LinearLayout) rootView, contentContainer,
          dateSelectorView, llContent, llEmpty, binding_loadingView, refreshLayout, rlContainer,
          rvSleepMonth, selectTabView, sleepTrendChart);
    }
    // Runs only after a failed lookup; getResourceName gives the full package:type/entry name for
    // the ID held in id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown because every binding field is declared @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
