/*
 * Holds typed references to the activity_quick_scan layout, whose LinearLayout root contains a
 * separate CoordinatorLayout with id main, plus a tab layout, a fragment container and several
 * rows and labels. Both inflate overloads expand the layout and pass the root to bind. bind looks
 * up each required child by id in a fixed order, wraps the header in NavHeaderLayoutNewBinding,
 * and returns a fully populated instance. If any view is missing, it throws naming that view's id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityQuickScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout bottomButtonBar;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Wraps the included header with NavHeaderLayoutNewBinding, which differs from the header
   * binding type used by the other screens.
   */
  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final LinearLayout headerTop;

  @NonNull
  public final LinearLayout llDeclare;

  @NonNull
  public final LinearLayout llInstruction;

  @NonNull
  public final LinearLayout llTest;

  /**
   * Unlike a root-cast main, this is a CoordinatorLayout found inside the root. It is therefore a
   * different view from the one getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvFriendTest;

  @NonNull
  public final TextView tvTestDesc;

  private ActivityQuickScanBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bottomButtonBar, @NonNull LinearLayout contentPanel,
      @NonNull FrameLayout fragmentContainer, @NonNull NavHeaderLayoutNewBinding header,
      @NonNull LinearLayout headerTop, @NonNull LinearLayout llDeclare,
      @NonNull LinearLayout llInstruction, @NonNull LinearLayout llTest,
      @NonNull CoordinatorLayout main, @NonNull TabLayout tabLayout, @NonNull TextView tvCount,
      @NonNull TextView tvFriendTest, @NonNull TextView tvTestDesc) {
    this.rootView = rootView;
    this.bottomButtonBar = bottomButtonBar;
    this.contentPanel = contentPanel;
    this.fragmentContainer = fragmentContainer;
    this.header = header;
    this.headerTop = headerTop;
    this.llDeclare = llDeclare;
    this.llInstruction = llInstruction;
    this.llTest = llTest;
    this.main = main;
    this.tabLayout = tabLayout;
    this.tvCount = tvCount;
    this.tvFriendTest = tvFriendTest;
    this.tvTestDesc = tvTestDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuickScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached and receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuickScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always given to the inflater, and the parent only supplies layout params. When
    // attachToParent is true, the parent must be non-null, because the root is then added to it
    // directly before binding.
    View root = inflater.inflate(R.layout.activity_quick_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuickScanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before every lookup, so when a break leaves the block it names the first view not
    // found. The lookup order therefore decides what is reported. For example, if bottomButtonBar
    // and contentPanel exist but fragmentContainer does not, the message names fragmentContainer,
    // and no later view, including the header, is checked.
    missingId: {
      id = R.id.bottomButtonBar;
      ConstraintLayout bottomButtonBar = ViewBindings.findChildViewById(rootView, id);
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
      // The found header view is handed to NavHeaderLayoutNewBinding.bind, which resolves the
      // header's own children.
      NavHeaderLayoutNewBinding headerBinding = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.header_top;
      LinearLayout headerTop = ViewBindings.findChildViewById(rootView, id);
      if (headerTop == null) {
        break missingId;
      }

      id = R.id.ll_declare;
      LinearLayout llDeclare = ViewBindings.findChildViewById(rootView, id);
      if (llDeclare == null) {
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

      // main is searched like any other child, because here it is a descendant of the root and not
      // the root itself. Its absence therefore produces the usual missing-id error.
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

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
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

      // The root is cast to LinearLayout only at construction, after every lookup has succeeded.
      return new ActivityQuickScanBinding((LinearLayout) rootView, bottomButtonBar, contentPanel,
          fragmentContainer, headerBinding, headerTop, llDeclare, llInstruction, llTest, main,
          tabLayout, tvCount, tvFriendTest, tvTestDesc);
    }
    // Converts the failing id into its full resource name, so the NullPointerException message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
