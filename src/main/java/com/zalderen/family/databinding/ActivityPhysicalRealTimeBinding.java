/*
 * Binds the activity_physical_real_time layout, exposing twenty views besides the root as non-null
 * fields: a header, a NestedScrollView, two RealtimeWaveLayout views, two ConstraintLayout cards,
 * four images and ten text views. inflate creates the tree and hands its root to bind, which is
 * the only path to the private constructor. bind finds each child by id in field order and turns
 * the header view into a NavHeaderLayoutNewBinding. It then either returns a binding with every
 * field filled or throws a NullPointerException naming the first id it could not find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.RealtimeWaveLayout;

public final class ActivityPhysicalRealTimeBinding implements ViewBinding {
  /**
   * No other field holds the root; it is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnSwitchScene;

  /**
   * cardReport and cardScene are found by id, unlike the root, which is only cast.
   */
  @NonNull
  public final ConstraintLayout cardReport;

  @NonNull
  public final ConstraintLayout cardScene;

  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final AppCompatImageView ivArrowTarget;

  @NonNull
  public final AppCompatImageView ivMascot;

  @NonNull
  public final AppCompatImageView ivReportIcon;

  @NonNull
  public final AppCompatImageView ivWifi;

  /**
   * realtimeHeartLayout and respLayout share the RealtimeWaveLayout type, so only their ids tell
   * them apart. Swapping those ids in the layout would swap the fields without any error.
   */
  @NonNull
  public final RealtimeWaveLayout realtimeHeartLayout;

  @NonNull
  public final RealtimeWaveLayout respLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView tvAddDevice;

  @NonNull
  public final AppCompatTextView tvReportSub;

  @NonNull
  public final AppCompatTextView tvReportTitle;

  @NonNull
  public final AppCompatTextView tvRoomName;

  @NonNull
  public final AppCompatTextView tvSceneLabel;

  @NonNull
  public final AppCompatTextView tvSleepTarget;

  @NonNull
  public final AppCompatTextView tvStatus;

  @NonNull
  public final AppCompatTextView tvTargetTime;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * The parameters are in the same order as the fields, and bind passes them by position.
   * Reordering here needs the same change in bind's call, and the compiler would not catch swapped
   * neighbours of the same type, such as the two wave layouts.
   */
  private ActivityPhysicalRealTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnSwitchScene, @NonNull ConstraintLayout cardReport,
      @NonNull ConstraintLayout cardScene, @NonNull NavHeaderLayoutNewBinding header,
      @NonNull AppCompatImageView ivArrowTarget, @NonNull AppCompatImageView ivMascot,
      @NonNull AppCompatImageView ivReportIcon, @NonNull AppCompatImageView ivWifi,
      @NonNull RealtimeWaveLayout realtimeHeartLayout, @NonNull RealtimeWaveLayout respLayout,
      @NonNull NestedScrollView scrollView, @NonNull AppCompatTextView tvAddDevice,
      @NonNull AppCompatTextView tvReportSub, @NonNull AppCompatTextView tvReportTitle,
      @NonNull AppCompatTextView tvRoomName, @NonNull AppCompatTextView tvSceneLabel,
      @NonNull AppCompatTextView tvSleepTarget, @NonNull AppCompatTextView tvStatus,
      @NonNull AppCompatTextView tvTargetTime, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnSwitchScene = btnSwitchScene;
    this.cardReport = cardReport;
    this.cardScene = cardScene;
    this.header = header;
    this.ivArrowTarget = ivArrowTarget;
    this.ivMascot = ivMascot;
    this.ivReportIcon = ivReportIcon;
    this.ivWifi = ivWifi;
    this.realtimeHeartLayout = realtimeHeartLayout;
    this.respLayout = respLayout;
    this.scrollView = scrollView;
    this.tvAddDevice = tvAddDevice;
    this.tvReportSub = tvReportSub;
    this.tvReportTitle = tvReportTitle;
    this.tvRoomName = tvRoomName;
    this.tvSceneLabel = tvSceneLabel;
    this.tvSleepTarget = tvSleepTarget;
    this.tvStatus = tvStatus;
    this.tvTargetTime = tvTargetTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhysicalRealTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and gets layout params only when some
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhysicalRealTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned view is the layout's root and not
    // the parent. The addView that follows requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_physical_real_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhysicalRealTimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order and stop at the first null, so each call reports only one missing
    // view. A layout missing both tv_status and tv_title reports tv_status, and tv_title shows up
    // as missing only after tv_status is restored.
    missingId: {
      id = R.id.btn_switch_scene;
      AppCompatTextView btnSwitchScene = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchScene == null) {
        break missingId;
      }

      id = R.id.card_report;
      ConstraintLayout cardReport = ViewBindings.findChildViewById(rootView, id);
      if (cardReport == null) {
        break missingId;
      }

      id = R.id.card_scene;
      ConstraintLayout cardScene = ViewBindings.findChildViewById(rootView, id);
      if (cardScene == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Built right after the null check, so NavHeaderLayoutNewBinding.bind receives the header
      // view that was found. The header field then holds that binding, not the view.
      NavHeaderLayoutNewBinding headerBinding = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.iv_arrow_target;
      AppCompatImageView ivArrowTarget = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowTarget == null) {
        break missingId;
      }

      id = R.id.iv_mascot;
      AppCompatImageView ivMascot = ViewBindings.findChildViewById(rootView, id);
      if (ivMascot == null) {
        break missingId;
      }

      id = R.id.iv_report_icon;
      AppCompatImageView ivReportIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReportIcon == null) {
        break missingId;
      }

      id = R.id.iv_wifi;
      AppCompatImageView ivWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi == null) {
        break missingId;
      }

      id = R.id.realtime_heart_layout;
      RealtimeWaveLayout realtimeHeartLayout = ViewBindings.findChildViewById(rootView, id);
      if (realtimeHeartLayout == null) {
        break missingId;
      }

      id = R.id.resp_layout;
      RealtimeWaveLayout respLayout = ViewBindings.findChildViewById(rootView, id);
      if (respLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_add_device;
      AppCompatTextView tvAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDevice == null) {
        break missingId;
      }

      id = R.id.tv_report_sub;
      AppCompatTextView tvReportSub = ViewBindings.findChildViewById(rootView, id);
      if (tvReportSub == null) {
        break missingId;
      }

      id = R.id.tv_report_title;
      AppCompatTextView tvReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTitle == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      AppCompatTextView tvRoomName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomName == null) {
        break missingId;
      }

      id = R.id.tv_scene_label;
      AppCompatTextView tvSceneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneLabel == null) {
        break missingId;
      }

      id = R.id.tv_sleep_target;
      AppCompatTextView tvSleepTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTarget == null) {
        break missingId;
      }

      id = R.id.tv_status;
      AppCompatTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_target_time;
      AppCompatTextView tvTargetTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all twenty lookups. A root of
      // another type therefore throws ClassCastException rather than the missing-view error.
      return new ActivityPhysicalRealTimeBinding((ConstraintLayout) rootView, btnSwitchScene,
          cardReport, cardScene, headerBinding, ivArrowTarget, ivMascot, ivReportIcon, ivWifi,
          realtimeHeartLayout, respLayout, scrollView, tvAddDevice, tvReportSub, tvReportTitle,
          tvRoomName, tvSceneLabel, tvSleepTarget, tvStatus, tvTargetTime, tvTitle);
    }
    // Reached only through a break, so id is the last value assigned, which is the id whose lookup
    // returned null. getResourceName expands it to the package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
