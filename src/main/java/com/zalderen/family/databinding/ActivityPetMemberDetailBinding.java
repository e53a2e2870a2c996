/*
 * Binds the activity_pet_member_detail layout to 18 public view fields. bind runs 17 id lookups
 * under the root, wraps the header include in NavHeaderLayoutBinding, and takes the LinearLayout
 * root itself as main. Both inflate overloads build the tree and pass its root to bind, so every
 * path to an instance goes through the same checks. A binding is returned only when all lookups
 * succeed; otherwise bind throws NullPointerException naming the first missing id, so callers can
 * read any field without null checks.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BSCEditText;
import com.zalderen.family.view.NiceImageView;

public final class ActivityPetMemberDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BSCEditText etColor;

  @NonNull
  public final BSCEditText etNickName;

  @NonNull
  public final BSCEditText etVariety;

  @NonNull
  public final BSCEditText etWeight;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final NiceImageView ivAvatar;

  @NonNull
  public final ImageView ivBirthdayArrow;

  @NonNull
  public final ImageView ivSexArrow;

  @NonNull
  public final ImageView ivTag;

  @NonNull
  public final LinearLayout llBirthday;

  @NonNull
  public final LinearLayout llSex;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDeviceCode;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSex;

  /**
   * Arguments arrive in the order bind found them, and rootView and main are the same object.
   */
  private ActivityPetMemberDetailBinding(@NonNull LinearLayout rootView,
      @NonNull BSCEditText etColor, @NonNull BSCEditText etNickName, @NonNull BSCEditText etVariety,
      @NonNull BSCEditText etWeight, @NonNull NavHeaderLayoutBinding header,
      @NonNull NiceImageView ivAvatar, @NonNull ImageView ivBirthdayArrow,
      @NonNull ImageView ivSexArrow, @NonNull ImageView ivTag, @NonNull LinearLayout llBirthday,
      @NonNull LinearLayout llSex, @NonNull LinearLayout main, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvBirthday, @NonNull TextView tvDelete, @NonNull TextView tvDeviceCode,
      @NonNull TextView tvSave, @NonNull TextView tvSex) {
    this.rootView = rootView;
    this.etColor = etColor;
    this.etNickName = etNickName;
    this.etVariety = etVariety;
    this.etWeight = etWeight;
    this.header = header;
    this.ivAvatar = ivAvatar;
    this.ivBirthdayArrow = ivBirthdayArrow;
    this.ivSexArrow = ivSexArrow;
    this.ivTag = ivTag;
    this.llBirthday = llBirthday;
    this.llSex = llSex;
    this.main = main;
    this.scrollView = scrollView;
    this.tvBirthday = tvBirthday;
    this.tvDelete = tvDelete;
    this.tvDeviceCode = tvDeviceCode;
    this.tvSave = tvSave;
    this.tvSex = tvSex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type is LinearLayout, narrower than the View that ViewBinding declares, so
    // callers get layout methods without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityPetMemberDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is built with default layout params and is not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPetMemberDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater read the parent's layout params while
    // keeping root as the inflated view; addView then attaches it when asked.
    View root = inflater.inflate(R.layout.activity_pet_member_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPetMemberDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in this fixed order and each sets id first, so a break leaves id on the first
    // missing view. For example, with et_weight and tv_sex both absent, the message names
    // et_weight.
    missingId: {
      id = R.id.et_color;
      BSCEditText etColor = ViewBindings.findChildViewById(rootView, id);
      if (etColor == null) {
        break missingId;
      }

      id = R.id.et_nick_name;
      BSCEditText etNickName = ViewBindings.findChildViewById(rootView, id);
      if (etNickName == null) {
        break missingId;
      }

      id = R.id.et_variety;
      BSCEditText etVariety = ViewBindings.findChildViewById(rootView, id);
      if (etVariety == null) {
        break missingId;
      }

      id = R.id.et_weight;
      BSCEditText etWeight = ViewBindings.findChildViewById(rootView, id);
      if (etWeight == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header view is the root of an included layout, so a nested binding is built from it to
      // expose the children inside.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.ivAvatar;
      NiceImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBirthdayArrow;
      ImageView ivBirthdayArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBirthdayArrow == null) {
        break missingId;
      }

      id = R.id.ivSexArrow;
      ImageView ivSexArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSexArrow == null) {
        break missingId;
      }

      id = R.id.ivTag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.ll_birthday;
      LinearLayout llBirthday = ViewBindings.findChildViewById(rootView, id);
      if (llBirthday == null) {
        break missingId;
      }

      id = R.id.ll_sex;
      LinearLayout llSex = ViewBindings.findChildViewById(rootView, id);
      if (llSex == null) {
        break missingId;
      }

      // main needs no lookup: it is the root cast to LinearLayout, so it cannot be null here,
      // though a root of another type throws ClassCastException.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.scrollView;
      // The view under this id must be the androidx NestedScrollView class, because it is assigned
      // straight to that type.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      // The id here is tvDeviceCode, not a snake_case form, and it must match the layout's id
      // exactly.
      id = R.id.tvDeviceCode;
      TextView tvDeviceCode = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceCode == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_sex;
      TextView tvSex = ViewBindings.findChildViewById(rootView, id);
      if (tvSex == null) {
        break missingId;
      }

      // All 17 lookups have passed by this point, so every constructor argument is non-null.
      return new ActivityPetMemberDetailBinding((LinearLayout) rootView, etColor, etNickName,
          etVariety, etWeight, binding_header, ivAvatar, ivBirthdayArrow, ivSexArrow, ivTag,
          llBirthday, llSex, main, scrollView, tvBirthday, tvDelete, tvDeviceCode, tvSave, tvSex);
    }
    // Reached only through a break; getResourceName renders id as package:id/name, for example
    // ending in id/et_weight in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
