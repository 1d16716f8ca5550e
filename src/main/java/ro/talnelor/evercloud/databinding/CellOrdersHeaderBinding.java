/*
 * Binds the cell_orders_header layout to its filter and view-all-orders buttons. Either inflate
 * overload passes through bind, which finds both buttons by id in that order. It builds the
 * binding only if both exist, and otherwise throws a NullPointerException naming the missing id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellOrdersHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnFilter;

  @NonNull
  public final Button btnViewAllOrders;

  private CellOrdersHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnFilter,
      @NonNull Button btnViewAllOrders) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.btnViewAllOrders = btnViewAllOrders;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellOrdersHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellOrdersHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params. Attachment is a separate addView call,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_orders_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellOrdersHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnFilter;
      Button btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      // Reached only when btnFilter was found. If this lookup fails, id is R.id.btnViewAllOrders
      // at the break and the message reports that name.
      id = R.id.btnViewAllOrders;
      Button btnViewAllOrders = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAllOrders == null) {
        break missingId;
      }

      return new CellOrdersHeaderBinding((ConstraintLayout) rootView, btnFilter, btnViewAllOrders);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
