/*
 * Gives typed access to the sign-up form layout: text fields, consent checkboxes with their
 * labels, a register button, and two included sub-layouts. Either inflate method builds the layout
 * and passes its root to bind, which finds each required child by ID in a fixed order. Included
 * sub-layouts are wrapped in their own binding objects, so their inner views are reached through
 * viewPassword and viewTopBar rather than directly. The first absent view stops the process with
 * an exception that names it; otherwise one immutable instance is returned, and getRoot gives the
 * form's top-level ConstraintLayout.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentSignupBinding implements ViewBinding {
  /**
   * Same object as viewMain; getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final CheckBox chkAge;

  @NonNull
  public final CheckBox chkPrivacyPolicy;

  @NonNull
  public final CheckBox chkTermsAndConditions;

  @NonNull
  public final TextView lblAge;

  @NonNull
  public final TextView lblPrivacyPolicy;

  @NonNull
  public final TextView lblTermsAndConditions;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final EditText txtFirstName;

  @NonNull
  public final EditText txtLastName;

  @NonNull
  public final EditText txtPhone;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * A binding for an included layout rather than a single view; the password field's inner views
   * are reached through its fields.
   */
  @NonNull
  public final ViewPasswordFieldBinding viewPassword;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private so that construction goes through bind, which guarantees that every argument was
   * found.
   */
  private FragmentSignupBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRegister,
      @NonNull CheckBox chkAge, @NonNull CheckBox chkPrivacyPolicy,
      @NonNull CheckBox chkTermsAndConditions, @NonNull TextView lblAge,
      @NonNull TextView lblPrivacyPolicy, @NonNull TextView lblTermsAndConditions,
      @NonNull ScrollView scrollContent, @NonNull EditText txtEmail, @NonNull EditText txtFirstName,
      @NonNull EditText txtLastName, @NonNull EditText txtPhone,
      @NonNull ConstraintLayout viewContent, @NonNull ConstraintLayout viewMain,
      @NonNull ViewPasswordFieldBinding viewPassword, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.chkAge = chkAge;
    this.chkPrivacyPolicy = chkPrivacyPolicy;
    this.chkTermsAndConditions = chkTermsAndConditions;
    this.lblAge = lblAge;
    this.lblPrivacyPolicy = lblPrivacyPolicy;
    this.lblTermsAndConditions = lblTermsAndConditions;
    this.scrollContent = scrollContent;
    this.txtEmail = txtEmail;
    this.txtFirstName = txtFirstName;
    this.txtLastName = txtLastName;
    this.txtPhone = txtPhone;
    this.viewContent = viewContent;
    this.viewMain = viewMain;
    this.viewPassword = viewPassword;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching is done separately so that
    // bind receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    // Passing true with a null parent ends in a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed check leaves id set to the view it was seeking, so the message after this block
    // names exactly the first missing view in lookup order.
    missingId: {
      id = R.id.btnRegister;
      // Returns null when no descendant of rootView has this ID; a view of another class under the
      // ID causes a ClassCastException at this assignment.
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.chkAge;
      CheckBox chkAge = ViewBindings.findChildViewById(rootView, id);
      if (chkAge == null) {
        break missingId;
      }

      id = R.id.chkPrivacyPolicy;
      CheckBox chkPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (chkPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.chkTermsAndConditions;
      CheckBox chkTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (chkTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.lblAge;
      TextView lblAge = ViewBindings.findChildViewById(rootView, id);
      if (lblAge == null) {
        break missingId;
      }

      id = R.id.lblPrivacyPolicy;
      TextView lblPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (lblPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.lblTermsAndConditions;
      TextView lblTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (lblTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtFirstName;
      EditText txtFirstName = ViewBindings.findChildViewById(rootView, id);
      if (txtFirstName == null) {
        break missingId;
      }

      id = R.id.txtLastName;
      EditText txtLastName = ViewBindings.findChildViewById(rootView, id);
      if (txtLastName == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      EditText txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The root itself is the main container, so it is cast rather than searched for; a
      // non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewPassword;
      // Included layouts are found as plain View because only their root is needed; the next step
      // wraps it.
      View viewPassword = ViewBindings.findChildViewById(rootView, id);
      if (viewPassword == null) {
        break missingId;
      }
      // The sub-binding is built only after the null check, so a missing include is reported under
      // viewPassword before ViewPasswordFieldBinding.bind looks inside it.
      ViewPasswordFieldBinding binding_viewPassword = ViewPasswordFieldBinding.bind(viewPassword);

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Same pattern as the password include: the top bar's own views are reached through this
      // sub-binding.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Reached only after all lookups succeed; the root is passed both as rootView and as
      // viewMain.
      return new FragmentSignupBinding((ConstraintLayout) rootView, btnRegister, chkAge,
          chkPrivacyPolicy, chkTermsAndConditions, lblAge, lblPrivacyPolicy, lblTermsAndConditions,
          scrollContent, txtEmail, txtFirstName, txtLastName, txtPhone, viewContent, viewMain,
          binding_viewPassword, binding_viewTopBar);
    }
    // For example, a missing chkAge leaves id at R.id.chkAge, and the exception text becomes
    // "Missing required view with ID: ro.talnelor.evercloud:id/chkAge".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
