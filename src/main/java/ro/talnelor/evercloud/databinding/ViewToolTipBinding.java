/*
 * Inflates or wraps view_tool_tip and exposes its single required child, the TextView
 * lblToolTipMessage, under a ConstraintLayout root. Both inflate overloads end in bind. bind looks
 * that one id up and either builds the binding or throws a NullPointerException naming it.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ViewToolTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblToolTipMessage;

  private ViewToolTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblToolTipMessage) {
    this.rootView = rootView;
    this.lblToolTipMessage = lblToolTipMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolTipBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent LayoutParams until some caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does so when attachToParent is true, and it
    // throws when parent is null.
    View root = inflater.inflate(R.layout.view_tool_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolTipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.lblToolTipMessage;
      // The assignment casts the generic result to TextView, so a view of another class with this
      // id throws ClassCastException instead.
      TextView lblToolTipMessage = ViewBindings.findChildViewById(rootView, id);
      if (lblToolTipMessage == null) {
        break missingId;
      }

      // The root cast comes after the lookup and throws ClassCastException for a root that is not
      // a ConstraintLayout.
      return new ViewToolTipBinding((ConstraintLayout) rootView, lblToolTipMessage);
    }
    // Reached only when lblToolTipMessage is absent. The message gives its full name, such as
    // "ro.talnelor.evercloud:id/lblToolTipMessage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
