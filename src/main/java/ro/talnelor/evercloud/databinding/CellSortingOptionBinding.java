/*
 * Wraps the cell_sorting_option layout: a button and a separator found by id, plus viewContent,
 * which is the root ConstraintLayout itself. inflate builds the layout and calls bind. bind checks
 * btnSelectOption, casts the root, then checks viewSeparator. A root of the wrong class therefore
 * fails with ClassCastException only after the button is found.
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

public final class CellSortingOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSelectOption;

  /**
   * The same object as getRoot(); bind fills it from the root, not by id.
   */
  @NonNull
  public final ConstraintLayout viewContent;

  /**
   * Typed as plain View, so a view of any class under R.id.viewSeparator is accepted.
   */
  @NonNull
  public final View viewSeparator;

  private CellSortingOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSelectOption, @NonNull ConstraintLayout viewContent,
      @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnSelectOption = btnSelectOption;
    this.viewContent = viewContent;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSortingOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSortingOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root only when asked; attaching with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.cell_sorting_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSortingOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.btnSelectOption;
      Button btnSelectOption = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectOption == null) {
        break missingId;
      }

      // No lookup, so id still holds R.id.btnSelectOption; this cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      ConstraintLayout viewContent = (ConstraintLayout) rootView;

      id = R.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // Passes the root twice, as rootView and as viewContent.
      return new CellSortingOptionBinding((ConstraintLayout) rootView, btnSelectOption, viewContent,
          viewSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
