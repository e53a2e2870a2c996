/*
 * Turns the inflated health_content_one_layout view tree into one object of typed references: a
 * LinearLayout root plus 8 ImageViews, 9 nested LinearLayouts and 13 TextViews. Both inflate
 * overloads inflate the layout and pass its root to bind. bind looks up each required child by
 * resource ID. It stops at the first one that is missing and throws, naming that ID. Otherwise it
 * hands every view to the private constructor, which stores them in final fields. Callers then
 * read those fields and getRoot; the references are fixed when the object is built.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

/**
 * Holds no behaviour beyond getRoot, and instances can only come from bind because the constructor
 * is private.
 */
public final class HealthContentOneLayoutBinding implements ViewBinding {
  /**
   * This is the same object as the view passed to bind, cast to LinearLayout; getRoot exposes it
   * with that type so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final ImageView ivDiastolicBloodPressure;

  @NonNull
  public final ImageView ivHeartRate;

  @NonNull
  public final ImageView ivOxygenSaturation;

  @NonNull
  public final ImageView ivPerson;

  @NonNull
  public final ImageView ivRateVariability;

  @NonNull
  public final ImageView ivRespirationRate;

  @NonNull
  public final ImageView ivSystolicBloodPressure;

  @NonNull
  public final LinearLayout llAnalyse;

  @NonNull
  public final LinearLayout llAudio;

  @NonNull
  public final LinearLayout llFooter;

  @NonNull
  public final LinearLayout llHx;

  @NonNull
  public final LinearLayout llSsy;

  @NonNull
  public final LinearLayout llSzy;

  @NonNull
  public final LinearLayout llXl;

  @NonNull
  public final LinearLayout llXlby;

  @NonNull
  public final LinearLayout llXy;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDiastolicBloodPressure;

  @NonNull
  public final TextView tvDiastolicBloodPressureUnit;

  @NonNull
  public final TextView tvHeartRate;

  @NonNull
  public final TextView tvHeartRateUnit;

  @NonNull
  public final TextView tvOxygenSaturation;

  @NonNull
  public final TextView tvOxygenSaturationUnit;

  @NonNull
  public final TextView tvRateVariability;

  @NonNull
  public final TextView tvRespirationRate;

  @NonNull
  public final TextView tvRespirationRateUnit;

  @NonNull
  public final TextView tvSystolicBloodPressure;

  @NonNull
  public final TextView tvSystolicBloodPressureUnit;

  /**
   * Bound from R.id.tv_tv_rate_variability_unit; the field name follows that ID as written,
   * including its repeated tv.
   */
  @NonNull
  public final TextView tvTvRateVariabilityUnit;

