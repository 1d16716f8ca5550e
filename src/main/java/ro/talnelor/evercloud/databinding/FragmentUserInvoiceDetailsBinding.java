/*
 * Holds typed references to the views of the fragment_user_invoice_details layout, so callers
 * reach them without repeated lookups. An instance comes only from the static inflate overloads or
 * from bind. inflate builds the view tree and hands it to bind. bind finds each expected child by
 * id, wraps the top bar in its own ViewTopBarBinding and passes everything to the private
 * constructor. Every reference is final and set once. If the layout lacks a listed id, or its root
 * is not a ConstraintLayout, binding throws instead of returning a partly filled object.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.OrderDeliveryStatusView;

public final class FragmentUserInvoiceDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot. bind passes the same
   * object as viewMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAWBDetails;

  @NonNull
  public final Button btnOrderDetails;

  @NonNull
  public final Button btnOrderId;

  @NonNull
  public final ConstraintLayout constOrderDetails;

  @NonNull
  public final TextView lblAWB;

  @NonNull
  public final TextView lblActions;

  @NonNull
  public final TextView lblInvoiceDetails;

  @NonNull
  public final TextView lblInvoiceNumber;

  @NonNull
  public final TextView lblOrderDate;

  @NonNull
  public final TextView lblOrderDetails;

  @NonNull
  public final TextView lblOrderStatus;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final ConstraintLayout viewActions;

  @NonNull
  public final FlexboxLayout viewDownloadableDocuments;

  @NonNull
  public final OrderDeliveryStatusView viewFollowOrderStatus;

  @NonNull
  public final ConstraintLayout viewInvoiceDetails;

  /**
   * Not looked up by id: bind sets it to the root itself, so this field and getRoot() return the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * A nested binding rather than a View; the views inside the included top bar are reached through
   * its own fields.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; the constructor only stores them.
   */
  private FragmentUserInvoiceDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAWBDetails, @NonNull Button btnOrderDetails, @NonNull Button btnOrderId,
      @NonNull ConstraintLayout constOrderDetails, @NonNull TextView lblAWB,
      @NonNull TextView lblActions, @NonNull TextView lblInvoiceDetails,
      @NonNull TextView lblInvoiceNumber, @NonNull TextView lblOrderDate,
      @NonNull TextView lblOrderDetails, @NonNull TextView lblOrderStatus,
      @NonNull ScrollView scrollContent, @NonNull ConstraintLayout viewActions,
      @NonNull FlexboxLayout viewDownloadableDocuments,
      @NonNull OrderDeliveryStatusView viewFollowOrderStatus,
      @NonNull ConstraintLayout viewInvoiceDetails, @NonNull ConstraintLayout viewMain,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnAWBDetails = btnAWBDetails;
    this.btnOrderDetails = btnOrderDetails;
    this.btnOrderId = btnOrderId;
    this.constOrderDetails = constOrderDetails;
    this.lblAWB = lblAWB;
    this.lblActions = lblActions;
    this.lblInvoiceDetails = lblInvoiceDetails;
    this.lblInvoiceNumber = lblInvoiceNumber;
    this.lblOrderDate = lblOrderDate;
    this.lblOrderDetails = lblOrderDetails;
    this.lblOrderStatus = lblOrderStatus;
    this.scrollContent = scrollContent;
    this.viewActions = viewActions;
    this.viewDownloadableDocuments = viewDownloadableDocuments;
    this.viewFollowOrderStatus = viewFollowOrderStatus;
    this.viewInvoiceDetails = viewInvoiceDetails;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  /**
   * Fulfils ViewBinding. The ConstraintLayout return type narrows the interface's View, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and gets no layout params derived
   * from a parent.
   */
  @NonNull
  public static FragmentUserInvoiceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInvoiceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent is still passed so the inflater can build the
    // root's layout params from it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_user_invoice_details, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a lookup throws, the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Checks ids in a fixed order and stops at the first one not found beneath rootView, so only
   * that id is reported. For example, a layout missing both lblAWB and scrollContent reports only
   * lblAWB.
   */
  @NonNull
  public static FragmentUserInvoiceDetailsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.btnAWBDetails;
      // findChildViewById returns null, rather than throwing, when no descendant has the id. Its
      // generic result is cast to the local's type, so a view of another class fails here with
      // ClassCastException.
      Button btnAWBDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnAWBDetails == null) {
        break missingId;
      }

      id = R.id.btnOrderDetails;
      Button btnOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderDetails == null) {
        break missingId;
      }

      id = R.id.btnOrderId;
      Button btnOrderId = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderId == null) {
        break missingId;
      }

      id = R.id.constOrderDetails;
      ConstraintLayout constOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (constOrderDetails == null) {
        break missingId;
      }

      id = R.id.lblAWB;
      TextView lblAWB = ViewBindings.findChildViewById(rootView, id);
      if (lblAWB == null) {
        break missingId;
      }

      id = R.id.lblActions;
      TextView lblActions = ViewBindings.findChildViewById(rootView, id);
      if (lblActions == null) {
        break missingId;
      }

      id = R.id.lblInvoiceDetails;
      TextView lblInvoiceDetails = ViewBindings.findChildViewById(rootView, id);
      if (lblInvoiceDetails == null) {
        break missingId;
      }

      id = R.id.lblInvoiceNumber;
      TextView lblInvoiceNumber = ViewBindings.findChildViewById(rootView, id);
      if (lblInvoiceNumber == null) {
        break missingId;
      }

      id = R.id.lblOrderDate;
      TextView lblOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderDate == null) {
        break missingId;
      }

      id = R.id.lblOrderDetails;
      TextView lblOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderDetails == null) {
        break missingId;
      }

      id = R.id.lblOrderStatus;
      TextView lblOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderStatus == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.viewActions;
      ConstraintLayout viewActions = ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.viewDownloadableDocuments;
      FlexboxLayout viewDownloadableDocuments = ViewBindings.findChildViewById(rootView, id);
      if (viewDownloadableDocuments == null) {
        break missingId;
      }

      id = R.id.viewFollowOrderStatus;
      OrderDeliveryStatusView viewFollowOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewFollowOrderStatus == null) {
        break missingId;
      }

      id = R.id.viewInvoiceDetails;
      ConstraintLayout viewInvoiceDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewInvoiceDetails == null) {
        break missingId;
      }

      // The root itself serves as viewMain, so no lookup is needed. The cast throws
      // ClassCastException if the layout root is not a ConstraintLayout, and it runs before
      // viewTopBar is checked.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      // The included top bar is found as a plain View; the views inside it are bound on the next
      // step.
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Delegates to ViewTopBarBinding.bind, so any exception from that nested binding propagates
      // out of this method as well.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Reached only when every lookup succeeded. rootView is passed both as the private root and
      // as viewMain.
      return new FragmentUserInvoiceDetailsBinding((ConstraintLayout) rootView, btnAWBDetails,
          btnOrderDetails, btnOrderId, constOrderDetails, lblAWB, lblActions, lblInvoiceDetails,
          lblInvoiceNumber, lblOrderDate, lblOrderDetails, lblOrderStatus, scrollContent,
          viewActions, viewDownloadableDocuments, viewFollowOrderStatus, viewInvoiceDetails,
          viewMain, binding_viewTopBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view. For lblAWB, the name ends in id/lblAWB.
    String missingId = rootView.getResources().getResourceName(id);
    // Ends binding with a NullPointerException carrying that name, so callers never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
