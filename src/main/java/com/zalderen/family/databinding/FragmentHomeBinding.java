/*
 * Gives typed access to the views of the fragment_home layout. inflate builds the view tree, adds
 * it to a parent if asked, and passes the root to bind. bind finds every required child by id in a
 * fixed order and hands them all to the private constructor, so it either returns a fully
 * populated object or throws. The root must be a FrameLayout and also serves as the frame field.
 * If a child is absent, bind throws a NullPointerException naming that id and does not try the
 * lookups after it.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.FamilyMapView;
import com.zalderen.family.view.LeaveReminderView;
import com.zalderen.family.view.StrokeTextView;
import com.lihang.ShadowLayout;

/**
 * Instances come only from bind, because the constructor is private. Every field is final and set
 * once, so the held views stay the same for the life of the binding.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Holds the same object as frame: bind casts the given root once for frame and again for this
   * field.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FamilyMapView familyMapView;

  @NonNull
  public final FrameLayout flCloudCover;

  /**
   * Never searched for: bind assigns the root view itself here. So this field always equals
   * getRoot() and can never be the view reported as missing.
   */
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView ivCloudBl;

  @NonNull
  public final ImageView ivCloudBr;

  @NonNull
  public final ImageView ivCloudTl;

  @NonNull
  public final ImageView ivCloudTr;

  @NonNull
  public final ImageView ivDialogBack;

  @NonNull
  public final ImageView ivHotSale;

  @NonNull
  public final ImageView ivWeatherEffect;

  @NonNull
  public final ImageView ivYellowMask;

  @NonNull
  public final LeaveReminderView leaveReminderView;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llMyFamily;

  @NonNull
  public final LinearLayout llWeather;

  @NonNull
  public final ShadowLayout slCall;

  @NonNull
  public final ShadowLayout slFreeze;

  @NonNull
  public final ShadowLayout slNavigation;

  @NonNull
  public final ShadowLayout slUnFreeze;

  @NonNull
  public final ShadowLayout slUserInfo;

  @NonNull
  public final StrokeTextView tvArea;

  @NonNull
  public final TextView tvFamilyName;

  @NonNull
  public final StrokeTextView tvTemperature;

  @NonNull
  public final View vSystemBottomBar;

  /**
   * Arguments are matched by position and must follow bind's call order. Eight are ImageView and
   * five are ShadowLayout, so swapping two of the same type still compiles but puts the wrong view
   * in a field.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView,
      @NonNull FamilyMapView familyMapView, @NonNull FrameLayout flCloudCover,
      @NonNull FrameLayout frame, @NonNull ImageView ivCloudBl, @NonNull ImageView ivCloudBr,
      @NonNull ImageView ivCloudTl, @NonNull ImageView ivCloudTr, @NonNull ImageView ivDialogBack,
      @NonNull ImageView ivHotSale, @NonNull ImageView ivWeatherEffect,
      @NonNull ImageView ivYellowMask, @NonNull LeaveReminderView leaveReminderView,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llMyFamily,
      @NonNull LinearLayout llWeather, @NonNull ShadowLayout slCall, @NonNull ShadowLayout slFreeze,
      @NonNull ShadowLayout slNavigation, @NonNull ShadowLayout slUnFreeze,
      @NonNull ShadowLayout slUserInfo, @NonNull StrokeTextView tvArea,
      @NonNull TextView tvFamilyName, @NonNull StrokeTextView tvTemperature,
      @NonNull View vSystemBottomBar) {
    this.rootView = rootView;
    this.familyMapView = familyMapView;
    this.flCloudCover = flCloudCover;
    this.frame = frame;
    this.ivCloudBl = ivCloudBl;
    this.ivCloudBr = ivCloudBr;
    this.ivCloudTl = ivCloudTl;
    this.ivCloudTr = ivCloudTr;
    this.ivDialogBack = ivDialogBack;
    this.ivHotSale = ivHotSale;
    this.ivWeatherEffect = ivWeatherEffect;
    this.ivYellowMask = ivYellowMask;
    this.leaveReminderView = leaveReminderView;
    this.llBottom = llBottom;
    this.llMyFamily = llMyFamily;
    this.llWeather = llWeather;
    this.slCall = slCall;
    this.slFreeze = slFreeze;
    this.slNavigation = slNavigation;
    this.slUnFreeze = slUnFreeze;
    this.slUserInfo = slUserInfo;
    this.tvArea = tvArea;
    this.tvFamilyName = tvFamilyName;
    this.tvTemperature = tvTemperature;
    this.vSystemBottomBar = vSystemBottomBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching. Without a container, the root's layout_ attributes
   * are not turned into layout params.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false here and done by hand below. Inflating with attach set returns the
    // parent instead of the new root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent then throws here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree whose root is a FrameLayout holding the required ids. Views
   * are searched among the root's descendants with ViewBindings.findChildViewById, and each result
   * is null-checked before the next lookup.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // Each break leaves the labeled block with id set to the lookup that just failed. Only a run
    // with no break reaches the return inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.family_map_view;
      FamilyMapView familyMapView = ViewBindings.findChildViewById(rootView, id);
      if (familyMapView == null) {
        break missingId;
      }

      id = R.id.fl_cloud_cover;
      FrameLayout flCloudCover = ViewBindings.findChildViewById(rootView, id);
      if (flCloudCover == null) {
        break missingId;
      }

      // This cast runs after the first two lookups succeed. A root that is not a FrameLayout but
      // holds family_map_view and fl_cloud_cover fails here with a ClassCastException, not the
      // missing-view message.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.iv_cloud_bl;
      ImageView ivCloudBl = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudBl == null) {
        break missingId;
      }

      id = R.id.iv_cloud_br;
      ImageView ivCloudBr = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudBr == null) {
        break missingId;
      }

      id = R.id.iv_cloud_tl;
      ImageView ivCloudTl = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudTl == null) {
        break missingId;
      }

      id = R.id.iv_cloud_tr;
      ImageView ivCloudTr = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudTr == null) {
        break missingId;
      }

      id = R.id.ivDialogBack;
      ImageView ivDialogBack = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogBack == null) {
        break missingId;
      }

      id = R.id.ivHotSale;
      ImageView ivHotSale = ViewBindings.findChildViewById(rootView, id);
      if (ivHotSale == null) {
        break missingId;
      }

      id = R.id.iv_weather_effect;
      ImageView ivWeatherEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherEffect == null) {
        break missingId;
      }

      id = R.id.iv_yellow_mask;
      ImageView ivYellowMask = ViewBindings.findChildViewById(rootView, id);
      if (ivYellowMask == null) {
        break missingId;
      }

      id = R.id.leave_reminder_view;
      LeaveReminderView leaveReminderView = ViewBindings.findChildViewById(rootView, id);
      if (leaveReminderView == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_my_family;
      LinearLayout llMyFamily = ViewBindings.findChildViewById(rootView, id);
      if (llMyFamily == null) {
        break missingId;
      }

      id = R.id.ll_weather;
      LinearLayout llWeather = ViewBindings.findChildViewById(rootView, id);
      if (llWeather == null) {
        break missingId;
      }

      id = R.id.slCall;
      ShadowLayout slCall = ViewBindings.findChildViewById(rootView, id);
      if (slCall == null) {
        break missingId;
      }

      id = R.id.slFreeze;
      ShadowLayout slFreeze = ViewBindings.findChildViewById(rootView, id);
      if (slFreeze == null) {
        break missingId;
      }

      id = R.id.slNavigation;
      ShadowLayout slNavigation = ViewBindings.findChildViewById(rootView, id);
      if (slNavigation == null) {
        break missingId;
      }

      id = R.id.slUnFreeze;
      ShadowLayout slUnFreeze = ViewBindings.findChildViewById(rootView, id);
      if (slUnFreeze == null) {
        break missingId;
      }

      id = R.id.slUserInfo;
      ShadowLayout slUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (slUserInfo == null) {
        break missingId;
      }

      id = R.id.tv_area;
      StrokeTextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tvFamilyName;
      TextView tvFamilyName = ViewBindings.findChildViewById(rootView, id);
      if (tvFamilyName == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      StrokeTextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.vSystemBottomBar;
      View vSystemBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (vSystemBottomBar == null) {
        break missingId;
      }

      // Reached only when all 23 lookups returned views; the root is cast again for the rootView
      // field.
      return new FragmentHomeBinding((FrameLayout) rootView, familyMapView, flCloudCover, frame,
          ivCloudBl, ivCloudBr, ivCloudTl, ivCloudTr, ivDialogBack, ivHotSale, ivWeatherEffect,
          ivYellowMask, leaveReminderView, llBottom, llMyFamily, llWeather, slCall, slFreeze,
          slNavigation, slUnFreeze, slUserInfo, tvArea, tvFamilyName, tvTemperature,
          vSystemBottomBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, if every
    // view before tv_temperature is found and tv_temperature is not, the message ends with
    // package:id/tv_temperature, and vSystemBottomBar is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
