/*
 * Gives typed access to fragment_ai_health under a ConstraintLayout root: month and week calendar
 * views, month navigation and action icons, three AiHealthStateInstructionView views, a
 * SmartRefreshLayout, two RecyclerViews, a date text and an empty-state view. inflate hands the
 * tree to bind, which resolves eighteen children in a fixed order and throws at the first missing
 * one. As a result, a built binding never holds a null view. Fields are final and public and are
 * set only through the private constructor.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.AiHealthStateInstructionView;
import com.kizitonwose.calendar.view.CalendarView;
import com.kizitonwose.calendar.view.WeekCalendarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentAiHealthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHealthStatusLegend;

  /**
   * Month and week calendars are separate children and both are required; bind checks the month
   * one first.
   */
  @NonNull
  public final CalendarView cvMonthCalendar;

  @NonNull
  public final WeekCalendarView cvWeekCalendar;

  @NonNull
  public final AppCompatImageView ivCalendarState;

  @NonNull
  public final AppCompatImageView ivNextMonth;

  @NonNull
  public final AppCompatImageView ivPreviousMonth;

  @NonNull
  public final AppCompatImageView ivService;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final LinearLayout llCalendarContainer;

  /**
   * The three state views share one custom type; bind assigns each found view to it, so each must
   * be declared with that type in the layout.
   */
  @NonNull
  public final AiHealthStateInstructionView llStateHigh;

  @NonNull
  public final AiHealthStateInstructionView llStateNormal;

  @NonNull
  public final AiHealthStateInstructionView llStateRisk;

  /**
   * Required like every other field, so a layout without refresh_layout fails in bind rather than
   * later.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Two separate lists, rv_account and rv_health_modules, are both required, and the account list
   * is checked first.
   */
  @NonNull
  public final RecyclerView rvAccount;

  @NonNull
  public final RecyclerView rvHealthModules;

  @NonNull
  public final AppCompatTextView tvDate;

  /**
   * Declared as an image view; bind assigns the tv_title lookup to this type, so that view must be
   * an AppCompatImageView or a subclass.
   */
  @NonNull
  public final AppCompatImageView tvTitle;

  /**
   * Kept as a plain View, so bind applies no narrower cast and accepts any view type under
   * view_state_empty.
   */
  @NonNull
  public final View viewStateEmpty;

  /**
   * Private so that instances come only from bind, after all eighteen lookups have passed.
   */
  private FragmentAiHealthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clHealthStatusLegend, @NonNull CalendarView cvMonthCalendar,
      @NonNull WeekCalendarView cvWeekCalendar, @NonNull AppCompatImageView ivCalendarState,
      @NonNull AppCompatImageView ivNextMonth, @NonNull AppCompatImageView ivPreviousMonth,
      @NonNull AppCompatImageView ivService, @NonNull AppCompatImageView ivShare,
      @NonNull LinearLayout llCalendarContainer, @NonNull AiHealthStateInstructionView llStateHigh,
      @NonNull AiHealthStateInstructionView llStateNormal,
      @NonNull AiHealthStateInstructionView llStateRisk, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvAccount, @NonNull RecyclerView rvHealthModules,
      @NonNull AppCompatTextView tvDate, @NonNull AppCompatImageView tvTitle,
      @NonNull View viewStateEmpty) {
    this.rootView = rootView;
    this.clHealthStatusLegend = clHealthStatusLegend;
    this.cvMonthCalendar = cvMonthCalendar;
    this.cvWeekCalendar = cvWeekCalendar;
    this.ivCalendarState = ivCalendarState;
    this.ivNextMonth = ivNextMonth;
    this.ivPreviousMonth = ivPreviousMonth;
    this.ivService = ivService;
    this.ivShare = ivShare;
    this.llCalendarContainer = llCalendarContainer;
    this.llStateHigh = llStateHigh;
    this.llStateNormal = llStateNormal;
    this.llStateRisk = llStateRisk;
    this.refreshLayout = refreshLayout;
    this.rvAccount = rvAccount;
    this.rvHealthModules = rvHealthModules;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
    this.viewStateEmpty = viewStateEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiHealthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated layout rather than the parent; a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_ai_health, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiHealthBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Eighteen lookups follow, in alphabetical order of their ids; each sets id before searching
      // so the failure path can name the absent view.
      id = R.id.cl_health_status_legend;
      // findChildViewById is generic, so assigning its result performs the cast; a view of the
      // wrong type throws ClassCastException rather than the missing-view error.
      ConstraintLayout clHealthStatusLegend = ViewBindings.findChildViewById(rootView, id);
      if (clHealthStatusLegend == null) {
        break missingId;
      }

      id = R.id.cv_month_calendar;
      CalendarView cvMonthCalendar = ViewBindings.findChildViewById(rootView, id);
      if (cvMonthCalendar == null) {
        break missingId;
      }

      id = R.id.cv_week_calendar;
      WeekCalendarView cvWeekCalendar = ViewBindings.findChildViewById(rootView, id);
      if (cvWeekCalendar == null) {
        break missingId;
      }

      id = R.id.iv_calendar_state;
      AppCompatImageView ivCalendarState = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarState == null) {
        break missingId;
      }

      id = R.id.iv_next_month;
      AppCompatImageView ivNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivNextMonth == null) {
        break missingId;
      }

      id = R.id.iv_previous_month;
      AppCompatImageView ivPreviousMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviousMonth == null) {
        break missingId;
      }

      id = R.id.iv_service;
      AppCompatImageView ivService = ViewBindings.findChildViewById(rootView, id);
      if (ivService == null) {
        break missingId;
      }

      id = R.id.iv_share;
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ll_calendar_container;
      LinearLayout llCalendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarContainer == null) {
        break missingId;
      }

      id = R.id.ll_state_high;
      AiHealthStateInstructionView llStateHigh = ViewBindings.findChildViewById(rootView, id);
      if (llStateHigh == null) {
        break missingId;
      }

      id = R.id.ll_state_normal;
      AiHealthStateInstructionView llStateNormal = ViewBindings.findChildViewById(rootView, id);
      if (llStateNormal == null) {
        break missingId;
      }

      id = R.id.ll_state_risk;
      AiHealthStateInstructionView llStateRisk = ViewBindings.findChildViewById(rootView, id);
      if (llStateRisk == null) {
        break missingId;
      }

      // If refresh_layout and tv_date are both missing, only refresh_layout is reported, since the
      // block is left at the first null.
      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_account;
      RecyclerView rvAccount = ViewBindings.findChildViewById(rootView, id);
      if (rvAccount == null) {
        break missingId;
      }

      id = R.id.rv_health_modules;
      RecyclerView rvHealthModules = ViewBindings.findChildViewById(rootView, id);
      if (rvHealthModules == null) {
        break missingId;
      }

      id = R.id.tv_date;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatImageView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_state_empty;
      View viewStateEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewStateEmpty == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the root cast requires a ConstraintLayout.
      return new FragmentAiHealthBinding((ConstraintLayout) rootView, clHealthStatusLegend,
          cvMonthCalendar, cvWeekCalendar, ivCalendarState, ivNextMonth, ivPreviousMonth, ivService,
          ivShare, llCalendarContainer, llStateHigh, llStateNormal, llStateRisk, refreshLayout,
          rvAccount, rvHealthModules, tvDate, tvTitle, viewStateEmpty);
    }
    // The message ends with the resource's package:id/entry name, for example id/view_state_empty
    // when that is the only view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
