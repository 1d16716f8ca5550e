/*
 * Binds the views of the activity_custom_popup layout: a message label, two action buttons and an
 * included top bar. inflate creates the tree and passes its root to bind. bind resolves each child
 * and builds the object only when all are found. Otherwise it throws a NullPointerException naming
 * the first missing view.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityCustomPopupBinding implements ViewBinding {
  /**
   * Same view as viewMain; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnFirstAction;

  @NonNull
  public final Button btnSecondAction;

  @NonNull
  public final TextView lblMessage;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Reached only through bind, after every lookup has found its view.
   */
  private ActivityCustomPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnFirstAction, @NonNull Button btnSecondAction,
      @NonNull TextView lblMessage, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnFirstAction = btnFirstAction;
    this.btnSecondAction = btnSecondAction;
    this.lblMessage = lblMessage;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only supplies layout params and bind receives the
    // layout root. Attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_custom_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomPopupBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its id.
    int id;
    // A break skips the return and reaches the throw, with id still naming the view being sought.
    missingId: {
      id = R.id.btnFirstAction;
      Button btnFirstAction = ViewBindings.findChildViewById(rootView, id);
      if (btnFirstAction == null) {
        break missingId;
      }

      id = R.id.btnSecondAction;
      Button btnSecondAction = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondAction == null) {
        break missingId;
      }

      id = R.id.lblMessage;
      TextView lblMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblMessage == null) {
        break missingId;
      }

      // The root is viewMain. This cast throws ClassCastException if it is not a ConstraintLayout,
      // after the three lookups above succeed.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The included top bar is bound separately, so its inner views are reached through
      // viewTopBar.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityCustomPopupBinding((ConstraintLayout) rootView, btnFirstAction,
          btnSecondAction, lblMessage, viewMain, binding_viewTopBar);
    }
    // getResourceName gives the package:type/entry name, e.g. ending in id/btnSecondAction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
