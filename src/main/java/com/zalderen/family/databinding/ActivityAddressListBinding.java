/*
 * Gives typed, final references to the views of the activity_address_list layout, rooted in a
 * RelativeLayout. These are a nested header binding, an image, a no-data LinearLayout, a
 * RecyclerView, a SmartRefreshLayout and a TextView. inflate feeds the new tree to bind, which
 * checks each id in order. bind either returns a binding with every field set or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityAddressListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout llNoData;

  /**
   * Same object as rootView, taken by casting rather than by lookup.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvAdd;

  private ActivityAddressListBinding(@NonNull RelativeLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull ImageView ivImage,
      @NonNull LinearLayout llNoData, @NonNull RelativeLayout main,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvAdd) {
    this.rootView = rootView;
    this.header = header;
    this.ivImage = ivImage;
    this.llNoData = llNoData;
    this.main = main;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvAdd = tvAdd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches via addView afterwards, so attachToParent true
   * needs a non-null parent.
   */
  @NonNull
  public static ActivityAddressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_address_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must be a RelativeLayout, or the casts for main and rootView throw
   * ClassCastException.
   */
  @NonNull
  public static ActivityAddressListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Ids in this layout use underscores, such as ll_no_data and recycler_view, while fields use
    // camel case, so each field's id is the one named in its lookup, not the field name.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding is built as soon as the header is found; if a later lookup fails, it is
      // dropped along with the error.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ll_no_data;
      LinearLayout llNoData = ViewBindings.findChildViewById(rootView, id);
      if (llNoData == null) {
        break missingId;
      }

      // Taking main from the root needs no lookup and leaves id unchanged, so an error after this
      // point still names the view being sought.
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

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed, so every argument is non-null.
      return new ActivityAddressListBinding((RelativeLayout) rootView, binding_header, ivImage,
          llNoData, main, recyclerView, refreshLayout, tvAdd);
    }
    // With recycler_view absent, for example, id still equals R.id.recycler_view and the message
    // ends in :id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
