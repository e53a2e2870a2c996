/*
 * Holds typed references to the views of the activity_blood_glucose_report layout: a header
 * wrapped in its own binding, a TabLayout and a ViewPager2 under a LinearLayout root. Both inflate
 * overloads end in bind, which is also the entry point for an already inflated view. bind finds
 * each required child by id and stops at the first one that is absent, so an instance only exists
 * once every field has been filled.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalderen.family.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityBloodGlucoseReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityBloodGlucoseReportBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull LinearLayout main,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.header = header;
    this.main = main;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBloodGlucoseReportBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBloodGlucoseReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even though attaching is always false here, so the inflater can still build
    // the root's layout params from it. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_blood_glucose_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBloodGlucoseReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be reported by name.
    int id;
    missingId: {
      View header;
      if ((header = ViewBindings.findChildViewById(rootView, id = R.id.header)) == null) {
        break missingId;
      }
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      // The root itself serves as main, so this cast throws ClassCastException when the root is
      // not a LinearLayout.
      LinearLayout main = (LinearLayout) rootView;

      TabLayout tabLayout;
      if ((tabLayout = ViewBindings.findChildViewById(rootView, id = R.id.tabLayout)) == null) {
        break missingId;
      }

      ViewPager2 viewPager;
      if ((viewPager = ViewBindings.findChildViewById(rootView, id = R.id.view_pager)) == null) {
        break missingId;
      }

      return new ActivityBloodGlucoseReportBinding((LinearLayout) rootView, binding_header, main,
          tabLayout, viewPager);
    }
    // Reached only through a break, so id still holds the failed lookup; a missing tabLayout
    // yields "Missing required view with ID: <package>:id/tabLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
