/*
 * Gives typed access to the views of the activity_add_stock_alert layout: name, email and phone
 * inputs, the two alert options and their labels, and the send button. inflate builds the tree and
 * hands its root to bind. bind resolves each child by id in a fixed order, binds the included top
 * bar separately, and constructs the object only when nothing is missing. Otherwise it throws a
 * NullPointerException carrying the missing view's resource name. The root must be a
 * ConstraintLayout and is exposed both as getRoot() and as viewMain.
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

public final class ActivityAddStockAlertBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return it without a cast; it refers to the same view
   * as viewMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSendStockAlert;

  @NonNull
  public final Button chkPushNotificationAlert;

  @NonNull
  public final CheckBox chkSMSAlert;

  @NonNull
  public final TextView lblPushNotificationAlertMessage;

  @NonNull
  public final TextView lblSMSAlert;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final EditText txtPhone;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Only bind calls this private constructor, after every lookup has returned a view, so no field
   * is left null.
   */
  private ActivityAddStockAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSendStockAlert, @NonNull Button chkPushNotificationAlert,
      @NonNull CheckBox chkSMSAlert, @NonNull TextView lblPushNotificationAlertMessage,
      @NonNull TextView lblSMSAlert, @NonNull ScrollView scrollContent, @NonNull EditText txtEmail,
      @NonNull EditText txtName, @NonNull EditText txtPhone, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnSendStockAlert = btnSendStockAlert;
    this.chkPushNotificationAlert = chkPushNotificationAlert;
    this.chkSMSAlert = chkSMSAlert;
    this.lblPushNotificationAlertMessage = lblPushNotificationAlertMessage;
    this.lblSMSAlert = lblSMSAlert;
    this.scrollContent = scrollContent;
    this.txtEmail = txtEmail;
    this.txtName = txtName;
    this.txtPhone = txtPhone;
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
  public static ActivityAddStockAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the root then carries no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddStockAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params while the returned
    // view stays the layout root. Attaching happens separately below, so bind always gets that
    // root.
    View root = inflater.inflate(R.layout.activity_add_stock_alert, parent, false);
    // When attaching, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddStockAlertBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this block is the only way to reach the throw. The success path returns from
    // inside it, and id keeps the last id tried, e.g. R.id.txtPhone when that is the first view
    // not found.
    missingId: {
      id = R.id.btnSendStockAlert;
      Button btnSendStockAlert = ViewBindings.findChildViewById(rootView, id);
      if (btnSendStockAlert == null) {
        break missingId;
      }

      id = R.id.chkPushNotificationAlert;
      Button chkPushNotificationAlert = ViewBindings.findChildViewById(rootView, id);
      if (chkPushNotificationAlert == null) {
        break missingId;
      }

      id = R.id.chkSMSAlert;
      CheckBox chkSMSAlert = ViewBindings.findChildViewById(rootView, id);
      if (chkSMSAlert == null) {
        break missingId;
      }

      id = R.id.lblPushNotificationAlertMessage;
      TextView lblPushNotificationAlertMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblPushNotificationAlertMessage == null) {
        break missingId;
      }

      id = R.id.lblSMSAlert;
      TextView lblSMSAlert = ViewBindings.findChildViewById(rootView, id);
      if (lblSMSAlert == null) {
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

      id = R.id.txtName;
      EditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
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

      // The root doubles as viewMain. The cast throws ClassCastException if the root is not a
      // ConstraintLayout, and it runs only after the ten lookups above succeed.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The included top bar gets its own binding, so its inner views are reached through
      // viewTopBar.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityAddStockAlertBinding((ConstraintLayout) rootView, btnSendStockAlert,
          chkPushNotificationAlert, chkSMSAlert, lblPushNotificationAlertMessage, lblSMSAlert,
          scrollContent, txtEmail, txtName, txtPhone, viewContent, viewMain, binding_viewTopBar);
    }
    // The full resource name, in package:type/entry form, makes the message identify exactly which
    // id is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
