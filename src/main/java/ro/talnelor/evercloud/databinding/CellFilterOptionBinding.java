/*
 * Wraps the filter option cell's select button, count and title labels and separator in an object
 * with typed fields. The root view is also exposed as viewContent. The inflate overloads inflate
 * R.layout.cell_filter_option and delegate to bind. bind checks the children in a fixed order and
 * throws a NullPointerException naming the first missing id. It casts the root between the title
 * and separator lookups, so a wrong root type is reported before a missing separator.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellFilterOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSelectOption;

  @NonNull
  public final TextView lblCount;

  @NonNull
  public final TextView lblTitle;

  /**
   * The same ConstraintLayout as rootView, taken from the root rather than found by id.
   */
  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final View viewSeparator;

  private CellFilterOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSelectOption, @NonNull TextView lblCount, @NonNull TextView lblTitle,
      @NonNull ConstraintLayout viewContent, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnSelectOption = btnSelectOption;
    this.lblCount = lblCount;
    this.lblTitle = lblTitle;
    this.viewContent = viewContent;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFilterOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFilterOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the cell root for bind; the parent is joined
    // only by the addView below.
    View root = inflater.inflate(R.layout.cell_filter_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFilterOptionBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      id = R.id.btnSelectOption;
      Button btnSelectOption = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectOption == null) {
        break missingId;
      }

      id = R.id.lblCount;
      TextView lblCount = ViewBindings.findChildViewById(rootView, id);
      if (lblCount == null) {
        break missingId;
      }

      id = R.id.lblTitle;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      // This cast runs before the separator lookup. If the root is not a ConstraintLayout and
      // viewSeparator is also missing, ClassCastException is thrown first and no missing-view
      // message appears.
      ConstraintLayout viewContent = (ConstraintLayout) rootView;

      id = R.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // The root is passed twice here, as rootView and as viewContent.
      return new CellFilterOptionBinding((ConstraintLayout) rootView, btnSelectOption, lblCount,
          lblTitle, viewContent, viewSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
