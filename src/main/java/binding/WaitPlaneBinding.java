package binding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Views of layout_wait_plane (the seven flying icons) that WaitActivity keeps; it finds them
 * itself and builds this binding.
 */
public final class WaitPlaneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView plane1;

  @NonNull
  public final ImageView plane2;

  @NonNull
  public final ImageView plane3;

  @NonNull
  public final ImageView plane4;

  @NonNull
  public final ImageView plane5;

  @NonNull
  public final ImageView plane6;

  @NonNull
  public final ImageView plane7;

  public WaitPlaneBinding(@NonNull LinearLayout rootView, @NonNull ImageView plane1,
      @NonNull ImageView plane2, @NonNull ImageView plane3, @NonNull ImageView plane4,
      @NonNull ImageView plane5, @NonNull ImageView plane6, @NonNull ImageView plane7) {
    this.rootView = rootView;
    this.plane1 = plane1;
    this.plane2 = plane2;
    this.plane3 = plane3;
    this.plane4 = plane4;
    this.plane5 = plane5;
    this.plane6 = plane6;
    this.plane7 = plane7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
