/*
 * Gives typed access to the three text views of the cell_wishlist layout. inflate builds the tree
 * from that resource and passes its root to bind. bind requires each of the three views, fails
 * with the id of the first one missing, and casts the root to ConstraintLayout to make the
 * instance.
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

public final class CellWishlistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblProductsCount;

  @NonNull
  public final TextView lblWishlistDate;

  @NonNull
  public final TextView lblWishlistName;

  private CellWishlistBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblProductsCount, @NonNull TextView lblWishlistDate,
      @NonNull TextView lblWishlistName) {
    this.rootView = rootView;
    this.lblProductsCount = lblProductsCount;
    this.lblWishlistDate = lblWishlistDate;
    this.lblWishlistName = lblWishlistName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellWishlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellWishlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not the parent, is what bind receives;
    // the root is added to parent afterwards only when requested.
    View root = inflater.inflate(R.layout.cell_wishlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellWishlistBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    // If only lblWishlistName is missing, both earlier lookups succeed, id still holds
    // R.id.lblWishlistName, and that is the name reported.
    missingId: {
      id = R.id.lblProductsCount;
      TextView lblProductsCount = ViewBindings.findChildViewById(rootView, id);
      if (lblProductsCount == null) {
        break missingId;
      }

      id = R.id.lblWishlistDate;
      TextView lblWishlistDate = ViewBindings.findChildViewById(rootView, id);
      if (lblWishlistDate == null) {
        break missingId;
      }

      id = R.id.lblWishlistName;
      TextView lblWishlistName = ViewBindings.findChildViewById(rootView, id);
      if (lblWishlistName == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all lookups
      // have succeeded.
      return new CellWishlistBinding((ConstraintLayout) rootView, lblProductsCount, lblWishlistDate,
          lblWishlistName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
