/*
 * Binds the activity_add_return_product layout. It holds buttons to choose an order, product and
 * quantity, to upload a picture and to add. It also has an image view with an image-view remove
 * control, a text field for the malfunction, two plain helper views and a nested top bar. inflate
 * inflates that layout and passes the root to bind. bind looks up thirteen required descendants
 * plus the root itself, and stops at the first one absent. The private constructor then stores
 * everything in public final fields that never change afterwards.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityAddReturnProductBinding implements ViewBinding {
  /**
   * Same object as viewMain, as bind casts the single root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnChooseOrder;

  @NonNull
  public final Button btnChooseProduct;

  @NonNull
  public final Button btnChooseQuantity;

  /**
   * Typed as ImageView, not Button, so bind requires the view with this ID to be an ImageView or a
   * subclass.
   */
  @NonNull
  public final ImageView btnRemovePicture;

  @NonNull
  public final Button btnUploadPicture;

  /**
   * Another ImageView, looked up after btnUploadPicture, so a missing upload button is reported
   * before a missing image.
   */
  @NonNull
  public final ImageView imgImage;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final EditText txtMalfunction;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  /**
   * Typed as plain View, so any view class with this ID is accepted; only its presence is checked.
   */
  @NonNull
  public final View viewRemovePictureHorizontalHelper;

  @NonNull
  public final View viewRemovePictureVerticalHelper;

  /**
   * The included top bar, exposed through its own binding rather than as a View.
   */
  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Only bind calls this, with every view already found, so no field is ever null.
   */
  private ActivityAddReturnProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAdd, @NonNull Button btnChooseOrder, @NonNull Button btnChooseProduct,
      @NonNull Button btnChooseQuantity, @NonNull ImageView btnRemovePicture,
      @NonNull Button btnUploadPicture, @NonNull ImageView imgImage,
      @NonNull ScrollView scrollContent, @NonNull EditText txtMalfunction,
      @NonNull ConstraintLayout viewContent, @NonNull ConstraintLayout viewMain,
      @NonNull View viewRemovePictureHorizontalHelper,
      @NonNull View viewRemovePictureVerticalHelper, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnChooseOrder = btnChooseOrder;
    this.btnChooseProduct = btnChooseProduct;
    this.btnChooseQuantity = btnChooseQuantity;
    this.btnRemovePicture = btnRemovePicture;
    this.btnUploadPicture = btnUploadPicture;
    this.imgImage = imgImage;
    this.scrollContent = scrollContent;
    this.txtMalfunction = txtMalfunction;
    this.viewContent = viewContent;
    this.viewMain = viewMain;
    this.viewRemovePictureHorizontalHelper = viewRemovePictureHorizontalHelper;
    this.viewRemovePictureVerticalHelper = viewRemovePictureVerticalHelper;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddReturnProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no parent to build its
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddReturnProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns the layout root, not the parent,
    // for bind. The root is attached below if asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_return_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddReturnProductBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btnAdd;
      // Returns null if no descendant has this ID. A view of the wrong class fails the implicit
      // cast to Button with ClassCastException.
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnChooseOrder;
      Button btnChooseOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseOrder == null) {
        break missingId;
      }

      id = R.id.btnChooseProduct;
      Button btnChooseProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseProduct == null) {
        break missingId;
      }

      id = R.id.btnChooseQuantity;
      Button btnChooseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseQuantity == null) {
        break missingId;
      }

      id = R.id.btnRemovePicture;
      ImageView btnRemovePicture = ViewBindings.findChildViewById(rootView, id);
      if (btnRemovePicture == null) {
        break missingId;
      }

      id = R.id.btnUploadPicture;
      Button btnUploadPicture = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadPicture == null) {
        break missingId;
      }

      id = R.id.imgImage;
      ImageView imgImage = ViewBindings.findChildViewById(rootView, id);
      if (imgImage == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.txtMalfunction;
      EditText txtMalfunction = ViewBindings.findChildViewById(rootView, id);
      if (txtMalfunction == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The root cast sits between the viewContent and helper lookups. A root that is not a
      // ConstraintLayout throws ClassCastException here, and later missing views, such as the
      // helpers, go unreported.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewRemovePictureHorizontalHelper;
      View viewRemovePictureHorizontalHelper = ViewBindings.findChildViewById(rootView, id);
      if (viewRemovePictureHorizontalHelper == null) {
        break missingId;
      }

      id = R.id.viewRemovePictureVerticalHelper;
      View viewRemovePictureVerticalHelper = ViewBindings.findChildViewById(rootView, id);
      if (viewRemovePictureVerticalHelper == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The top bar's own binding resolves its children from this view.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      // Reached only when all thirteen lookups succeeded. The root is cast again for the rootView
      // field.
      return new ActivityAddReturnProductBinding((ConstraintLayout) rootView, btnAdd,
          btnChooseOrder, btnChooseProduct, btnChooseQuantity, btnRemovePicture, btnUploadPicture,
          imgImage, scrollContent, txtMalfunction, viewContent, viewMain,
          viewRemovePictureHorizontalHelper, viewRemovePictureVerticalHelper, binding_viewTopBar);
    }
    // id still holds the ID that failed, so the message names it, e.g.
    // "ro.talnelor.evercloud:id/imgImage".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before the constructor runs, so no partly populated binding ever escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
