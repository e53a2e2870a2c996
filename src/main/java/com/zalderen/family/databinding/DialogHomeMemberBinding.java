/*
 * Holds direct references to the 32 child views of the dialog_home_member layout, plus its
 * LinearLayout root, so callers reach them without repeated id lookups. Either inflate overload
 * builds the view tree from that layout and hands the root to bind, which looks up each required
 * id in a fixed order. bind constructs the object only when every lookup succeeds; otherwise it
 * throws a NullPointerException naming the first id it could not find. Apart from these final view
 * references the object keeps no state, and nothing changes after construction.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BatteryIconView;
import com.zalderen.family.view.DashLineView;
import com.zalderen.family.view.FenceTagSelectorView;
import com.zalderen.family.view.NiceImageView;
import com.lihang.ShadowLayout;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot.
 */
public final class DialogHomeMemberBinding implements ViewBinding {
  /**
   * The layout's root, exposed only through getRoot; bind casts the view it receives to
   * LinearLayout, so a root of any other class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is filled in bind from the view with the matching id and is never null once
   * an instance exists, because bind refuses to construct one if any lookup fails.
   */
  @NonNull
  public final BatteryIconView battery;

  @NonNull
  public final DashLineView dashLine;

  @NonNull
  public final ImageView ivAddressIcon;

  @NonNull
  public final NiceImageView ivAvatar;

  @NonNull
  public final ImageView ivBlood;

  @NonNull
  public final ImageView ivBottomBg;

  @NonNull
  public final ImageView ivEcg;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final ImageView ivSign;

  @NonNull
  public final ImageView ivSignType;

  @NonNull
  public final ImageView ivSleep;

  @NonNull
  public final ImageView ivStep;

  @NonNull
  public final LinearLayout llDeviceStatus;

  @NonNull
  public final LinearLayout llFence;

  @NonNull
  public final LinearLayout llHealthArchive;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llLocationFreeze;

  @NonNull
  public final LinearLayout llOnlineStatus;

  @NonNull
  public final LinearLayout llSetReminder;

  /**
   * Typed as ConstraintLayout, so the view with this id must be of that class or the typed
   * assignment in bind throws a ClassCastException instead of reporting a missing view.
   */
  @NonNull
  public final ConstraintLayout llXiaobai;

  @NonNull
  public final ShadowLayout slSetFence;

  @NonNull
  public final FenceTagSelectorView tsFence;

  @NonNull
  public final TextView tvAddressName;

  @NonNull
  public final TextView tvAddressName2;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOnline;

  @NonNull
  public final TextView tvScanCount;

  @NonNull
  public final TextView tvScanTag;

  @NonNull
  public final TextView tvSignal;

  @NonNull
  public final TextView tvStep;

