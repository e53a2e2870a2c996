/*
 * Binds the adapter_family_dynamic_ai layout, whose root is a RelativeLayout, to typed final
 * fields: a GridView, two RecyclerViews, three ImageViews, a content LinearLayout and four
 * TextViews. inflate builds the tree and passes its root to bind. bind looks each child up in a
 * fixed order and calls the private constructor only once all are found, so every public field is
 * non-null. rlItem is the root itself, so rlItem and getRoot return the same view. recyclerView
 * and rvComment are separate RecyclerViews found under different ids.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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

public final class AdapterFamilyDynamicAiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivSendVoice;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlItem;

  @NonNull
  public final RecyclerView rvComment;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTitle;

  private AdapterFamilyDynamicAiBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView gridView, @NonNull ImageView ivIcon, @NonNull ImageView ivSend,
      @NonNull ImageView ivSendVoice, @NonNull LinearLayout llContent,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlItem,
      @NonNull RecyclerView rvComment, @NonNull TextView tvCity, @NonNull TextView tvContent,
      @NonNull TextView tvDate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.ivIcon = ivIcon;
    this.ivSend = ivSend;
    this.ivSendVoice = ivSendVoice;
    this.llContent = llContent;
    this.recyclerView = recyclerView;
    this.rlItem = rlItem;
    this.rvComment = rvComment;
    this.tvCity = tvCity;
    this.tvContent = tvContent;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFamilyDynamicAiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFamilyDynamicAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the item's own root even when parent is given; with true the
    // inflater would return parent instead, so attaching is done separately below.
    View root = inflater.inflate(R.layout.adapter_family_dynamic_ai, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFamilyDynamicAiBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    missingId: {
      // Children are checked in field order; the first one absent sets id and jumps to the error,
      // leaving later ones unchecked.
      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.iv_send_voice;
      ImageView ivSendVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivSendVoice == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root becomes rlItem midway through the lookups. A root that is not a RelativeLayout
      // throws ClassCastException here, after the six earlier children were found and before
      // rvComment is checked.
      RelativeLayout rlItem = (RelativeLayout) rootView;

      id = R.id.rvComment;
      RecyclerView rvComment = ViewBindings.findChildViewById(rootView, id);
      if (rvComment == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AdapterFamilyDynamicAiBinding((RelativeLayout) rootView, gridView, ivIcon, ivSend,
          ivSendVoice, llContent, recyclerView, rlItem, rvComment, tvCity, tvContent, tvDate,
          tvTitle);
    }
    // Only the first missing id is named: if iv_send and tv_title are both absent, the message
    // reports iv_send.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
