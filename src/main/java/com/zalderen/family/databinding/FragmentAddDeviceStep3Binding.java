/*
 * Gives typed access to fragment_add_device_step3: a step image, several texts covering the title,
 * description, current Wi-Fi, phone and bind state, and two LinearLayout groups under a
 * LinearLayout root. inflate passes the tree to bind, which resolves all ten children in a fixed
 * order and aborts at the first absent one. Otherwise bind hands them to the private constructor,
 * so every field is final and non-null once a binding exists.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class FragmentAddDeviceStep3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivStep3Image;

  /**
   * A LinearLayout child rather than a text view; bind assigns the found view to this type, so the
   * layout must declare it as a LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout llErrorHint;

  @NonNull
  public final LinearLayout llStep3;

  @NonNull
  public final AppCompatTextView tvBindState;

  @NonNull
  public final AppCompatTextView tvCurrentWifiLabel;

  @NonNull
  public final AppCompatTextView tvCurrentWifiName;

  @NonNull
  public final AppCompatTextView tvPhone;

  @NonNull
  public final AppCompatTextView tvStep3ChangeWifi;

  @NonNull
  public final AppCompatTextView tvStep3Desc;

  @NonNull
  public final AppCompatTextView tvStep3Title;

  /**
   * Private so only bind can construct a binding, which guarantees every argument came from a
   * successful lookup.
   */
  private FragmentAddDeviceStep3Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivStep3Image, @NonNull LinearLayout llErrorHint,
      @NonNull LinearLayout llStep3, @NonNull AppCompatTextView tvBindState,
      @NonNull AppCompatTextView tvCurrentWifiLabel, @NonNull AppCompatTextView tvCurrentWifiName,
      @NonNull AppCompatTextView tvPhone, @NonNull AppCompatTextView tvStep3ChangeWifi,
      @NonNull AppCompatTextView tvStep3Desc, @NonNull AppCompatTextView tvStep3Title) {
    this.rootView = rootView;
    this.ivStep3Image = ivStep3Image;
    this.llErrorHint = llErrorHint;
    this.llStep3 = llStep3;
    this.tvBindState = tvBindState;
    this.tvCurrentWifiLabel = tvCurrentWifiLabel;
    this.tvCurrentWifiName = tvCurrentWifiName;
    this.tvPhone = tvPhone;
    this.tvStep3ChangeWifi = tvStep3ChangeWifi;
    this.tvStep3Desc = tvStep3Desc;
    this.tvStep3Title = tvStep3Title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceStep3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_device_step3, parent, false);
    // Attaching here, after inflation, keeps root pointing at the inflated layout; a null parent
    // at this point throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceStep3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Ten lookups follow in alphabetical order of their ids; each overwrites id before searching
      // so the failure path names the right view.
      id = R.id.iv_step3_image;
      AppCompatImageView ivStep3Image = ViewBindings.findChildViewById(rootView, id);
      if (ivStep3Image == null) {
        break missingId;
      }

      id = R.id.ll_error_hint;
      LinearLayout llErrorHint = ViewBindings.findChildViewById(rootView, id);
      if (llErrorHint == null) {
        break missingId;
      }

      id = R.id.ll_step3;
      LinearLayout llStep3 = ViewBindings.findChildViewById(rootView, id);
      if (llStep3 == null) {
        break missingId;
      }

      id = R.id.tv_bind_state;
      AppCompatTextView tvBindState = ViewBindings.findChildViewById(rootView, id);
      if (tvBindState == null) {
        break missingId;
      }

      id = R.id.tv_current_wifi_label;
      AppCompatTextView tvCurrentWifiLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentWifiLabel == null) {
        break missingId;
      }

      id = R.id.tv_current_wifi_name;
      AppCompatTextView tvCurrentWifiName = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentWifiName == null) {
        break missingId;
      }

      // If tv_phone and tv_step3_title are both absent, the exception names only tv_phone, because
      // the block is left before later lookups run.
      id = R.id.tv_phone;
      AppCompatTextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_step3_change_wifi;
      AppCompatTextView tvStep3ChangeWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3ChangeWifi == null) {
        break missingId;
      }

      id = R.id.tv_step3_desc;
      AppCompatTextView tvStep3Desc = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3Desc == null) {
        break missingId;
      }

      id = R.id.tv_step3_title;
      AppCompatTextView tvStep3Title = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3Title == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new FragmentAddDeviceStep3Binding((LinearLayout) rootView, ivStep3Image, llErrorHint,
          llStep3, tvBindState, tvCurrentWifiLabel, tvCurrentWifiName, tvPhone, tvStep3ChangeWifi,
          tvStep3Desc, tvStep3Title);
    }
    // getResourceName turns the stored id into a package:id/entry string, for example one ending
    // in id/ll_step3 when that group is the view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
