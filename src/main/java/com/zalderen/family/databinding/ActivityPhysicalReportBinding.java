/*
 * Connects the activity_physical_report layout to typed final fields, so callers can reach its
 * cards, sleep-stage chart, progress views, realtime wave layouts and text views without doing
 * their own lookups. Callers can inflate the layout through either inflate method or hand an
 * already inflated root to bind. Both paths end in bind, which looks up each required child by id
 * and passes them all to the private constructor. The included header is kept as a
 * NavHeaderLayoutNewBinding built from the found header view, not as a raw view. If a required id
 * is absent, no instance is made and a NullPointerException names the first missing id.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.RealtimeWaveLayout;
import com.zalderen.family.view.SleepStageChartView;
import com.zalderen.family.view.SleepStageProgressView;

/**
 * An instance can only be created through bind, so once one exists every field below is non-null
 * and comes from the same inflated tree. The object holds no other state and never looks the views
 * up again.
 */
public final class ActivityPhysicalReportBinding implements ViewBinding {
  /**
   * The same object that getRoot returns. It is kept private because ViewBinding exposes the root
   * only through that accessor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cardDuration;

  @NonNull
  public final ConstraintLayout cardEfficiency;

  @NonNull
  public final ConstraintLayout cardLatency;

  @NonNull
  public final ConstraintLayout cardSleepStages;

  @NonNull
  public final SleepStageChartView chartSleepStage;

  @NonNull
  public final View dividerCard;

  /**
   * This is not a view but the binding of the included header. bind creates it by passing the view
   * with id header to NavHeaderLayoutNewBinding.bind.
   */
  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final SleepStageProgressView progressViewAwake;

  @NonNull
  public final SleepStageProgressView progressViewStatAwake;

  @NonNull
  public final SleepStageProgressView progressViewStatDeep;

  @NonNull
  public final SleepStageProgressView progressViewStatLight;

  /**
   * Seven fields share the RealtimeWaveLayout type, so only the id used in bind decides which view
   * each one holds, and swapping two ids there would still compile.
   */
  @NonNull
  public final RealtimeWaveLayout realtimeApneaWarning;

  @NonNull
  public final RealtimeWaveLayout realtimeBreathe;

  @NonNull
  public final RealtimeWaveLayout realtimeHeart;

  @NonNull
  public final RealtimeWaveLayout realtimeHit;

  @NonNull
  public final RealtimeWaveLayout realtimeLifeWarning;

  @NonNull
  public final RealtimeWaveLayout realtimeResp;

  @NonNull
  public final RealtimeWaveLayout realtimeWakeUp;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * The label and value text views come in named pairs (bed, eff, lat, measure). Each has its own
   * id lookup, so removing either half from the layout makes bind throw.
   */
  @NonNull
  public final AppCompatTextView tvBedLabel;

  @NonNull
  public final AppCompatTextView tvBedVal;

  @NonNull
  public final AppCompatTextView tvEffLabel;

  @NonNull
  public final AppCompatTextView tvEffVal;

  @NonNull
  public final AppCompatTextView tvLatLabel;

  @NonNull
  public final AppCompatTextView tvLatVal;

  @NonNull
  public final AppCompatTextView tvMeasureLabel;

  @NonNull
  public final AppCompatTextView tvMeasureVal;

  @NonNull
  public final AppCompatTextView tvReportTime;

