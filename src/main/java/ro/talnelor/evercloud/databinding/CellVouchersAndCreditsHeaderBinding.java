/*
 * Gives typed access to the views of the cell_vouchers_and_credits_header layout. inflate builds
 * the view tree from that resource and passes the root to bind. bind resolves nine required
 * children by id in a fixed order and throws at the first one that is missing. No field other than
 * rootView refers to the root, so every public view, including the two nested ConstraintLayouts,
 * comes from its own lookup. The instance only holds final references and keeps no other state.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellVouchersAndCreditsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnInfo;

  @NonNull
  public final ConstraintLayout constTransports;

  @NonNull
  public final TextView lblAvailableShippings;

  @NonNull
  public final TextView lblMyVouchers;

  @NonNull
  public final TextView lblNoVouchersAvailable;

  @NonNull
  public final TextView lblTransports;

  @NonNull
  public final TextView lblVouchersAndCredit;

  @NonNull
  public final ConstraintLayout viewNoVouchersAvailable;

  @NonNull
  public final ConstraintLayout viewVouchersAndCredit;

  /**
   * Private, so bind is the only way to build an instance; each argument has already passed its
   * null check.
   */
  private CellVouchersAndCreditsHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnInfo, @NonNull ConstraintLayout constTransports,
      @NonNull TextView lblAvailableShippings, @NonNull TextView lblMyVouchers,
      @NonNull TextView lblNoVouchersAvailable, @NonNull TextView lblTransports,
      @NonNull TextView lblVouchersAndCredit,
      @NonNull ConstraintLayout viewNoVouchersAvailable,
      @NonNull ConstraintLayout viewVouchersAndCredit) {
    this.rootView = rootView;
    this.btnInfo = btnInfo;
    this.constTransports = constTransports;
    this.lblAvailableShippings = lblAvailableShippings;
    this.lblMyVouchers = lblMyVouchers;
    this.lblNoVouchersAvailable = lblNoVouchersAvailable;
    this.lblTransports = lblTransports;
    this.lblVouchersAndCredit = lblVouchersAndCredit;
    this.viewNoVouchersAvailable = viewNoVouchersAvailable;
    this.viewVouchersAndCredit = viewVouchersAndCredit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellVouchersAndCreditsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellVouchersAndCreditsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and then calls addView itself, so the value passed to bind is
    // always the layout root, even when a parent is given; a null parent with attachToParent true
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.cell_vouchers_and_credits_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellVouchersAndCreditsHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // The lookup order decides which id is reported when several views are missing; for example,
    // if both btnInfo and lblTransports are absent, only btnInfo is named, because the block exits
    // at the first failure.
    missingId: {
      id = R.id.btnInfo;
      ImageView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.constTransports;
      // findChildViewById searches every descendant of rootView, so the view does not have to be a
      // direct child; the cast happens at this assignment, so a view of another type with this id
      // throws ClassCastException.
      ConstraintLayout constTransports = ViewBindings.findChildViewById(rootView, id);
      if (constTransports == null) {
        break missingId;
      }

      id = R.id.lblAvailableShippings;
      TextView lblAvailableShippings = ViewBindings.findChildViewById(rootView, id);
      if (lblAvailableShippings == null) {
        break missingId;
      }

      id = R.id.lblMyVouchers;
      TextView lblMyVouchers = ViewBindings.findChildViewById(rootView, id);
      if (lblMyVouchers == null) {
        break missingId;
      }

      id = R.id.lblNoVouchersAvailable;
      TextView lblNoVouchersAvailable = ViewBindings.findChildViewById(rootView, id);
      if (lblNoVouchersAvailable == null) {
        break missingId;
      }

      id = R.id.lblTransports;
      TextView lblTransports = ViewBindings.findChildViewById(rootView, id);
      if (lblTransports == null) {
        break missingId;
      }

      id = R.id.lblVouchersAndCredit;
      TextView lblVouchersAndCredit = ViewBindings.findChildViewById(rootView, id);
      if (lblVouchersAndCredit == null) {
        break missingId;
      }

      id = R.id.viewNoVouchersAvailable;
      ConstraintLayout viewNoVouchersAvailable = ViewBindings.findChildViewById(rootView, id);
      if (viewNoVouchersAvailable == null) {
        break missingId;
      }

      id = R.id.viewVouchersAndCredit;
      ConstraintLayout viewVouchersAndCredit = ViewBindings.findChildViewById(rootView, id);
      if (viewVouchersAndCredit == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all nine lookups have succeeded.
      return new CellVouchersAndCreditsHeaderBinding((ConstraintLayout) rootView, btnInfo,
          constTransports, lblAvailableShippings, lblMyVouchers, lblNoVouchersAvailable,
          lblTransports, lblVouchersAndCredit, viewNoVouchersAvailable, viewVouchersAndCredit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
