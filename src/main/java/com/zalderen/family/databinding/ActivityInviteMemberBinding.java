/*
 * Gives typed, non-null references to the views of the invite-member layout, so screen code can
 * reach them without its own lookups. An instance comes from inflate, which inflates the layout
 * and hands the root to bind, or from bind on a tree that is already inflated; only bind calls the
 * private constructor. bind checks each required id in a fixed order and either returns an object
 * with every field set or throws, so no field is ever null. The included header gets its own
 * NavHeaderLayoutBinding rather than a plain view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityInviteMemberBinding implements ViewBinding {
  /**
   * The root of the inflated tree; getRoot returns it, and main refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the included view with id header, so the header's own children are reached through this
   * nested binding, not by separate lookups here.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final ImageView ivCode;

  @NonNull
  public final ImageView ivMember;

  @NonNull
  public final ImageView ivPet;

  @NonNull
  public final ImageView ivQuestion;

  @NonNull
  public final LinearLayout llContent1;

  @NonNull
  public final LinearLayout llContent2;

  @NonNull
  public final LinearLayout llContent3;

  @NonNull
  public final LinearLayout llMember;

  @NonNull
  public final LinearLayout llNav1;

  @NonNull
  public final LinearLayout llNav2;

  @NonNull
  public final LinearLayout llNav3;

  @NonNull
  public final LinearLayout llPet;

  /**
   * Not looked up by id: bind assigns the root itself, so main and getRoot() give the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final LinearLayout memberBottom;

  @NonNull
  public final LinearLayout petBottom;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvAddPet;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvDesc1;

  @NonNull
  public final TextView tvDesc2;

  @NonNull
  public final TextView tvGoBuy;

  @NonNull
  public final TextView tvGoBuy2;

  @NonNull
  public final TextView tvMember;

  @NonNull
  public final TextView tvNav1;

  @NonNull
  public final TextView tvNav2;

  @NonNull
  public final TextView tvNav3;

  @NonNull
  public final TextView tvPet;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvValidityPeriod;

  @NonNull
  public final TextView tvValidityPeriod2;

  /**
   * The three vNav fields are typed as plain View, so anything beyond View methods needs a cast by
   * the caller.
   */
  @NonNull
  public final View vNav1;

  @NonNull
  public final View vNav2;

  @NonNull
  public final View vNav3;

  /**
   * Stores the references only and checks nothing; it relies on bind having already confirmed that
   * each one is non-null.
   */
  private ActivityInviteMemberBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull ImageView ivCode,
      @NonNull ImageView ivMember, @NonNull ImageView ivPet, @NonNull ImageView ivQuestion,
      @NonNull LinearLayout llContent1, @NonNull LinearLayout llContent2,
      @NonNull LinearLayout llContent3, @NonNull LinearLayout llMember, @NonNull LinearLayout llNav1,
      @NonNull LinearLayout llNav2, @NonNull LinearLayout llNav3, @NonNull LinearLayout llPet,
      @NonNull LinearLayout main, @NonNull LinearLayout memberBottom,
      @NonNull LinearLayout petBottom, @NonNull TextView tvAdd, @NonNull TextView tvAddPet,
      @NonNull TextView tvCode, @NonNull TextView tvCopy, @NonNull TextView tvDesc1,
      @NonNull TextView tvDesc2, @NonNull TextView tvGoBuy, @NonNull TextView tvGoBuy2,
      @NonNull TextView tvMember, @NonNull TextView tvNav1, @NonNull TextView tvNav2,
      @NonNull TextView tvNav3, @NonNull TextView tvPet, @NonNull TextView tvShare,
      @NonNull TextView tvValidityPeriod, @NonNull TextView tvValidityPeriod2, @NonNull View vNav1,
      @NonNull View vNav2, @NonNull View vNav3) {
    this.rootView = rootView;
    this.header = header;
    this.ivCode = ivCode;
    this.ivMember = ivMember;
    this.ivPet = ivPet;
    this.ivQuestion = ivQuestion;
    this.llContent1 = llContent1;
    this.llContent2 = llContent2;
    this.llContent3 = llContent3;
    this.llMember = llMember;
    this.llNav1 = llNav1;
    this.llNav2 = llNav2;
    this.llNav3 = llNav3;
    this.llPet = llPet;
    this.main = main;
    this.memberBottom = memberBottom;
    this.petBottom = petBottom;
    this.tvAdd = tvAdd;
    this.tvAddPet = tvAddPet;
    this.tvCode = tvCode;
    this.tvCopy = tvCopy;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
    this.tvGoBuy = tvGoBuy;
    this.tvGoBuy2 = tvGoBuy2;
    this.tvMember = tvMember;
    this.tvNav1 = tvNav1;
    this.tvNav2 = tvNav2;
    this.tvNav3 = tvNav3;
    this.tvPet = tvPet;
    this.tvShare = tvShare;
    this.tvValidityPeriod = tvValidityPeriod;
    this.tvValidityPeriod2 = tvValidityPeriod2;
    this.vNav1 = vNav1;
    this.vNav2 = vNav2;
    this.vNav3 = vNav3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the inflater has no parent to build layout params from
   * and the root's layout_ attributes are not applied; this form suits a tree that becomes an
   * activity's content.
   */
  @NonNull
  public static ActivityInviteMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false; with true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityInviteMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching: the parent is still used for the
    // root's layout params, and the call returns the new root rather than the parent, which is the
    // view bind must receive.
    View root = inflater.inflate(R.layout.activity_invite_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteMemberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw below with id still holding the id that was being looked up.
    missingId: {
      // id is assigned before each lookup, not after, so that after a break it names the view that
      // was missing.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Binding the header runs that binding's own checks, so a header missing one of its children
      // fails inside NavHeaderLayoutBinding.bind before any later view here is checked.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.iv_code;
      // The lookup result is typed by the local it is assigned to, so a view with this id but an
      // incompatible class throws ClassCastException here rather than reaching the null check.
      ImageView ivCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCode == null) {
        break missingId;
      }

      id = R.id.ivMember;
      ImageView ivMember = ViewBindings.findChildViewById(rootView, id);
      if (ivMember == null) {
        break missingId;
      }

      id = R.id.ivPet;
      ImageView ivPet = ViewBindings.findChildViewById(rootView, id);
      if (ivPet == null) {
        break missingId;
      }

      id = R.id.ivQuestion;
      ImageView ivQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ivQuestion == null) {
        break missingId;
      }

      id = R.id.ll_content1;
      LinearLayout llContent1 = ViewBindings.findChildViewById(rootView, id);
      if (llContent1 == null) {
        break missingId;
      }

      id = R.id.ll_content2;
      LinearLayout llContent2 = ViewBindings.findChildViewById(rootView, id);
      if (llContent2 == null) {
        break missingId;
      }

      id = R.id.ll_content3;
      LinearLayout llContent3 = ViewBindings.findChildViewById(rootView, id);
      if (llContent3 == null) {
        break missingId;
      }

      id = R.id.ll_member;
      LinearLayout llMember = ViewBindings.findChildViewById(rootView, id);
      if (llMember == null) {
        break missingId;
      }

      id = R.id.llNav1;
      LinearLayout llNav1 = ViewBindings.findChildViewById(rootView, id);
      if (llNav1 == null) {
        break missingId;
      }

      id = R.id.llNav2;
      LinearLayout llNav2 = ViewBindings.findChildViewById(rootView, id);
      if (llNav2 == null) {
        break missingId;
      }

      id = R.id.llNav3;
      LinearLayout llNav3 = ViewBindings.findChildViewById(rootView, id);
      if (llNav3 == null) {
        break missingId;
      }

      id = R.id.ll_pet;
      LinearLayout llPet = ViewBindings.findChildViewById(rootView, id);
      if (llPet == null) {
        break missingId;
      }

      // A cast rather than a lookup, so there is no null check; if the root is not a LinearLayout,
      // bind stops here with ClassCastException after the thirteen lookups above have passed.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.memberBottom;
      LinearLayout memberBottom = ViewBindings.findChildViewById(rootView, id);
      if (memberBottom == null) {
        break missingId;
      }

      id = R.id.petBottom;
      LinearLayout petBottom = ViewBindings.findChildViewById(rootView, id);
      if (petBottom == null) {
        break missingId;
      }

      // Checks run in this order and stop at the first failure, so when tvAdd and tvCopy are both
      // absent the message names only tvAdd; reordering the checks changes which id gets reported.
      id = R.id.tvAdd;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tvAddPet;
      TextView tvAddPet = ViewBindings.findChildViewById(rootView, id);
      if (tvAddPet == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvDesc1;
      TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc1 == null) {
        break missingId;
      }

      id = R.id.tvDesc2;
      TextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tvGoBuy;
      TextView tvGoBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBuy == null) {
        break missingId;
      }

      id = R.id.tvGoBuy2;
      TextView tvGoBuy2 = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBuy2 == null) {
        break missingId;
      }

      id = R.id.tvMember;
      TextView tvMember = ViewBindings.findChildViewById(rootView, id);
      if (tvMember == null) {
        break missingId;
      }

      id = R.id.tvNav1;
      TextView tvNav1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNav1 == null) {
        break missingId;
      }

      id = R.id.tvNav2;
      TextView tvNav2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNav2 == null) {
        break missingId;
      }

      id = R.id.tvNav3;
      TextView tvNav3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNav3 == null) {
        break missingId;
      }

      id = R.id.tvPet;
      TextView tvPet = ViewBindings.findChildViewById(rootView, id);
      if (tvPet == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvValidityPeriod;
      TextView tvValidityPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityPeriod == null) {
        break missingId;
      }

      id = R.id.tvValidityPeriod2;
      TextView tvValidityPeriod2 = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityPeriod2 == null) {
        break missingId;
      }

      id = R.id.vNav1;
      View vNav1 = ViewBindings.findChildViewById(rootView, id);
      if (vNav1 == null) {
        break missingId;
      }

      id = R.id.vNav2;
      View vNav2 = ViewBindings.findChildViewById(rootView, id);
      if (vNav2 == null) {
        break missingId;
      }

      id = R.id.vNav3;
      View vNav3 = ViewBindings.findChildViewById(rootView, id);
      if (vNav3 == null) {
        break missingId;
      }

      // Reached only after all 34 lookups succeeded; the root is passed twice, once as rootView
      // and once as main.
      return new ActivityInviteMemberBinding((LinearLayout) rootView, binding_header, ivCode,
          ivMember, ivPet, ivQuestion, llContent1, llContent2, llContent3, llMember, llNav1, llNav2,
          llNav3, llPet, main, memberBottom, petBottom, tvAdd, tvAddPet, tvCode, tvCopy, tvDesc1,
          tvDesc2, tvGoBuy, tvGoBuy2, tvMember, tvNav1, tvNav2, tvNav3, tvPet, tvShare,
          tvValidityPeriod, tvValidityPeriod2, vNav1, vNav2, vNav3);
    }
    // getResourceName gives package:type/entry. If tvCopy is absent, the message reads "Missing
    // required view with ID: com.zalderen.family:id/tvCopy".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