  /**
   * Private, so every argument has already been found by bind. The constructor only stores
   * references and does no checks of its own.
   */
  private ActivityPhysicalReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardDuration, @NonNull ConstraintLayout cardEfficiency,
      @NonNull ConstraintLayout cardLatency, @NonNull ConstraintLayout cardSleepStages,
      @NonNull SleepStageChartView chartSleepStage, @NonNull View dividerCard,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull SleepStageProgressView progressViewAwake,
      @NonNull SleepStageProgressView progressViewStatAwake,
      @NonNull SleepStageProgressView progressViewStatDeep,
      @NonNull SleepStageProgressView progressViewStatLight,
      @NonNull RealtimeWaveLayout realtimeApneaWarning,
      @NonNull RealtimeWaveLayout realtimeBreathe, @NonNull RealtimeWaveLayout realtimeHeart,
      @NonNull RealtimeWaveLayout realtimeHit, @NonNull RealtimeWaveLayout realtimeLifeWarning,
      @NonNull RealtimeWaveLayout realtimeResp, @NonNull RealtimeWaveLayout realtimeWakeUp,
      @NonNull NestedScrollView scrollView, @NonNull AppCompatTextView tvBedLabel,
      @NonNull AppCompatTextView tvBedVal, @NonNull AppCompatTextView tvEffLabel,
      @NonNull AppCompatTextView tvEffVal, @NonNull AppCompatTextView tvLatLabel,
      @NonNull AppCompatTextView tvLatVal, @NonNull AppCompatTextView tvMeasureLabel,
      @NonNull AppCompatTextView tvMeasureVal, @NonNull AppCompatTextView tvReportTime) {
    this.rootView = rootView;
    this.cardDuration = cardDuration;
    this.cardEfficiency = cardEfficiency;
    this.cardLatency = cardLatency;
    this.cardSleepStages = cardSleepStages;
    this.chartSleepStage = chartSleepStage;
    this.dividerCard = dividerCard;
    this.header = header;
    this.progressViewAwake = progressViewAwake;
    this.progressViewStatAwake = progressViewStatAwake;
    this.progressViewStatDeep = progressViewStatDeep;
    this.progressViewStatLight = progressViewStatLight;
    this.realtimeApneaWarning = realtimeApneaWarning;
    this.realtimeBreathe = realtimeBreathe;
    this.realtimeHeart = realtimeHeart;
    this.realtimeHit = realtimeHit;
    this.realtimeLifeWarning = realtimeLifeWarning;
    this.realtimeResp = realtimeResp;
    this.realtimeWakeUp = realtimeWakeUp;
    this.scrollView = scrollView;
    this.tvBedLabel = tvBedLabel;
    this.tvBedVal = tvBedVal;
    this.tvEffLabel = tvEffLabel;
    this.tvEffVal = tvEffVal;
    this.tvLatLabel = tvLatLabel;
    this.tvLatVal = tvLatVal;
    this.tvMeasureLabel = tvMeasureLabel;
    this.tvMeasureVal = tvMeasureVal;
    this.tvReportTime = tvReportTime;
  }

  /**
   * Returns the ConstraintLayout that was passed to bind or produced by inflate. This is the view
   * a caller places on screen or in a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so LayoutInflater has no container to generate layout params for
   * the root from.
   */
  @NonNull
  public static ActivityPhysicalReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to LayoutInflater only so the root's layout params are generated from it.
   * Attaching is done here with addView, so the method always returns a binding of the inflated
   * layout, never one of the parent. attachToParent may be true only with a non-null parent,
   * because addView is called on it.
   */
  @NonNull
  public static ActivityPhysicalReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_physical_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown while the root is
    // already attached to parent.
    return bind(root);
  }

  /**
   * Looks the children up in a fixed order and returns only when all of them are found. Because
   * each step stores its id before searching, this order decides which id the error names when
   * several are missing. For example, if card_latency and tv_report_time are both absent, only
   * card_latency is reported.
   */
  @NonNull
  public static ActivityPhysicalReportBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labelled block works as a forward jump: its end is never reached without returning, so
    // the code after it runs only when a view is missing.
    missingId: {
      id = R.id.card_duration;
      // findChildViewById searches below rootView, and its generic return type is inferred from
      // the local variable. A view of an incompatible class therefore fails with
      // ClassCastException at this assignment rather than returning null.
      ConstraintLayout cardDuration = ViewBindings.findChildViewById(rootView, id);
      if (cardDuration == null) {
        break missingId;
      }

      id = R.id.card_efficiency;
      ConstraintLayout cardEfficiency = ViewBindings.findChildViewById(rootView, id);
      if (cardEfficiency == null) {
        break missingId;
      }

      id = R.id.card_latency;
      ConstraintLayout cardLatency = ViewBindings.findChildViewById(rootView, id);
      if (cardLatency == null) {
        break missingId;
      }

      id = R.id.card_sleep_stages;
      ConstraintLayout cardSleepStages = ViewBindings.findChildViewById(rootView, id);
      if (cardSleepStages == null) {
        break missingId;
      }

      id = R.id.chart_sleep_stage;
      SleepStageChartView chartSleepStage = ViewBindings.findChildViewById(rootView, id);
      if (chartSleepStage == null) {
        break missingId;
      }

      id = R.id.divider_card;
      // Declared as a plain View, so any view class under divider_card passes the lookup.
      View dividerCard = ViewBindings.findChildViewById(rootView, id);
      if (dividerCard == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View because only its presence is checked here. Typed access comes
      // from the nested binding on the next line.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header binding is built as soon as its view is found, before the remaining lookups.
      // Any exception thrown by NavHeaderLayoutNewBinding.bind stops this bind too.
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.progress_view_awake;
      SleepStageProgressView progressViewAwake = ViewBindings.findChildViewById(rootView, id);
      if (progressViewAwake == null) {
        break missingId;
      }

      id = R.id.progress_view_stat_awake;
      SleepStageProgressView progressViewStatAwake = ViewBindings.findChildViewById(rootView, id);
      if (progressViewStatAwake == null) {
        break missingId;
      }

      id = R.id.progress_view_stat_deep;
      SleepStageProgressView progressViewStatDeep = ViewBindings.findChildViewById(rootView, id);
      if (progressViewStatDeep == null) {
        break missingId;
      }

      id = R.id.progress_view_stat_light;
      SleepStageProgressView progressViewStatLight = ViewBindings.findChildViewById(rootView, id);
      if (progressViewStatLight == null) {
        break missingId;
      }

      id = R.id.realtime_apnea_warning;
      RealtimeWaveLayout realtimeApneaWarning = ViewBindings.findChildViewById(rootView, id);
      if (realtimeApneaWarning == null) {
        break missingId;
      }

      id = R.id.realtime_breathe;
      RealtimeWaveLayout realtimeBreathe = ViewBindings.findChildViewById(rootView, id);
      if (realtimeBreathe == null) {
        break missingId;
      }

      id = R.id.realtime_heart;
      RealtimeWaveLayout realtimeHeart = ViewBindings.findChildViewById(rootView, id);
      if (realtimeHeart == null) {
        break missingId;
      }

      id = R.id.realtime_hit;
      RealtimeWaveLayout realtimeHit = ViewBindings.findChildViewById(rootView, id);
      if (realtimeHit == null) {
        break missingId;
      }

      id = R.id.realtime_life_warning;
      RealtimeWaveLayout realtimeLifeWarning = ViewBindings.findChildViewById(rootView, id);
      if (realtimeLifeWarning == null) {
        break missingId;
      }

      id = R.id.realtime_resp;
      RealtimeWaveLayout realtimeResp = ViewBindings.findChildViewById(rootView, id);
      if (realtimeResp == null) {
        break missingId;
      }

      id = R.id.realtime_wake_up;
      RealtimeWaveLayout realtimeWakeUp = ViewBindings.findChildViewById(rootView, id);
      if (realtimeWakeUp == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_bed_label;
      AppCompatTextView tvBedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBedLabel == null) {
        break missingId;
      }

      id = R.id.tv_bed_val;
      AppCompatTextView tvBedVal = ViewBindings.findChildViewById(rootView, id);
      if (tvBedVal == null) {
        break missingId;
      }

      id = R.id.tv_eff_label;
      AppCompatTextView tvEffLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEffLabel == null) {
        break missingId;
      }

      id = R.id.tv_eff_val;
      AppCompatTextView tvEffVal = ViewBindings.findChildViewById(rootView, id);
      if (tvEffVal == null) {
        break missingId;
      }

      id = R.id.tv_lat_label;
      AppCompatTextView tvLatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLatLabel == null) {
        break missingId;
      }

      id = R.id.tv_lat_val;
      AppCompatTextView tvLatVal = ViewBindings.findChildViewById(rootView, id);
      if (tvLatVal == null) {
        break missingId;
      }

      id = R.id.tv_measure_label;
      AppCompatTextView tvMeasureLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasureLabel == null) {
        break missingId;
      }

      id = R.id.tv_measure_val;
      AppCompatTextView tvMeasureVal = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasureVal == null) {
        break missingId;
      }

      id = R.id.tv_report_time;
      AppCompatTextView tvReportTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTime == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found. A root that is not a
      // ConstraintLayout fails with ClassCastException even though all lookups succeeded.
      return new ActivityPhysicalReportBinding((ConstraintLayout) rootView, cardDuration,
          cardEfficiency, cardLatency, cardSleepStages, chartSleepStage, dividerCard,
          binding_header, progressViewAwake, progressViewStatAwake, progressViewStatDeep,
          progressViewStatLight, realtimeApneaWarning, realtimeBreathe, realtimeHeart, realtimeHit,
          realtimeLifeWarning, realtimeResp, realtimeWakeUp, scrollView, tvBedLabel, tvBedVal,
          tvEffLabel, tvEffVal, tvLatLabel, tvLatVal, tvMeasureLabel, tvMeasureVal, tvReportTime);
    }
    // getResourceName gives "package:type/entry". If the first lookup fails, the message ends in
    // "com.zalderen.family:id/card_duration".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing layout view surfaces as an exception at inflation or bind time, not later when a
    // field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
