/*
 * Connects the views of the fragment_user_center layout to typed fields, so callers can reach them
 * without their own id lookups. Callers get an instance either from one of the inflate overloads,
 * which inflate the layout and then call bind, or from bind on a view tree they already have. bind
 * looks up every required child by id and builds the instance only when all of them are found. If
 * any is absent it throws instead, so a returned binding never holds a null view. After
 * construction the instance only hands out the views it was given.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NiceImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Each public field is final and set once in the private constructor, so a binding always points
 * at the views found by the bind call that created it.
 */
public final class FragmentUserCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clBuy;

  @NonNull
  public final CardView cvEdit;

  @NonNull
  public final ImageView ivBuy;

  @NonNull
  public final NiceImageView ivHeader;

  @NonNull
  public final NiceImageView ivInvite;

  @NonNull
  public final AppCompatImageView ivInviteCode;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final ImageView ivService;

  @NonNull
  public final ImageView ivUserBuyHint;

  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llAuthor;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llSet;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final RecyclerView memberView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvBestSeller;

  @NonNull
  public final TextView tvBestSellerText;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvFamilyName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final View viewBgBuyBtn;

  /**
   * Private so that the only way to build an instance is through bind, which has already checked
   * every argument for null.
   */
  private FragmentUserCenterBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clBuy,
      @NonNull CardView cvEdit, @NonNull ImageView ivBuy, @NonNull NiceImageView ivHeader,
      @NonNull NiceImageView ivInvite, @NonNull AppCompatImageView ivInviteCode,
      @NonNull ImageView ivScan, @NonNull ImageView ivService, @NonNull ImageView ivUserBuyHint,
      @NonNull LinearLayout llAbout, @NonNull LinearLayout llAuthor, @NonNull LinearLayout llDevice,
      @NonNull LinearLayout llHeader, @NonNull LinearLayout llMore, @NonNull LinearLayout llSet,
      @NonNull LinearLayout llTop, @NonNull RecyclerView memberView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvBestSeller, @NonNull TextView tvBestSellerText, @NonNull TextView tvBuy,
      @NonNull TextView tvEdit, @NonNull TextView tvFamilyName, @NonNull TextView tvName,
      @NonNull TextView tvNoData, @NonNull TextView tvTips, @NonNull View viewBgBuyBtn) {
    this.rootView = rootView;
    this.clBuy = clBuy;
    this.cvEdit = cvEdit;
    this.ivBuy = ivBuy;
    this.ivHeader = ivHeader;
    this.ivInvite = ivInvite;
    this.ivInviteCode = ivInviteCode;
    this.ivScan = ivScan;
    this.ivService = ivService;
    this.ivUserBuyHint = ivUserBuyHint;
    this.llAbout = llAbout;
    this.llAuthor = llAuthor;
    this.llDevice = llDevice;
    this.llHeader = llHeader;
    this.llMore = llMore;
    this.llSet = llSet;
    this.llTop = llTop;
    this.memberView = memberView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvBestSeller = tvBestSeller;
    this.tvBestSellerText = tvBestSellerText;
    this.tvBuy = tvBuy;
    this.tvEdit = tvEdit;
    this.tvFamilyName = tvFamilyName;
    this.tvName = tvName;
    this.tvNoData = tvNoData;
    this.tvTips = tvTips;
    this.viewBgBuyBtn = viewBgBuyBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view that was passed to bind or created by inflate; it is attached to a parent
    // only if attachToParent was true or the caller adds it.
    return rootView;
  }

  @NonNull
  public static FragmentUserCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to resolve the root's layout attributes against, so
    // any layout params come from whatever container the caller adds the root to later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for it, but attaching is left
    // false and done by hand below. This way root is always the inflated layout's own root and not
    // the parent.
    View root = inflater.inflate(R.layout.fragment_user_center, parent, false);
    if (attachToParent) {
      // Callers must supply a non-null parent whenever attachToParent is true; with a null parent
      // this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserCenterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // throw below, using the id most recently stored.
    missingId: {
      // The lookups run in a fixed order, and the first one that returns null decides which id the
      // exception names. If both cl_buy and tv_tips were absent, only cl_buy would be reported.
      id = R.id.cl_buy;
      // Each assignment to a typed local casts the result, so a view with the right id but an
      // incompatible class fails here with ClassCastException rather than with the missing-view
      // exception.
      ConstraintLayout clBuy = ViewBindings.findChildViewById(rootView, id);
      if (clBuy == null) {
        break missingId;
      }

      id = R.id.cvEdit;
      CardView cvEdit = ViewBindings.findChildViewById(rootView, id);
      if (cvEdit == null) {
        break missingId;
      }

      id = R.id.iv_buy;
      ImageView ivBuy = ViewBindings.findChildViewById(rootView, id);
      if (ivBuy == null) {
        break missingId;
      }

      id = R.id.iv_header;
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_invite;
      NiceImageView ivInvite = ViewBindings.findChildViewById(rootView, id);
      if (ivInvite == null) {
        break missingId;
      }

      id = R.id.iv_invite_code;
      AppCompatImageView ivInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteCode == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.iv_service;
      ImageView ivService = ViewBindings.findChildViewById(rootView, id);
      if (ivService == null) {
        break missingId;
      }

      id = R.id.iv_user_buy_hint;
      ImageView ivUserBuyHint = ViewBindings.findChildViewById(rootView, id);
      if (ivUserBuyHint == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_author;
      LinearLayout llAuthor = ViewBindings.findChildViewById(rootView, id);
      if (llAuthor == null) {
        break missingId;
      }

      id = R.id.ll_device;
      LinearLayout llDevice = ViewBindings.findChildViewById(rootView, id);
      if (llDevice == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.ll_more;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.ll_set;
      LinearLayout llSet = ViewBindings.findChildViewById(rootView, id);
      if (llSet == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.member_view;
      RecyclerView memberView = ViewBindings.findChildViewById(rootView, id);
      if (memberView == null) {
        break missingId;
      }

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

      id = R.id.tv_best_seller;
      TextView tvBestSeller = ViewBindings.findChildViewById(rootView, id);
      if (tvBestSeller == null) {
        break missingId;
      }

      id = R.id.tv_best_seller_text;
      TextView tvBestSellerText = ViewBindings.findChildViewById(rootView, id);
      if (tvBestSellerText == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tvFamilyName;
      TextView tvFamilyName = ViewBindings.findChildViewById(rootView, id);
      if (tvFamilyName == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.view_bg_buy_btn;
      View viewBgBuyBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewBgBuyBtn == null) {
        break missingId;
      }

      // Reached only after all 28 lookups returned non-null views, so every argument meets the
      // constructor's @NonNull contract.
      return new FragmentUserCenterBinding((FrameLayout) rootView, clBuy, cvEdit, ivBuy, ivHeader,
          ivInvite, ivInviteCode, ivScan, ivService, ivUserBuyHint, llAbout, llAuthor, llDevice,
          llHeader, llMore, llSet, llTop, memberView, recyclerView, refreshLayout, tvBestSeller,
          tvBestSellerText, tvBuy, tvEdit, tvFamilyName, tvName, tvNoData, tvTips, viewBgBuyBtn);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, so for
    // cl_buy the message ends in something like yourpackage:id/cl_buy.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
