/*
 * Binds the activity_physical_signs_detail layout, whose root is a CoordinatorLayout, to typed
 * fields for the pull-down area, header rows, tab bar, ViewPager2 and bind-status text. Both
 * inflate methods end in bind. bind finds each required child by id in a fixed order, wraps the
 * included header in a NavHeaderLayoutNewBinding and passes everything to the private constructor.
 * A missing id stops the lookups and throws a NullPointerException that names it.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalderen.family.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityPhysicalSignsDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout clPullDownMe;

  @NonNull
  public final LinearLayout contentPanel;

  /**
   * A nested binding rather than a view, built in bind from the view with id header.
   */
  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final LinearLayout headerTop;

  @NonNull
  public final AppCompatImageView ivDoubleDown;

  @NonNull
  public final LinearLayout llBind;

  @NonNull
  public final LinearLayout llInstruction;

  @NonNull
  public final LinearLayout llTop;

  /**
   * Holds the same object as rootView. bind takes it from the root by a cast instead of an id
   * lookup, so it can never be the reported missing view.
   */
  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Declared as a plain TextView, unlike the AppCompatTextView fields, so any TextView subclass
   * under this id passes the lookup.
   */
  @NonNull
  public final TextView tvBindStatus;

  @NonNull
  public final AppCompatTextView tvPullDownText;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityPhysicalSignsDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout clPullDownMe, @NonNull LinearLayout contentPanel,
      @NonNull NavHeaderLayoutNewBinding header, @NonNull LinearLayout headerTop,
      @NonNull AppCompatImageView ivDoubleDown, @NonNull LinearLayout llBind,
      @NonNull LinearLayout llInstruction, @NonNull LinearLayout llTop,
      @NonNull CoordinatorLayout main, @NonNull TabLayout tabLayout, @NonNull TextView tvBindStatus,
      @NonNull AppCompatTextView tvPullDownText, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.clPullDownMe = clPullDownMe;
    this.contentPanel = contentPanel;
    this.header = header;
    this.headerTop = headerTop;
    this.ivDoubleDown = ivDoubleDown;
    this.llBind = llBind;
    this.llInstruction = llInstruction;
    this.llTop = llTop;
    this.main = main;
    this.tabLayout = tabLayout;
    this.tvBindStatus = tvBindStatus;
    this.tvPullDownText = tvPullDownText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhysicalSignsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params to the inflater. When attachToParent is true the parent
   * must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityPhysicalSignsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_physical_signs_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the root is added, so a bind failure leaves the root attached to
    // parent.
    return bind(root);
  }

  /**
   * There are thirteen public fields but only twelve id lookups, because main is the root itself
   * rather than a found child.
   */
  @NonNull
  public static ActivityPhysicalSignsDetailBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.cl_pull_down_me;
      ConstraintLayout clPullDownMe = ViewBindings.findChildViewById(rootView, id);
      if (clPullDownMe == null) {
        break missingId;
      }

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
      // The header binding is built immediately, so an exception from
      // NavHeaderLayoutNewBinding.bind aborts this bind before header_top is searched.
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.header_top;
      LinearLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.iv_double_down;
      AppCompatImageView ivDoubleDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDoubleDown == null) {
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

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      // The root is cast partway through the lookups, so a root that is not a CoordinatorLayout
      // throws ClassCastException before tabLayout is searched.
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

      id = R.id.tv_pull_down_text;
      AppCompatTextView tvPullDownText = ViewBindings.findChildViewById(rootView, id);
      if (tvPullDownText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is cast again here, so the rootView and main fields hold one reference.
      return new ActivityPhysicalSignsDetailBinding((CoordinatorLayout) rootView, clPullDownMe,
          contentPanel, binding_header, headerTop, ivDoubleDown, llBind, llInstruction, llTop, main,
          tabLayout, tvBindStatus, tvPullDownText, viewPager);
    }
    // Only the first missing id is reported, for example "com.zalderen.family:id/tabLayout" when every
    // earlier view is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
