/*
 * Binds the activity_physical_add_device layout, whose root is a ConstraintLayout. bind finds a
 * next button, a header include wrapped in NavHeaderLayoutNewBinding, a StepProgressView, two text
 * views and a ViewPager2, then returns them together. inflate builds the tree from the layout
 * resource and hands its root to bind. If an id is absent, bind throws naming the first one rather
 * than returning a partly filled binding.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalderen.family.R;
import com.zalderen.family.view.StepProgressView;

public final class ActivityPhysicalAddDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnNext;

  /**
   * The type is NavHeaderLayoutNewBinding, not NavHeaderLayoutBinding, so the header include is
   * bound through that class's lookups.
   */
  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final StepProgressView stepProgressView;

  @NonNull
  public final AppCompatTextView tvAddDeviceHint;

  @NonNull
  public final AppCompatTextView tvStepsName;

  @NonNull
  public final ViewPager2 vpSteps;

  private ActivityPhysicalAddDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnNext, @NonNull NavHeaderLayoutNewBinding header,
      @NonNull StepProgressView stepProgressView, @NonNull AppCompatTextView tvAddDeviceHint,
      @NonNull AppCompatTextView tvStepsName, @NonNull ViewPager2 vpSteps) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.header = header;
    this.stepProgressView = stepProgressView;
    this.tvAddDeviceHint = tvAddDeviceHint;
    this.tvStepsName = tvStepsName;
    this.vpSteps = vpSteps;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhysicalAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: default layout params, and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhysicalAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand below keeps the returned root the inflated ConstraintLayout rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_physical_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhysicalAddDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the first missing view.
    // btn_next is checked first, so if it and vp_steps are both absent the error names btn_next.
    missingId: {
      id = R.id.btn_next;
      AppCompatTextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.step_progress_view;
      StepProgressView stepProgressView = ViewBindings.findChildViewById(rootView, id);
      if (stepProgressView == null) {
        break missingId;
      }

      id = R.id.tv_add_device_hint;
      AppCompatTextView tvAddDeviceHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDeviceHint == null) {
        break missingId;
      }

      id = R.id.tv_steps_name;
      AppCompatTextView tvStepsName = ViewBindings.findChildViewById(rootView, id);
      if (tvStepsName == null) {
        break missingId;
      }

      id = R.id.vp_steps;
      // The found view is assigned as ViewPager2, so the layout must declare that class under
      // vp_steps.
      ViewPager2 vpSteps = ViewBindings.findChildViewById(rootView, id);
      if (vpSteps == null) {
        break missingId;
      }

      // Unlike the LinearLayout-rooted bindings there is no main field; the root is only cast to
      // ConstraintLayout for getRoot(), and a root of another type throws ClassCastException.
      return new ActivityPhysicalAddDeviceBinding((ConstraintLayout) rootView, btnNext,
          binding_header, stepProgressView, tvAddDeviceHint, tvStepsName, vpSteps);
    }
    // Runs only after a break and turns id into its package:id/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
