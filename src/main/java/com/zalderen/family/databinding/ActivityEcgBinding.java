/*
 * Binds the ECG screen's layout, a LinearLayout root holding, among other views, a battery icon, a
 * tab layout, a fragment container and a new-style header. inflate creates the tree and passes its
 * root to bind. bind looks up fourteen children in order, wraps the header in
 * NavHeaderLayoutNewBinding and stores the results in final fields. Unlike the other bindings
 * alongside it, main here is a child CoordinatorLayout found by id, not the root, so getRoot and
 * main return different views.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BatteryIconView;
import com.google.android.material.tabs.TabLayout;

public final class ActivityEcgBinding implements ViewBinding {
  /**
   * Root LinearLayout. bind casts to this type only after every lookup succeeds, so a root of the
   * wrong type throws a ClassCastException only when all children are present.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BatteryIconView battery;

  @NonNull
  public final LinearLayout bottomButtonBar;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Binding for the header include, of the NavHeaderLayoutNewBinding kind rather than the
   * NavHeaderLayoutBinding used by several other screens here.
   */
  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final LinearLayout headerTop;

  @NonNull
  public final LinearLayout llBind;

  @NonNull
  public final LinearLayout llInstruction;

  @NonNull
  public final LinearLayout llTest;

  /**
   * A CoordinatorLayout found below the root under id main; it is a distinct view from rootView.
   */
  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvBindStatus;

  @NonNull
  public final TextView tvFriendTest;

  @NonNull
  public final TextView tvTestDesc;

  /**
   * Private: bind is the only caller, and it passes the root plus fourteen views it has checked
   * for null.
   */
  private ActivityEcgBinding(@NonNull LinearLayout rootView, @NonNull BatteryIconView battery,
      @NonNull LinearLayout bottomButtonBar, @NonNull LinearLayout contentPanel,
      @NonNull FrameLayout fragmentContainer, @NonNull NavHeaderLayoutNewBinding header,
      @NonNull LinearLayout headerTop, @NonNull LinearLayout llBind,
      @NonNull LinearLayout llInstruction, @NonNull LinearLayout llTest,
      @NonNull CoordinatorLayout main, @NonNull TabLayout tabLayout,
      @NonNull TextView tvBindStatus, @NonNull TextView tvFriendTest,
      @NonNull TextView tvTestDesc) {
    this.rootView = rootView;
    this.battery = battery;
    this.bottomButtonBar = bottomButtonBar;
    this.contentPanel = contentPanel;
    this.fragmentContainer = fragmentContainer;
    this.header = header;
    this.headerTop = headerTop;
    this.llBind = llBind;
    this.llInstruction = llInstruction;
    this.llTest = llTest;
    this.main = main;
    this.tabLayout = tabLayout;
    this.tvBindStatus = tvBindStatus;
    this.tvFriendTest = tvFriendTest;
    this.tvTestDesc = tvTestDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params only. It must be non-null if attachToParent is true, because
   * addView is then called on it directly.
   */
  @NonNull
  public static ActivityEcgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ecg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast: the first absent id stops the search, so later views are not looked up, and only
   * one id is reported even if several are absent.
   */
  @NonNull
  public static ActivityEcgBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.battery;
      BatteryIconView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.bottomButtonBar;
      LinearLayout bottomButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonBar == null) {
        break missingId;
      }

      id = R.id.contentPanel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound through its own binding class, so callers reach its inner views as
      // header.something instead of through fields on this class.
      NavHeaderLayoutNewBinding headerBinding = NavHeaderLayoutNewBinding.bind(header);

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

      id = R.id.llTest;
      LinearLayout llTest = ViewBindings.findChildViewById(rootView, id);
      if (llTest == null) {
        break missingId;
      }

      // Here main is looked up like any other child, so it can be the view reported as missing,
      // unlike in the bindings that take main from the root.
      id = R.id.main;
      CoordinatorLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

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

      id = R.id.tvFriendTest;
      TextView tvFriendTest = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendTest == null) {
        break missingId;
      }

      id = R.id.tvTestDesc;
      TextView tvTestDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTestDesc == null) {
        break missingId;
      }

      // The root is cast only at this point, after all fourteen lookups have passed.
      return new ActivityEcgBinding((LinearLayout) rootView, battery, bottomButtonBar,
          contentPanel, fragmentContainer, headerBinding, headerTop, llBind, llInstruction, llTest,
          main, tabLayout, tvBindStatus, tvFriendTest, tvTestDesc);
    }
    // For example, a missing tvTestDesc gives "Missing required view with ID:
    // com.zalderen.family:id/tvTestDesc".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
