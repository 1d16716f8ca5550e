/*
 * Wraps the cell_no_data layout in typed fields: an action Button, two ImageViews, an info
 * TextView and three ConstraintLayouts, one of which is the root itself. inflate builds the tree
 * and calls bind. bind resolves six children by id, aliases the root as viewCell, and throws a
 * NullPointerException naming the first missing id.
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

public final class CellNoDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final ImageView imgInfo;

  @NonNull
  public final ImageView imgWavesAndBottle;

  @NonNull
  public final TextView lblInfo;

  @NonNull
  public final ConstraintLayout viewBottomArea;

  /**
   * Set from the root in bind rather than by id, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout viewCell;

  @NonNull
  public final ConstraintLayout viewInfo;

  private CellNoDataBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAction,
      @NonNull ImageView imgInfo, @NonNull ImageView imgWavesAndBottle, @NonNull TextView lblInfo,
      @NonNull ConstraintLayout viewBottomArea, @NonNull ConstraintLayout viewCell,
      @NonNull ConstraintLayout viewInfo) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.imgInfo = imgInfo;
    this.imgWavesAndBottle = imgWavesAndBottle;
    this.lblInfo = lblInfo;
    this.viewBottomArea = viewBottomArea;
    this.viewCell = viewCell;
    this.viewInfo = viewInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller adds getRoot() to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params only; when attachToParent is true the
    // view is added below, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNoDataBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Order decides the reported id: with imgInfo and viewInfo both absent, the break after
    // imgInfo fires first and its name appears in the message.
    missingId: {
      id = R.id.btnAction;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.imgInfo;
      ImageView imgInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.imgWavesAndBottle;
      ImageView imgWavesAndBottle = ViewBindings.findChildViewById(rootView, id);
      if (imgWavesAndBottle == null) {
        break missingId;
      }

      id = R.id.lblInfo;
      TextView lblInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblInfo == null) {
        break missingId;
      }

      id = R.id.viewBottomArea;
      ConstraintLayout viewBottomArea = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomArea == null) {
        break missingId;
      }

      // The root needs no lookup, so id still holds viewBottomArea's value here until viewInfo
      // sets it afresh; a root that is not a ConstraintLayout throws ClassCastException at this
      // cast.
      ConstraintLayout viewCell = (ConstraintLayout) rootView;

      id = R.id.viewInfo;
      ConstraintLayout viewInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewInfo == null) {
        break missingId;
      }

      return new CellNoDataBinding((ConstraintLayout) rootView, btnAction, imgInfo,
          imgWavesAndBottle, lblInfo, viewBottomArea, viewCell, viewInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
