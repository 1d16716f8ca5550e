/*
 * Binds the cell_order_summary layout, whose two checkboxes, continue button, seven labels, prices
 * container and top separator become public final fields. Both inflate overloads hand the inflated
 * root to bind, which looks up all twelve views one by one in the order declared. It constructs
 * the binding only once every lookup succeeds. Because the constructor is private, a binding with
 * a null field cannot be created. A layout that lacks one of the ids makes bind throw a
 * NullPointerException whose message names the first missing id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellOrderSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox btnCheckGDPR;

  @NonNull
  public final CheckBox btnCheckNewsletter;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final TextView lblGdprInfo;

  @NonNull
  public final TextView lblNewsletterInfo;

  @NonNull
  public final TextView lblOrderSummary;

  @NonNull
  public final TextView lblOrderSummaryTitles;

  @NonNull
  public final TextView lblOrderSummaryValues;

  @NonNull
  public final TextView lblPaymentInfoTitles;

  @NonNull
  public final TextView lblPaymentInfoValues;

  @NonNull
  public final ConstraintLayout viewPricesData;

  /**
   * Typed only as View, so callers get no widget-specific methods on it, and bind accepts any view
   * kind under this id.
   */
  @NonNull
  public final View viewTopSeparator;

  private CellOrderSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox btnCheckGDPR, @NonNull CheckBox btnCheckNewsletter,
      @NonNull Button btnContinue, @NonNull TextView lblGdprInfo,
      @NonNull TextView lblNewsletterInfo, @NonNull TextView lblOrderSummary,
      @NonNull TextView lblOrderSummaryTitles, @NonNull TextView lblOrderSummaryValues,
      @NonNull TextView lblPaymentInfoTitles, @NonNull TextView lblPaymentInfoValues,
      @NonNull ConstraintLayout viewPricesData, @NonNull View viewTopSeparator) {
    this.rootView = rootView;
    this.btnCheckGDPR = btnCheckGDPR;
    this.btnCheckNewsletter = btnCheckNewsletter;
    this.btnContinue = btnContinue;
    this.lblGdprInfo = lblGdprInfo;
    this.lblNewsletterInfo = lblNewsletterInfo;
    this.lblOrderSummary = lblOrderSummary;
    this.lblOrderSummaryTitles = lblOrderSummaryTitles;
    this.lblOrderSummaryValues = lblOrderSummaryValues;
    this.lblPaymentInfoTitles = lblPaymentInfoTitles;
    this.lblPaymentInfoValues = lblPaymentInfoValues;
    this.viewPricesData = viewPricesData;
    this.viewTopSeparator = viewTopSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellOrderSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellOrderSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. When attachToParent is true the view is added below with addView,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_order_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellOrderSummaryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id before searching, so on a break id names the view that was just
      // not found. With btnCheckGDPR and btnCheckNewsletter present but btnContinue absent, the
      // block exits with id equal to R.id.btnContinue and the later lookups never run.
      id = R.id.btnCheckGDPR;
      CheckBox btnCheckGDPR = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckGDPR == null) {
        break missingId;
      }

      id = R.id.btnCheckNewsletter;
      CheckBox btnCheckNewsletter = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckNewsletter == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.lblGdprInfo;
      TextView lblGdprInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblGdprInfo == null) {
        break missingId;
      }

      id = R.id.lblNewsletterInfo;
      TextView lblNewsletterInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblNewsletterInfo == null) {
        break missingId;
      }

      id = R.id.lblOrderSummary;
      TextView lblOrderSummary = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderSummary == null) {
        break missingId;
      }

      id = R.id.lblOrderSummaryTitles;
      TextView lblOrderSummaryTitles = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderSummaryTitles == null) {
        break missingId;
      }

      id = R.id.lblOrderSummaryValues;
      TextView lblOrderSummaryValues = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderSummaryValues == null) {
        break missingId;
      }

      id = R.id.lblPaymentInfoTitles;
      TextView lblPaymentInfoTitles = ViewBindings.findChildViewById(rootView, id);
      if (lblPaymentInfoTitles == null) {
        break missingId;
      }

      id = R.id.lblPaymentInfoValues;
      TextView lblPaymentInfoValues = ViewBindings.findChildViewById(rootView, id);
      if (lblPaymentInfoValues == null) {
        break missingId;
      }

      id = R.id.viewPricesData;
      ConstraintLayout viewPricesData = ViewBindings.findChildViewById(rootView, id);
      if (viewPricesData == null) {
        break missingId;
      }

      id = R.id.viewTopSeparator;
      View viewTopSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewTopSeparator == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. Any other root type raises
      // ClassCastException here, after all twelve lookups have already passed.
      return new CellOrderSummaryBinding((ConstraintLayout) rootView, btnCheckGDPR,
          btnCheckNewsletter, btnContinue, lblGdprInfo, lblNewsletterInfo, lblOrderSummary,
          lblOrderSummaryTitles, lblOrderSummaryValues, lblPaymentInfoTitles, lblPaymentInfoValues,
          viewPricesData, viewTopSeparator);
    }
    // getResourceName gives the id's "package:type/entry" name, so the message is readable instead
    // of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
