/*
 * Binds the login layout's buttons, labels, email field, separator, scroll view and container
 * layouts to typed final fields, and wraps the included password field in its own nested binding.
 * Both inflate overloads create the view tree and hand its root to bind, which looks up thirteen
 * children by id in a fixed order and constructs the binding only when every lookup succeeds. The
 * root ConstraintLayout is stored both as the private root and as the public viewMain. The first
 * absent child stops binding with a NullPointerException naming its resource id.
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

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAuthWithFacebook;

  @NonNull
  public final Button btnAuthWithGoogle;

  @NonNull
  public final Button btnCreateNewAccount;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ConstraintLayout conLayoutContent;

  @NonNull
  public final TextView lblAuthOptions;

  @NonNull
  public final TextView lblForgotPassword;

  @NonNull
  public final TextView lblTop;

  @NonNull
  public final ScrollView scrollContent;

  /**
   * Typed as a plain View, so any view class under this id is accepted and no widget-specific cast
   * applies.
   */
  @NonNull
  public final View sepAuthWith;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewMainContentLayout;

  /**
   * A nested binding over the included password field, built from the view found under
   * R.id.viewPassword, rather than that raw View.
   */
  @NonNull
  public final ViewPasswordFieldBinding viewPassword;

  private FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAuthWithFacebook, @NonNull Button btnAuthWithGoogle,
      @NonNull Button btnCreateNewAccount, @NonNull Button btnLogin,
      @NonNull ConstraintLayout conLayoutContent, @NonNull TextView lblAuthOptions,
      @NonNull TextView lblForgotPassword, @NonNull TextView lblTop,
      @NonNull ScrollView scrollContent, @NonNull View sepAuthWith, @NonNull EditText txtEmail,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewMainContentLayout,
      @NonNull ViewPasswordFieldBinding viewPassword) {
    this.rootView = rootView;
    this.btnAuthWithFacebook = btnAuthWithFacebook;
    this.btnAuthWithGoogle = btnAuthWithGoogle;
    this.btnCreateNewAccount = btnCreateNewAccount;
    this.btnLogin = btnLogin;
    this.conLayoutContent = conLayoutContent;
    this.lblAuthOptions = lblAuthOptions;
    this.lblForgotPassword = lblForgotPassword;
    this.lblTop = lblTop;
    this.scrollContent = scrollContent;
    this.sepAuthWith = sepAuthWith;
    this.txtEmail = txtEmail;
    this.viewMain = viewMain;
    this.viewMainContentLayout = viewMainContentLayout;
    this.viewPassword = viewPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the returned root for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so a non-null parent only supplies layout parameters; attaching is
    // done explicitly below and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    missingId: {
      id = R.id.btnAuthWithFacebook;
      // The generic lookup result is cast to Button on assignment, so a view of another class
      // under this id throws ClassCastException rather than taking the missing-view path.
      Button btnAuthWithFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthWithFacebook == null) {
        break missingId;
      }

      id = R.id.btnAuthWithGoogle;
      Button btnAuthWithGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthWithGoogle == null) {
        break missingId;
      }

      id = R.id.btnCreateNewAccount;
      Button btnCreateNewAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateNewAccount == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.conLayoutContent;
      ConstraintLayout conLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (conLayoutContent == null) {
        break missingId;
      }

      id = R.id.lblAuthOptions;
      TextView lblAuthOptions = ViewBindings.findChildViewById(rootView, id);
      if (lblAuthOptions == null) {
        break missingId;
      }

      id = R.id.lblForgotPassword;
      TextView lblForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (lblForgotPassword == null) {
        break missingId;
      }

      id = R.id.lblTop;
      TextView lblTop = ViewBindings.findChildViewById(rootView, id);
      if (lblTop == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.sepAuthWith;
      View sepAuthWith = ViewBindings.findChildViewById(rootView, id);
      if (sepAuthWith == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      // viewMain is the root itself, taken without an id check; this cast, and the one in the
      // constructor call, assume the layout's root is a ConstraintLayout, and it runs only after
      // the eleven earlier lookups succeed.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewMainContentLayout;
      ConstraintLayout viewMainContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewMainContentLayout == null) {
        break missingId;
      }

      id = R.id.viewPassword;
      // Looked up as a plain View because the password field is represented by its own binding
      // class; a missing view here still reports R.id.viewPassword.
      View viewPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewPassword == null) {
        break missingId;
      }
      // Binding the included field is the last step before construction, so it runs only after all
      // thirteen lookups here have succeeded.
      ViewPasswordFieldBinding binding_viewPassword = ViewPasswordFieldBinding.bind(viewPassword);

      return new FragmentLoginBinding((ConstraintLayout) rootView, btnAuthWithFacebook,
          btnAuthWithGoogle, btnCreateNewAccount, btnLogin, conLayoutContent, lblAuthOptions,
          lblForgotPassword, lblTop, scrollContent, sepAuthWith, txtEmail, viewMain,
          viewMainContentLayout, binding_viewPassword);
    }
    // For instance, if lblForgotPassword is absent, id still holds R.id.lblForgotPassword when the
    // block exits, and getResourceName turns it into a name of the form
    // package:id/lblForgotPassword for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
