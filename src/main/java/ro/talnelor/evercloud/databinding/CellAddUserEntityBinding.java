/*
 * Binds the cell_add_user_entity layout, which holds a button and a separator view, and exposes
 * both with the root. inflate builds the layout and hands its root to bind. bind checks both
 * children and fails with an exception naming the first missing id.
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

public final class CellAddUserEntityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddUserEntity;

  /**
   * The separator is typed as a plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View viewSeparator;

  private CellAddUserEntityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddUserEntity, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnAddUserEntity = btnAddUserEntity;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAddUserEntityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellAddUserEntityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The call returns the layout root because attachToRoot is false. addView attaches it
    // afterwards only when requested.
    View root = inflater.inflate(R.layout.cell_add_user_entity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellAddUserEntityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out leaves it on the missing child. If
    // btnAddUserEntity is absent, viewSeparator is not checked.
    missingId: {
      id = R.id.btnAddUserEntity;
      Button btnAddUserEntity = ViewBindings.findChildViewById(rootView, id);
      if (btnAddUserEntity == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // This layout has no separate viewMain field. The root is cast to ConstraintLayout only to
      // fill rootView.
      return new CellAddUserEntityBinding((ConstraintLayout) rootView, btnAddUserEntity,
          viewSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