  /**
   * Declared as plain View, so any widget class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View vOnline;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null and was found under the same root.
   */
  private DialogHomeMemberBinding(@NonNull LinearLayout rootView, @NonNull BatteryIconView battery,
      @NonNull DashLineView dashLine, @NonNull ImageView ivAddressIcon,
      @NonNull NiceImageView ivAvatar, @NonNull ImageView ivBlood, @NonNull ImageView ivBottomBg,
      @NonNull ImageView ivEcg, @NonNull ImageView ivScan, @NonNull ImageView ivSign,
      @NonNull ImageView ivSignType, @NonNull ImageView ivSleep, @NonNull ImageView ivStep,
      @NonNull LinearLayout llDeviceStatus, @NonNull LinearLayout llFence,
      @NonNull LinearLayout llHealthArchive, @NonNull LinearLayout llLocation,
      @NonNull LinearLayout llLocationFreeze, @NonNull LinearLayout llOnlineStatus,
      @NonNull LinearLayout llSetReminder, @NonNull ConstraintLayout llXiaobai,
      @NonNull ShadowLayout slSetFence, @NonNull FenceTagSelectorView tsFence,
      @NonNull TextView tvAddressName, @NonNull TextView tvAddressName2,
      @NonNull TextView tvBattery, @NonNull TextView tvName, @NonNull TextView tvOnline,
      @NonNull TextView tvScanCount, @NonNull TextView tvScanTag, @NonNull TextView tvSignal,
      @NonNull TextView tvStep, @NonNull View vOnline) {
    this.rootView = rootView;
    this.battery = battery;
    this.dashLine = dashLine;
    this.ivAddressIcon = ivAddressIcon;
    this.ivAvatar = ivAvatar;
    this.ivBlood = ivBlood;
    this.ivBottomBg = ivBottomBg;
    this.ivEcg = ivEcg;
    this.ivScan = ivScan;
    this.ivSign = ivSign;
    this.ivSignType = ivSignType;
    this.ivSleep = ivSleep;
    this.ivStep = ivStep;
    this.llDeviceStatus = llDeviceStatus;
    this.llFence = llFence;
    this.llHealthArchive = llHealthArchive;
    this.llLocation = llLocation;
    this.llLocationFreeze = llLocationFreeze;
    this.llOnlineStatus = llOnlineStatus;
    this.llSetReminder = llSetReminder;
    this.llXiaobai = llXiaobai;
    this.slSetFence = slSetFence;
    this.tsFence = tsFence;
    this.tvAddressName = tvAddressName;
    this.tvAddressName2 = tvAddressName2;
    this.tvBattery = tvBattery;
    this.tvName = tvName;
    this.tvOnline = tvOnline;
    this.tvScanCount = tvScanCount;
    this.tvScanTag = tvScanTag;
    this.tvSignal = tvSignal;
    this.tvStep = tvStep;
    this.vOnline = vOnline;
  }