  /**
   * Takes the root first and then the children, in the same order as the fields and the lookups in
   * bind; it runs no checks and relies on bind to pass only non-null views.
   */
  private HealthContentOneLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAudio,
      @NonNull ImageView ivDiastolicBloodPressure, @NonNull ImageView ivHeartRate,
      @NonNull ImageView ivOxygenSaturation, @NonNull ImageView ivPerson,
      @NonNull ImageView ivRateVariability, @NonNull ImageView ivRespirationRate,
      @NonNull ImageView ivSystolicBloodPressure, @NonNull LinearLayout llAnalyse,
      @NonNull LinearLayout llAudio, @NonNull LinearLayout llFooter, @NonNull LinearLayout llHx,
      @NonNull LinearLayout llSsy, @NonNull LinearLayout llSzy, @NonNull LinearLayout llXl,
      @NonNull LinearLayout llXlby, @NonNull LinearLayout llXy, @NonNull TextView tvDate,
      @NonNull TextView tvDiastolicBloodPressure, @NonNull TextView tvDiastolicBloodPressureUnit,
      @NonNull TextView tvHeartRate, @NonNull TextView tvHeartRateUnit,
      @NonNull TextView tvOxygenSaturation, @NonNull TextView tvOxygenSaturationUnit,
      @NonNull TextView tvRateVariability, @NonNull TextView tvRespirationRate,
      @NonNull TextView tvRespirationRateUnit, @NonNull TextView tvSystolicBloodPressure,
      @NonNull TextView tvSystolicBloodPressureUnit, @NonNull TextView tvTvRateVariabilityUnit) {
    // Many parameters share a type, so if the argument order in bind's call drifted from this
    // list, the code would still compile but fields would point at the wrong views.
    this.rootView = rootView;
    this.ivAudio = ivAudio;
    this.ivDiastolicBloodPressure = ivDiastolicBloodPressure;
    this.ivHeartRate = ivHeartRate;
    this.ivOxygenSaturation = ivOxygenSaturation;
    this.ivPerson = ivPerson;
    this.ivRateVariability = ivRateVariability;
    this.ivRespirationRate = ivRespirationRate;
    this.ivSystolicBloodPressure = ivSystolicBloodPressure;
    this.llAnalyse = llAnalyse;
    this.llAudio = llAudio;
    this.llFooter = llFooter;
    this.llHx = llHx;
    this.llSsy = llSsy;
    this.llSzy = llSzy;
    this.llXl = llXl;
    this.llXlby = llXlby;
    this.llXy = llXy;
    this.tvDate = tvDate;
    this.tvDiastolicBloodPressure = tvDiastolicBloodPressure;
    this.tvDiastolicBloodPressureUnit = tvDiastolicBloodPressureUnit;
    this.tvHeartRate = tvHeartRate;
    this.tvHeartRateUnit = tvHeartRateUnit;
    this.tvOxygenSaturation = tvOxygenSaturation;
    this.tvOxygenSaturationUnit = tvOxygenSaturationUnit;
    this.tvRateVariability = tvRateVariability;
    this.tvRespirationRate = tvRespirationRate;
    this.tvRespirationRateUnit = tvRespirationRateUnit;
    this.tvSystolicBloodPressure = tvSystolicBloodPressure;
    this.tvSystolicBloodPressureUnit = tvSystolicBloodPressureUnit;
    this.tvTvRateVariabilityUnit = tvTvRateVariabilityUnit;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, which Java allows as a covariant
   * override.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthContentOneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container, and the caller must add
    // it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HealthContentOneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses parent only to build layout
    // parameters and returns the inflated root itself rather than parent; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.health_content_one_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already attached at this point, so if bind throws for a missing view, the root
    // stays inside parent.
    return bind(root);
  }

  /**
   * Also accepts a view inflated elsewhere. rootView must contain every required ID, or
   * NullPointerException is thrown. It must also be a LinearLayout, or the final cast throws
   * ClassCastException.
   */
  @NonNull
  public static HealthContentOneLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives a break and identifies
    // the missing view.
    int id;
    // The labeled block acts as a forward jump: a failed lookup breaks out to the error path and
    // success returns from inside, so the code after the block runs only on failure.
    missingId: {
      // id is set before each lookup, and lookups run in alphabetical order of ID name and stop at
      // the first miss. Example: if ll_footer and tv_date are both absent, the lookups through
      // ll_audio succeed. id then becomes R.id.ll_footer, that lookup returns null and the block
      // is left, so tv_date is never checked.
      id = R.id.iv_audio;
      // findChildViewById is generic, so its result is cast to ImageView on assignment; a view
      // with this ID but another type throws ClassCastException instead of yielding null.
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.iv_diastolic_blood_pressure;
      ImageView ivDiastolicBloodPressure = ViewBindings.findChildViewById(rootView, id);
      if (ivDiastolicBloodPressure == null) {
        break missingId;
      }

      id = R.id.iv_heart_rate;
      ImageView ivHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (ivHeartRate == null) {
        break missingId;
      }

      id = R.id.iv_oxygen_saturation;
      ImageView ivOxygenSaturation = ViewBindings.findChildViewById(rootView, id);
      if (ivOxygenSaturation == null) {
        break missingId;
      }

      id = R.id.iv_person;
      ImageView ivPerson = ViewBindings.findChildViewById(rootView, id);
      if (ivPerson == null) {
        break missingId;
      }

      id = R.id.iv_rate_variability;
      ImageView ivRateVariability = ViewBindings.findChildViewById(rootView, id);
      if (ivRateVariability == null) {
        break missingId;
      }

      id = R.id.iv_respiration_rate;
      ImageView ivRespirationRate = ViewBindings.findChildViewById(rootView, id);
      if (ivRespirationRate == null) {
        break missingId;
      }

      id = R.id.iv_systolic_blood_pressure;
      ImageView ivSystolicBloodPressure = ViewBindings.findChildViewById(rootView, id);
      if (ivSystolicBloodPressure == null) {
        break missingId;
      }

      id = R.id.ll_analyse;
      LinearLayout llAnalyse = ViewBindings.findChildViewById(rootView, id);
      if (llAnalyse == null) {
        break missingId;
      }

      id = R.id.ll_audio;
      LinearLayout llAudio = ViewBindings.findChildViewById(rootView, id);
      if (llAudio == null) {
        break missingId;
      }

      id = R.id.ll_footer;
      LinearLayout llFooter = ViewBindings.findChildViewById(rootView, id);
      if (llFooter == null) {
        break missingId;
      }

      id = R.id.ll_hx;
      LinearLayout llHx = ViewBindings.findChildViewById(rootView, id);
      if (llHx == null) {
        break missingId;
      }

      id = R.id.ll_ssy;
      LinearLayout llSsy = ViewBindings.findChildViewById(rootView, id);
      if (llSsy == null) {
        break missingId;
      }

      id = R.id.ll_szy;
      LinearLayout llSzy = ViewBindings.findChildViewById(rootView, id);
      if (llSzy == null) {
        break missingId;
      }

      id = R.id.ll_xl;
      LinearLayout llXl = ViewBindings.findChildViewById(rootView, id);
      if (llXl == null) {
        break missingId;
      }

      id = R.id.ll_xlby;
      LinearLayout llXlby = ViewBindings.findChildViewById(rootView, id);
      if (llXlby == null) {
        break missingId;
      }

      id = R.id.ll_xy;
      LinearLayout llXy = ViewBindings.findChildViewById(rootView, id);
      if (llXy == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_diastolic_blood_pressure;
      TextView tvDiastolicBloodPressure = ViewBindings.findChildViewById(rootView, id);
      if (tvDiastolicBloodPressure == null) {
        break missingId;
      }

      id = R.id.tv_diastolic_blood_pressure_unit;
      TextView tvDiastolicBloodPressureUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDiastolicBloodPressureUnit == null) {
        break missingId;
      }

      id = R.id.tv_heart_rate;
      TextView tvHeartRate = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRate == null) {
        break missingId;
      }

      id = R.id.tv_heart_rate_unit;
      TextView tvHeartRateUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartRateUnit == null) {
        break missingId;
      }

      id = R.id.tv_oxygen_saturation;
      TextView tvOxygenSaturation = ViewBindings.findChildViewById(rootView, id);
      if (tvOxygenSaturation == null) {
        break missingId;
      }

      id = R.id.tv_oxygen_saturation_unit;
      TextView tvOxygenSaturationUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvOxygenSaturationUnit == null) {
        break missingId;
      }

      id = R.id.tv_rate_variability;
      TextView tvRateVariability = ViewBindings.findChildViewById(rootView, id);
      if (tvRateVariability == null) {
        break missingId;
      }

      id = R.id.tv_respiration_rate;
      TextView tvRespirationRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRespirationRate == null) {
        break missingId;
      }

      id = R.id.tv_respiration_rate_unit;
      TextView tvRespirationRateUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvRespirationRateUnit == null) {
        break missingId;
      }

      id = R.id.tv_systolic_blood_pressure;
      TextView tvSystolicBloodPressure = ViewBindings.findChildViewById(rootView, id);
      if (tvSystolicBloodPressure == null) {
        break missingId;
      }

      id = R.id.tv_systolic_blood_pressure_unit;
      TextView tvSystolicBloodPressureUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvSystolicBloodPressureUnit == null) {
        break missingId;
      }

      id = R.id.tv_tv_rate_variability_unit;
      TextView tvTvRateVariabilityUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTvRateVariabilityUnit == null) {
        break missingId;
      }

      // Reached only after all 30 lookups return non-null. The root cast comes last, so a missing
      // child is reported before a root of the wrong type.
      return new HealthContentOneLayoutBinding((LinearLayout) rootView, ivAudio,
          ivDiastolicBloodPressure, ivHeartRate, ivOxygenSaturation, ivPerson, ivRateVariability,
          ivRespirationRate, ivSystolicBloodPressure, llAnalyse, llAudio, llFooter, llHx, llSsy,
          llSzy, llXl, llXlby, llXy, tvDate, tvDiastolicBloodPressure, tvDiastolicBloodPressureUnit,
          tvHeartRate, tvHeartRateUnit, tvOxygenSaturation, tvOxygenSaturationUnit,
          tvRateVariability, tvRespirationRate, tvRespirationRateUnit, tvSystolicBloodPressure,
          tvSystolicBloodPressureUnit, tvTvRateVariabilityUnit);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/ll_footer.
    // It throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of inflate and bind never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
