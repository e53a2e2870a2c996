package binding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of activity_wait that WaitActivity keeps; it finds them itself and builds this binding.
 */
public final class ActivityWaitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView state;

  @NonNull
  public final WaitPlaneBinding waitPlane;

  public ActivityWaitBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull TextView state, @NonNull WaitPlaneBinding waitPlane) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.state = state;
    this.waitPlane = waitPlane;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
