/*
 * Wraps the filter cell's options button, its container for extra views and its separator in an
 * object with typed fields. The inflate overloads inflate R.layout.cell_filter without attaching
 * it, add it to the parent only when asked, then call bind. bind looks up each child by id and
 * throws a NullPointerException naming the first one missing. Here viewAdditionalViews is a
 * separate child found by id, not the root.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnShowFilterOptions;

  /**
   * The view under this id must be a ConstraintLayout, because the lookup result is assigned to
   * that type. A different view class fails with ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public final ConstraintLayout viewAdditionalViews;

  @NonNull
  public final View viewSeparator;

  private CellFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnShowFilterOptions, @NonNull ConstraintLayout viewAdditionalViews,
      @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnShowFilterOptions = btnShowFilterOptions;
    this.viewAdditionalViews = viewAdditionalViews;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the cell root; attaching happens separately
    // under attachToParent.
    View root = inflater.inflate(R.layout.cell_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFilterBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      id = R.id.btnShowFilterOptions;
      Button btnShowFilterOptions = ViewBindings.findChildViewById(rootView, id);
      if (btnShowFilterOptions == null) {
        break missingId;
      }

      id = R.id.viewAdditionalViews;
      ConstraintLayout viewAdditionalViews = ViewBindings.findChildViewById(rootView, id);
      if (viewAdditionalViews == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root must be a ConstraintLayout for
      // this cast to pass.
      return new CellFilterBinding((ConstraintLayout) rootView, btnShowFilterOptions,
          viewAdditionalViews, viewSeparator);
    }
    // Names the id left in id when the labeled block was exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
