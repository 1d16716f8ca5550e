/*
 * Binds the fragment_notification layout, rooted at a ConstraintLayout, to typed references for
 * its date, subject and message labels, the scroll view, the content container and a nested top
 * bar binding. The inflate overloads inflate the layout and pass its root to bind. bind checks
 * each required child by id in a fixed order and then builds the object. The top bar is bound
 * through ViewTopBarBinding, so its children are reached through a nested binding. A missing
 * required child stops binding with an exception that names its id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblDate;

  @NonNull
  public final TextView lblMessage;

  @NonNull
  public final TextView lblSubject;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout viewContent;

  /**
   * The same object as the root, filled in bind by casting rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Held as a binding rather than a View, so callers reach the top bar's children through it.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  private FragmentNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblDate, @NonNull TextView lblMessage, @NonNull TextView lblSubject,
      @NonNull ScrollView scrollView, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.lblDate = lblDate;
    this.lblMessage = lblMessage;
    this.lblSubject = lblSubject;
    this.scrollView = scrollView;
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
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. If attaching is requested, addView does it before binding,
    // so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    missingId: {
      // If both lblDate and viewTopBar were absent, lblDate is tried first, so its name is the one
      // reported.
      id = R.id.lblDate;
      TextView lblDate = ViewBindings.findChildViewById(rootView, id);
      if (lblDate == null) {
        break missingId;
      }

      id = R.id.lblMessage;
      TextView lblMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblMessage == null) {
        break missingId;
      }

      id = R.id.lblSubject;
      TextView lblSubject = ViewBindings.findChildViewById(rootView, id);
      if (lblSubject == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The root serves as this field, so it has no missing-id check. The cast throws if the root
      // is not a ConstraintLayout.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      // Found as a plain View because only its presence is checked here. Its typed children are
      // resolved by the nested bind on the next line.
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // An exception thrown inside this nested bind propagates straight out. It does not pass
      // through this method's missingId reporting.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentNotificationBinding((ConstraintLayout) rootView, lblDate, lblMessage,
          lblSubject, scrollView, viewContent, viewMain, binding_viewTopBar);
    }
    // id still holds the id whose lookup failed, and getResourceName turns it into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
