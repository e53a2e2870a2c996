/*
 * Binds activity_physical_update_network, a ConstraintLayout root holding the btn_next and
 * tv_steps_name text views and two included layouts, each wrapped in its own nested binding.
 * inflate ends in bind, which finds each child by id in order. The first missing child ends in a
 * NullPointerException that names its id.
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

import com.zalderen.family.R;

public final class ActivityPhysicalUpdateNetworkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnNext;

  /**
   * A nested binding built from the view with id fragment_add_device_step3. The views inside that
   * include are resolved by FragmentAddDeviceStep3Binding.bind, not by this class.
   */
  @NonNull
  public final FragmentAddDeviceStep3Binding fragmentAddDeviceStep3;

  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final AppCompatTextView tvStepsName;

  private ActivityPhysicalUpdateNetworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnNext,
      @NonNull FragmentAddDeviceStep3Binding fragmentAddDeviceStep3,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull AppCompatTextView tvStepsName) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.fragmentAddDeviceStep3 = fragmentAddDeviceStep3;
    this.header = header;
    this.tvStepsName = tvStepsName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhysicalUpdateNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params. attachToParent may be true only with a non-null
   * parent, since addView is called on it.
   */
  @NonNull
  public static ActivityPhysicalUpdateNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_physical_update_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhysicalUpdateNetworkBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_next;
      AppCompatTextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.fragment_add_device_step3;
      // Found as a plain View. The nested bind runs right away, so an error inside the included
      // layout surfaces before header and tv_steps_name are searched.
      View fragmentAddDeviceStep3 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAddDeviceStep3 == null) {
        break missingId;
      }
      FragmentAddDeviceStep3Binding binding_fragmentAddDeviceStep3 = FragmentAddDeviceStep3Binding.bind(fragmentAddDeviceStep3);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.tv_steps_name;
      AppCompatTextView tvStepsName = ViewBindings.findChildViewById(rootView, id);
      if (tvStepsName == null) {
        break missingId;
      }

      return new ActivityPhysicalUpdateNetworkBinding((ConstraintLayout) rootView, btnNext,
          binding_fragmentAddDeviceStep3, binding_header, tvStepsName);
    }
    // Reached only when a lookup here returned null; an exception from either nested bind
    // propagates unchanged and never reaches this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
