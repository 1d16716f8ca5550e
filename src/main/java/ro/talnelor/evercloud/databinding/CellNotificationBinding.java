/*
 * Gives typed access to the cell_notification layout: a delete ImageView, a notification TextView,
 * a divider View and the root ConstraintLayout, which is also exposed as viewContent. inflate
 * builds the tree and hands it to bind, which finds three children by id and throws a
 * NullPointerException with the name of the first one missing.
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

public final class CellNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final TextView lblNotification;

  /**
   * Alias of the root: bind assigns rootView here instead of searching, so viewContent and
   * getRoot() are one object.
   */
  @NonNull
  public final ConstraintLayout viewContent;

  /**
   * Plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View viewDivider;

  private CellNotificationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgDelete,
      @NonNull TextView lblNotification, @NonNull ConstraintLayout viewContent,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.imgDelete = imgDelete;
    this.lblNotification = lblNotification;
    this.viewContent = viewContent;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent shapes the layout params but does not adopt the view; the
    // conditional add below requires parent to be non-null.
    View root = inflater.inflate(R.layout.cell_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNotificationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.lblNotification;
      TextView lblNotification = ViewBindings.findChildViewById(rootView, id);
      if (lblNotification == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps lblNotification's id until viewDivider overwrites it;
      // no break sits between them, so a wrong name can never be reported.
      ConstraintLayout viewContent = (ConstraintLayout) rootView;

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new CellNotificationBinding((ConstraintLayout) rootView, imgDelete, lblNotification,
          viewContent, viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
