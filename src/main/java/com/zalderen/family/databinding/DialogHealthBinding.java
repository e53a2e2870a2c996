/*
 * Gives typed access to the fifteen child views of the dialog_health layout: an ImageView for
 * iv_close, a NiceImageView for iv_header, five LinearLayouts, and a date and value TextView pair
 * for each of blood, heart, scan and sleep. The inflate overloads build the tree from the layout
 * and hand the root to bind. bind resolves the children one by one in field order and aliases the
 * root as llEmoji. It either returns a fully populated holder or throws a NullPointerException
 * naming the first id it could not find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NiceImageView;

public final class DialogHealthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * findChildViewById returns this cast to NiceImageView, so the layout must declare that class
   * under iv_header or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NiceImageView ivHeader;

  @NonNull
  public final LinearLayout llBlood;

  /**
   * Holds the root itself, not a looked-up child, so it and getRoot return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout llEmoji;

  @NonNull
  public final LinearLayout llHeart;

  @NonNull
  public final LinearLayout llScan;

  @NonNull
  public final LinearLayout llSleep;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final TextView tvBloodDate;

  @NonNull
  public final TextView tvBloodValue;

  @NonNull
  public final TextView tvHeartDate;

  @NonNull
  public final TextView tvHeartValue;

  @NonNull
  public final TextView tvScanDate;

  @NonNull
  public final TextView tvScanValue;

  @NonNull
  public final TextView tvSleepDate;

  @NonNull
  public final TextView tvSleepValue;

  /**
   * Private, so holders come only from bind, which passes non-null views for every argument.
   */
  private DialogHealthBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull NiceImageView ivHeader, @NonNull LinearLayout llBlood,
      @NonNull RelativeLayout llEmoji, @NonNull LinearLayout llHeart, @NonNull LinearLayout llScan,
      @NonNull LinearLayout llSleep, @NonNull LinearLayout llTop, @NonNull TextView tvBloodDate,
      @NonNull TextView tvBloodValue, @NonNull TextView tvHeartDate, @NonNull TextView tvHeartValue,
      @NonNull TextView tvScanDate, @NonNull TextView tvScanValue, @NonNull TextView tvSleepDate,
      @NonNull TextView tvSleepValue) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivHeader = ivHeader;
    this.llBlood = llBlood;
    this.llEmoji = llEmoji;
    this.llHeart = llHeart;
    this.llScan = llScan;
    this.llSleep = llSleep;
    this.llTop = llTop;
    this.tvBloodDate = tvBloodDate;
    this.tvBloodValue = tvBloodValue;
    this.tvHeartDate = tvHeartDate;
    this.tvHeartValue = tvHeartValue;
    this.tvScanDate = tvScanDate;
    this.tvScanValue = tvScanValue;
    this.tvSleepDate = tvSleepDate;
    this.tvSleepValue = tvSleepValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHealthBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated standalone, so its own layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned tree starts at the layout root that bind expects; parent
    // only contributes layout params here.
    View root = inflater.inflate(R.layout.dialog_health, parent, false);
    // Attaching needs a non-null parent, because addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHealthBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single error exit: any failed lookup breaks here with id still
    // set to that view's id. With iv_close through ll_sleep present and ll_top missing, the break
    // happens with id equal to R.id.ll_top, and no TextView is searched.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_header;
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ll_blood;
      LinearLayout llBlood = ViewBindings.findChildViewById(rootView, id);
      if (llBlood == null) {
        break missingId;
      }

      // Casts instead of searching; a root other than RelativeLayout throws ClassCastException
      // here, after the iv_close, iv_header and ll_blood lookups have passed.
      RelativeLayout llEmoji = (RelativeLayout) rootView;

      id = R.id.ll_heart;
      LinearLayout llHeart = ViewBindings.findChildViewById(rootView, id);
      if (llHeart == null) {
        break missingId;
      }

      id = R.id.ll_scan;
      LinearLayout llScan = ViewBindings.findChildViewById(rootView, id);
      if (llScan == null) {
        break missingId;
      }

      id = R.id.ll_sleep;
      LinearLayout llSleep = ViewBindings.findChildViewById(rootView, id);
      if (llSleep == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.tv_blood_date;
      TextView tvBloodDate = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodDate == null) {
        break missingId;
      }

      id = R.id.tv_blood_value;
      TextView tvBloodValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodValue == null) {
        break missingId;
      }

      id = R.id.tv_heart_date;
      TextView tvHeartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartDate == null) {
        break missingId;
      }

      id = R.id.tv_heart_value;
      TextView tvHeartValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartValue == null) {
        break missingId;
      }

      id = R.id.tv_scan_date;
      TextView tvScanDate = ViewBindings.findChildViewById(rootView, id);
      if (tvScanDate == null) {
        break missingId;
      }

      id = R.id.tv_scan_value;
      TextView tvScanValue = ViewBindings.findChildViewById(rootView, id);
      if (tvScanValue == null) {
        break missingId;
      }

      id = R.id.tv_sleep_date;
      TextView tvSleepDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepDate == null) {
        break missingId;
      }

      id = R.id.tv_sleep_value;
      TextView tvSleepValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepValue == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the root cast repeats the one used for
      // llEmoji.
      return new DialogHealthBinding((RelativeLayout) rootView, ivClose, ivHeader, llBlood, llEmoji,
          llHeart, llScan, llSleep, llTop, tvBloodDate, tvBloodValue, tvHeartDate, tvHeartValue,
          tvScanDate, tvScanValue, tvSleepDate, tvSleepValue);
    }
    // Runs only after a break; getResourceName converts the stored numeric id into its full
    // resource name, so the message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
