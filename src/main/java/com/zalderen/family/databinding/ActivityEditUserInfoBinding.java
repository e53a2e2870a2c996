/*
 * Gives an edit-profile screen typed access to its views. These include the avatar, nickname and
 * relation editors, birthday, sex and phone rows, an author list and grid, a scroll container,
 * save and delete actions, and divider lines. `inflate` creates the root `LinearLayout` and passes
 * it to `bind`. `bind` walks a fixed list of ids and stops at the first one with no view under the
 * root. It reports that id by resource name in a `NullPointerException`. Only `bind` calls the
 * private constructor, so every public field of a returned instance is a view confirmed present.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.BSCEditText;
import com.zalderen.family.view.NiceImageView;

/**
 * Instances are immutable holders. A new layout view needs a field, a constructor parameter, a
 * lookup in `bind` and a matching argument in the final constructor call.
 */
public final class ActivityEditUserInfoBinding implements ViewBinding {
  /**
   * Exposed only through `getRoot`; the same view is also published as `main`.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView authorRecyclerView;

  /**
   * Typed as the app's own `BSCEditText`, so the layout must declare that class at this id.
   */
  @NonNull
  public final BSCEditText etNickName;

  @NonNull
  public final BSCEditText etRelation;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final NiceImageView ivAvatar;

  @NonNull
  public final ImageView ivBirthdayArrow;

  @NonNull
  public final ImageView ivSexArrow;

  @NonNull
  public final LinearLayout llAuthor;

  @NonNull
  public final LinearLayout llAvatarChange;

  @NonNull
  public final LinearLayout llBirthday;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final LinearLayout llRelation;

  @NonNull
  public final LinearLayout llSex;

  @NonNull
  public final LinearLayout llXb;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSex;

  @NonNull
  public final TextView tvXbId;

  @NonNull
  public final View vLinePhone;

  @NonNull
  public final View vLineXb;

