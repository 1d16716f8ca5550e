/*
 * Keeps typed references into the cell_order layout: three Buttons, an order-info TextView and a
 * divider View under a ConstraintLayout root. Both inflate overloads end in bind, which also wraps
 * a tree inflated elsewhere. bind finds the five children by id in declaration order and throws a
 * NullPointerException naming the first one it cannot find.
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

public final class CellOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final Button btnDocument;

  @NonNull
  public final Button btnSeeMore;

  @NonNull
  public final TextView lblOrderInfo;

  /**
   * Typed as plain View, so the lookup accepts any view class for this id.
   */
  @NonNull
  public final View viewDivider;

  private CellOrderBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAction,
      @NonNull Button btnDocument, @NonNull Button btnSeeMore, @NonNull TextView lblOrderInfo,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnDocument = btnDocument;
    this.btnSeeMore = btnSeeMore;
    this.lblOrderInfo = lblOrderInfo;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params here, since attachToRoot is false; the add below runs
    // on request and then needs parent to be non-null.
    View root = inflater.inflate(R.layout.cell_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellOrderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Example: a layout lacking both btnDocument and lblOrderInfo fails at the second check, so
    // the message names btnDocument.
    missingId: {
      id = R.id.btnAction;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnDocument;
      Button btnDocument = ViewBindings.findChildViewById(rootView, id);
      if (btnDocument == null) {
        break missingId;
      }

      id = R.id.btnSeeMore;
      Button btnSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeMore == null) {
        break missingId;
      }

      id = R.id.lblOrderInfo;
      TextView lblOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderInfo == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new CellOrderBinding((ConstraintLayout) rootView, btnAction, btnDocument, btnSeeMore,
          lblOrderInfo, viewDivider);
    }
    // getResourceName gives a name of the form package:id/entry, so the message shows the missing
    // view's id name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
