/*
 * Wraps the single button of the form button cell layout in a binding object. inflate builds
 * R.layout.cell_form_button, attaches it only when asked, and hands it to bind. Because bind has
 * just one lookup, it throws directly instead of using a labeled block.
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

public final class CellFormButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnForm;

  /**
   * Private, so instances exist only after bind has found btnForm.
   */
  private CellFormButtonBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnForm) {
    this.rootView = rootView;
    this.btnForm = btnForm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFormButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFormButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the cell root; attaching is done separately
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_form_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFormButtonBinding bind(@NonNull View rootView) {
    // With one required child, a missing btnForm is reported at once, with its resource name in
    // the NullPointerException message.
    int id = R.id.btnForm;
    Button btnForm = ViewBindings.findChildViewById(rootView, id);
    if (btnForm == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout; any other type throws ClassCastException here.
    return new CellFormButtonBinding((ConstraintLayout) rootView, btnForm);
  }
}
