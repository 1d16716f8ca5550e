/*
 * Gives typed access to the views of the fragment_wishlists layout: the ConstraintLayout root, a
 * list with swipe refresh, an authenticate button and message, several container layouts, a
 * divider, and three nested bindings for the top bar and the two centered buttons. bind resolves
 * the twelve child ids in a fixed order, wraps the three included views in their own binding
 * classes, and returns an instance only if all are found. The authenticated and not-authenticated
 * containers are both required, so bind fails on a layout that has only one of them. The
 * constructor is private, so instances cannot be built any other way.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentWishlistsBinding implements ViewBinding {
	
    @NonNull
    private final ConstraintLayout rootView;
    
    /**
     * Nested binding over the view with id btnAddToCart rather than a widget; the same binding
     * class also backs btnDeleteFromWishlist.
     */
    @NonNull
    public final ViewTextImageButtonCenteredBinding btnAddToCart;
    
    @NonNull
    public final Button btnAuthenticate;
    
    @NonNull
    public final ViewTextImageButtonCenteredBinding btnDeleteFromWishlist;
    
    @NonNull
    public final TextView lblNotAuthenticatedMessage;
    
    @NonNull
    public final RecyclerView recyclerWishlists;
    
    @NonNull
    public final SwipeRefreshLayout swipeRefreshWishlists;
    
    @NonNull
    public final ConstraintLayout viewAuthenticatedContainer;
    
    /**
     * The root, cast in bind; it is the only field not found by id.
     */
    @NonNull
    public final ConstraintLayout viewMain;
    
    @NonNull
    public final ConstraintLayout viewManageSelectedProducts;
    
    /**
     * Typed as a plain View, so any view class with this id satisfies bind.
     */
    @NonNull
    public final View viewManageSelectedProductsDivider;
    
    @NonNull
    public final ConstraintLayout viewNotAuthenticated;
    
    @NonNull
    public final ConstraintLayout viewNotAuthenticatedContainer;
    
    @NonNull
    public final ViewTopBarBinding viewTopBar;
    
    /**
     * Parameters follow the field order and bind passes them positionally, so two ConstraintLayout
     * or binding arguments swapped by mistake would still compile.
     */
    private FragmentWishlistsBinding(@NonNull ConstraintLayout rootView, ViewTextImageButtonCenteredBinding btnAddToCart,Button btnAuthenticate,ViewTextImageButtonCenteredBinding btnDeleteFromWishlist,TextView lblNotAuthenticatedMessage,RecyclerView recyclerWishlists,SwipeRefreshLayout swipeRefreshWishlists,ConstraintLayout viewAuthenticatedContainer,ConstraintLayout viewMain,ConstraintLayout viewManageSelectedProducts,View viewManageSelectedProductsDivider,ConstraintLayout viewNotAuthenticated,ConstraintLayout viewNotAuthenticatedContainer,ViewTopBarBinding viewTopBar) {
    	this.rootView = rootView;
    	this.btnAddToCart = btnAddToCart;
    	this.btnAuthenticate = btnAuthenticate;
    	this.btnDeleteFromWishlist = btnDeleteFromWishlist;
    	this.lblNotAuthenticatedMessage = lblNotAuthenticatedMessage;
    	this.recyclerWishlists = recyclerWishlists;
    	this.swipeRefreshWishlists = swipeRefreshWishlists;
    	this.viewAuthenticatedContainer = viewAuthenticatedContainer;
    	this.viewMain = viewMain;
    	this.viewManageSelectedProducts = viewManageSelectedProducts;
    	this.viewManageSelectedProductsDivider = viewManageSelectedProductsDivider;
    	this.viewNotAuthenticated = viewNotAuthenticated;
    	this.viewNotAuthenticatedContainer = viewNotAuthenticatedContainer;
    	this.viewTopBar = viewTopBar;
    }
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static FragmentWishlistsBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's own layout parameters are not applied; callers that need
        // them use the three-argument overload.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static FragmentWishlistsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the returned view is the layout root. attachToParent
        // true then adds it to parent, which must be non-null.
        View view = inflater.inflate(R.layout.fragment_wishlists, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
    @NonNull
    public static FragmentWishlistsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and each one sets id first, so the exception names the first
        // missing view. For example, a layout lacking both btnAuthenticate and recyclerWishlists
        // reports btnAuthenticate.
        missingId: {
            id = R.id.btnAddToCart;
            View btnAddToCartView = ViewBindings.findChildViewById(rootView, id);
            if (btnAddToCartView == null) {
                break missingId;
            }
            // Only the included view's presence is checked here; anything further about its
            // contents is up to ViewTextImageButtonCenteredBinding.bind.
            ViewTextImageButtonCenteredBinding btnAddToCart = ViewTextImageButtonCenteredBinding.bind(btnAddToCartView);

            id = R.id.btnAuthenticate;
            Button btnAuthenticate = ViewBindings.findChildViewById(rootView, id);
            if (btnAuthenticate == null) {
                break missingId;
            }

            id = R.id.btnDeleteFromWishlist;
            View btnDeleteFromWishlistView = ViewBindings.findChildViewById(rootView, id);
            if (btnDeleteFromWishlistView == null) {
                break missingId;
            }
            ViewTextImageButtonCenteredBinding btnDeleteFromWishlist = ViewTextImageButtonCenteredBinding.bind(btnDeleteFromWishlistView);

            id = R.id.lblNotAuthenticatedMessage;
            TextView lblNotAuthenticatedMessage = ViewBindings.findChildViewById(rootView, id);
            if (lblNotAuthenticatedMessage == null) {
                break missingId;
            }

            id = R.id.recyclerWishlists;
            RecyclerView recyclerWishlists = ViewBindings.findChildViewById(rootView, id);
            if (recyclerWishlists == null) {
                break missingId;
            }

            id = R.id.swipeRefreshWishlists;
            SwipeRefreshLayout swipeRefreshWishlists = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshWishlists == null) {
                break missingId;
            }

            id = R.id.viewAuthenticatedContainer;
            // Because of the inferred cast, a view with this id that is not a ConstraintLayout
            // throws ClassCastException instead of breaking to the missing-id message.
            ConstraintLayout viewAuthenticatedContainer = ViewBindings.findChildViewById(rootView, id);
            if (viewAuthenticatedContainer == null) {
                break missingId;
            }
            ConstraintLayout viewMain = (ConstraintLayout) rootView;

            id = R.id.viewManageSelectedProducts;
            ConstraintLayout viewManageSelectedProducts = ViewBindings.findChildViewById(rootView, id);
            if (viewManageSelectedProducts == null) {
                break missingId;
            }

            id = R.id.viewManageSelectedProductsDivider;
            View viewManageSelectedProductsDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewManageSelectedProductsDivider == null) {
                break missingId;
            }

            id = R.id.viewNotAuthenticated;
            ConstraintLayout viewNotAuthenticated = ViewBindings.findChildViewById(rootView, id);
            if (viewNotAuthenticated == null) {
                break missingId;
            }

            id = R.id.viewNotAuthenticatedContainer;
            ConstraintLayout viewNotAuthenticatedContainer = ViewBindings.findChildViewById(rootView, id);
            if (viewNotAuthenticatedContainer == null) {
                break missingId;
            }

            // The top bar is checked last, so its absence is reported only when every earlier id
            // was found.
            id = R.id.viewTopBar;
            View viewTopBarView = ViewBindings.findChildViewById(rootView, id);
            if (viewTopBarView == null) {
                break missingId;
            }
            ViewTopBarBinding viewTopBar = ViewTopBarBinding.bind(viewTopBarView);

            // rootView is cast a second time for the root field; viewMain holds the same object.
            return new FragmentWishlistsBinding((ConstraintLayout) rootView, btnAddToCart, btnAuthenticate, btnDeleteFromWishlist, lblNotAuthenticatedMessage, recyclerWishlists, swipeRefreshWishlists, viewAuthenticatedContainer, viewMain, viewManageSelectedProducts, viewManageSelectedProductsDivider, viewNotAuthenticated, viewNotAuthenticatedContainer, viewTopBar);
        }
        // Any missing id ends here with a NullPointerException, so a caller gets either all
        // thirteen public references or none.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
