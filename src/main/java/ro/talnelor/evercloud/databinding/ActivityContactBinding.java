/*
 * Exposes the views of the activity_contact layout, namely name, email, subject and message
 * inputs, a message label and a send button, as typed fields. inflate builds the tree and passes
 * its root to bind. bind finds each child by id, binds the included top bar separately, and
 * creates the object only if every view is present. If one is absent, it throws a
 * NullPointerException naming that view's resource.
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

public final class ActivityContactBinding implements ViewBinding {
  /**
   * Refers to the same view as viewMain, because bind casts the root once for each.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final TextView lblMessage;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final EditText txtMessage;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final EditText txtSubject;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, and called only by bind after all lookups succeed, so every field holds a view.
   */
  private ActivityContactBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSend,
      @NonNull TextView lblMessage, @NonNull ScrollView scrollView, @NonNull EditText txtEmail,
      @NonNull EditText txtMessage, @NonNull EditText txtName, @NonNull EditText txtSubject,
      @NonNull ConstraintLayout viewContent, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.lblMessage = lblMessage;
    this.scrollView = scrollView;
    this.txtEmail = txtEmail;
    this.txtMessage = txtMessage;
    this.txtName = txtName;
    this.txtSubject = txtSubject;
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
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params. attachToRoot is false so the returned
    // view is the layout root, which bind requires.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    // Needs a non-null parent when attaching; a null one makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its id.
    int id;
    // Any break lands on the throw with id holding the id that failed, e.g. R.id.txtSubject if
    // only that field is missing.
    missingId: {
      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.lblMessage;
      TextView lblMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblMessage == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      EditText txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtName;
      EditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtSubject;
      EditText txtSubject = ViewBindings.findChildViewById(rootView, id);
      if (txtSubject == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The root is viewMain itself. The cast throws ClassCastException for a root that is not a
      // ConstraintLayout, once the eight lookups above have succeeded.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The included top bar's own views are reached through this nested binding, not as fields
      // here.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityContactBinding((ConstraintLayout) rootView, btnSend, lblMessage,
          scrollView, txtEmail, txtMessage, txtName, txtSubject, viewContent, viewMain,
          binding_viewTopBar);
    }
    // The package:type/entry name makes the error identify the missing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
