/*
 * Wraps the view_agent_layout resource in typed fields. inflate builds the view tree unattached,
 * adds it to a parent only when asked, and passes the root to bind. bind looks up twenty views by
 * id and passes them to the private constructor. The instance holds only final references fixed at
 * construction, so it keeps no state beyond the views themselves. bind also works on a tree
 * inflated elsewhere, as long as its root is a FrameLayout and every id is present; otherwise it
 * throws before any binding exists.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;
import com.zalderen.family.view.StrokeTextView;
import com.qmdeve.liquidglass.widget.LiquidGlassView;

/**
 * Implementing ViewBinding lets callers reach the tree through getRoot without knowing this class;
 * every public field is final and non-null once construction succeeds.
 */
public final class ViewAgentLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; typed FrameLayout because bind casts the root
   * to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LiquidGlassView glassView;

  @NonNull
  public final ImageView ivAgentBreath;

  @NonNull
  public final ImageView ivAgentScan;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final ImageView ivCircle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final LinearLayout llAgentContent;

  @NonNull
  public final LinearLayout llAnalysing;

  @NonNull
  public final LinearLayout llAudio;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final LinearLayout llTipContent;

  @NonNull
  public final RelativeLayout rlAgent;

  @NonNull
  public final RelativeLayout rlAnimation;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvDisclaimer;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvStart;

  /**
   * Typed as the app's StrokeTextView, so the tvTips id must resolve to that class or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final StrokeTextView tvTips;

  /**
   * Private so instances come only from bind, which has already checked every argument for null;
   * the references are stored as they are.
   */
  private ViewAgentLayoutBinding(@NonNull FrameLayout rootView, @NonNull LiquidGlassView glassView,
      @NonNull ImageView ivAgentBreath, @NonNull ImageView ivAgentScan, @NonNull ImageView ivAudio,
      @NonNull ImageView ivCircle, @NonNull ImageView ivClose, @NonNull ImageView ivLogo,
      @NonNull ImageView ivTop, @NonNull LinearLayout llAgentContent,
      @NonNull LinearLayout llAnalysing, @NonNull LinearLayout llAudio,
      @NonNull LinearLayout llResult, @NonNull LinearLayout llTipContent,
      @NonNull RelativeLayout rlAgent, @NonNull RelativeLayout rlAnimation,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvDisclaimer,
      @NonNull TextView tvResult, @NonNull TextView tvStart, @NonNull StrokeTextView tvTips) {
    this.rootView = rootView;
    this.glassView = glassView;
    this.ivAgentBreath = ivAgentBreath;
    this.ivAgentScan = ivAgentScan;
    this.ivAudio = ivAudio;
    this.ivCircle = ivCircle;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.ivTop = ivTop;
    this.llAgentContent = llAgentContent;
    this.llAnalysing = llAnalysing;
    this.llAudio = llAudio;
    this.llResult = llResult;
    this.llTipContent = llTipContent;
    this.rlAgent = rlAgent;
    this.rlAnimation = rlAnimation;
    this.scrollView = scrollView;
    this.tvDisclaimer = tvDisclaimer;
    this.tvResult = tvResult;
    this.tvStart = tvStart;
    this.tvTips = tvTips;
  }

  /**
   * Returns the FrameLayout that bind received, which is the view callers add to a window or
   * container.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and its layout params from the resource
   * are not resolved against any container.
   */
  @NonNull
  public static ViewAgentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach false and then calling addView lets parent supply layout params while
   * the method still returns the inflated root rather than the parent; attachToParent true needs a
   * non-null parent, since parent.addView is called directly and a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static ViewAgentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_agent_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout lacking any required id fails here, with the error thrown at the end of bind.
    return bind(root);
  }

  /**
   * Lookups run in a fixed order inside a labelled block, and a null breaks out to the throw, so
   * only the first missing id is reported. Example: if iv_circle is absent, id holds
   * R.id.iv_circle when the break fires and the later lookups never run.
   */
  @NonNull
  public static ViewAgentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.glass_view;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      LiquidGlassView glassView = ViewBindings.findChildViewById(rootView, id);
      if (glassView == null) {
        break missingId;
      }

      id = R.id.iv_agent_breath;
      ImageView ivAgentBreath = ViewBindings.findChildViewById(rootView, id);
      if (ivAgentBreath == null) {
        break missingId;
      }

      id = R.id.iv_agent_scan;
      ImageView ivAgentScan = ViewBindings.findChildViewById(rootView, id);
      if (ivAgentScan == null) {
        break missingId;
      }

      id = R.id.iv_audio;
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.iv_circle;
      ImageView ivCircle = ViewBindings.findChildViewById(rootView, id);
      if (ivCircle == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.ll_agent_content;
      LinearLayout llAgentContent = ViewBindings.findChildViewById(rootView, id);
      if (llAgentContent == null) {
        break missingId;
      }

      id = R.id.ll_analysing;
      LinearLayout llAnalysing = ViewBindings.findChildViewById(rootView, id);
      if (llAnalysing == null) {
        break missingId;
      }

      id = R.id.ll_audio;
      LinearLayout llAudio = ViewBindings.findChildViewById(rootView, id);
      if (llAudio == null) {
        break missingId;
      }

      id = R.id.ll_result;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.llTipContent;
      LinearLayout llTipContent = ViewBindings.findChildViewById(rootView, id);
      if (llTipContent == null) {
        break missingId;
      }

      id = R.id.rl_agent;
      RelativeLayout rlAgent = ViewBindings.findChildViewById(rootView, id);
      if (rlAgent == null) {
        break missingId;
      }

      id = R.id.rl_animation;
      RelativeLayout rlAnimation = ViewBindings.findChildViewById(rootView, id);
      if (rlAnimation == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_disclaimer;
      TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tvTips;
      StrokeTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The FrameLayout cast comes only after all lookups succeed, so a root of another class
      // throws ClassCastException here rather than the missing-view error.
      return new ViewAgentLayoutBinding((FrameLayout) rootView, glassView, ivAgentBreath,
          ivAgentScan, ivAudio, ivCircle, ivClose, ivLogo, ivTop, llAgentContent, llAnalysing,
          llAudio, llResult, llTipContent, rlAgent, rlAnimation, scrollView, tvDisclaimer, tvResult,
          tvStart, tvTips);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // names the view, for example ending in id/tv_start.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means callers never receive a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
