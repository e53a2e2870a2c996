/*
 * Binds the fragment_blood_month layout to typed fields, among them a trend chart, a rate chart, a
 * SmartRefreshLayout and a nested binding for the loading view. inflate builds the tree from the
 * layout resource and passes the root to bind. bind resolves eleven ids in order, wraps the
 * loading view in its own binding and reuses the root as rlContainer. The first id not found
 * aborts with a NullPointerException that names it, so a returned binding has every field set.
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
import com.zalderen.family.view.BloodGlucoseRateChartView;
import com.zalderen.family.view.DateRangeSelectorView;
import com.zalderen.family.view.HealthTrendChartView;
import com.zalderen.family.view.TagSelectorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentBloodMonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HealthTrendChartView chartView;

  @NonNull
  public final BloodGlucoseRateChartView chartViewRate;

  @NonNull
  public final DateRangeSelectorView dateSelector;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ConstraintLayout llEmpty;

  /**
   * Nested binding made by LayoutSkeletonScanBinding.bind from the view with id loading_view, not
   * the raw view itself.
   */
  @NonNull
  public final LayoutSkeletonScanBinding loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Pull-to-refresh container from the SmartRefreshLayout library; bind finds it by id like any
   * other view.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Same object as rootView: bind casts the root instead of looking up an id.
   */
  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TagSelectorView tagSelector;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvGoBuy;

  private FragmentBloodMonthBinding(@NonNull LinearLayout rootView,
      @NonNull HealthTrendChartView chartView, @NonNull BloodGlucoseRateChartView chartViewRate,
      @NonNull DateRangeSelectorView dateSelector, @NonNull LinearLayout llContent,
      @NonNull ConstraintLayout llEmpty, @NonNull LayoutSkeletonScanBinding loadingView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull LinearLayout rlContainer, @NonNull TagSelectorView tagSelector,
      @NonNull TextView tvEmptyTitle, @NonNull TextView tvGoBuy) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.chartViewRate = chartViewRate;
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
  public static FragmentBloodMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBloodMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the call returns the layout root for bind; a given parent
    // only lends layout params here.
    View root = inflater.inflate(R.layout.fragment_blood_month, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBloodMonthBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Labeled block: each null lookup breaks out with id still naming that view, and only a full
    // success returns from inside.
    missingId: {
      id = R.id.chart_view;
      HealthTrendChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.chart_view_rate;
      BloodGlucoseRateChartView chartViewRate = ViewBindings.findChildViewById(rootView, id);
      if (chartViewRate == null) {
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
      // Looked up as a plain View and wrapped in a binding on the next line; an exception from
      // that nested bind leaves this method directly, not through the missing-id path.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LayoutSkeletonScanBinding binding_loadingView = LayoutSkeletonScanBinding.bind(loadingView);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This check runs after recyclerView's, so if both are absent the message names
      // recyclerView.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException rather than the
      // missing-id error.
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

      // Reached only once all eleven lookups pass; binding_loadingView is passed in place of the
      // raw loading view.
      return new FragmentBloodMonthBinding((LinearLayout) rootView, chartView, chartViewRate,
          dateSelector, llContent, llEmpty, binding_loadingView, recyclerView, refreshLayout,
          rlContainer, tagSelector, tvEmptyTitle, tvGoBuy);
    }
    // Only the break path arrives here, since the block's success path always returns.
    String missingId = rootView.getResources().getResourceName(id);
    // The message includes the full resource name, for example "com.zalderen.family:id/refreshLayout".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
