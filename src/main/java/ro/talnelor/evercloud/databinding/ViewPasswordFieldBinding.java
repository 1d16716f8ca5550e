/*
 * Inflates or wraps view_password_field and exposes its two required children, the ImageButton
 * btnShowHidePassword and the EditText txtPassword, under a ConstraintLayout root. bind checks
 * btnShowHidePassword first and txtPassword second, and throws a NullPointerException naming the
 * first one it cannot find. When both are found, bind passes them to the private constructor,
 * whose final fields keep them for the caller.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ViewPasswordFieldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnShowHidePassword;

  @NonNull
  public final EditText txtPassword;

  private ViewPasswordFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnShowHidePassword, @NonNull EditText txtPassword) {
    this.rootView = rootView;
    this.btnShowHidePassword = btnShowHidePassword;
    this.txtPassword = txtPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPasswordFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPasswordFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the addView call below does so when asked. A
    // null parent combined with attachToParent true throws there.
    View root = inflater.inflate(R.layout.view_password_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPasswordFieldBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if the layout has txtPassword but lacks btnShowHidePassword, the first check breaks
    // with id still R.id.btnShowHidePassword. That name is reported, and txtPassword is never
    // looked up.
    missingId: {
      id = R.id.btnShowHidePassword;
      ImageButton btnShowHidePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnShowHidePassword == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      EditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, and a non-ConstraintLayout root
      // throws ClassCastException here.
      return new ViewPasswordFieldBinding((ConstraintLayout) rootView, btnShowHidePassword,
          txtPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
