/*
 * Binds the activity_common_set layout, a LinearLayout root holding a header, the ll_audio and
 * ll_theme containers and the s_author Switch. The inflate overloads inflate the layout and then
 * delegate to bind, which can also take a view inflated elsewhere. bind looks up header, ll_audio,
 * ll_theme and s_author in that order and stops at the first missing one. It throws a
 * NullPointerException carrying that view's resource name.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityCommonSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llAudio;

  @NonNull
  public final LinearLayout llTheme;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final Switch sAuthor;

  private ActivityCommonSetBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llAudio,
      @NonNull LinearLayout llTheme, @NonNull LinearLayout main, @NonNull Switch sAuthor) {
    this.rootView = rootView;
    this.header = header;
    this.llAudio = llAudio;
    this.llTheme = llTheme;
    this.main = main;
    this.sAuthor = sAuthor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, and attaching is done by hand below, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_common_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonSetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be reported by name.
    int id;
    missingId: {
      View header;
      if ((header = ViewBindings.findChildViewById(rootView, id = R.id.header)) == null) {
        break missingId;
      }
      // The header field stores this wrapper, not the raw header view.
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      LinearLayout llAudio;
      if ((llAudio = ViewBindings.findChildViewById(rootView, id = R.id.ll_audio)) == null) {
        break missingId;
      }

      LinearLayout llTheme;
      if ((llTheme = ViewBindings.findChildViewById(rootView, id = R.id.ll_theme)) == null) {
        break missingId;
      }

      // main is the root itself, so no id lookup is made for it.
      LinearLayout main = (LinearLayout) rootView;

      Switch sAuthor;
      // The found view is assigned as a Switch, so a view with this id of a different class fails
      // at this assignment.
      if ((sAuthor = ViewBindings.findChildViewById(rootView, id = R.id.s_author)) == null) {
        break missingId;
      }

      return new ActivityCommonSetBinding((LinearLayout) rootView, binding_header, llAudio, llTheme,
          main, sAuthor);
    }
    // If ll_theme and s_author were both missing, id would hold ll_theme, the earlier lookup, and
    // the message would name it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
