/*
 * Binds the cell_product_summary layout, exposing four price and quantity labels, the root as
 * viewContent, and an options container. Both inflate overloads call bind, which searches for five
 * ids in a fixed order and takes viewContent straight from the root. Only then does it call the
 * private constructor, so every returned binding has all fields set. A missing id ends in a
 * NullPointerException naming that id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellProductSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblPrice;

  @NonNull
  public final TextView lblProductName;

  @NonNull
  public final TextView lblQuantity;

  @NonNull
  public final TextView lblTotalPrice;

  /**
   * Same object as rootView, because bind assigns the cast root here without searching.
   */
  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewOptions;

  private CellProductSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView lblPrice,
      @NonNull TextView lblProductName, @NonNull TextView lblQuantity,
      @NonNull TextView lblTotalPrice, @NonNull ConstraintLayout viewContent,
      @NonNull ConstraintLayout viewOptions) {
    this.rootView = rootView;
    this.lblPrice = lblPrice;
    this.lblProductName = lblProductName;
    this.lblQuantity = lblQuantity;
    this.lblTotalPrice = lblTotalPrice;
    this.viewContent = viewContent;
    this.viewOptions = viewOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellProductSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellProductSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is never passed as the attach target here. Attachment is done by addView below,
    // which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_product_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellProductSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lblPrice;
      TextView lblPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblPrice == null) {
        break missingId;
      }

      id = R.id.lblProductName;
      TextView lblProductName = ViewBindings.findChildViewById(rootView, id);
      if (lblProductName == null) {
        break missingId;
      }

      id = R.id.lblQuantity;
      TextView lblQuantity = ViewBindings.findChildViewById(rootView, id);
      if (lblQuantity == null) {
        break missingId;
      }

      id = R.id.lblTotalPrice;
      TextView lblTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalPrice == null) {
        break missingId;
      }

      // This step has no id of its own. If lblTotalPrice is found but viewOptions is not, id at
      // the break is R.id.viewOptions.
      ConstraintLayout viewContent = (ConstraintLayout) rootView;

      id = R.id.viewOptions;
      ConstraintLayout viewOptions = ViewBindings.findChildViewById(rootView, id);
      if (viewOptions == null) {
        break missingId;
      }

      return new CellProductSummaryBinding((ConstraintLayout) rootView, lblPrice, lblProductName,
          lblQuantity, lblTotalPrice, viewContent, viewOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
