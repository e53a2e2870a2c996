/*
 * Binds the sleep day layout to typed fields. inflate builds the view tree from
 * R.layout.layout_sleep_day and passes its root to bind, which looks up each required child by id
 * in a fixed order inside a labeled block. The first lookup that returns null breaks out of the
 * block, and the id held at that moment is thrown as a NullPointerException naming that resource.
 * When every lookup succeeds, the private constructor stores all the views, so every public field
 * is non-null for the binding's life. The root must be a FrameLayout, because both rootView and
 * llContent are cast from it.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.SleepRingChartView;
import com.zalderen.family.view.SleepStageChartView;

/**
 * Holds one reference per bound view. The constructor is private, so instances only come from
 * bind, either directly or through inflate.
 */
public final class LayoutSleepDayBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot. It is the same FrameLayout object as llContent.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SleepRingChartView chartView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final AppCompatImageView ivAnalyse;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final LinearLayout llChart;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot()
   * return the same object.
   */
  @NonNull
  public final FrameLayout llContent;

  @NonNull
  public final LinearLayout llReportDate;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llViewDetail;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SleepStageChartView sleepChartView;

  @NonNull
  public final TextView tvArrow;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvSleepTime;

  @NonNull
  public final TextView tvTime1;

  @NonNull
  public final TextView tvTime2;

  @NonNull
  public final TextView tvTime3;

  @NonNull
  public final TextView tvTime4;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final TextView tvViewDetail;

  /**
   * Reached only after bind has found every view. It only stores the references and does no checks
   * of its own.
   */
  private LayoutSleepDayBinding(@NonNull FrameLayout rootView, @NonNull SleepRingChartView chartView,
      @NonNull GridView gridView, @NonNull AppCompatImageView ivAnalyse,
      @NonNull ImageView ivArrow, @NonNull ImageView ivLeft, @NonNull ImageView ivRight,
      @NonNull LinearLayout llChart, @NonNull FrameLayout llContent,
      @NonNull LinearLayout llReportDate, @NonNull LinearLayout llShare,
      @NonNull LinearLayout llViewDetail, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull SleepStageChartView sleepChartView,
      @NonNull TextView tvArrow, @NonNull TextView tvDate, @NonNull TextView tvSleepTime,
      @NonNull TextView tvTime1, @NonNull TextView tvTime2, @NonNull TextView tvTime3,
      @NonNull TextView tvTime4, @NonNull TextView tvUnit, @NonNull TextView tvValue,
      @NonNull TextView tvViewDetail) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.gridView = gridView;
    this.ivAnalyse = ivAnalyse;
    this.ivArrow = ivArrow;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.llChart = llChart;
    this.llContent = llContent;
    this.llReportDate = llReportDate;
    this.llShare = llShare;
    this.llViewDetail = llViewDetail;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.sleepChartView = sleepChartView;
    this.tvArrow = tvArrow;
    this.tvDate = tvDate;
    this.tvSleepTime = tvSleepTime;
    this.tvTime1 = tvTime1;
    this.tvTime2 = tvTime2;
    this.tvTime3 = tvTime3;
    this.tvTime4 = tvTime4;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
    this.tvViewDetail = tvViewDetail;
  }

  /**
   * Satisfies ViewBinding. The returned FrameLayout is the exact view that was passed to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The root therefore gets no layout params from a
   * parent, and the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static LayoutSleepDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSleepDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching. The parent only supplies layout params for
    // the root, and the returned view stays the layout root rather than the parent, which
    // LayoutInflater would return for true.
    View root = inflater.inflate(R.layout.layout_sleep_day, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach. A missing id therefore throws after the view has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutSleepDayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // A break from this block skips the return at its end and lands on the throw below. The order
    // of lookups decides which id is reported: if tv_date and tv_unit were both absent, only
    // tv_date is named, since it is checked first.
    missingId: {
      id = R.id.chart_view;
      // ViewBindings.findChildViewById searches the root's children, not the root itself, and
      // returns null when no descendant has the id. The typed assignment throws ClassCastException
      // if the view with that id is of another class.
      SleepRingChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.iv_analyse;
      AppCompatImageView ivAnalyse = ViewBindings.findChildViewById(rootView, id);
      if (ivAnalyse == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ll_chart;
      LinearLayout llChart = ViewBindings.findChildViewById(rootView, id);
      if (llChart == null) {
        break missingId;
      }

      // The root itself is cast, not looked up. A root that is not a FrameLayout throws
      // ClassCastException here, before the remaining lookups run.
      FrameLayout llContent = (FrameLayout) rootView;

      id = R.id.ll_report_date;
      LinearLayout llReportDate = ViewBindings.findChildViewById(rootView, id);
      if (llReportDate == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_view_detail;
      LinearLayout llViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (llViewDetail == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This id is the camelCase R.id.scrollView rather than the snake_case form of its
      // neighbours, so the XML id must keep that spelling.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sleep_chart_view;
      SleepStageChartView sleepChartView = ViewBindings.findChildViewById(rootView, id);
      if (sleepChartView == null) {
        break missingId;
      }

      id = R.id.tv_arrow;
      TextView tvArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvArrow == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_sleep_time;
      TextView tvSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTime == null) {
        break missingId;
      }

      id = R.id.tv_time_1;
      TextView tvTime1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime1 == null) {
        break missingId;
      }

      id = R.id.tv_time_2;
      TextView tvTime2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime2 == null) {
        break missingId;
      }

      id = R.id.tv_time_3;
      TextView tvTime3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime3 == null) {
        break missingId;
      }

      id = R.id.tv_time_4;
      TextView tvTime4 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime4 == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tv_view_detail;
      TextView tvViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvViewDetail == null) {
        break missingId;
      }

      // Reached only when all lookups found their views. The root is cast again for the rootView
      // argument, which makes it the same object as llContent.
      return new LayoutSleepDayBinding((FrameLayout) rootView, chartView, gridView, ivAnalyse,
          ivArrow, ivLeft, ivRight, llChart, llContent, llReportDate, llShare, llViewDetail,
          recyclerView, scrollView, sleepChartView, tvArrow, tvDate, tvSleepTime, tvTime1, tvTime2,
          tvTime3, tvTime4, tvUnit, tvValue, tvViewDetail);
    }
    // getResourceName gives the full "package:type/entry" form for the message, e.g.
    // "com.zalderen.family:id/tv_date".
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, not the raw int. getResourceName itself throws
    // Resources.NotFoundException if the id has no name in these resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
