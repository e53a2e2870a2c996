/*
 * Binds the activity_physical_add_scene layout. Under a ConstraintLayout root, bind collects a
 * LinearLayout btnCustom, a header include bound through NavHeaderLayoutNewBinding, two text views
 * and a ViewPager2. inflate creates the view tree and passes its root to bind, so both entry
 * points share the same checks. A binding exists only when all five lookups succeed.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalderen.family.R;

public final class ActivityPhysicalAddSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is typed as LinearLayout, so any click listener set through it attaches to that
   * container.
   */
  @NonNull
  public final LinearLayout btnCustom;

  @NonNull
  public final NavHeaderLayoutNewBinding header;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final ViewPager2 vpScene;

  private ActivityPhysicalAddSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCustom, @NonNull NavHeaderLayoutNewBinding header,
      @NonNull TextView tvSubtitle, @NonNull AppCompatTextView tvTitle,
      @NonNull ViewPager2 vpScene) {
    this.rootView = rootView;
    this.btnCustom = btnCustom;
    this.header = header;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.vpScene = vpScene;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhysicalAddSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach give a detached root with default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhysicalAddSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the inflater returns the new root; it is added to parent below only when
    // asked.
    View root = inflater.inflate(R.layout.activity_physical_add_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhysicalAddSceneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break leaves id on the view that was not found. With tv_title missing, the checks for
    // btn_custom, header and tv_subtitle pass first and the message names tv_title.
    missingId: {
      id = R.id.btn_custom;
      LinearLayout btnCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnCustom == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutNewBinding binding_header = NavHeaderLayoutNewBinding.bind(header);

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // tvTitle is an AppCompatTextView while tvSubtitle is a plain TextView; each assignment
      // follows the class the layout declares.
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vp_scene;
      ViewPager2 vpScene = ViewBindings.findChildViewById(rootView, id);
      if (vpScene == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here; a root of another type throws
      // ClassCastException.
      return new ActivityPhysicalAddSceneBinding((ConstraintLayout) rootView, btnCustom,
          binding_header, tvSubtitle, tvTitle, vpScene);
    }
    // getResourceName gives the package:id/name text used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
