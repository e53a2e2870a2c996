/*
 * Binds the guard-guide screen's layout to typed fields. `inflate` builds the view tree from
 * `R.layout.activity_guard_guide` and hands its root to `bind`, which looks up every required
 * child by id and throws as soon as one is absent. The header view is wrapped in its own
 * `NavHeaderLayoutBinding`. The step rows and check texts become public final fields. The root is
 * held both privately for `getRoot` and publicly as `main`. Every field is final and set once in
 * the private constructor, so the views a binding refers to never change after `bind` returns.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityGuardGuideBinding implements ViewBinding {
  /**
   * Same object as `main`; kept private so `getRoot` can return it typed as `LinearLayout`.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding for the included header rather than a plain view, so the header's own children are
   * reached through this object's fields.
   */
  @NonNull
  public final NavHeaderLayoutBinding header;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final LinearLayout llStepLock;

  @NonNull
  public final LinearLayout llStepRestart;

  @NonNull
  public final LinearLayout llStepSleep;

  /**
   * The root view itself, obtained by a cast rather than a search; `main` and `getRoot()` return
   * the same instance.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvCheckExit;

  @NonNull
  public final TextView tvCheckJob;

  @NonNull
  public final TextView tvCheckPending;

  @NonNull
  public final TextView tvCheckService;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvStepLockStatus;

  @NonNull
  public final TextView tvStepRestartStatus;

  @NonNull
  public final TextView tvStepSleepStatus;

  /**
   * Private, so instances come only from `bind`, which has already confirmed that every argument
   * was found.
   */
  private ActivityGuardGuideBinding(@NonNull LinearLayout rootView,
      @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llCheck,
      @NonNull LinearLayout llStepLock, @NonNull LinearLayout llStepRestart,
      @NonNull LinearLayout llStepSleep, @NonNull LinearLayout main,
      @NonNull TextView tvCheckExit, @NonNull TextView tvCheckJob,
      @NonNull TextView tvCheckPending, @NonNull TextView tvCheckService,
      @NonNull TextView tvDone, @NonNull TextView tvStepLockStatus,
      @NonNull TextView tvStepRestartStatus, @NonNull TextView tvStepSleepStatus) {
    this.rootView = rootView;
    this.header = header;
    this.llCheck = llCheck;
    this.llStepLock = llStepLock;
    this.llStepRestart = llStepRestart;
    this.llStepSleep = llStepSleep;
    this.main = main;
    this.tvCheckExit = tvCheckExit;
    this.tvCheckJob = tvCheckJob;
    this.tvCheckPending = tvCheckPending;
    this.tvCheckService = tvCheckService;
    this.tvDone = tvDone;
    this.tvStepLockStatus = tvStepLockStatus;
    this.tvStepRestartStatus = tvStepRestartStatus;
    this.tvStepSleepStatus = tvStepSleepStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuardGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached; where it
    // is attached is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuardGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching but still passes `parent`, so the root gets
    // layout params that suit that container; attaching is then done by hand below. Passing true
    // for `attachToParent` therefore requires a non-null `parent`, or `addView` is called on null.
    View root = inflater.inflate(R.layout.activity_guard_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // `bind` runs after the optional attach, so a missing child still throws even though the root
    // has already been added to `parent`.
    return bind(root);
  }

  @NonNull
  public static ActivityGuardGuideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its resource id in `id` before searching, so breaking out of this block
    // leaves `id` naming the first missing view in the order listed here.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

      id = R.id.ll_check;
      LinearLayout llCheck = ViewBindings.findChildViewById(rootView, id);
      if (llCheck == null) {
        break missingId;
      }

      id = R.id.ll_step_lock;
      LinearLayout llStepLock = ViewBindings.findChildViewById(rootView, id);
      if (llStepLock == null) {
        break missingId;
      }

      id = R.id.ll_step_restart;
      LinearLayout llStepRestart = ViewBindings.findChildViewById(rootView, id);
      if (llStepRestart == null) {
        break missingId;
      }

      id = R.id.ll_step_sleep;
      LinearLayout llStepSleep = ViewBindings.findChildViewById(rootView, id);
      if (llStepSleep == null) {
        break missingId;
      }

      // The root is not searched for but cast. A root that is not a `LinearLayout` throws
      // `ClassCastException` here rather than the missing-view error, and it does so before the
      // later text views are checked.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tv_check_exit;
      TextView tvCheckExit = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckExit == null) {
        break missingId;
      }

      id = R.id.tv_check_job;
      TextView tvCheckJob = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckJob == null) {
        break missingId;
      }

      id = R.id.tv_check_pending;
      TextView tvCheckPending = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckPending == null) {
        break missingId;
      }

      id = R.id.tv_check_service;
      TextView tvCheckService = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckService == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_step_lock_status;
      TextView tvStepLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStepLockStatus == null) {
        break missingId;
      }

      id = R.id.tv_step_restart_status;
      TextView tvStepRestartStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStepRestartStatus == null) {
        break missingId;
      }

      id = R.id.tv_step_sleep_status;
      TextView tvStepSleepStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStepSleepStatus == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root is passed twice, as `rootView`
      // and as `main`.
      return new ActivityGuardGuideBinding((LinearLayout) rootView, binding_header, llCheck,
          llStepLock, llStepRestart, llStepSleep, main, tvCheckExit, tvCheckJob, tvCheckPending,
          tvCheckService, tvDone, tvStepLockStatus, tvStepRestartStatus, tvStepSleepStatus);
    }
    // Turns the numeric id into its full resource name. For example, if `tv_check_job` is absent,
    // the break leaves `id = R.id.tv_check_job` and the message reads "Missing required view with
    // ID: <package>:id/tv_check_job".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
