/*
 * Binds the activity_products_listing layout, whose binding exposes nothing but its
 * ConstraintLayout root; inflate builds the view tree and bind wraps that root without looking up
 * any child.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ro.talnelor.evercloud.R;

public final class ActivityProductsListingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityProductsListingBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductsListingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductsListingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since the view is added by hand after
    // inflating.
    View root = inflater.inflate(R.layout.activity_products_listing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductsListingBinding bind(@NonNull View rootView) {
    // With no child lookups, the only failures are a null root, reported with the message
    // "rootView", and a ClassCastException from the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityProductsListingBinding((ConstraintLayout) rootView);
  }
}
