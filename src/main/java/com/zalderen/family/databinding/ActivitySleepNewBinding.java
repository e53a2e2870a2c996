package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zalderen.family.R;

/**
 * Binding for activity_sleep_new: header and device row on top, the day/week/month pager in a
 * bottom sheet (contentPanel). The root doubles as main.
 */
public final class ActivitySleepNewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final LinearLayout headerTop;

  @NonNull
  public final LinearLayout llBind;

  @NonNull
  public final LinearLayout llInstruction;

  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvBindStatus;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivitySleepNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout contentPanel, @NonNull NavHeaderLayoutNewBinding header,
      @NonNull LinearLayout headerTop, @NonNull LinearLayout llBind,
      @NonNull LinearLayout llInstruction, @NonNull CoordinatorLayout main,
      @NonNull TabLayout tabLayout, @NonNull TextView tvBindStatus, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.header = header;
    this.headerTop = headerTop;
    this.llBind = llBind;
    this.llInstruction = llInstruction;
    this.main = main;
    this.tabLayout = tabLayout;
    this.tvBindStatus = tvBindStatus;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySleepNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySleepNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sleep_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySleepNewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.contentPanel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.header_top;
      LinearLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.ll_bind;
      LinearLayout llBind = ViewBindings.findChildViewById(rootView, id);
      if (llBind == null) {
        break missingId;
      }

      id = R.id.ll_instruction;
      LinearLayout llInstruction = ViewBindings.findChildViewById(rootView, id);
      if (llInstruction == null) {
        break missingId;
      }

      CoordinatorLayout main = (CoordinatorLayout) rootView;

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvBindStatus;
      TextView tvBindStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBindStatus == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivitySleepNewBinding((CoordinatorLayout) rootView, contentPanel, binding_header,
          headerTop, llBind, llInstruction, main, tabLayout, tvBindStatus, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
