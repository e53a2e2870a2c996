/*
 * Gives typed access to the views of the fragment_ecg_day layout. The inflate overloads inflate
 * that layout and pass its root to bind, which looks up each required child by ID. bind either
 * returns a binding with every field filled or throws, so callers can use the fields without null
 * checks. The root must be a LinearLayout, and rlContainer and getRoot both refer to that same
 * root view.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.DateRangeSelectorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentEcgDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DateRangeSelectorView dateSelector;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ConstraintLayout llEmpty;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvGoBuy;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private FragmentEcgDayBinding(@NonNull LinearLayout rootView,
      @NonNull DateRangeSelectorView dateSelector, @NonNull LinearLayout llContent,
      @NonNull ConstraintLayout llEmpty, @NonNull LinearLayout loadingView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull LinearLayout rlContainer, @NonNull TextView tvEmptyTitle,
      @NonNull TextView tvGoBuy) {
    this.rootView = rootView;
    this.dateSelector = dateSelector;
    this.llContent = llContent;
    this.llEmpty = llEmpty;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.rlContainer = rlContainer;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvGoBuy = tvGoBuy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEcgDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEcgDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches below instead; a non-null parent is still
    // used by the inflater to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_ecg_day, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEcgDayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the view that
    // was not found. Checks run in field order and stop at the first null: if ll_empty and tvGoBuy
    // are both absent, the error names ll_empty.
    missingId: {
      id = R.id.dateSelector;
      DateRangeSelectorView dateSelector = ViewBindings.findChildViewById(rootView, id);
      if (dateSelector == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      ConstraintLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // No lookup here: rlContainer is the root itself, so a root that is not a LinearLayout
      // throws ClassCastException rather than the missing-view error.
      LinearLayout rlContainer = (LinearLayout) rootView;

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvGoBuy;
      TextView tvGoBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBuy == null) {
        break missingId;
      }

      return new FragmentEcgDayBinding((LinearLayout) rootView, dateSelector, llContent, llEmpty,
          loadingView, recyclerView, refreshLayout, rlContainer, tvEmptyTitle, tvGoBuy);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
