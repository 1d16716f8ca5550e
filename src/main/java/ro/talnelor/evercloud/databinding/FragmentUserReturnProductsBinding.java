/*
 * Gives typed access to the views of the fragment_user_return_products layout: a RecyclerView, a
 * SwipeRefreshLayout, the ConstraintLayout root and a nested top-bar binding. Both inflate
 * overloads end in bind, which can also be handed an already inflated root. bind looks each child
 * up by id in a fixed order and builds the instance only when every lookup succeeds; otherwise it
 * throws. The fields are final, so one instance stays tied to one view tree.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentUserReturnProductsBinding implements ViewBinding {
	
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final RecyclerView recyclerReturnProducts;
    
    @NonNull
    public final SwipeRefreshLayout swipeRefreshReturnProducts;
    
    @NonNull
    public final ConstraintLayout viewMain;
    
    @NonNull
    public final ViewTopBarBinding viewTopBar;
    
    private FragmentUserReturnProductsBinding(@NonNull ConstraintLayout rootView, RecyclerView recyclerReturnProducts,SwipeRefreshLayout swipeRefreshReturnProducts,ConstraintLayout viewMain,ViewTopBarBinding viewTopBar) {
    	this.rootView = rootView;
    	this.recyclerReturnProducts = recyclerReturnProducts;
    	this.swipeRefreshReturnProducts = swipeRefreshReturnProducts;
    	this.viewMain = viewMain;
    	this.viewTopBar = viewTopBar;
    }
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static FragmentUserReturnProductsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static FragmentUserReturnProductsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the layout root instead of parent,
        // while parent still supplies layout params. With attachToParent true, parent must be
        // non-null or addView throws.
        View view = inflater.inflate(R.layout.fragment_user_return_products, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
    @NonNull
    public static FragmentUserReturnProductsBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so a break leaves id on the first missing view. If
        // only the swipe layout is absent, the message ends in id/swipeRefreshReturnProducts.
        missingId: {
            id = R.id.recyclerReturnProducts;
            RecyclerView recyclerReturnProducts = ViewBindings.findChildViewById(rootView, id);
            if (recyclerReturnProducts == null) {
                break missingId;
            }

            id = R.id.swipeRefreshReturnProducts;
            SwipeRefreshLayout swipeRefreshReturnProducts = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshReturnProducts == null) {
                break missingId;
            }
            ConstraintLayout viewMain = (ConstraintLayout) rootView;

            id = R.id.viewTopBar;
            View viewTopBarView = ViewBindings.findChildViewById(rootView, id);
            if (viewTopBarView == null) {
                break missingId;
            }
            ViewTopBarBinding viewTopBar = ViewTopBarBinding.bind(viewTopBarView);

            return new FragmentUserReturnProductsBinding((ConstraintLayout) rootView, recyclerReturnProducts, swipeRefreshReturnProducts, viewMain, viewTopBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
