/*
 * Binds the cell_phone layout to typed fields for a phone image, a name label, an inner container,
 * and the root itself as viewMain. Either inflate overload ends in bind, which looks up three
 * views by id and reuses the root for the fourth. If an id cannot be found, bind throws a
 * NullPointerException naming the first one missing.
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

public final class CellPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final TextView lblPhoneName;

  @NonNull
  public final ConstraintLayout viewContainer;

  /**
   * Always the same object as rootView and getRoot, since bind fills it from the root rather than
   * by a lookup.
   */
  @NonNull
  public final ConstraintLayout viewMain;

  private CellPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgPhone,
      @NonNull TextView lblPhoneName, @NonNull ConstraintLayout viewContainer,
      @NonNull ConstraintLayout viewMain) {
    this.rootView = rootView;
    this.imgPhone = imgPhone;
    this.lblPhoneName = lblPhoneName;
    this.viewContainer = viewContainer;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the parent supplies only layout params. addView below does the
    // attaching and fails with a null parent.
    View root = inflater.inflate(R.layout.cell_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imgPhone;
      ImageView imgPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgPhone == null) {
        break missingId;
      }

      id = R.id.lblPhoneName;
      TextView lblPhoneName = ViewBindings.findChildViewById(rootView, id);
      if (lblPhoneName == null) {
        break missingId;
      }

      id = R.id.viewContainer;
      ConstraintLayout viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      // No id check guards this step, so it cannot break out of the block. A root that is not a
      // ConstraintLayout fails here with ClassCastException instead of the missing-view exception.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      return new CellPhoneBinding((ConstraintLayout) rootView, imgPhone, lblPhoneName, viewContainer,
          viewMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
