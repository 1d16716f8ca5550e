/*
 * Gives typed access to the views of the cell_returns_header layout: four buttons, a label, a
 * telephone EditText, a nested ConstraintLayout and the root ConstraintLayout itself. inflate
 * creates the layout and delegates to bind. bind looks up seven children by id in order and stops
 * at the first absent one. It reuses the root as constReturnsAndWarranties instead of searching
 * for it. The resulting instance only holds these references, each set once in the constructor.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class CellReturnsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddProduct;

  @NonNull
  public final Button btnChooseAddress;

  @NonNull
  public final Button btnListAllReturns;

  @NonNull
  public final Button btnReturnsWarrantiesInfo;

  /**
   * Found by id as a descendant of the root, so it is a different view from rootView.
   */
  @NonNull
  public final ConstraintLayout constAddReturn;

  /**
   * The same object as rootView and getRoot(); bind fills it from the root rather than by lookup,
   * so no missing-view error can name it.
   */
  @NonNull
  public final ConstraintLayout constReturnsAndWarranties;

  @NonNull
  public final TextView lblReturnProduct;

  @NonNull
  public final EditText txtTelephone;

  private CellReturnsHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddProduct, @NonNull Button btnChooseAddress,
      @NonNull Button btnListAllReturns, @NonNull Button btnReturnsWarrantiesInfo,
      @NonNull ConstraintLayout constAddReturn,
      @NonNull ConstraintLayout constReturnsAndWarranties, @NonNull TextView lblReturnProduct,
      @NonNull EditText txtTelephone) {
    this.rootView = rootView;
    this.btnAddProduct = btnAddProduct;
    this.btnChooseAddress = btnChooseAddress;
    this.btnListAllReturns = btnListAllReturns;
    this.btnReturnsWarrantiesInfo = btnReturnsWarrantiesInfo;
    this.constAddReturn = constAddReturn;
    this.constReturnsAndWarranties = constReturnsAndWarranties;
    this.lblReturnProduct = lblReturnProduct;
    this.txtTelephone = txtTelephone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellReturnsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the view detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellReturnsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the root afterwards when asked; a null parent
    // with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.cell_returns_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellReturnsHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that was not found.
    int id;
    // If btnAddProduct exists but btnChooseAddress does not, id stays R.id.btnChooseAddress and
    // the five later lookups are skipped.
    missingId: {
      id = R.id.btnAddProduct;
      Button btnAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnAddProduct == null) {
        break missingId;
      }

      id = R.id.btnChooseAddress;
      Button btnChooseAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseAddress == null) {
        break missingId;
      }

      id = R.id.btnListAllReturns;
      Button btnListAllReturns = ViewBindings.findChildViewById(rootView, id);
      if (btnListAllReturns == null) {
        break missingId;
      }

      id = R.id.btnReturnsWarrantiesInfo;
      Button btnReturnsWarrantiesInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnReturnsWarrantiesInfo == null) {
        break missingId;
      }

      id = R.id.constAddReturn;
      ConstraintLayout constAddReturn = ViewBindings.findChildViewById(rootView, id);
      if (constAddReturn == null) {
        break missingId;
      }

      // No lookup here, so id still holds R.id.constAddReturn. The cast needs the root to be a
      // ConstraintLayout and throws ClassCastException otherwise, before lblReturnProduct and
      // txtTelephone are searched.
      ConstraintLayout constReturnsAndWarranties = (ConstraintLayout) rootView;

      id = R.id.lblReturnProduct;
      TextView lblReturnProduct = ViewBindings.findChildViewById(rootView, id);
      if (lblReturnProduct == null) {
        break missingId;
      }

      id = R.id.txtTelephone;
      EditText txtTelephone = ViewBindings.findChildViewById(rootView, id);
      if (txtTelephone == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as constReturnsAndWarranties.
      return new CellReturnsHeaderBinding((ConstraintLayout) rootView, btnAddProduct,
          btnChooseAddress, btnListAllReturns, btnReturnsWarrantiesInfo, constAddReturn,
          constReturnsAndWarranties, lblReturnProduct, txtTelephone);
    }
    // Resolves the recorded id to its resource name for the message; an id with no name makes
    // getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
