/*
 * Binds the activity_profile_settings layout, exposing a FrameLayout with id fragmentContainer and
 * the ConstraintLayout root. inflate creates the tree and passes its root to bind. bind locates
 * the container and throws a NullPointerException naming its id if it is absent; otherwise it
 * returns the holder.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityProfileSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved in bind by searching the root's descendants for its id.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Same object as the root returned by getRoot().
   */
  @NonNull
  public final ConstraintLayout viewMain;

  private ActivityProfileSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ConstraintLayout viewMain) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below when attachToParent is
    // true, and parent must then not be null.
    View root = inflater.inflate(R.layout.activity_profile_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      // fragmentContainer is the only view looked up. If it is missing, the exception names
      // "ro.talnelor.evercloud:id/fragmentContainer".
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a root of another type that lacks fragmentContainer
      // reports the missing id rather than a ClassCastException.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      return new ActivityProfileSettingsBinding((ConstraintLayout) rootView, fragmentContainer,
          viewMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
