/*
 * Keeps typed references to the root and the two children of the cell_invoice layout, a Button and
 * a TextView, so a caller fills an invoice row without searching the view tree again. Both inflate
 * overloads build the tree and end in bind, which also accepts a tree inflated elsewhere. bind
 * looks the children up by id and throws a NullPointerException naming the first id it cannot
 * find.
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

public final class CellInvoiceBinding implements ViewBinding {
  /**
   * Same object that was handed to bind, cast to ConstraintLayout; callers reach it only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSeeMore;

  @NonNull
  public final TextView lblInvoiceInfo;

  private CellInvoiceBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSeeMore,
      @NonNull TextView lblInvoiceInfo) {
    this.rootView = rootView;
    this.btnSeeMore = btnSeeMore;
    this.lblInvoiceInfo = lblInvoiceInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so parent only supplies layout params; the add below happens
    // only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.cell_invoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellInvoiceBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnSeeMore;
      Button btnSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeMore == null) {
        break missingId;
      }

      id = R.id.lblInvoiceInfo;
      TextView lblInvoiceInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblInvoiceInfo == null) {
        break missingId;
      }

      return new CellInvoiceBinding((ConstraintLayout) rootView, btnSeeMore, lblInvoiceInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
