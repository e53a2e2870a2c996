/*
 * Gives typed, non-null references to the main layout's views: a floating action button, a close
 * icon, a tips container, a TabLayout and a MyViewPager, all under a RelativeLayout root. inflate
 * builds the tree and passes its root to bind, which checks the required ids in order and returns
 * a complete instance or throws naming the first absent id.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.MyViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout here, so getRoot returns that type; main holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MyViewPager viewPager2;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton actionButton, @NonNull ImageView ivClose,
      @NonNull LinearLayout llTips, @NonNull RelativeLayout main, @NonNull TabLayout tabLayout,
      @NonNull MyViewPager viewPager2) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.ivClose = ivClose;
    this.llTips = llTips;
    this.main = main;
    this.tabLayout = tabLayout;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root for bind; parent, if given, still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.action_button;
      FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_tips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      // Cast from the root, not looked up; a root that is not a RelativeLayout throws
      // ClassCastException after the three lookups above have passed.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      // If viewPager2 is a view of a class other than MyViewPager, this assignment throws
      // ClassCastException instead of reaching the null check.
      MyViewPager viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, actionButton, ivClose, llTips, main,
          tabLayout, viewPager2);
    }
    // A missing tabLayout, for instance, gives a message ending in
    // com.zalderen.family:id/tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
