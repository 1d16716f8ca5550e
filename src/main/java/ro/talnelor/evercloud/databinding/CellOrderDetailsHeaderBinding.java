/*
 * Wraps the cell_order_details_header layout so callers reach its two buttons, label,
 * delivery-status view and top container through typed fields. Both inflate overloads end in bind,
 * which looks each required view up by id and only then calls the private constructor, so a
 * returned binding has every field set. A layout missing any of these ids makes bind throw
 * instead.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;
import ro.talnelor.evercloud.custom_toolbox.custom_views.OrderDeliveryStatusView;

public final class CellOrderDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddToCart;

  @NonNull
  public final Button btnRetryPayment;

  @NonNull
  public final TextView lblOrderDetails;

  @NonNull
  public final OrderDeliveryStatusView viewFollowOrderStatus;

  @NonNull
  public final ConstraintLayout viewTop;

  private CellOrderDetailsHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddToCart, @NonNull Button btnRetryPayment,
      @NonNull TextView lblOrderDetails, @NonNull OrderDeliveryStatusView viewFollowOrderStatus,
      @NonNull ConstraintLayout viewTop) {
    this.rootView = rootView;
    this.btnAddToCart = btnAddToCart;
    this.btnRetryPayment = btnRetryPayment;
    this.lblOrderDetails = lblOrderDetails;
    this.viewFollowOrderStatus = viewFollowOrderStatus;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellOrderDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellOrderDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested, so the parent only supplies layout
    // params. addView below does the attaching and needs parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cell_order_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellOrderDetailsHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnAddToCart;
      Button btnAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCart == null) {
        break missingId;
      }

      // Reached only after btnAddToCart was found. If this lookup fails, id still holds
      // R.id.btnRetryPayment at the break, so the message names this view.
      id = R.id.btnRetryPayment;
      Button btnRetryPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryPayment == null) {
        break missingId;
      }

      id = R.id.lblOrderDetails;
      TextView lblOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderDetails == null) {
        break missingId;
      }

      id = R.id.viewFollowOrderStatus;
      OrderDeliveryStatusView viewFollowOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewFollowOrderStatus == null) {
        break missingId;
      }

      id = R.id.viewTop;
      ConstraintLayout viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      return new CellOrderDetailsHeaderBinding((ConstraintLayout) rootView, btnAddToCart,
          btnRetryPayment, lblOrderDetails, viewFollowOrderStatus, viewTop);
    }
    // getResourceName maps the int id to its "package:type/entry" name, so the message is readable
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
