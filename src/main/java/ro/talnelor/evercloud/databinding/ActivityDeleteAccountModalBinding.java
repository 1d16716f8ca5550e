/*
 * Binds the delete-account modal layout. It exposes a button, two labels, a ScrollView, an
 * EditText, a content container, the root as viewMain, and the included top bar as a nested
 * ViewTopBarBinding. inflate builds the tree from R.layout.activity_delete_account_modal and
 * passes the root to bind. bind checks six child views in order, casts the root, then finds and
 * binds the top bar, and only after all of that calls the private constructor. The first missing
 * id stops the process with a NullPointerException naming it, so a returned binding has no null
 * fields.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityDeleteAccountModalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDeleteAccount;

  @NonNull
  public final TextView lblMessage;

  @NonNull
  public final TextView lblTitleMessage;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText txtMessage;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Holds the result of ViewTopBarBinding.bind on the included top-bar view, not the view itself.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private; reached only from bind once every argument has passed its null check.
   */
  private ActivityDeleteAccountModalBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDeleteAccount, @NonNull TextView lblMessage,
      @NonNull TextView lblTitleMessage, @NonNull ScrollView scrollView,
      @NonNull EditText txtMessage, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnDeleteAccount = btnDeleteAccount;
    this.lblMessage = lblMessage;
    this.lblTitleMessage = lblTitleMessage;
    this.scrollView = scrollView;
    this.txtMessage = txtMessage;
    this.viewContent = viewContent;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since parent is dereferenced to add the root.
   */
  @NonNull
  public static ActivityDeleteAccountModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root that bind expects; a
    // given parent only shapes its layout params.
    View root = inflater.inflate(R.layout.activity_delete_account_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountModalBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id, which is reported below.
    int id;
    // id is reassigned before each lookup, so breaking out leaves the failing id for the error
    // below. For example, a layout without txtMessage stops here with id equal to R.id.txtMessage,
    // and viewContent is never searched.
    missingId: {
      id = R.id.btnDeleteAccount;
      Button btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.lblMessage;
      TextView lblMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblMessage == null) {
        break missingId;
      }

      id = R.id.lblTitleMessage;
      TextView lblTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblTitleMessage == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      EditText txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // Cast instead of searched because findChildViewById looks only below the root. A root that
      // is not a ConstraintLayout throws ClassCastException here rather than the missing-view
      // error.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Any exception from ViewTopBarBinding.bind propagates out of this method before the
      // delete-account binding is constructed.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityDeleteAccountModalBinding((ConstraintLayout) rootView, btnDeleteAccount,
          lblMessage, lblTitleMessage, scrollView, txtMessage, viewContent, viewMain,
          binding_viewTopBar);
    }
    // getResourceName gives the package:type/entry name of the id that was missing, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
