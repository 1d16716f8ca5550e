/*
 * Holds typed references to the four required child views of the cell_return_product layout, whose
 * root is a ConstraintLayout. Both inflate overloads create the layout and pass it to bind, which
 * looks up each child by id in a fixed order and builds the instance only when all are present.
 * bind can also be called on a view inflated elsewhere. Every reference is set once in the
 * constructor, so callers read the public fields directly.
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

public final class CellReturnProductBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so a root of any other
   * class throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnEditPersonalData;

  @NonNull
  public final Button btnSeeMore;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final TextView lblProductData;

  private CellReturnProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnEditPersonalData, @NonNull Button btnSeeMore,
      @NonNull ImageView imgDelete, @NonNull TextView lblProductData) {
    this.rootView = rootView;
    this.btnEditPersonalData = btnEditPersonalData;
    this.btnSeeMore = btnSeeMore;
    this.imgDelete = imgDelete;
    this.lblProductData = lblProductData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellReturnProductBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the view detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellReturnProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the root itself when asked, so parent
    // still supplies layout params. With attachToParent true and a null parent, the addView call
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.cell_return_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellReturnProductBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that was not found.
    int id;
    // If btnEditPersonalData and btnSeeMore are found but imgDelete is not, id holds
    // R.id.imgDelete at the break and the lblProductData lookup is skipped.
    missingId: {
      id = R.id.btnEditPersonalData;
      ImageView btnEditPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (btnEditPersonalData == null) {
        break missingId;
      }

      id = R.id.btnSeeMore;
      Button btnSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeMore == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.lblProductData;
      TextView lblProductData = ViewBindings.findChildViewById(rootView, id);
      if (lblProductData == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null; the cast of the root happens here,
      // after the lookups.
      return new CellReturnProductBinding((ConstraintLayout) rootView, btnEditPersonalData,
          btnSeeMore, imgDelete, lblProductData);
    }
    // Turns the numeric id into its resource name for the message; getResourceName throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
