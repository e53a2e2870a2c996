/*
 * Gives typed access to the views of the fragment_guard layout, whose root is a CoordinatorLayout.
 * Either inflate overload builds the view tree and hands its root to bind. bind looks up every
 * required child ID in a fixed order, stops at the first one it cannot find, and reports that ID
 * by resource name in a NullPointerException. When all lookups succeed, bind passes the root and
 * every found view to the private constructor, so each public field of a built instance refers to
 * a view inside that tree. The binding holds only these references and keeps no other state.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NiceImageView;
import com.zalderen.family.view.PassthroughRecyclerView;
import com.zalderen.family.view.StrokeTextView;
import com.zalderen.family.view.WeekDateSelectorView;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

/**
 * Instances come only from bind, either called directly or reached through inflate, because the
 * constructor is private. A binding keeps the whole view tree reachable through its fields for as
 * long as it is held.
 */
public final class FragmentGuardBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is typed as CoordinatorLayout because bind
   * casts the root to that class before constructing the binding.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is final and refers to the view found under the root at bind time, so it
   * stays tied to that one tree for the binding's lifetime.
   */
  @NonNull
  public final WeekDateSelectorView dateSelectorView;

  @NonNull
  public final FrameLayout frame;

  /**
   * Typed as PassthroughRecyclerView, so the view at history_recycler_view must be that class or a
   * subclass. Any other class passes the null check in bind but then fails with a
   * ClassCastException, not with the missing-ID exception.
   */
  @NonNull
  public final PassthroughRecyclerView historyRecyclerView;

  @NonNull
  public final ImageView ivAlertIcon;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivEnlarge;

  @NonNull
  public final ImageView ivGps;

  @NonNull
  public final NiceImageView ivHeader;

  @NonNull
  public final ImageView ivHotSale;

  @NonNull
  public final ImageView ivInvite;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final ImageView ivSos;

  @NonNull
  public final ImageView ivSteps;

  @NonNull
  public final ImageView ivTips;

  @NonNull
  public final ImageView ivWeather;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final LinearLayout llFamily;

  @NonNull
  public final LinearLayout llMember;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final LinearLayout llNoData;

  @NonNull
  public final LinearLayout llSelectDate;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final LinearLayout llViewMore;

  @NonNull
  public final LinearLayout llWeather;

  /**
   * mapView and mapViewPreview are two separate TextureMapView instances bound from map_view and
   * mapView_preview. Anything done to one does not reach the other.
   */
  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final TextureMapView mapViewPreview;

  /**
   * Plain RecyclerView, unlike historyRecyclerView, so any RecyclerView placed at recycler_view
   * passes the type check.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewTag;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlCover;

  @NonNull
  public final RelativeLayout rlMap;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvAddressSet;

  @NonNull
  public final TextView tvAlertAction;

  @NonNull
  public final TextView tvAlertContent;

  @NonNull
  public final TextView tvAlertTitle;

  @NonNull
  public final TextView tvAnalyse;

  @NonNull
  public final StrokeTextView tvArea;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDialogTip;

  @NonNull
  public final TextView tvExpand;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvPlayHistory;

  @NonNull
  public final TextView tvRelation;

  @NonNull
  public final TextView tvSignal;

  @NonNull
  public final TextView tvSignalName;

  @NonNull
  public final TextView tvStepCount;

  @NonNull
  public final TextView tvTemperature;

  private FragmentGuardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull WeekDateSelectorView dateSelectorView, @NonNull FrameLayout frame,
      @NonNull PassthroughRecyclerView historyRecyclerView, @NonNull ImageView ivAlertIcon,
      @NonNull ImageView ivArrow, @NonNull ImageView ivBattery, @NonNull ImageView ivClose,
      @NonNull ImageView ivEmoji, @NonNull ImageView ivEnlarge, @NonNull ImageView ivGps,
      @NonNull NiceImageView ivHeader, @NonNull ImageView ivHotSale, @NonNull ImageView ivInvite,
      @NonNull ImageView ivLocation, @NonNull ImageView ivSignal, @NonNull ImageView ivSos,
      @NonNull ImageView ivSteps, @NonNull ImageView ivTips, @NonNull ImageView ivWeather,
      @NonNull ImageView ivWeatherIcon, @NonNull LinearLayout llFamily,
      @NonNull LinearLayout llMember, @NonNull LinearLayout llMessage,
      @NonNull LinearLayout llNoData, @NonNull LinearLayout llSelectDate,
      @NonNull LinearLayout llTips, @NonNull LinearLayout llViewMore, @NonNull LinearLayout llWeather,
      @NonNull TextureMapView mapView, @NonNull TextureMapView mapViewPreview,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewTag,
      @NonNull RelativeLayout rlBottom, @NonNull RelativeLayout rlContainer,
      @NonNull RelativeLayout rlCover, @NonNull RelativeLayout rlMap,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvAddressSet,
      @NonNull TextView tvAlertAction, @NonNull TextView tvAlertContent,
      @NonNull TextView tvAlertTitle, @NonNull TextView tvAnalyse, @NonNull StrokeTextView tvArea,
      @NonNull TextView tvBattery, @NonNull TextView tvDate, @NonNull TextView tvDialogTip,
      @NonNull TextView tvExpand, @NonNull TextView tvNickName, @NonNull TextView tvPlayHistory,
      @NonNull TextView tvRelation, @NonNull TextView tvSignal, @NonNull TextView tvSignalName,
      @NonNull TextView tvStepCount, @NonNull TextView tvTemperature) {
    // Assignments follow the parameter order, which matches the order in which bind looks the
    // views up and passes them. Adding a view means extending the field list, this parameter list
    // and bind together.
    this.rootView = rootView;
    this.dateSelectorView = dateSelectorView;
    this.frame = frame;
    this.historyRecyclerView = historyRecyclerView;
    this.ivAlertIcon = ivAlertIcon;
    this.ivArrow = ivArrow;
    this.ivBattery = ivBattery;
    this.ivClose = ivClose;
    this.ivEmoji = ivEmoji;
    this.ivEnlarge = ivEnlarge;
    this.ivGps = ivGps;
    this.ivHeader = ivHeader;
    this.ivHotSale = ivHotSale;
    this.ivInvite = ivInvite;
    this.ivLocation = ivLocation;
    this.ivSignal = ivSignal;
    this.ivSos = ivSos;
    this.ivSteps = ivSteps;
    this.ivTips = ivTips;
    this.ivWeather = ivWeather;
    this.ivWeatherIcon = ivWeatherIcon;
    this.llFamily = llFamily;
    this.llMember = llMember;
    this.llMessage = llMessage;
    this.llNoData = llNoData;
    this.llSelectDate = llSelectDate;
    this.llTips = llTips;
    this.llViewMore = llViewMore;
    this.llWeather = llWeather;
    this.mapView = mapView;
    this.mapViewPreview = mapViewPreview;
    this.recyclerView = recyclerView;
    this.recyclerViewTag = recyclerViewTag;
    this.rlBottom = rlBottom;
    this.rlContainer = rlContainer;
    this.rlCover = rlCover;
    this.rlMap = rlMap;
    this.scrollView = scrollView;
    this.tvAddressSet = tvAddressSet;
    this.tvAlertAction = tvAlertAction;
    this.tvAlertContent = tvAlertContent;
    this.tvAlertTitle = tvAlertTitle;
    this.tvAnalyse = tvAnalyse;
    this.tvArea = tvArea;
    this.tvBattery = tvBattery;
    this.tvDate = tvDate;
    this.tvDialogTip = tvDialogTip;
    this.tvExpand = tvExpand;
    this.tvNickName = tvNickName;
    this.tvPlayHistory = tvPlayHistory;
    this.tvRelation = tvRelation;
    this.tvSignal = tvSignal;
    this.tvSignalName = tvSignalName;
    this.tvStepCount = tvStepCount;
    this.tvTemperature = tvTemperature;
  }

  /**
   * Satisfies ViewBinding's getRoot contract with the narrower CoordinatorLayout type, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so LayoutInflater ignores the layout params
   * declared on the XML root. The caller adds the returned root to a container itself.
   */
  @NonNull
  public static FragmentGuardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when a parent is given. The parent only supplies layout
    // params for the root, and attaching happens separately below. This way inflate returns the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_guard, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException. With false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if an ID is missing, the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  /**
   * Works on any tree already inflated from this layout. rootView must be a CoordinatorLayout, but
   * that cast is only checked at the end, after every lookup has succeeded.
   */
  @NonNull
  public static FragmentGuardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block sends every failed lookup to one error path. id always holds the ID of the
    // lookup in progress, so after a break it names the view that was not found.
    missingId: {
      // Lookups run in field order. For example, if iv_arrow is absent while date_selector_view,
      // frame, history_recycler_view and iv_alert_icon exist, the fifth lookup breaks out with id
      // still R.id.iv_arrow. No later ID is checked, even if it is also missing.
      id = R.id.date_selector_view;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view carries the ID. The result is cast to the declared type at this
      // assignment.
      WeekDateSelectorView dateSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (dateSelectorView == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.history_recycler_view;
      PassthroughRecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_alert_icon;
      ImageView ivAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertIcon == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_battery;
      ImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.iv_enlarge;
      ImageView ivEnlarge = ViewBindings.findChildViewById(rootView, id);
      if (ivEnlarge == null) {
        break missingId;
      }

      id = R.id.iv_gps;
      ImageView ivGps = ViewBindings.findChildViewById(rootView, id);
      if (ivGps == null) {
        break missingId;
      }

      id = R.id.iv_header;
      // Must be a NiceImageView; a plain ImageView at iv_header would throw ClassCastException
      // here.
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      // ivHotSale and ivSteps use camelCase resource IDs, unlike most others here. Renaming either
      // ID in the layout means changing the matching R.id reference here.
      id = R.id.ivHotSale;
      ImageView ivHotSale = ViewBindings.findChildViewById(rootView, id);
      if (ivHotSale == null) {
        break missingId;
      }

      id = R.id.iv_invite;
      ImageView ivInvite = ViewBindings.findChildViewById(rootView, id);
      if (ivInvite == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.iv_signal;
      ImageView ivSignal = ViewBindings.findChildViewById(rootView, id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.iv_sos;
      ImageView ivSos = ViewBindings.findChildViewById(rootView, id);
      if (ivSos == null) {
        break missingId;
      }

      id = R.id.ivSteps;
      ImageView ivSteps = ViewBindings.findChildViewById(rootView, id);
      if (ivSteps == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      ImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.iv_weather;
      ImageView ivWeather = ViewBindings.findChildViewById(rootView, id);
      if (ivWeather == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.ll_family;
      LinearLayout llFamily = ViewBindings.findChildViewById(rootView, id);
      if (llFamily == null) {
        break missingId;
      }

      id = R.id.ll_member;
      LinearLayout llMember = ViewBindings.findChildViewById(rootView, id);
      if (llMember == null) {
        break missingId;
      }

      id = R.id.ll_message;
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.ll_no_data;
      LinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      id = R.id.ll_select_date;
      LinearLayout llSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (llSelectDate == null) {
        break missingId;
      }

      id = R.id.ll_tips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      id = R.id.ll_view_more;
      LinearLayout llViewMore = ViewBindings.findChildViewById(rootView, id);
      if (llViewMore == null) {
        break missingId;
      }

      id = R.id.ll_weather;
      LinearLayout llWeather = ViewBindings.findChildViewById(rootView, id);
      if (llWeather == null) {
        break missingId;
      }

      // The two map lookups are independent, so a layout that keeps only one of map_view or
      // mapView_preview fails at the absent one.
      id = R.id.map_view;
      TextureMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.mapView_preview;
      TextureMapView mapViewPreview = ViewBindings.findChildViewById(rootView, id);
      if (mapViewPreview == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_tag;
      RecyclerView recyclerViewTag = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTag == null) {
        break missingId;
      }

      id = R.id.rl_bottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rl_cover;
      RelativeLayout rlCover = ViewBindings.findChildViewById(rootView, id);
      if (rlCover == null) {
        break missingId;
      }

      id = R.id.rl_map;
      RelativeLayout rlMap = ViewBindings.findChildViewById(rootView, id);
      if (rlMap == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_address_set;
      TextView tvAddressSet = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressSet == null) {
        break missingId;
      }

      id = R.id.tv_alert_action;
      TextView tvAlertAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertAction == null) {
        break missingId;
      }

      id = R.id.tv_alert_content;
      TextView tvAlertContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertContent == null) {
        break missingId;
      }

      id = R.id.tv_alert_title;
      TextView tvAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTitle == null) {
        break missingId;
      }

      id = R.id.tv_analyse;
      TextView tvAnalyse = ViewBindings.findChildViewById(rootView, id);
      if (tvAnalyse == null) {
        break missingId;
      }

      id = R.id.tv_area;
      // Must be a StrokeTextView. A plain TextView at tv_area passes the null check and then fails
      // the cast here.
      StrokeTextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tv_battery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_dialog_tip;
      TextView tvDialogTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTip == null) {
        break missingId;
      }

      id = R.id.tv_expand;
      TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvExpand == null) {
        break missingId;
      }

      id = R.id.tv_nick_name;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tv_play_history;
      TextView tvPlayHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayHistory == null) {
        break missingId;
      }

      id = R.id.tv_relation;
      TextView tvRelation = ViewBindings.findChildViewById(rootView, id);
      if (tvRelation == null) {
        break missingId;
      }

      id = R.id.tv_signal;
      TextView tvSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvSignal == null) {
        break missingId;
      }

      id = R.id.tv_signal_name;
      TextView tvSignalName = ViewBindings.findChildViewById(rootView, id);
      if (tvSignalName == null) {
        break missingId;
      }

      id = R.id.tv_step_count;
      TextView tvStepCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStepCount == null) {
        break missingId;
      }

      // Last required lookup. Once this check passes, no break can occur, so the error path below
      // only ever runs for an ID checked inside this block.
      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view, so every argument is non-null. A root
      // of another class throws ClassCastException here, even though all its children were found.
      return new FragmentGuardBinding((CoordinatorLayout) rootView, dateSelectorView, frame,
          historyRecyclerView, ivAlertIcon, ivArrow, ivBattery, ivClose, ivEmoji, ivEnlarge, ivGps,
          ivHeader, ivHotSale, ivInvite, ivLocation, ivSignal, ivSos, ivSteps, ivTips, ivWeather,
          ivWeatherIcon, llFamily, llMember, llMessage, llNoData, llSelectDate, llTips, llViewMore,
          llWeather, mapView, mapViewPreview, recyclerView, recyclerViewTag, rlBottom, rlContainer,
          rlCover, rlMap, scrollView, tvAddressSet, tvAlertAction, tvAlertContent, tvAlertTitle,
          tvAnalyse, tvArea, tvBattery, tvDate, tvDialogTip, tvExpand, tvNickName, tvPlayHistory,
          tvRelation, tvSignal, tvSignalName, tvStepCount, tvTemperature);
    }
    // Converts the numeric ID left in id into its full resource name in the package:type/entry
    // form. A missing frame, for example, yields a name ending in id/frame.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals the absent view even though no null is dereferenced. Callers
    // handling failures from bind or inflate must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
