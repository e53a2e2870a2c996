/*
 * Binds the activity_online_analyse layout to typed fields. inflate builds the view tree and hands
 * its root to bind. bind looks up each required child by id and either returns a binding holding
 * them all or throws, naming the first one it could not find. The root must be a LinearLayout,
 * because bind casts it and also exposes it as main. The header child is wrapped in its own
 * NavHeaderLayoutBinding.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityOnlineAnalyseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final LinearLayout llAudio;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvResult;

  private ActivityOnlineAnalyseBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull ImageView ivAudio,
      @NonNull LinearLayout llAudio, @NonNull LinearLayout main, @NonNull ScrollView scrollView,
      @NonNull TextView tvData, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.header = header;
    this.ivAudio = ivAudio;
    this.llAudio = llAudio;
    this.main = main;
    this.scrollView = scrollView;
    this.tvData = tvData;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineAnalyseBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineAnalyseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and the view is added by hand below, so the returned root stays the
    // inflated layout rather than the parent; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_online_analyse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlineAnalyseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block while id still holds that lookup's id. Lookups run
    // in a fixed order, so if tv_data and tv_result were both absent the error would name tv_data.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.iv_audio;
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.ll_audio;
      LinearLayout llAudio = ViewBindings.findChildViewById(rootView, id);
      if (llAudio == null) {
        break missingId;
      }

      // main is the root itself rather than a child lookup, so it needs no null check; a root of
      // another type fails here with ClassCastException.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_data;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      return new ActivityOnlineAnalyseBinding((LinearLayout) rootView, binding_header, ivAudio,
          llAudio, main, scrollView, tvData, tvResult);
    }
    // getResourceName turns the int id into its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
