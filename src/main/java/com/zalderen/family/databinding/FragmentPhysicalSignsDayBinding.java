/*
 * Gives typed access to the views of the fragment_physical_signs_day layout. inflate creates the
 * tree and passes its root to bind. bind finds each required child by id in a fixed order, wraps
 * the loading_view child in its own skeleton binding, and builds the holder. The root must be a
 * LinearLayout and is stored both as the root and as rlContainer. If a child is missing, bind
 * throws a NullPointerException naming the first absent id.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.AiHealthEmptyView;
import com.zalderen.family.view.DateRangeSelectorView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPhysicalSignsDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clScene;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final DateRangeSelectorView dateSelectorView;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final AiHealthEmptyView llEmpty;

  /**
   * Holds a nested binding that bind builds from the loading_view child, not the child view
   * itself.
   */
  @NonNull
  public final LayoutPhysicalSignsDaySkeletonBinding loadingView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Not a separate child: bind sets this to the root view, so it is the same LinearLayout that
   * getRoot() returns.
   */
  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final RecyclerView rvPhysical;

  @NonNull
  public final AppCompatTextView tvSceneName;

  private FragmentPhysicalSignsDayBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clScene, @NonNull FrameLayout contentContainer,
      @NonNull DateRangeSelectorView dateSelectorView, @NonNull AppCompatImageView ivArrow,
      @NonNull LinearLayout llContent, @NonNull AiHealthEmptyView llEmpty,
      @NonNull LayoutPhysicalSignsDaySkeletonBinding loadingView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout rlContainer,
      @NonNull RecyclerView rvPhysical, @NonNull AppCompatTextView tvSceneName) {
    this.rootView = rootView;
    this.clScene = clScene;
    this.contentContainer = contentContainer;
    this.dateSelectorView = dateSelectorView;
    this.ivArrow = ivArrow;
    this.llContent = llContent;
    this.llEmpty = llEmpty;
    this.loadingView = loadingView;
    this.refreshLayout = refreshLayout;
    this.rlContainer = rlContainer;
    this.rvPhysical = rvPhysical;
    this.tvSceneName = tvSceneName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhysicalSignsDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhysicalSignsDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the layout's own root. The parent, if given,
    // still supplies layout params, and attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_physical_signs_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhysicalSignsDayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.cl_scene;
      ConstraintLayout clScene = ViewBindings.findChildViewById(rootView, id);
      if (clScene == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.date_selector_view;
      DateRangeSelectorView dateSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (dateSelectorView == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      AiHealthEmptyView llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The skeleton is bound only after its container is found. Any exception from this nested
      // bind passes straight up and does not become this method's missing-view message, even
      // though id still holds loading_view.
      LayoutPhysicalSignsDaySkeletonBinding binding_loadingView = LayoutPhysicalSignsDaySkeletonBinding.bind(loadingView);

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is used as is, with no lookup. A root that is not a LinearLayout fails this cast
      // with a ClassCastException once the six lookups before it have passed.
      LinearLayout rlContainer = (LinearLayout) rootView;

      // This layout uses the id rvPhysical, while the month binding looks up rv_physical; each id
      // must match its own layout file.
      id = R.id.rvPhysical;
      RecyclerView rvPhysical = ViewBindings.findChildViewById(rootView, id);
      if (rvPhysical == null) {
        break missingId;
      }

      id = R.id.tv_scene_name;
      AppCompatTextView tvSceneName = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneName == null) {
        break missingId;
      }

      return new FragmentPhysicalSignsDayBinding((LinearLayout) rootView, clScene, contentContainer,
          dateSelectorView, ivArrow, llContent, llEmpty, binding_loadingView, refreshLayout,
          rlContainer, rvPhysical, tvSceneName);
    }
    // id names the lookup that broke out of the block. For example, if refresh_layout is absent
    // while the six children before it exist, the message ends with package:id/refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
