/*
 * Binds the cell_subcategory layout: an arrow image, a label, a nested ConstraintLayout, a divider
 * view, and viewCell, which is the root ConstraintLayout itself. inflate creates the layout and
 * hands it to bind. bind looks up four children by id in order, then reuses the root as viewCell.
 * The first absent child stops the binding with NullPointerException naming its id.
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

public final class CellSubcategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final TextView lblText;

  /**
   * Found by id as a descendant, so it is a separate layout nested inside the root.
   */
  @NonNull
  public final ConstraintLayout viewAdditionalViews;

  /**
   * Typed as plain View, so any view class under R.id.viewBottomDivider is accepted.
   */
  @NonNull
  public final View viewBottomDivider;

  /**
   * The same object as rootView and getRoot(); bind takes it from the root, so it never causes a
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout viewCell;

  private CellSubcategoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgArrow,
      @NonNull TextView lblText, @NonNull ConstraintLayout viewAdditionalViews,
      @NonNull View viewBottomDivider, @NonNull ConstraintLayout viewCell) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.lblText = lblText;
    this.viewAdditionalViews = viewAdditionalViews;
    this.viewBottomDivider = viewBottomDivider;
    this.viewCell = viewCell;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSubcategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSubcategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root only when asked; attaching with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.cell_subcategory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSubcategoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that was not found.
    int id;
    // If imgArrow and lblText are found but viewAdditionalViews is not, id holds
    // R.id.viewAdditionalViews and viewBottomDivider is never searched.
    missingId: {
      id = R.id.imgArrow;
      ImageView imgArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.lblText;
      TextView lblText = ViewBindings.findChildViewById(rootView, id);
      if (lblText == null) {
        break missingId;
      }

      id = R.id.viewAdditionalViews;
      ConstraintLayout viewAdditionalViews = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionalViews == null) {
        break missingId;
      }

      id = R.id.viewBottomDivider;
      View viewBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomDivider == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed, so a root that is not a ConstraintLayout throws
      // ClassCastException here rather than a missing-view error.
      ConstraintLayout viewCell = (ConstraintLayout) rootView;

      // Passes the root twice, as rootView and as viewCell.
      return new CellSubcategoryBinding((ConstraintLayout) rootView, imgArrow, lblText,
          viewAdditionalViews, viewBottomDivider, viewCell);
    }
    // The message carries the resource name of the last id recorded before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