  /**
   * Returns the root stored at construction; this is the view to attach or show, not any of the
   * child fields.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters declared on the layout's root are not applied
   * and the returned root is not attached anywhere; the caller must add it.
   */
  @NonNull
  public static DialogHomeMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static DialogHomeMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than parent, which bind
    // needs; a non-null parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.dialog_home_member, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, adds exactly the root view that is then bound and
      // returned.
      parent.addView(root);
    }
    // Throws if any required view is absent, so a returned binding always has every field set.
    return bind(root);
  }

  /**
   * Accepts a view tree inflated elsewhere; rootView must be a LinearLayout containing all 32 ids,
   * or this method throws.
   */
  @NonNull
  public static DialogHomeMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each successful lookup falls through to the next; a break skips the return below and lands
    // on the throw with id still holding the id that failed.
    missingId: {
      // Lookup order decides which id is reported: if battery and tvName were both absent, only
      // battery would be named, since the first break ends the checks.
      id = R.id.battery;
      // findChildViewById searches the views under rootView, and the result takes the local's
      // declared type, so a view of another class with this id throws a ClassCastException rather
      // than yielding null.
      BatteryIconView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.dash_line;
      DashLineView dashLine = ViewBindings.findChildViewById(rootView, id);
      if (dashLine == null) {
        break missingId;
      }

      id = R.id.ivAddressIcon;
      ImageView ivAddressIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddressIcon == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      NiceImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBlood;
      ImageView ivBlood = ViewBindings.findChildViewById(rootView, id);
      if (ivBlood == null) {
        break missingId;
      }

      id = R.id.ivBottomBg;
      ImageView ivBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomBg == null) {
        break missingId;
      }

      id = R.id.ivEcg;
      ImageView ivEcg = ViewBindings.findChildViewById(rootView, id);
      if (ivEcg == null) {
        break missingId;
      }

      id = R.id.ivScan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.ivSign;
      ImageView ivSign = ViewBindings.findChildViewById(rootView, id);
      if (ivSign == null) {
        break missingId;
      }

      id = R.id.ivSignType;
      ImageView ivSignType = ViewBindings.findChildViewById(rootView, id);
      if (ivSignType == null) {
        break missingId;
      }

      id = R.id.ivSleep;
      ImageView ivSleep = ViewBindings.findChildViewById(rootView, id);
      if (ivSleep == null) {
        break missingId;
      }

      id = R.id.ivStep;
      ImageView ivStep = ViewBindings.findChildViewById(rootView, id);
      if (ivStep == null) {
        break missingId;
      }

      id = R.id.ll_device_status;
      LinearLayout llDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceStatus == null) {
        break missingId;
      }

      id = R.id.llFence;
      LinearLayout llFence = ViewBindings.findChildViewById(rootView, id);
      if (llFence == null) {
        break missingId;
      }

      id = R.id.ll_health_archive;
      LinearLayout llHealthArchive = ViewBindings.findChildViewById(rootView, id);
      if (llHealthArchive == null) {
        break missingId;
      }

      id = R.id.ll_location;
      LinearLayout llLocation = ViewBindings.findChildViewById(rootView, id);
      if (llLocation == null) {
        break missingId;
      }

      id = R.id.ll_location_freeze;
      LinearLayout llLocationFreeze = ViewBindings.findChildViewById(rootView, id);
      if (llLocationFreeze == null) {
        break missingId;
      }

      id = R.id.ll_online_status;
      LinearLayout llOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (llOnlineStatus == null) {
        break missingId;
      }

      id = R.id.ll_set_reminder;
      LinearLayout llSetReminder = ViewBindings.findChildViewById(rootView, id);
      if (llSetReminder == null) {
        break missingId;
      }

      id = R.id.ll_xiaobai;
      // Despite the ll prefix, this lookup expects a ConstraintLayout, matching the field's type.
      ConstraintLayout llXiaobai = ViewBindings.findChildViewById(rootView, id);
      if (llXiaobai == null) {
        break missingId;
      }

      id = R.id.slSetFence;
      ShadowLayout slSetFence = ViewBindings.findChildViewById(rootView, id);
      if (slSetFence == null) {
        break missingId;
      }

      id = R.id.tsFence;
      FenceTagSelectorView tsFence = ViewBindings.findChildViewById(rootView, id);
      if (tsFence == null) {
        break missingId;
      }

      id = R.id.tvAddressName;
      TextView tvAddressName = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressName == null) {
        break missingId;
      }

      id = R.id.tvAddressName2;
      TextView tvAddressName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressName2 == null) {
        break missingId;
      }

      id = R.id.tvBattery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOnline;
      TextView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.tvScanCount;
      TextView tvScanCount = ViewBindings.findChildViewById(rootView, id);
      if (tvScanCount == null) {
        break missingId;
      }

      id = R.id.tvScanTag;
      TextView tvScanTag = ViewBindings.findChildViewById(rootView, id);
      if (tvScanTag == null) {
        break missingId;
      }

      id = R.id.tvSignal;
      TextView tvSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvSignal == null) {
        break missingId;
      }

      id = R.id.tvStep;
      TextView tvStep = ViewBindings.findChildViewById(rootView, id);
      if (tvStep == null) {
        break missingId;
      }

      id = R.id.v_online;
      // The last check; passing it means all 32 lookups succeeded.
      View vOnline = ViewBindings.findChildViewById(rootView, id);
      if (vOnline == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; rootView is cast to LinearLayout only at this
      // point, after all ids were checked.
      return new DialogHomeMemberBinding((LinearLayout) rootView, battery, dashLine, ivAddressIcon,
          ivAvatar, ivBlood, ivBottomBg, ivEcg, ivScan, ivSign, ivSignType, ivSleep, ivStep,
          llDeviceStatus, llFence, llHealthArchive, llLocation, llLocationFreeze, llOnlineStatus,
          llSetReminder, llXiaobai, slSetFence, tsFence, tvAddressName, tvAddressName2, tvBattery,
          tvName, tvOnline, tvScanCount, tvScanTag, tvSignal, tvStep, vOnline);
    }
    // The qualified name is clearer than the raw integer, e.g. "com.zalderen.family:id/battery" when
    // the battery view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown although nothing was dereferenced, so a caller catching it
    // gets the fully qualified id in the message rather than a null access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
