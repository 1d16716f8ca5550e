/*
 * Wraps the wishlist creation cell's save button, label and name field in an object with typed
 * fields. The root view is kept both as rootView and as viewCreateWishlist. The inflate overloads
 * inflate R.layout.cell_create_wishlist and pass the root to bind. bind looks up the three
 * children by id and breaks out at the first one missing, so the thrown NullPointerException names
 * it. The binding is built only when all three are present.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellCreateWishlistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView lblSaveCart;

  @NonNull
  public final EditText txtWishlistName;

  /**
   * Holds the same ConstraintLayout as rootView; bind takes it from the root rather than looking
   * it up by id.
   */
  @NonNull
  public final ConstraintLayout viewCreateWishlist;

  private CellCreateWishlistBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSave,
      @NonNull TextView lblSaveCart, @NonNull EditText txtWishlistName,
      @NonNull ConstraintLayout viewCreateWishlist) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.lblSaveCart = lblSaveCart;
    this.txtWishlistName = txtWishlistName;
    this.viewCreateWishlist = viewCreateWishlist;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCreateWishlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCreateWishlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the cell root itself, which bind needs. The optional addView
    // below then does the attaching.
    View root = inflater.inflate(R.layout.cell_create_wishlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCreateWishlistBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.lblSaveCart;
      TextView lblSaveCart = ViewBindings.findChildViewById(rootView, id);
      if (lblSaveCart == null) {
        break missingId;
      }

      id = R.id.txtWishlistName;
      EditText txtWishlistName = ViewBindings.findChildViewById(rootView, id);
      if (txtWishlistName == null) {
        break missingId;
      }

      // This is a cast of the root, not a child lookup, so no missing-id check applies. A root of
      // any other type throws ClassCastException here.
      ConstraintLayout viewCreateWishlist = (ConstraintLayout) rootView;

      // The cast root is passed twice, as rootView and as viewCreateWishlist.
      return new CellCreateWishlistBinding((ConstraintLayout) rootView, btnSave, lblSaveCart,
          txtWishlistName, viewCreateWishlist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
