/*
 * Binds the fragment_blood_day layout to typed fields that a fragment reads directly. inflate
 * turns the layout resource into a view tree and hands its root to bind. bind can also be called
 * alone on a tree inflated elsewhere. bind looks up each required child by id in a fixed order and
 * builds the binding only when all are found, so a returned object never holds a null field. The
 * first id that cannot be found ends binding with a NullPointerException that names it.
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

public final class FragmentBloodDayBinding implements ViewBinding {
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
   * Holds a nested binding made from the view with id loading_view rather than the raw view, so
   * callers reach that sub-tree's children through it.
   */
  @NonNull
  public final LayoutSkeletonScanBinding loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TagSelectorView tagSelector;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvGoBuy;

  private FragmentBloodDayBinding(@NonNull LinearLayout rootView,
      @NonNull HealthTrendChartView chartView, @NonNull DateRangeSelectorView dateSelector,
      @NonNull LinearLayout llContent, @NonNull ConstraintLayout llEmpty,
      @NonNull LayoutSkeletonScanBinding loadingView, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout rlContainer, @NonNull TagSelectorView tagSelector,
      @NonNull TextView tvEmptyTitle, @NonNull TextView tvGoBuy) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.dateSelector = dateSelector;
    this.llContent = llContent;
    this.llEmpty = llEmpty;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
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
  public static FragmentBloodDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBloodDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below, so inflate returns the
    // layout root itself (which bind needs) rather than the parent; a given parent still supplies
    // the root's layout params.
    View root = inflater.inflate(R.layout.fragment_blood_day, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBloodDayBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, and only the path where
    // every view is found returns from inside it.
    missingId: {
      id = R.id.chart_view;
      // findChildViewById searches the views under rootView for this id and returns null when none
      // has it.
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
      // Found as a plain View because it is wrapped in its own binding next; an exception from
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

      // The root serves as rlContainer with no id lookup; a root that is not a LinearLayout fails
      // here with ClassCastException.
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

      // Reached only when all nine lookups succeed.
      return new FragmentBloodDayBinding((LinearLayout) rootView, chartView, dateSelector,
          llContent, llEmpty, binding_loadingView, recyclerView, rlContainer, tagSelector,
          tvEmptyTitle, tvGoBuy);
    }
    // The check order decides which id is reported: if dateSelector and tvGoBuy are both missing,
    // id still holds dateSelector's value at the break, so only that one is named.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example "com.zalderen.family:id/chart_view".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
