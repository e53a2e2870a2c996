/*
 * Binds the activity_real_time_blood layout to typed, final fields so screen code never calls
 * findViewById itself. inflate reads the layout, optionally adds it to a parent, and hands its
 * root to bind. bind looks up each required child by ID and throws on the first one that is
 * absent. The private constructor leaves bind as the only way to build an instance, so every field
 * of a returned object is non-null. The header child is wrapped in its own NavHeaderLayoutBinding,
 * and main is the root view itself.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.HealthTrendChartView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityRealTimeBloodBinding implements ViewBinding {
  /**
   * Same object as main; getRoot returns it typed as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HealthTrendChartView chartView;

  /**
   * Holds the nested holder built from the header child, not the header view itself.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tv12Hour;

  @NonNull
  public final TextView tv24Hour;

  @NonNull
  public final TextView tv4Hour;

  @NonNull
  public final TextView tv8Hour;

  @NonNull
  public final TextView tvSlideTime;

  @NonNull
  public final TextView tvSlideTodayValue;

  @NonNull
  public final TextView tvSlideYestodayValue;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvValue;

  private ActivityRealTimeBloodBinding(@NonNull LinearLayout rootView,
      @NonNull HealthTrendChartView chartView, @NonNull NavHeaderLayoutBinding header,
      @NonNull LinearLayout llShare, @NonNull LinearLayout main,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView tv12Hour,
      @NonNull TextView tv24Hour, @NonNull TextView tv4Hour, @NonNull TextView tv8Hour,
      @NonNull TextView tvSlideTime, @NonNull TextView tvSlideTodayValue,
      @NonNull TextView tvSlideYestodayValue, @NonNull TextView tvUpdate,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.header = header;
    this.llShare = llShare;
    this.main = main;
    this.refreshLayout = refreshLayout;
    this.tv12Hour = tv12Hour;
    this.tv24Hour = tv24Hour;
    this.tv4Hour = tv4Hour;
    this.tv8Hour = tv8Hour;
    this.tvSlideTime = tvSlideTime;
    this.tvSlideTodayValue = tvSlideTodayValue;
    this.tvSlideYestodayValue = tvSlideYestodayValue;
    this.tvUpdate = tvUpdate;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealTimeBloodBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied to the root during inflation, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealTimeBloodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout's own root rather than
    // parent; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_real_time_blood, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealTimeBloodBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw; falling through to the
    // return means all thirteen looked-up views exist. Checks run in the order written, so if
    // tv_4_hour and tv_value are both absent the error names tv_4_hour.
    missingId: {
      id = R.id.chart_view;
      HealthTrendChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs only after the header view is known to exist; its own children are then bound by
      // NavHeaderLayoutBinding.bind.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a LinearLayout fails here with ClassCastException
      // instead of the missing-view message.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_12_hour;
      TextView tv12Hour = ViewBindings.findChildViewById(rootView, id);
      if (tv12Hour == null) {
        break missingId;
      }

      id = R.id.tv_24_hour;
      TextView tv24Hour = ViewBindings.findChildViewById(rootView, id);
      if (tv24Hour == null) {
        break missingId;
      }

      id = R.id.tv_4_hour;
      TextView tv4Hour = ViewBindings.findChildViewById(rootView, id);
      if (tv4Hour == null) {
        break missingId;
      }

      id = R.id.tv_8_hour;
      TextView tv8Hour = ViewBindings.findChildViewById(rootView, id);
      if (tv8Hour == null) {
        break missingId;
      }

      id = R.id.tv_slide_time;
      TextView tvSlideTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSlideTime == null) {
        break missingId;
      }

      id = R.id.tv_slide_today_value;
      TextView tvSlideTodayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSlideTodayValue == null) {
        break missingId;
      }

      id = R.id.tv_slide_yestoday_value;
      TextView tvSlideYestodayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSlideYestodayValue == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new ActivityRealTimeBloodBinding((LinearLayout) rootView, chartView, binding_header,
          llShare, main, refreshLayout, tv12Hour, tv24Hour, tv4Hour, tv8Hour, tvSlideTime,
          tvSlideTodayValue, tvSlideYestodayValue, tvUpdate, tvValue);
    }
    // getResourceName turns the failing int ID into a package:id/entry string, so a missing
    // tv_update yields Missing required view with ID: package:id/tv_update.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
