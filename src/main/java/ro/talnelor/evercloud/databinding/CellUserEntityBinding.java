/*
 * Binds the cell_user_entity layout: three images, a name label and a separator view under a
 * ConstraintLayout root. inflate builds the layout and then calls bind. bind looks up the five
 * children in order and throws NullPointerException naming the first absent one. Every reference
 * is final and set once, so callers read the public fields directly.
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

public final class CellUserEntityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed ImageView; the view under R.id.btnDelete must be an ImageView or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final ImageView btnDelete;

  /**
   * Same rule: the view under R.id.btnEditPersonalData must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView btnEditPersonalData;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView lblName;

  /**
   * Typed as plain View, so any view class under R.id.viewSeparator is accepted.
   */
  @NonNull
  public final View viewSeparator;

  private CellUserEntityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnDelete,
      @NonNull ImageView btnEditPersonalData, @NonNull ImageView imgIcon,
      @NonNull TextView lblName, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEditPersonalData = btnEditPersonalData;
    this.imgIcon = imgIcon;
    this.lblName = lblName;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellUserEntityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the view detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellUserEntityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root only when asked; a null parent with attachToParent
    // true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.cell_user_entity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellUserEntityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that was not found.
    int id;
    // If the first three images are found but lblName is not, id holds R.id.lblName and the
    // viewSeparator lookup is skipped.
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEditPersonalData;
      ImageView btnEditPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (btnEditPersonalData == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.lblName;
      TextView lblName = ViewBindings.findChildViewById(rootView, id);
      if (lblName == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the root cast here throws
      // ClassCastException for a non-ConstraintLayout root.
      return new CellUserEntityBinding((ConstraintLayout) rootView, btnDelete, btnEditPersonalData,
          imgIcon, lblName, viewSeparator);
    }
    // getResourceName throws Resources.NotFoundException if the recorded id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
