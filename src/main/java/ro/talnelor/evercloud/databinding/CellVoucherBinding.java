/*
 * Gives typed access to the views of the cell_voucher layout, so callers do not have to look up
 * each view themselves. Both inflate overloads build the view tree and pass its root to bind. bind
 * looks up each required child by id, stops at the first one that is absent, and creates the only
 * instance through the private constructor. The root must be a ConstraintLayout, and viewCell is
 * that same root object.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellVoucherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnVoucherCode;

  @NonNull
  public final ImageView imgVoucherIcon;

  @NonNull
  public final TextView lblDate;

  @NonNull
  public final TextView lblOrder;

  @NonNull
  public final TextView lblVoucherValue;

  @NonNull
  public final ConstraintLayout viewCell;

  @NonNull
  public final View viewDivider;

  /**
   * Private, so bind is the only way to get an instance; each argument is either a successful
   * lookup or the cast root.
   */
  private CellVoucherBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnVoucherCode,
      @NonNull ImageView imgVoucherIcon, @NonNull TextView lblDate, @NonNull TextView lblOrder,
      @NonNull TextView lblVoucherValue, @NonNull ConstraintLayout viewCell,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btnVoucherCode = btnVoucherCode;
    this.imgVoucherIcon = imgVoucherIcon;
    this.lblDate = lblDate;
    this.lblOrder = lblOrder;
    this.lblVoucherValue = lblVoucherValue;
    this.viewCell = viewCell;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand afterwards, so the returned
    // view is the layout's own root, which bind needs; attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.cell_voucher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellVoucherBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.btnVoucherCode;
      Button btnVoucherCode = ViewBindings.findChildViewById(rootView, id);
      if (btnVoucherCode == null) {
        break missingId;
      }

      id = R.id.imgVoucherIcon;
      ImageView imgVoucherIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgVoucherIcon == null) {
        break missingId;
      }

      id = R.id.lblDate;
      TextView lblDate = ViewBindings.findChildViewById(rootView, id);
      if (lblDate == null) {
        break missingId;
      }

      id = R.id.lblOrder;
      TextView lblOrder = ViewBindings.findChildViewById(rootView, id);
      if (lblOrder == null) {
        break missingId;
      }

      id = R.id.lblVoucherValue;
      TextView lblVoucherValue = ViewBindings.findChildViewById(rootView, id);
      if (lblVoucherValue == null) {
        break missingId;
      }

      // Uses the root itself, so no id is recorded; a root that is not a ConstraintLayout fails
      // here with ClassCastException, not with the missing-view message.
      ConstraintLayout viewCell = (ConstraintLayout) rootView;

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new CellVoucherBinding((ConstraintLayout) rootView, btnVoucherCode, imgVoucherIcon,
          lblDate, lblOrder, lblVoucherValue, viewCell, viewDivider);
    }
    // getResourceName returns a "package:id/name" string; for example, if btnVoucherCode and
    // imgVoucherIcon are found but lblDate is not, the message ends in ":id/lblDate".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
