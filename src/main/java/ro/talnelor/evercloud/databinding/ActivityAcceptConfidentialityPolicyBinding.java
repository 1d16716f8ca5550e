/*
 * Gives typed access to the views of the activity_accept_confidentiality_policy layout: two
 * buttons, a title label, a divider, a web view and a nested top-bar binding. Either inflate
 * overload inflates the layout and passes its root to bind. bind checks every required child by ID
 * and hands them to the private constructor. All state lives in final fields set once there, so a
 * binding does not change after bind returns.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityAcceptConfidentialityPolicyBinding implements ViewBinding {
  /**
   * The same object as viewMain, since bind casts the one root view to ConstraintLayout for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnDisagree;

  @NonNull
  public final TextView lblConfidentialityPolicyTitle;

  @NonNull
  public final View viewButtonDivider;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * A nested binding rather than a View, so callers reach the top bar's own children through it.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only way to build an instance, and every argument reaching it has
   * already passed a null check.
   */
  private ActivityAcceptConfidentialityPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAgree, @NonNull Button btnDisagree,
      @NonNull TextView lblConfidentialityPolicyTitle, @NonNull View viewButtonDivider,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDisagree = btnDisagree;
    this.lblConfidentialityPolicyTitle = lblConfidentialityPolicyTitle;
    this.viewButtonDivider = viewButtonDivider;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAcceptConfidentialityPolicyBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes have no parent to build layout params from,
    // and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAcceptConfidentialityPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here because inflate with true would return the parent
    // instead of the layout root. The root is added separately below. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_accept_confidentiality_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAcceptConfidentialityPolicyBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btnAgree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnDisagree;
      Button btnDisagree = ViewBindings.findChildViewById(rootView, id);
      if (btnDisagree == null) {
        break missingId;
      }

      id = R.id.lblConfidentialityPolicyTitle;
      TextView lblConfidentialityPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblConfidentialityPolicyTitle == null) {
        break missingId;
      }

      id = R.id.viewButtonDivider;
      View viewButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonDivider == null) {
        break missingId;
      }

      // The root itself serves as viewMain. This cast throws ClassCastException if the layout's
      // root is not a ConstraintLayout, before the top bar and web view are checked.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The top bar is found as a plain View, then wrapped by its own binding class.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. rootView is cast again for the root field,
      // which makes getRoot() and viewMain the same view.
      return new ActivityAcceptConfidentialityPolicyBinding((ConstraintLayout) rootView, btnAgree,
          btnDisagree, lblConfidentialityPolicyTitle, viewButtonDivider, viewMain,
          binding_viewTopBar, webView);
    }
    // id still holds the last ID tried, so the message names the first missing view in lookup
    // order, e.g. "ro.talnelor.evercloud:id/webView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
