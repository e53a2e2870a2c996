/*
 * Binds the invite-friend layout. `inflate` builds `R.layout.activity_invite_friend` and hands the
 * root to `bind`, which looks up the header, two image views, two containers and four text views
 * in a fixed order. `bind` throws with the resource name of the first view it cannot find. The
 * header is wrapped in a `NavHeaderLayoutBinding`, and the `RelativeLayout` root is exposed both
 * through `getRoot` and as `main`.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.NiceImageView;

public final class ActivityInviteFriendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  /**
   * `ivHeader` and `ivQrCode` are both typed as the project's `NiceImageView`, so the layout must
   * declare that class for these ids, or the assignment in `bind` fails.
   */
  @NonNull
  public final NiceImageView ivHeader;

  @NonNull
  public final NiceImageView ivQrCode;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTips;

  /**
   * Private; only `bind` calls it, passing the same `RelativeLayout` as both `rootView` and
   * `main`.
   */
  private ActivityInviteFriendBinding(@NonNull RelativeLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull NiceImageView ivHeader,
      @NonNull NiceImageView ivQrCode, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llHeader, @NonNull RelativeLayout main, @NonNull TextView tvName,
      @NonNull TextView tvSave, @NonNull TextView tvShare, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.header = header;
    this.ivHeader = ivHeader;
    this.ivQrCode = ivQrCode;
    this.llContent = llContent;
    this.llHeader = llHeader;
    this.main = main;
    this.tvName = tvName;
    this.tvSave = tvSave;
    this.tvShare = tvShare;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` only gives the root fitting layout params; the root is added to it by hand below,
    // which needs a non-null `parent` when `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_invite_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order of checks: `header`, `iv_header`, `iv_qr_code`, `ll_content`, `ll_header`, then the
    // root cast, then `tv_name`, `tv_save`, `tv_share`, `tv_tips`; `id` is set before each search,
    // so a break reports the first miss.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // `iv_header` and `ll_header` are ids separate from `header`; only `header` is wrapped in a
      // `NavHeaderLayoutBinding`, while the other two stay plain views.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.iv_header;
      NiceImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      NiceImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      // Cast, not looked up; a root of another type fails with `ClassCastException` before the
      // four text views are checked.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed and the root cast has passed.
      return new ActivityInviteFriendBinding((RelativeLayout) rootView, binding_header, ivHeader,
          ivQrCode, llContent, llHeader, main, tvName, tvSave, tvShare, tvTips);
    }
    // Example: if `tv_share` is absent, `id` is `R.id.tv_share` at the break and the message reads
    // "Missing required view with ID: <package>:id/tv_share".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
