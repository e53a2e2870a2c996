/*
 * Binds the fragment_sleep_day_new layout: a LinearLayout root with a date range selector, an
 * empty-state view, a content container and two included layouts, one for day content and one for
 * its loading skeleton. Both inflate overloads inflate the layout and pass the root to bind. bind
 * finds each child by ID in order and wraps both included layouts in their own nested bindings. It
 * creates the instance only when every lookup succeeds, and otherwise throws a
 * NullPointerException naming the first missing ID.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.AiHealthEmptyView;
import com.zalderen.family.view.DateRangeSelectorView;

public final class FragmentSleepDayNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Nested binding for the included day-content layout; its children are reached through this
   * object.
   */
  @NonNull
  public final LayoutSleepDayBinding contentView;

  @NonNull
  public final DateRangeSelectorView dateSelectorView;

  @NonNull
  public final AiHealthEmptyView llEmpty;

  /**
   * Nested binding for the included skeleton layout, so the placeholder's children are reached
   * through this object.
   */
  @NonNull
  public final LayoutSleepDaySkeletonBinding loadingView;

  /**
   * Holds the same object as rootView, because bind reuses the cast root.
   */
  @NonNull
  public final LinearLayout rlContainer;

  private FragmentSleepDayNewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull LayoutSleepDayBinding contentView,
      @NonNull DateRangeSelectorView dateSelectorView, @NonNull AiHealthEmptyView llEmpty,
      @NonNull LayoutSleepDaySkeletonBinding loadingView, @NonNull LinearLayout rlContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.contentView = contentView;
    this.dateSelectorView = dateSelectorView;
    this.llEmpty = llEmpty;
    this.loadingView = loadingView;
    this.rlContainer = rlContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleepDayNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSleepDayNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent, while this method decides whether to attach.
    View root = inflater.inflate(R.layout.fragment_sleep_day_new, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSleepDayNewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is set before each search, so after a break it names the view that was not found. For
    // example, if content_container and content_view are found but date_selector_view is missing,
    // the exception reports date_selector_view, and ll_empty and loading_view are never checked.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.content_view;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }
      // Wrapped right after content_view is found, before the later IDs are looked up.
      LayoutSleepDayBinding binding_contentView = LayoutSleepDayBinding.bind(contentView);

      id = R.id.date_selector_view;
      DateRangeSelectorView dateSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (dateSelectorView == null) {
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
      // Like content_view, the skeleton root is found as a plain View first, then wrapped so the
      // field exposes its typed children.
      LayoutSleepDaySkeletonBinding binding_loadingView = LayoutSleepDaySkeletonBinding.bind(loadingView);

      // Taken from the root rather than searched, so id is not updated. A root that is not a
      // LinearLayout makes this cast throw.
      LinearLayout rlContainer = (LinearLayout) rootView;

      return new FragmentSleepDayNewBinding((LinearLayout) rootView, contentContainer,
          binding_contentView, dateSelectorView, llEmpty, binding_loadingView, rlContainer);
    }
    // Reached only after a break, with id holding the failed ID, which is turned into its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
