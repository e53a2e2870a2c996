/*
 * Binds the fragment_blood_glucose_day layout, whose root is a RelativeLayout, to twenty-one typed
 * fields plus the root. inflate creates the tree from the layout resource and passes it to bind.
 * bind resolves twenty children by id in a fixed order and takes the root itself as rlContainer.
 * The binding is constructed only after every lookup succeeds. The first missing id stops binding
 * with a NullPointerException that names it.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.CircleProgressView;
import com.zalderen.family.view.ExpandableGridView;
import com.zalderen.family.view.GaugeView;
import com.zalderen.family.view.HealthTrendChartView;

public final class FragmentBloodGlucoseDayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HealthTrendChartView chartView;

  @NonNull
  public final CircleProgressView circleProgress;

  @NonNull
  public final GaugeView gaugeView;

  @NonNull
  public final ExpandableGridView gridView;

  @NonNull
  public final AppCompatImageView ivAnalyse;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final LinearLayout llViewReport;

  /**
   * Same object as rootView, filled in bind by casting the root rather than by looking up an id.
   */
  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlDesc;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvDetectTime;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvSlideTime;

  @NonNull
  public final TextView tvSlideTodayValue;

  @NonNull
  public final TextView tvSlideYestodayValue;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvValideTime;

  @NonNull
  public final TextView tvValue;

  /**
   * Private, so instances come only from bind, which checks each looked-up view for null before
   * calling it.
   */
  private FragmentBloodGlucoseDayBinding(@NonNull RelativeLayout rootView,
      @NonNull HealthTrendChartView chartView, @NonNull CircleProgressView circleProgress,
      @NonNull GaugeView gaugeView, @NonNull ExpandableGridView gridView,
      @NonNull AppCompatImageView ivAnalyse, @NonNull LinearLayout llNoData,
      @NonNull LinearLayout llShare, @NonNull LinearLayout llTips,
      @NonNull LinearLayout llViewReport, @NonNull RelativeLayout rlContainer,
      @NonNull RelativeLayout rlDesc, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvDetectTime, @NonNull TextView tvPercent, @NonNull TextView tvSlideTime,
      @NonNull TextView tvSlideTodayValue, @NonNull TextView tvSlideYestodayValue,
      @NonNull TextView tvStatus, @NonNull TextView tvUpdate, @NonNull TextView tvValideTime,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.circleProgress = circleProgress;
    this.gaugeView = gaugeView;
    this.gridView = gridView;
    this.ivAnalyse = ivAnalyse;
    this.llNoData = llNoData;
    this.llShare = llShare;
    this.llTips = llTips;
    this.llViewReport = llViewReport;
    this.rlContainer = rlContainer;
    this.rlDesc = rlDesc;
    this.scrollView = scrollView;
    this.tvDetectTime = tvDetectTime;
    this.tvPercent = tvPercent;
    this.tvSlideTime = tvSlideTime;
    this.tvSlideTodayValue = tvSlideTodayValue;
    this.tvSlideYestodayValue = tvSlideYestodayValue;
    this.tvStatus = tvStatus;
    this.tvUpdate = tvUpdate;
    this.tvValideTime = tvValideTime;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBloodGlucoseDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach; the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBloodGlucoseDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind
    // expects. Attaching happens afterwards by hand, and a non-null parent only supplies layout
    // params during inflation.
    View root = inflater.inflate(R.layout.fragment_blood_glucose_day, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBloodGlucoseDayBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Labeled block: any null lookup breaks to the code after it with id still naming that view;
    // the normal path returns from inside and never reaches the throw.
    missingId: {
      id = R.id.chart_view;
      // Each lookup searches the descendants of rootView for the id; a null result means the
      // inflated tree has no view with it.
      HealthTrendChartView chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.circleProgress;
      CircleProgressView circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.gauge_view;
      GaugeView gaugeView = ViewBindings.findChildViewById(rootView, id);
      if (gaugeView == null) {
        break missingId;
      }

      id = R.id.grid_view;
      ExpandableGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.iv_analyse;
      // findChildViewById is generic and does no class check, so a view with this id of another
      // class raises ClassCastException at this assignment, not the missing-id error.
      AppCompatImageView ivAnalyse = ViewBindings.findChildViewById(rootView, id);
      if (ivAnalyse == null) {
        break missingId;
      }

      id = R.id.ll_no_data;
      LinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_tips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      id = R.id.ll_view_report;
      LinearLayout llViewReport = ViewBindings.findChildViewById(rootView, id);
      if (llViewReport == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a RelativeLayout fails here
      // with ClassCastException.
      RelativeLayout rlContainer = (RelativeLayout) rootView;

      id = R.id.rl_desc;
      RelativeLayout rlDesc = ViewBindings.findChildViewById(rootView, id);
      if (rlDesc == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // Lookup is by id anywhere under the root, so how these views nest inside one another does
      // not change the order or outcome of the checks.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_detect_time;
      TextView tvDetectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectTime == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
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

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_valide_time;
      TextView tvValideTime = ViewBindings.findChildViewById(rootView, id);
      if (tvValideTime == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Reached only when all twenty id lookups succeed; the root is cast again for the private
      // root field.
      return new FragmentBloodGlucoseDayBinding((RelativeLayout) rootView, chartView, circleProgress,
          gaugeView, gridView, ivAnalyse, llNoData, llShare, llTips, llViewReport, rlContainer,
          rlDesc, scrollView, tvDetectTime, tvPercent, tvSlideTime, tvSlideTodayValue,
          tvSlideYestodayValue, tvStatus, tvUpdate, tvValideTime, tvValue);
    }
    // The message uses the full resource name, for example "com.zalderen.family:id/tv_value", instead
    // of the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view ends in this one exception type. For example, if tv_status and tv_value
    // are both absent, id holds tv_status at the break, so only that name appears.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
