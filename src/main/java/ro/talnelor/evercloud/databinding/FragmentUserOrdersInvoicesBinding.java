/*
 * Binds the fragment_user_orders_invoices layout, which holds two radio buttons, a radio group, a
 * FrameLayout container and an included top bar. inflate creates the tree and hands it to bind.
 * bind finds each child by id in order, uses the root as viewMain, wraps the top bar in a
 * ViewTopBarBinding and then calls the private constructor. Binding either yields every reference
 * or throws, naming the first id not found.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentUserOrdersInvoicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutOrdersInvoices;

  @NonNull
  public final RadioButton radioBtnInvoices;

  @NonNull
  public final RadioButton radioBtnOrders;

  @NonNull
  public final RadioGroup radioGroupOrdersInvoices;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * A nested binding for the included bar, not a View.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Only stores references, which bind has already checked are all non-null.
   */
  private FragmentUserOrdersInvoicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayoutOrdersInvoices, @NonNull RadioButton radioBtnInvoices,
      @NonNull RadioButton radioBtnOrders, @NonNull RadioGroup radioGroupOrdersInvoices,
      @NonNull ConstraintLayout viewMain, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.frameLayoutOrdersInvoices = frameLayoutOrdersInvoices;
    this.radioBtnInvoices = radioBtnInvoices;
    this.radioBtnOrders = radioBtnOrders;
    this.radioGroupOrdersInvoices = radioGroupOrdersInvoices;
    this.viewMain = viewMain;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserOrdersInvoicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserOrdersInvoicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; parent only supplies layout params and must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_user_orders_invoices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * radioBtnInvoices is checked before radioBtnOrders, so if both are missing the message names
   * radioBtnInvoices.
   */
  @NonNull
  public static FragmentUserOrdersInvoicesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.frameLayoutOrdersInvoices;
      // Returns null when no descendant of rootView has the id. The generic result is cast to the
      // local's type, so a view of another class fails here with ClassCastException.
      FrameLayout frameLayoutOrdersInvoices = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutOrdersInvoices == null) {
        break missingId;
      }

      id = R.id.radioBtnInvoices;
      RadioButton radioBtnInvoices = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnInvoices == null) {
        break missingId;
      }

      id = R.id.radioBtnOrders;
      RadioButton radioBtnOrders = ViewBindings.findChildViewById(rootView, id);
      if (radioBtnOrders == null) {
        break missingId;
      }

      id = R.id.radioGroupOrdersInvoices;
      RadioGroup radioGroupOrdersInvoices = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupOrdersInvoices == null) {
        break missingId;
      }

      // The root serves as viewMain. This cast runs before the top bar lookup, so a root that is
      // not a ConstraintLayout raises ClassCastException first.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // Lookups inside the included bar are left to ViewTopBarBinding.bind, and any exception it
      // throws propagates from here.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentUserOrdersInvoicesBinding((ConstraintLayout) rootView,
          frameLayoutOrdersInvoices, radioBtnInvoices, radioBtnOrders, radioGroupOrdersInvoices,
          viewMain, binding_viewTopBar);
    }
    // Converts the last id tried into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
