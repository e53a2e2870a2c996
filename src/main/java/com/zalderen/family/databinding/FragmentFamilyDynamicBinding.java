/*
 * Gives typed access to the views of the fragment_family_dynamic layout, whose root is a
 * RelativeLayout. The inflate overloads inflate the layout and pass the root to bind. bind
 * resolves the header as a nested NavHeaderLayoutBinding, plus an image, a list and a refresh
 * container, and throws if any of them is absent. main and getRoot both return the same root view.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentFamilyDynamicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding fragmentHeader;

  @NonNull
  public final ImageView ivAnalyse;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentFamilyDynamicBinding(@NonNull RelativeLayout rootView,
      @NonNull NavHeaderLayoutBinding fragmentHeader, @NonNull ImageView ivAnalyse,
      @NonNull RelativeLayout main, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.fragmentHeader = fragmentHeader;
    this.ivAnalyse = ivAnalyse;
    this.main = main;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFamilyDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFamilyDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_family_dynamic, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFamilyDynamicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null lookup breaks out with id still set to that view's ID. Checks run in the
    // order fragment_header, iv_analyse, recycler_view, refresh_layout.
    missingId: {
      id = R.id.fragment_header;
      View fragmentHeader = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHeader == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so an exception it throws escapes
      // before iv_analyse and the later IDs are checked.
      NavHeaderLayoutBinding binding_fragmentHeader = NavHeaderLayoutBinding.bind(fragmentHeader);

      id = R.id.iv_analyse;
      ImageView ivAnalyse = ViewBindings.findChildViewById(rootView, id);
      if (ivAnalyse == null) {
        break missingId;
      }

      // main is the root, cast rather than looked up; a root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-view error.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentFamilyDynamicBinding((RelativeLayout) rootView, binding_fragmentHeader,
          ivAnalyse, main, recyclerView, refreshLayout);
    }
    // Reached only via a break; turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
