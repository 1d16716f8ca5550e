/*
 * Inflates or wraps view_select_button_with_text_delete_button and exposes two required children
 * under a ConstraintLayout root: the ImageButton btnRemoveSelectedItem and the Button
 * btnSelectItem. Both inflate overloads end in bind. bind looks the two ids up in that order and
 * throws a NullPointerException naming the first one absent; otherwise it stores both views and
 * the root in final fields.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ViewSelectButtonWithTextDeleteButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnRemoveSelectedItem;

  @NonNull
  public final Button btnSelectItem;

  private ViewSelectButtonWithTextDeleteButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnRemoveSelectedItem, @NonNull Button btnSelectItem) {
    this.rootView = rootView;
    this.btnRemoveSelectedItem = btnRemoveSelectedItem;
    this.btnSelectItem = btnSelectItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectButtonWithTextDeleteButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root receives no parent LayoutParams until some caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectButtonWithTextDeleteButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the addView call below. attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.view_select_button_with_text_delete_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectButtonWithTextDeleteButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if btnSelectItem is absent but btnRemoveSelectedItem exists, the first lookup
    // passes, the second breaks with id set to R.id.btnSelectItem, and that name goes into the
    // message.
    missingId: {
      id = R.id.btnRemoveSelectedItem;
      ImageButton btnRemoveSelectedItem = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveSelectedItem == null) {
        break missingId;
      }

      id = R.id.btnSelectItem;
      // The generic result is cast to Button on assignment, so a view of another class with this
      // id throws ClassCastException.
      Button btnSelectItem = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectItem == null) {
        break missingId;
      }

      // The root cast runs last and throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ViewSelectButtonWithTextDeleteButtonBinding((ConstraintLayout) rootView,
          btnRemoveSelectedItem, btnSelectItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
