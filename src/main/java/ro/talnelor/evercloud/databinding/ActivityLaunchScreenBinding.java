/*
 * Binds the launch screen layout, exposing two ImageViews under a root ConstraintLayout. inflate
 * builds the tree from R.layout.activity_launch_screen and calls bind. bind returns an instance
 * only when both images are found, and otherwise throws naming the first missing id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityLaunchScreenBinding implements ViewBinding {
  /**
   * The only reference to the outer layout; this screen has no separate viewMain field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAnimation;

  @NonNull
  public final ImageView imgTalneLor;

  private ActivityLaunchScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAnimation, @NonNull ImageView imgTalneLor) {
    this.rootView = rootView;
    this.imgAnimation = imgAnimation;
    this.imgTalneLor = imgTalneLor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_launch_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // imgAnimation is checked first, so if both images are absent the message names
      // imgAnimation.
      id = R.id.imgAnimation;
      ImageView imgAnimation = ViewBindings.findChildViewById(rootView, id);
      if (imgAnimation == null) {
        break missingId;
      }

      id = R.id.imgTalneLor;
      ImageView imgTalneLor = ViewBindings.findChildViewById(rootView, id);
      if (imgTalneLor == null) {
        break missingId;
      }

      // The root is cast only as the last step, so a root of another type throws
      // ClassCastException after both lookups succeed.
      return new ActivityLaunchScreenBinding((ConstraintLayout) rootView, imgAnimation, imgTalneLor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
