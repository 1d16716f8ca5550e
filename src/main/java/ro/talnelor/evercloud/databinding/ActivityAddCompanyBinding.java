/*
 * Binds the activity_add_company layout, which holds city, county and save buttons and company
 * text fields for name, address details, TIN, registry number, bank and bank account. It also
 * holds a scroll view, a content layout and a nested top bar. inflate inflates that layout and
 * delegates to bind, which checks each required ID in turn. bind then builds the binding through
 * the private constructor. The public fields are final, so one binding always refers to the same
 * views.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityAddCompanyBinding implements ViewBinding {
  /**
   * The inflated root, also exposed as viewMain because bind derives both from the same cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCity;

  @NonNull
  public final Button btnCounty;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final EditText txtAddressDetails;

  @NonNull
  public final EditText txtBank;

  @NonNull
  public final EditText txtBankAccount;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final EditText txtRegistryNo;

  @NonNull
  public final EditText txtTIN;

  /**
   * A descendant looked up by ID, as opposed to viewMain, which is the root view.
   */
  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Holds the binding of the included top bar, so its child views are reached through viewTopBar.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, so every instance comes from bind with all views already confirmed present.
   */
  private ActivityAddCompanyBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCity,
      @NonNull Button btnCounty, @NonNull Button btnSave, @NonNull ScrollView scrollContent,
      @NonNull EditText txtAddressDetails, @NonNull EditText txtBank,
      @NonNull EditText txtBankAccount, @NonNull EditText txtName, @NonNull EditText txtRegistryNo,
      @NonNull EditText txtTIN, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnCity = btnCity;
    this.btnCounty = btnCounty;
    this.btnSave = btnSave;
    this.scrollContent = scrollContent;
    this.txtAddressDetails = txtAddressDetails;
    this.txtBank = txtBank;
    this.txtBankAccount = txtBankAccount;
    this.txtName = txtName;
    this.txtRegistryNo = txtRegistryNo;
    this.txtTIN = txtTIN;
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
  public static ActivityAddCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root without a parent; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root for bind. When
    // attachToParent is true, the root is added afterwards, and parent must then be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_add_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCompanyBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btnCity;
      // Returns null when no descendant of rootView has this ID. The assignment casts the result
      // to Button, so a view of another class here throws ClassCastException instead.
      Button btnCity = ViewBindings.findChildViewById(rootView, id);
      if (btnCity == null) {
        break missingId;
      }

      id = R.id.btnCounty;
      Button btnCounty = ViewBindings.findChildViewById(rootView, id);
      if (btnCounty == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.txtAddressDetails;
      EditText txtAddressDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtAddressDetails == null) {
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

      id = R.id.txtName;
      EditText txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtRegistryNo;
      EditText txtRegistryNo = ViewBindings.findChildViewById(rootView, id);
      if (txtRegistryNo == null) {
        break missingId;
      }

      id = R.id.txtTIN;
      // Every text field is typed as EditText, so each of these IDs must name an EditText or a
      // subclass.
      EditText txtTIN = ViewBindings.findChildViewById(rootView, id);
      if (txtTIN == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // Reuses the root as viewMain. If the root is not a ConstraintLayout, this throws
      // ClassCastException before viewTopBar is checked.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Delegates the top bar's children to its own binding, built from the view found above.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Only reached when all twelve lookups returned views.
      return new ActivityAddCompanyBinding((ConstraintLayout) rootView, btnCity, btnCounty, btnSave,
          scrollContent, txtAddressDetails, txtBank, txtBankAccount, txtName, txtRegistryNo, txtTIN,
          viewContent, viewMain, binding_viewTopBar);
    }
    // This uses the id left from the failed lookup, e.g. "ro.talnelor.evercloud:id/txtTIN" if that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // No instance exists when this throws, so a caller never holds a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
