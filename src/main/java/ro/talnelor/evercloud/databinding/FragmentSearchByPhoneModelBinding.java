/*
 * Maps the fragment_search_by_phone_model layout onto typed fields, including bindings for its
 * included sub-layouts. inflate inflates the layout without attaching it during inflation and then
 * calls bind. bind looks up each direct child and each include root by id, then binds each include
 * with that sub-layout's own bind method. Only when all of these succeed is the private
 * constructor called. A missing id here ends in a NullPointerException that names the resource,
 * and the root must be a ConstraintLayout.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentSearchByPhoneModelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnShowProducts;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final TextView lblPhoneInfo;

  @NonNull
  public final TextView lblSelectPhoneBrand;

  @NonNull
  public final TextView lblSelectPhoneModel;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewMainContent;

  /**
   * Both phone fields share one binding type, and each wraps a different included view:
   * viewPhoneBrand and viewPhoneModel. Their inner views are reached through the nested binding
   * rather than directly from this class.
   */
  @NonNull
  public final ViewSelectButtonWithTextDeleteButtonBinding viewPhoneBrand;

  @NonNull
  public final ViewSelectButtonWithTextDeleteButtonBinding viewPhoneModel;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * Private, so instances come only from bind after every view and nested binding has been
   * resolved.
   */
  private FragmentSearchByPhoneModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnShowProducts, @NonNull ImageView imgPhone, @NonNull TextView lblPhoneInfo,
      @NonNull TextView lblSelectPhoneBrand, @NonNull TextView lblSelectPhoneModel,
      @NonNull ScrollView scrollContent, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewMainContent,
      @NonNull ViewSelectButtonWithTextDeleteButtonBinding viewPhoneBrand,
      @NonNull ViewSelectButtonWithTextDeleteButtonBinding viewPhoneModel,
      @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.btnShowProducts = btnShowProducts;
    this.imgPhone = imgPhone;
    this.lblPhoneInfo = lblPhoneInfo;
    this.lblSelectPhoneBrand = lblSelectPhoneBrand;
    this.lblSelectPhoneModel = lblSelectPhoneModel;
    this.scrollContent = scrollContent;
    this.viewMain = viewMain;
    this.viewMainContent = viewMainContent;
    this.viewPhoneBrand = viewPhoneBrand;
    this.viewPhoneModel = viewPhoneModel;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchByPhoneModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchByPhoneModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, so root stays the layout's
    // own root for bind. Passing attachToParent as true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_search_by_phone_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchByPhoneModelBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnShowProducts;
      Button btnShowProducts = ViewBindings.findChildViewById(rootView, id);
      if (btnShowProducts == null) {
        break missingId;
      }

      id = R.id.imgPhone;
      ImageView imgPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgPhone == null) {
        break missingId;
      }

      id = R.id.lblPhoneInfo;
      TextView lblPhoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblPhoneInfo == null) {
        break missingId;
      }

      id = R.id.lblSelectPhoneBrand;
      TextView lblSelectPhoneBrand = ViewBindings.findChildViewById(rootView, id);
      if (lblSelectPhoneBrand == null) {
        break missingId;
      }

      id = R.id.lblSelectPhoneModel;
      TextView lblSelectPhoneModel = ViewBindings.findChildViewById(rootView, id);
      if (lblSelectPhoneModel == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      // The root itself, so it has no lookup and is never reported missing; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewMainContent;
      ConstraintLayout viewMainContent = ViewBindings.findChildViewById(rootView, id);
      if (viewMainContent == null) {
        break missingId;
      }

      // First checks that the include's root exists in this layout. Only then is its contents
      // checked by the nested bind below.
      id = R.id.viewPhoneBrand;
      View viewPhoneBrand = ViewBindings.findChildViewById(rootView, id);
      if (viewPhoneBrand == null) {
        break missingId;
      }
      // Any failure inside the nested bind propagates out of this method directly and does not
      // pass through the missingId block, so this method's message is not the one raised for it.
      ViewSelectButtonWithTextDeleteButtonBinding binding_viewPhoneBrand = ViewSelectButtonWithTextDeleteButtonBinding.bind(viewPhoneBrand);

      id = R.id.viewPhoneModel;
      View viewPhoneModel = ViewBindings.findChildViewById(rootView, id);
      if (viewPhoneModel == null) {
        break missingId;
      }
      ViewSelectButtonWithTextDeleteButtonBinding binding_viewPhoneModel = ViewSelectButtonWithTextDeleteButtonBinding.bind(viewPhoneModel);

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The top bar is bound last, so a missing brand or model include is reported before any
      // problem with the top bar.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new FragmentSearchByPhoneModelBinding((ConstraintLayout) rootView, btnShowProducts,
          imgPhone, lblPhoneInfo, lblSelectPhoneBrand, lblSelectPhoneModel, scrollContent, viewMain,
          viewMainContent, binding_viewPhoneBrand, binding_viewPhoneModel, binding_viewTopBar);
    }
    // id holds the first lookup that failed. Its full resource name becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
