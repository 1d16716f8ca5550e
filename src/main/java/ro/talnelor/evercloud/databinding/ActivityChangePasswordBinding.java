/*
 * Binds the views of the activity_change_password layout: a save button, a scrolling content area,
 * and three included password fields plus a top bar, each wrapped in its own nested binding.
 * inflate creates the tree and passes the root to bind. bind resolves the children in a fixed
 * order and builds the object only when all of them exist. Otherwise it throws a
 * NullPointerException with the resource name of the first absent one.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityChangePasswordBinding implements ViewBinding {
  /**
   * Same view as viewMain; returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout conLayoutContent;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ViewPasswordFieldBinding viewConfirmPassword;

  @NonNull
  public final ViewPasswordFieldBinding viewCurrentPassword;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ViewPasswordFieldBinding viewNewPassword;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityChangePasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSave,
      @NonNull ConstraintLayout conLayoutContent, @NonNull ScrollView scrollView,
      @NonNull ViewPasswordFieldBinding viewConfirmPassword,
      @NonNull ViewPasswordFieldBinding viewCurrentPassword,
      @NonNull ConstraintLayout viewMain, @NonNull ViewPasswordFieldBinding viewNewPassword,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.conLayoutContent = conLayoutContent;
    this.scrollView = scrollView;
    this.viewConfirmPassword = viewConfirmPassword;
    this.viewCurrentPassword = viewCurrentPassword;
    this.viewMain = viewMain;
    this.viewNewPassword = viewNewPassword;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind needs. A non-null
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    // Attaching requires a non-null parent; a null one throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its id.
    int id;
    // A break skips the return and reaches the throw with id set to the id being looked for.
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.conLayoutContent;
      ConstraintLayout conLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (conLayoutContent == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.viewConfirmPassword;
      View viewConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewConfirmPassword == null) {
        break missingId;
      }
      // The three password fields are the same included layout under different ids. Each gets its
      // own ViewPasswordFieldBinding, so their inner views never mix. They are checked in the
      // order confirm, current, new, which decides which one is reported when several are missing.
      ViewPasswordFieldBinding binding_viewConfirmPassword = ViewPasswordFieldBinding.bind(viewConfirmPassword);

      id = R.id.viewCurrentPassword;
      View viewCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewCurrentPassword == null) {
        break missingId;
      }
      ViewPasswordFieldBinding binding_viewCurrentPassword = ViewPasswordFieldBinding.bind(viewCurrentPassword);

      // The root itself is viewMain. The cast throws ClassCastException if the root is not a
      // ConstraintLayout, after the first five lookups succeed.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewNewPassword;
      View viewNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewNewPassword == null) {
        break missingId;
      }
      ViewPasswordFieldBinding binding_viewNewPassword = ViewPasswordFieldBinding.bind(viewNewPassword);

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityChangePasswordBinding((ConstraintLayout) rootView, btnSave,
          conLayoutContent, scrollView, binding_viewConfirmPassword, binding_viewCurrentPassword,
          viewMain, binding_viewNewPassword, binding_viewTopBar);
    }
    // Gives the full package:type/entry name, e.g. ending in id/viewNewPassword, so the message
    // points at the exact missing entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
