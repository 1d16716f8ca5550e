/*
 * Binds the activity_request_store_credit layout: four buttons, a confirmation checkbox, a message
 * label, four text inputs, a scroll view, a content layout, and a top bar wrapped in its own
 * ViewTopBarBinding. inflate creates the view tree and forwards its root to bind. bind looks up
 * thirteen children one by one in field-name order and throws on the first absent one. Only when
 * all are found is the holder built, with the ConstraintLayout root exposed both through getRoot()
 * and as viewMain.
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

/**
 * All fields are final and assigned once in the private constructor, so a binding's views never
 * change after bind.
 */
public final class ActivityRequestStoreCreditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSelectCity;

  @NonNull
  public final Button btnSelectCounty;

  @NonNull
  public final Button btnSelectPaymentMethod;

  @NonNull
  public final Button btnSendStoreCreditRequest;

  @NonNull
  public final CheckBox chkConfirmBankStoreCreditRequest;

  @NonNull
  public final TextView lblRequestStoreCreditMessage;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final EditText txtBank;

  @NonNull
  public final EditText txtBankAccount;

  @NonNull
  public final EditText txtBankSubsidiary;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * A nested binding built from the view found under the viewTopBar id, not the raw view.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Parameter order follows field order, and bind passes arguments in the same sequence; many
   * share a type, so swapping two would still compile.
   */
  private ActivityRequestStoreCreditBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSelectCity, @NonNull Button btnSelectCounty,
      @NonNull Button btnSelectPaymentMethod, @NonNull Button btnSendStoreCreditRequest,
      @NonNull CheckBox chkConfirmBankStoreCreditRequest,
      @NonNull TextView lblRequestStoreCreditMessage, @NonNull ScrollView scrollContent,
      @NonNull EditText txtBank, @NonNull EditText txtBankAccount,
      @NonNull EditText txtBankSubsidiary, @NonNull EditText txtName,
      @NonNull ConstraintLayout viewContent, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnSelectCity = btnSelectCity;
    this.btnSelectCounty = btnSelectCounty;
    this.btnSelectPaymentMethod = btnSelectPaymentMethod;
    this.btnSendStoreCreditRequest = btnSendStoreCreditRequest;
    this.chkConfirmBankStoreCreditRequest = chkConfirmBankStoreCreditRequest;
    this.lblRequestStoreCreditMessage = lblRequestStoreCreditMessage;
    this.scrollContent = scrollContent;
    this.txtBank = txtBank;
    this.txtBankAccount = txtBankAccount;
    this.txtBankSubsidiary = txtBankSubsidiary;
    this.txtName = txtName;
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
  public static ActivityRequestStoreCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestStoreCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only; with false, the inflater returns the layout root
    // itself, which bind requires, and a true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_request_store_credit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestStoreCreditBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnSelectCity;
      // Returns null when no descendant of the root has the id; the type comes from the
      // assignment, so a view of another class under this id fails with ClassCastException instead
      // of a break.
      Button btnSelectCity = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectCity == null) {
        break missingId;
      }

      id = R.id.btnSelectCounty;
      Button btnSelectCounty = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectCounty == null) {
        break missingId;
      }

      id = R.id.btnSelectPaymentMethod;
      Button btnSelectPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectPaymentMethod == null) {
        break missingId;
      }

      id = R.id.btnSendStoreCreditRequest;
      Button btnSendStoreCreditRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnSendStoreCreditRequest == null) {
        break missingId;
      }

      id = R.id.chkConfirmBankStoreCreditRequest;
      CheckBox chkConfirmBankStoreCreditRequest = ViewBindings.findChildViewById(rootView, id);
      if (chkConfirmBankStoreCreditRequest == null) {
        break missingId;
      }

      id = R.id.lblRequestStoreCreditMessage;
      TextView lblRequestStoreCreditMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblRequestStoreCreditMessage == null) {
        break missingId;
      }

      // scrollContent and viewContent are separate lookups from the root, so both bind wherever
      // they sit below it, as long as both ids remain.
      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.txtBank;
      EditText txtBank = ViewBindings.findChildViewById(rootView, id);
      if (txtBank == null) {
        break missingId;
      }

      id = R.id.txtBankAccount;
      EditText txtBankAccount = ViewBindings.findChildViewById(rootView, id);
      if (txtBankAccount == null) {
        break missingId;
      }

      id = R.id.txtBankSubsidiary;
      EditText txtBankSubsidiary = ViewBindings.findChildViewById(rootView, id);
      if (txtBankSubsidiary == null) {
        break missingId;
      }

      id = R.id.txtName;
      EditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // This is not a lookup but a reuse of the root; a root that is a ViewGroup other than
      // ConstraintLayout fails here with ClassCastException even after the earlier children were
      // found.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Only reached once viewTopBar is non-null, so the nested bind is never handed null here.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Arguments must match the constructor's order; txtBank and txtBankAccount are both
      // EditText, for example, so exchanging them would compile and bind each field to the other's
      // view.
      return new ActivityRequestStoreCreditBinding((ConstraintLayout) rootView, btnSelectCity,
          btnSelectCounty, btnSelectPaymentMethod, btnSendStoreCreditRequest,
          chkConfirmBankStoreCreditRequest, lblRequestStoreCreditMessage, scrollContent, txtBank,
          txtBankAccount, txtBankSubsidiary, txtName, viewContent, viewMain, binding_viewTopBar);
    }
    // The message carries the resource name in the form package:type/entry, for example
    // "ro.talnelor.evercloud:id/txtBankAccount".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
