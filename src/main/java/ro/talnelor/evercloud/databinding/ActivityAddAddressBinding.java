/*
 * Binds the activity_add_address layout: county, city, street and save buttons, a checkbox for
 * entering the street manually, text fields inside a scroll view, and a nested top bar. Both
 * inflate overloads inflate that layout and pass the root to bind. bind resolves each required
 * view in a fixed order and fails on the first one absent. Only after all lookups succeed does the
 * private constructor copy the views into public final fields. No other state is kept.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityAddAddressBinding implements ViewBinding {
  /**
   * Holds the inflated root. bind stores it twice, here and as viewMain.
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
  public final Button btnStreet;

  @NonNull
  public final CheckBox chkInputStreetManually;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final EditText txtDetails;

  @NonNull
  public final EditText txtNumber;

  @NonNull
  public final EditText txtPostalCode;

  @NonNull
  public final EditText txtStreet;

  /**
   * Found by ID as a descendant, unlike viewMain, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Wraps the included top bar in its own binding instead of exposing the raw View.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Only bind calls this, after every argument has been checked for null.
   */
  private ActivityAddAddressBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCity,
      @NonNull Button btnCounty, @NonNull Button btnSave, @NonNull Button btnStreet,
      @NonNull CheckBox chkInputStreetManually, @NonNull ScrollView scrollContent,
      @NonNull EditText txtDetails, @NonNull EditText txtNumber, @NonNull EditText txtPostalCode,
      @NonNull EditText txtStreet, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnCity = btnCity;
    this.btnCounty = btnCounty;
    this.btnSave = btnSave;
    this.btnStreet = btnStreet;
    this.chkInputStreetManually = chkInputStreetManually;
    this.scrollContent = scrollContent;
    this.txtDetails = txtDetails;
    this.txtNumber = txtNumber;
    this.txtPostalCode = txtPostalCode;
    this.txtStreet = txtStreet;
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
  public static ActivityAddAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent for layout params; attaching it is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the return value as the layout root, which bind
    // needs. Attaching afterwards with addView gives the same tree when requested. Passing true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_add_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddAddressBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btnCity;
      // findChildViewById searches rootView's descendants and returns null when none has this ID.
      // The generic result is cast to Button on assignment, so a view of another type with this ID
      // would throw ClassCastException rather than reach the null check.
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

      id = R.id.btnStreet;
      Button btnStreet = ViewBindings.findChildViewById(rootView, id);
      if (btnStreet == null) {
        break missingId;
      }

      id = R.id.chkInputStreetManually;
      CheckBox chkInputStreetManually = ViewBindings.findChildViewById(rootView, id);
      if (chkInputStreetManually == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.txtDetails;
      EditText txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      id = R.id.txtNumber;
      EditText txtNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtNumber == null) {
        break missingId;
      }

      id = R.id.txtPostalCode;
      EditText txtPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (txtPostalCode == null) {
        break missingId;
      }

      id = R.id.txtStreet;
      EditText txtStreet = ViewBindings.findChildViewById(rootView, id);
      if (txtStreet == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. Any view missing after
      // this point, such as viewTopBar, is then never reported.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Nested lookups for the top bar's children happen inside this call.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Runs only after all twelve lookups found their views.
      return new ActivityAddAddressBinding((ConstraintLayout) rootView, btnCity, btnCounty, btnSave,
          btnStreet, chkInputStreetManually, scrollContent, txtDetails, txtNumber, txtPostalCode,
          txtStreet, viewContent, viewMain, binding_viewTopBar);
    }
    // id is the last ID assigned before the break, and getResourceName gives "package:id/name",
    // e.g. "ro.talnelor.evercloud:id/txtStreet".
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is never built on failure, so callers get either a fully populated instance or
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
