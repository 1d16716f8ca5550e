/*
 * Wraps the category cell layout's image, title and separator views in an object with typed
 * fields. Both inflate overloads inflate R.layout.cell_category without attaching it and then call
 * bind. bind finds the three children by id under the root and throws a NullPointerException
 * naming the first one it cannot find. The root itself is kept as the ConstraintLayout that
 * getRoot returns.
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

public final class CellCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgCategory;

  @NonNull
  public final TextView lblCategoryTitle;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View viewSeparator;

  private CellCategoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgCategory,
      @NonNull TextView lblCategoryTitle, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.imgCategory = imgCategory;
    this.lblCategoryTitle = lblCategoryTitle;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the cell root and not the parent. Adding
    // the root to the parent happens afterwards, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCategoryBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      id = R.id.imgCategory;
      ImageView imgCategory = ViewBindings.findChildViewById(rootView, id);
      if (imgCategory == null) {
        break missingId;
      }

      id = R.id.lblCategoryTitle;
      TextView lblCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblCategoryTitle == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even after all three children were found.
      return new CellCategoryBinding((ConstraintLayout) rootView, imgCategory, lblCategoryTitle,
          viewSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
