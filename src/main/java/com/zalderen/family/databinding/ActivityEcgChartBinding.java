/*
 * Binds the ECG chart screen's layout: a LinearLayout root with a header, a chart image inside a
 * chart container, and date and heart-rate text. inflate produces the tree and hands it to bind.
 * bind looks up each child by id and wraps the header in NavHeaderLayoutNewBinding. It then
 * returns a fully populated binding or throws an exception naming the first missing view.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityEcgChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final ImageView ivChart;

  @NonNull
  public final LinearLayout llChart;

  /**
   * Same view as rootView; bind sets it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvHeartRate;

  /**
   * Reached only from bind, once all six views are known to be non-null.
   */
  private ActivityEcgChartBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull ImageView ivChart,
      @NonNull LinearLayout llChart, @NonNull LinearLayout main, @NonNull TextView tvDate,
      @NonNull TextView tvHeartRate) {
    this.rootView = rootView;
    this.header = header;
    this.ivChart = ivChart;
    this.llChart = llChart;
    this.main = main;
    this.tvDate = tvDate;
    this.tvHeartRate = tvHeartRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcgChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout params come from parent, but attaching is left to addView, so a null parent with
   * attachToParent set to true fails there.
   */
  @NonNull
  public static ActivityEcgChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ecg_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcgChartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order header, iv_chart, ll_chart, tv_date, tv_heart_rate. If iv_chart and
    // tv_date are both absent, only iv_chart is reported.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutNewBinding headerBinding = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.iv_chart;
      ImageView ivChart = ViewBindings.findChildViewById(rootView, id);
      if (ivChart == null) {
        break missingId;
      }

      id = R.id.ll_chart;
      LinearLayout llChart = ViewBindings.findChildViewById(rootView, id);
      if (llChart == null) {
        break missingId;
      }

      // Cast without a lookup, so a root of another type fails here with a ClassCastException
      // before tv_date is checked.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_heart_rate;
      TextView tvHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRate == null) {
        break missingId;
      }

      return new ActivityEcgChartBinding((LinearLayout) rootView, headerBinding, ivChart, llChart,
          main, tvDate, tvHeartRate);
    }
    // For example, a missing tv_heart_rate gives "Missing required view with ID:
    // com.zalderen.family:id/tv_heart_rate".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