  private ActivityEditUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView authorRecyclerView, @NonNull BSCEditText etNickName,
      @NonNull BSCEditText etRelation, @NonNull GridView gridView,
      @NonNull NavHeaderLayoutBinding header, @NonNull NiceImageView ivAvatar,
      @NonNull ImageView ivBirthdayArrow, @NonNull ImageView ivSexArrow,
      @NonNull LinearLayout llAuthor, @NonNull LinearLayout llAvatarChange,
      @NonNull LinearLayout llBirthday, @NonNull LinearLayout llPhone,
      @NonNull LinearLayout llRelation, @NonNull LinearLayout llSex, @NonNull LinearLayout llXb,
      @NonNull LinearLayout main, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvBirthday, @NonNull TextView tvDelete, @NonNull TextView tvPhone,
      @NonNull TextView tvSave, @NonNull TextView tvSex, @NonNull TextView tvXbId,
      @NonNull View vLinePhone, @NonNull View vLineXb) {
    this.rootView = rootView;
    this.authorRecyclerView = authorRecyclerView;
    this.etNickName = etNickName;
    this.etRelation = etRelation;
    this.gridView = gridView;
    this.header = header;
    this.ivAvatar = ivAvatar;
    this.ivBirthdayArrow = ivBirthdayArrow;
    this.ivSexArrow = ivSexArrow;
    this.llAuthor = llAuthor;
    this.llAvatarChange = llAvatarChange;
    this.llBirthday = llBirthday;
    this.llPhone = llPhone;
    this.llRelation = llRelation;
    this.llSex = llSex;
    this.llXb = llXb;
    this.main = main;
    this.scrollView = scrollView;
    this.tvBirthday = tvBirthday;
    this.tvDelete = tvDelete;
    this.tvPhone = tvPhone;
    this.tvSave = tvSave;
    this.tvSex = tvSex;
    this.tvXbId = tvXbId;
    this.vLinePhone = vLinePhone;
    this.vLineXb = vLineXb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and the manual `addView` below does it instead. `parent`
    // can therefore be null only when `attachToParent` is false.
    View root = inflater.inflate(R.layout.activity_edit_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditUserInfoBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a `break` it names exactly the view that was not
    // found.
    int id;
    missingId: {
      // When several views are missing, the lookup order decides which one is reported. Only that
      // first failure surfaces, so fixing a layout may reveal further missing ids one at a time.
      id = R.id.author_recycler_view;
      RecyclerView authorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (authorRecyclerView == null) {
        break missingId;
      }

      id = R.id.et_nick_name;
      // `findChildViewById` is generic, so the cast to `BSCEditText` happens at this assignment. A
      // view of another type with this id throws a `ClassCastException` instead of taking the
      // missing-view path.
      BSCEditText etNickName = ViewBindings.findChildViewById(rootView, id);
      if (etNickName == null) {
        break missingId;
      }

      id = R.id.et_relation;
      BSCEditText etRelation = ViewBindings.findChildViewById(rootView, id);
      if (etRelation == null) {
        break missingId;
      }

      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.header;
      // The header is fetched as a plain `View` because it is an included layout. It is turned
      // into its own binding on the next line.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // A missing child inside the header throws from this nested `bind`, with its own message.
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

      id = R.id.ll_author;
      LinearLayout llAuthor = ViewBindings.findChildViewById(rootView, id);
      if (llAuthor == null) {
        break missingId;
      }

      id = R.id.ll_avatar_change;
      LinearLayout llAvatarChange = ViewBindings.findChildViewById(rootView, id);
      if (llAvatarChange == null) {
        break missingId;
      }

      id = R.id.ll_birthday;
      LinearLayout llBirthday = ViewBindings.findChildViewById(rootView, id);
      if (llBirthday == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = ViewBindings.findChildViewById(rootView, id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.ll_relation;
      LinearLayout llRelation = ViewBindings.findChildViewById(rootView, id);
      if (llRelation == null) {
        break missingId;
      }

      id = R.id.ll_sex;
      LinearLayout llSex = ViewBindings.findChildViewById(rootView, id);
      if (llSex == null) {
        break missingId;
      }

      id = R.id.ll_xb;
      LinearLayout llXb = ViewBindings.findChildViewById(rootView, id);
      if (llXb == null) {
        break missingId;
      }

      // No lookup is needed because `main` is the root. A non-`LinearLayout` root fails with
      // `ClassCastException` here, after the earlier lookups have already run.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.scrollView;
      // `NestedScrollView` from AndroidX; a platform `ScrollView` at this id would fail the cast.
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

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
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

      id = R.id.tvXbId;
      TextView tvXbId = ViewBindings.findChildViewById(rootView, id);
      if (tvXbId == null) {
        break missingId;
      }

      id = R.id.vLinePhone;
      // Declared as plain `View`, so any view type at `vLinePhone` or `vLineXb` satisfies the
      // lookup; only absence fails.
      View vLinePhone = ViewBindings.findChildViewById(rootView, id);
      if (vLinePhone == null) {
        break missingId;
      }

      id = R.id.vLineXb;
      View vLineXb = ViewBindings.findChildViewById(rootView, id);
      if (vLineXb == null) {
        break missingId;
      }

      // Arguments are positional and many share a type (several `LinearLayout`s and `TextView`s).
      // Swapping two of them, such as `tvPhone` and `tvSave`, would still compile but bind the
      // wrong views.
      return new ActivityEditUserInfoBinding((LinearLayout) rootView, authorRecyclerView, etNickName,
          etRelation, gridView, binding_header, ivAvatar, ivBirthdayArrow, ivSexArrow, llAuthor,
          llAvatarChange, llBirthday, llPhone, llRelation, llSex, llXb, main, scrollView,
          tvBirthday, tvDelete, tvPhone, tvSave, tvSex, tvXbId, vLinePhone, vLineXb);
    }
    // Example: if every view through `scrollView` exists but `tv_birthday` does not, `id` is
    // `R.id.tv_birthday`. The message then ends with `package:id/tv_birthday`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
