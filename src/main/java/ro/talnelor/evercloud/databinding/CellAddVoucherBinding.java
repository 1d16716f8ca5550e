/*
 * Binds the cell_add_voucher layout: an apply button, two images, a title label, a voucher-code
 * text field, and the root, which is exposed as viewContent. The inflate overloads inflate the
 * layout and pass its root to bind. bind finds five children in order, uses the root for
 * viewContent, and only then builds the holder. A missing child throws an exception naming its id,
 * so every field of an existing instance is non-null.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellAddVoucherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnApplyVoucher;

  @NonNull
  public final ImageView imgAdditionalDiscountIcon;

  @NonNull
  public final ImageView imgVoucher;

  @NonNull
  public final TextView lblTitle;

  @NonNull
  public final EditText txtVoucherCode;

  /**
   * Here the root is exposed as viewContent rather than viewMain, so this field and getRoot return
   * the same view.
   */
  @NonNull
  public final ConstraintLayout viewContent;

  /**
   * The constructor is private and does no checks of its own. It relies on bind having found every
   * argument.
   */
  private CellAddVoucherBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnApplyVoucher, @NonNull ImageView imgAdditionalDiscountIcon,
      @NonNull ImageView imgVoucher, @NonNull TextView lblTitle, @NonNull EditText txtVoucherCode,
      @NonNull ConstraintLayout viewContent) {
    this.rootView = rootView;
    this.btnApplyVoucher = btnApplyVoucher;
    this.imgAdditionalDiscountIcon = imgAdditionalDiscountIcon;
    this.imgVoucher = imgVoucher;
    this.lblTitle = lblTitle;
    this.txtVoucherCode = txtVoucherCode;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAddVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAddVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root and not parent. The separate
    // addView attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_add_voucher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAddVoucherBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is btnApplyVoucher, imgAdditionalDiscountIcon, imgVoucher, lblTitle,
    // txtVoucherCode. Because id is set before each search, breaking out reports the first missing
    // one. For example, a missing lblTitle stops the search before txtVoucherCode.
    missingId: {
      id = R.id.btnApplyVoucher;
      ImageButton btnApplyVoucher = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyVoucher == null) {
        break missingId;
      }

      id = R.id.imgAdditionalDiscountIcon;
      ImageView imgAdditionalDiscountIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAdditionalDiscountIcon == null) {
        break missingId;
      }

      id = R.id.imgVoucher;
      ImageView imgVoucher = ViewBindings.findChildViewById(rootView, id);
      if (imgVoucher == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      id = R.id.txtVoucherCode;
      // The result is cast to EditText on assignment, so a view with this id of another class
      // throws ClassCastException instead of reaching the missing-id path.
      EditText txtVoucherCode = ViewBindings.findChildViewById(rootView, id);
      if (txtVoucherCode == null) {
        break missingId;
      }

      // viewContent comes from casting the root, not from a child lookup. The constructor
      // therefore receives the same object twice.
      ConstraintLayout viewContent = (ConstraintLayout) rootView;

      return new CellAddVoucherBinding((ConstraintLayout) rootView, btnApplyVoucher,
          imgAdditionalDiscountIcon, imgVoucher, lblTitle, txtVoucherCode, viewContent);
    }
    // Reached only by a break from the labeled block. The last id assigned is turned into its
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
