/*
 * Binds the activity_subscribe_to_newsletter layout, an email form inside a scroll view with three
 * buttons, labels, an image, nested containers and an included top bar. Callers obtain an instance
 * either through inflate, which builds and optionally attaches the tree, or through bind on an
 * existing root. bind resolves thirteen child ids one after another, then casts the root and wraps
 * the top bar in a ViewTopBarBinding. The holder is built only when every lookup succeeds;
 * otherwise the first missing id is reported in a NullPointerException. Every field is final and
 * set once in the private constructor.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivitySubscribeToNewsletterBinding implements ViewBinding {
  /**
   * The inflated root, also published as viewMain; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDisableNewsletterPopup;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final Button btnSendForm;

  @NonNull
  public final ImageView imgSubscribeNewsletter;

  @NonNull
  public final TextView lblBottomInfoMessage;

  @NonNull
  public final TextView lblSubscribeToNewsletter;

  @NonNull
  public final TextView lblTopInfoMessage;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText txtEmail;

  /**
   * Typed as a plain View, so any view class carrying this id passes the lookup.
   */
  @NonNull
  public final View viewBottomFiller;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewInnerContainer;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * The nested binding for the included top bar; its child views are reached through this object.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, so instances come only from bind, which supplies non-null values for every parameter.
   */
  private ActivitySubscribeToNewsletterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDisableNewsletterPopup, @NonNull Button btnReset,
      @NonNull Button btnSendForm, @NonNull ImageView imgSubscribeNewsletter,
      @NonNull TextView lblBottomInfoMessage, @NonNull TextView lblSubscribeToNewsletter,
      @NonNull TextView lblTopInfoMessage, @NonNull ScrollView scrollView, @NonNull EditText txtEmail,
      @NonNull View viewBottomFiller, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewInnerContainer, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnDisableNewsletterPopup = btnDisableNewsletterPopup;
    this.btnReset = btnReset;
    this.btnSendForm = btnSendForm;
    this.imgSubscribeNewsletter = imgSubscribeNewsletter;
    this.lblBottomInfoMessage = lblBottomInfoMessage;
    this.lblSubscribeToNewsletter = lblSubscribeToNewsletter;
    this.lblTopInfoMessage = lblTopInfoMessage;
    this.scrollView = scrollView;
    this.txtEmail = txtEmail;
    this.viewBottomFiller = viewBottomFiller;
    this.viewContent = viewContent;
    this.viewInnerContainer = viewInnerContainer;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscribeToNewsletterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscribeToNewsletterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the inflater returns the form's own root for bind to cast.
    // Attaching is done manually when attachToParent is true, and that path needs a non-null
    // parent or addView throws.
    View root = inflater.inflate(R.layout.activity_subscribe_to_newsletter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscribeToNewsletterBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; a break leaves the first missing id here for the
    // message.
    int id;
    missingId: {
      // The thirteen lookups run in this order and stop at the first null. For example, if
      // txtEmail and viewContent are both missing, only txtEmail is reported, because viewContent
      // is never reached.
      id = R.id.btnDisableNewsletterPopup;
      Button btnDisableNewsletterPopup = ViewBindings.findChildViewById(rootView, id);
      if (btnDisableNewsletterPopup == null) {
        break missingId;
      }

      id = R.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnSendForm;
      Button btnSendForm = ViewBindings.findChildViewById(rootView, id);
      if (btnSendForm == null) {
        break missingId;
      }

      id = R.id.imgSubscribeNewsletter;
      ImageView imgSubscribeNewsletter = ViewBindings.findChildViewById(rootView, id);
      if (imgSubscribeNewsletter == null) {
        break missingId;
      }

      id = R.id.lblBottomInfoMessage;
      TextView lblBottomInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblBottomInfoMessage == null) {
        break missingId;
      }

      id = R.id.lblSubscribeToNewsletter;
      TextView lblSubscribeToNewsletter = ViewBindings.findChildViewById(rootView, id);
      if (lblSubscribeToNewsletter == null) {
        break missingId;
      }

      id = R.id.lblTopInfoMessage;
      TextView lblTopInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblTopInfoMessage == null) {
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

      id = R.id.viewBottomFiller;
      View viewBottomFiller = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomFiller == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.viewInnerContainer;
      ConstraintLayout viewInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewInnerContainer == null) {
        break missingId;
      }

      // The root is used directly, since the child search skips rootView itself. A root of any
      // other type throws ClassCastException.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Presence of the included view is checked above, before its own bind builds the nested
      // binding.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivitySubscribeToNewsletterBinding((ConstraintLayout) rootView,
          btnDisableNewsletterPopup, btnReset, btnSendForm, imgSubscribeNewsletter,
          lblBottomInfoMessage, lblSubscribeToNewsletter, lblTopInfoMessage, scrollView, txtEmail,
          viewBottomFiller, viewContent, viewInnerContainer, viewMain, binding_viewTopBar);
    }
    // Reached only through a break. getResourceName gives a qualified name such as
    // package:id/txtEmail, and it throws NotFoundException if the id is not defined in these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
