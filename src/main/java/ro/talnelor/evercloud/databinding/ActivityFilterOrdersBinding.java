/*
 * Wraps the order-filter screen so callers reach its buttons, text fields, scroll container and
 * top bar through typed fields rather than repeated id lookups. inflate builds the tree from
 * R.layout.activity_filter_orders and hands it to bind; callers holding a tree already can call
 * bind directly. bind looks up each required view in a fixed order. It either returns an instance
 * with every field set or throws, naming the first absent id, so a returned binding never holds a
 * null field. The top bar is exposed as its own ViewTopBarBinding, not as a plain view.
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

public final class ActivityFilterOrdersBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind passes this same object as viewMain, so both fields refer to one
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnInvoiceType;

  @NonNull
  public final Button btnPaymentType;

  @NonNull
  public final Button btnResetFilters;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final Button btnSelectInvoiceEndDate;

  @NonNull
  public final Button btnSelectInvoiceStartDate;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText txtInvoiceNo;

  @NonNull
  public final EditText txtOrderId;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewOrderFilters;

  /**
   * Nested binding for the top bar, so its children are reached through this object rather than by
   * searching the root again.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, so instances come only from bind after every lookup succeeded. Arguments are
   * positional and six of them are Buttons, so swapping two compiles yet wires a field to the
   * wrong widget.
   */
  private ActivityFilterOrdersBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnInvoiceType, @NonNull Button btnPaymentType,
      @NonNull Button btnResetFilters, @NonNull Button btnSearch,
      @NonNull Button btnSelectInvoiceEndDate, @NonNull Button btnSelectInvoiceStartDate,
      @NonNull ScrollView scrollView, @NonNull EditText txtInvoiceNo,
      @NonNull EditText txtOrderId, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewMain, @NonNull ConstraintLayout viewOrderFilters,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnInvoiceType = btnInvoiceType;
    this.btnPaymentType = btnPaymentType;
    this.btnResetFilters = btnResetFilters;
    this.btnSearch = btnSearch;
    this.btnSelectInvoiceEndDate = btnSelectInvoiceEndDate;
    this.btnSelectInvoiceStartDate = btnSelectInvoiceStartDate;
    this.scrollView = scrollView;
    this.txtInvoiceNo = txtInvoiceNo;
    this.txtOrderId = txtOrderId;
    this.viewContent = viewContent;
    this.viewMain = viewMain;
    this.viewOrderFilters = viewOrderFilters;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the root's layout
    // parameters are not built for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent is passed only so the root's layout parameters are built
    // for it, and attaching is done separately so the root itself is what gets bound.
    View root = inflater.inflate(R.layout.activity_filter_orders, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterOrdersBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break out of the block it names the view
    // that was absent.
    int id;
    missingId: {
      // The first missing view ends the search: with both btnSearch and txtOrderId absent, only
      // btnSearch is reported because it is checked first.
      id = R.id.btnInvoiceType;
      Button btnInvoiceType = ViewBindings.findChildViewById(rootView, id);
      if (btnInvoiceType == null) {
        break missingId;
      }

      id = R.id.btnPaymentType;
      Button btnPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentType == null) {
        break missingId;
      }

      id = R.id.btnResetFilters;
      Button btnResetFilters = ViewBindings.findChildViewById(rootView, id);
      if (btnResetFilters == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnSelectInvoiceEndDate;
      Button btnSelectInvoiceEndDate = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectInvoiceEndDate == null) {
        break missingId;
      }

      id = R.id.btnSelectInvoiceStartDate;
      Button btnSelectInvoiceStartDate = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectInvoiceStartDate == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txtInvoiceNo;
      EditText txtInvoiceNo = ViewBindings.findChildViewById(rootView, id);
      if (txtInvoiceNo == null) {
        break missingId;
      }

      id = R.id.txtOrderId;
      EditText txtOrderId = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderId == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The root is the main container, so there is no lookup and id is left as it was; a root
      // that is not a ConstraintLayout throws ClassCastException here instead of the missing-view
      // error.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewOrderFilters;
      ConstraintLayout viewOrderFilters = ViewBindings.findChildViewById(rootView, id);
      if (viewOrderFilters == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Runs only after the top-bar view was found, so the nested binding is always built from a
      // non-null view.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityFilterOrdersBinding((ConstraintLayout) rootView, btnInvoiceType,
          btnPaymentType, btnResetFilters, btnSearch, btnSelectInvoiceEndDate,
          btnSelectInvoiceStartDate, scrollView, txtInvoiceNo, txtOrderId, viewContent, viewMain,
          viewOrderFilters, binding_viewTopBar);
    }
    // For a missing btnSearch the message reads like "Missing required view with ID:
    // ro.talnelor.evercloud:id/btnSearch".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of inflate and bind are not forced to catch it; a layout lacking a
    // view fails here at bind time rather than on first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
