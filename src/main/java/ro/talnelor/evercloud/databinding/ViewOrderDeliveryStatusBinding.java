/*
 * Inflates or wraps the view_order_delivery_status layout and holds typed references to its root
 * and fifteen public child fields. Both inflate overloads end in bind. bind looks up fourteen
 * required ids in a fixed order, stops at the first one that is absent, and throws a
 * NullPointerException that names it. viewOrderDeliveryStatus is not looked up: it is the root
 * itself, so that field and getRoot return the same ConstraintLayout. Every field is final and set
 * once in the private constructor, which only bind calls.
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

public final class ViewOrderDeliveryStatusBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; it is the same object as viewOrderDeliveryStatus.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblDateStep1;

  @NonNull
  public final TextView lblDateStep2;

  @NonNull
  public final TextView lblDateStep3;

  @NonNull
  public final TextView lblDateStep4;

  @NonNull
  public final TextView lblStep1;

  @NonNull
  public final TextView lblStep2;

  @NonNull
  public final TextView lblStep3;

  @NonNull
  public final TextView lblStep4;

  @NonNull
  public final View viewLoadedStatus;

  /**
   * Set from the cast root in bind rather than found by id, so this field can never be the missing
   * one.
   */
  @NonNull
  public final ConstraintLayout viewOrderDeliveryStatus;

  @NonNull
  public final View viewScaleOrderStatus;

  @NonNull
  public final View viewStep1;

  @NonNull
  public final View viewStep2;

  @NonNull
  public final View viewStep3;

  @NonNull
  public final View viewStep4;

  private ViewOrderDeliveryStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblDateStep1, @NonNull TextView lblDateStep2,
      @NonNull TextView lblDateStep3, @NonNull TextView lblDateStep4, @NonNull TextView lblStep1,
      @NonNull TextView lblStep2, @NonNull TextView lblStep3, @NonNull TextView lblStep4,
      @NonNull View viewLoadedStatus, @NonNull ConstraintLayout viewOrderDeliveryStatus,
      @NonNull View viewScaleOrderStatus, @NonNull View viewStep1, @NonNull View viewStep2,
      @NonNull View viewStep3, @NonNull View viewStep4) {
    this.rootView = rootView;
    this.lblDateStep1 = lblDateStep1;
    this.lblDateStep2 = lblDateStep2;
    this.lblDateStep3 = lblDateStep3;
    this.lblDateStep4 = lblDateStep4;
    this.lblStep1 = lblStep1;
    this.lblStep2 = lblStep2;
    this.lblStep3 = lblStep3;
    this.lblStep4 = lblStep4;
    this.viewLoadedStatus = viewLoadedStatus;
    this.viewOrderDeliveryStatus = viewOrderDeliveryStatus;
    this.viewScaleOrderStatus = viewScaleOrderStatus;
    this.viewStep1 = viewStep1;
    this.viewStep2 = viewStep2;
    this.viewStep3 = viewStep3;
    this.viewStep4 = viewStep4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderDeliveryStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater makes no LayoutParams for the root, so whoever adds the view
    // later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderDeliveryStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred to the addView call below, while parent, when given, still
    // shapes the root's layout params. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_order_delivery_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderDeliveryStatusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this block and skips the constructor. id always holds the
    // last id tried, so the error names the first absent view. Example: if lblStep3 is missing, id
    // is R.id.lblStep3 when the break fires, and later ids such as viewLoadedStatus are never
    // checked.
    missingId: {
      id = R.id.lblDateStep1;
      // findChildViewById is generic, so this assignment casts the found view to TextView. A view
      // with this id but of another class throws ClassCastException instead of taking the
      // missing-id path.
      TextView lblDateStep1 = ViewBindings.findChildViewById(rootView, id);
      if (lblDateStep1 == null) {
        break missingId;
      }

      id = R.id.lblDateStep2;
      TextView lblDateStep2 = ViewBindings.findChildViewById(rootView, id);
      if (lblDateStep2 == null) {
        break missingId;
      }

      id = R.id.lblDateStep3;
      TextView lblDateStep3 = ViewBindings.findChildViewById(rootView, id);
      if (lblDateStep3 == null) {
        break missingId;
      }

      id = R.id.lblDateStep4;
      TextView lblDateStep4 = ViewBindings.findChildViewById(rootView, id);
      if (lblDateStep4 == null) {
        break missingId;
      }

      id = R.id.lblStep1;
      TextView lblStep1 = ViewBindings.findChildViewById(rootView, id);
      if (lblStep1 == null) {
        break missingId;
      }

      id = R.id.lblStep2;
      TextView lblStep2 = ViewBindings.findChildViewById(rootView, id);
      if (lblStep2 == null) {
        break missingId;
      }

      id = R.id.lblStep3;
      TextView lblStep3 = ViewBindings.findChildViewById(rootView, id);
      if (lblStep3 == null) {
        break missingId;
      }

      id = R.id.lblStep4;
      TextView lblStep4 = ViewBindings.findChildViewById(rootView, id);
      if (lblStep4 == null) {
        break missingId;
      }

      // Typed as plain View, so a view of any class with this id passes; only absence fails. The
      // same holds for viewScaleOrderStatus and the four viewStep fields.
      id = R.id.viewLoadedStatus;
      View viewLoadedStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewLoadedStatus == null) {
        break missingId;
      }

      // The root itself is cast here with no lookup. A root that is not a ConstraintLayout throws
      // ClassCastException at this point, after the nine lookups above pass and before the five
      // below run.
      ConstraintLayout viewOrderDeliveryStatus = (ConstraintLayout) rootView;

      id = R.id.viewScaleOrderStatus;
      View viewScaleOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewScaleOrderStatus == null) {
        break missingId;
      }

      id = R.id.viewStep1;
      View viewStep1 = ViewBindings.findChildViewById(rootView, id);
      if (viewStep1 == null) {
        break missingId;
      }

      id = R.id.viewStep2;
      View viewStep2 = ViewBindings.findChildViewById(rootView, id);
      if (viewStep2 == null) {
        break missingId;
      }

      id = R.id.viewStep3;
      View viewStep3 = ViewBindings.findChildViewById(rootView, id);
      if (viewStep3 == null) {
        break missingId;
      }

      id = R.id.viewStep4;
      View viewStep4 = ViewBindings.findChildViewById(rootView, id);
      if (viewStep4 == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null. The arguments must follow the
      // constructor's parameter order, and several share a type, so swapping two TextViews or two
      // Views would still compile but bind the wrong views.
      return new ViewOrderDeliveryStatusBinding((ConstraintLayout) rootView, lblDateStep1,
          lblDateStep2, lblDateStep3, lblDateStep4, lblStep1, lblStep2, lblStep3, lblStep4,
          viewLoadedStatus, viewOrderDeliveryStatus, viewScaleOrderStatus, viewStep1, viewStep2,
          viewStep3, viewStep4);
    }
    // getResourceName gives the full name, in the form package:id/name, such as
    // "ro.talnelor.evercloud:id/lblStep3", so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id is reported; a layout missing several views shows one name per run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
