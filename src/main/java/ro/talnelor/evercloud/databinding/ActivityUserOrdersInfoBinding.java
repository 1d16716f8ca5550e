/*
 * Gives typed access to the activity_user_orders_info layout: an order-info label inside nested
 * containers, a scroll view, the root, and the included top bar. The inflate overloads build the
 * layout and delegate to bind. bind finds five child ids in a fixed order, treats the root as
 * viewMain, and wraps the top bar in its own binding before it calls the private constructor. Any
 * absent child aborts with an exception that names the id.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class ActivityUserOrdersInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblOrderInfo;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout viewContent;

  @NonNull
  public final ConstraintLayout viewMain;

  @NonNull
  public final ConstraintLayout viewOrderInfo;

  @NonNull
  public final ViewTopBarBinding viewTopBar;

  /**
   * The constructor is private, so instances come only from bind, which checks every argument for
   * null before it calls here.
   */
  private ActivityUserOrdersInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblOrderInfo, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout viewContent, @NonNull ConstraintLayout viewMain,
      @NonNull ConstraintLayout viewOrderInfo, @NonNull ViewTopBarBinding viewTopBar) {
    this.rootView = rootView;
    this.lblOrderInfo = lblOrderInfo;
    this.scrollView = scrollView;
    this.viewContent = viewContent;
    this.viewMain = viewMain;
    this.viewOrderInfo = viewOrderInfo;
    this.viewTopBar = viewTopBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserOrdersInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserOrdersInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root instead of parent, and parent is
    // used only for layout parameters. The optional addView then attaches that same root.
    View root = inflater.inflate(R.layout.activity_user_orders_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserOrdersInfoBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is lblOrderInfo, scrollView, viewContent, viewOrderInfo, then viewTopBar.
    // id always holds the id currently being checked, so breaking out reports exactly the first
    // missing one.
    missingId: {
      id = R.id.lblOrderInfo;
      TextView lblOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderInfo == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.viewContent;
      ConstraintLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      // The root doubles as viewMain, which means the root view of this layout must be a
      // ConstraintLayout for the cast to succeed.
      ConstraintLayout viewMain = (ConstraintLayout) rootView;

      id = R.id.viewOrderInfo;
      ConstraintLayout viewOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewOrderInfo == null) {
        break missingId;
      }

      id = R.id.viewTopBar;
      View viewTopBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBar == null) {
        break missingId;
      }
      // The top bar is found as a plain View and passed to ViewTopBarBinding.bind, so that
      // binding's own required children are checked at this point as well.
      ViewTopBarBinding binding_viewTopBar = ViewTopBarBinding.bind(viewTopBar);

      return new ActivityUserOrdersInfoBinding((ConstraintLayout) rootView, lblOrderInfo,
          scrollView, viewContent, viewMain, viewOrderInfo, binding_viewTopBar);
    }
    // getResourceName turns the numeric id into its full resource name for the message. An id that
    // the resources do not know would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
