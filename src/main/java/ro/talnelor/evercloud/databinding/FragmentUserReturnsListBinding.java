/*
 * Gives typed access to the views of the fragment_user_returns_list layout: a RecyclerView, a
 * SwipeRefreshLayout, a ProgressBar, the ConstraintLayout root and a nested top-bar binding. The
 * constructor is private, so instances come only from bind, reached directly or through either
 * inflate overload. bind checks four ids in order. It returns a fully populated instance or throws
 * a NullPointerException naming the first absent id, so there is no partial result with null
 * fields.
 */
package ro.talnelor.evercloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ro.talnelor.evercloud.R;

public final class FragmentUserReturnsListBinding implements ViewBinding {
	
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final RecyclerView recyclerReturnRequests;
    
    @NonNull
    public final SwipeRefreshLayout swipeRefreshReturnsList;
    
    /**
     * Required like the other views: bind fails if the layout has no view with this id.
     */
    @NonNull
    public final ProgressBar viewBottomProgressBar;
    
    @NonNull
    public final ConstraintLayout viewMain;
    
    @NonNull
    public final ViewTopBarBinding viewTopBar;
    
    private FragmentUserReturnsListBinding(@NonNull ConstraintLayout rootView, RecyclerView recyclerReturnRequests,SwipeRefreshLayout swipeRefreshReturnsList,ProgressBar viewBottomProgressBar,ConstraintLayout viewMain,ViewTopBarBinding viewTopBar) {
    	this.rootView = rootView;
    	this.recyclerReturnRequests = recyclerReturnRequests;
    	this.swipeRefreshReturnsList = swipeRefreshReturnsList;
    	this.viewBottomProgressBar = viewBottomProgressBar;
    	this.viewMain = viewMain;
    	this.viewTopBar = viewTopBar;
    }
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    @NonNull
    public static FragmentUserReturnsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static FragmentUserReturnsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_user_returns_list, parent, false);
        // The view is added here rather than letting the inflater attach it, which keeps the
        // return value the layout root. A true flag with a null parent throws.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
    @NonNull
    public static FragmentUserReturnsListBinding bind(@NonNull View rootView) {
        int id;
        // id is declared outside the labeled block so that the throw after it can still read which
        // id was being looked up when a break happened.
        missingId: {
            id = R.id.recyclerReturnRequests;
            RecyclerView recyclerReturnRequests = ViewBindings.findChildViewById(rootView, id);
            if (recyclerReturnRequests == null) {
                break missingId;
            }

            id = R.id.swipeRefreshReturnsList;
            SwipeRefreshLayout swipeRefreshReturnsList = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshReturnsList == null) {
                break missingId;
            }

            id = R.id.viewBottomProgressBar;
            // The lookup's return type is inferred from the variable. A view with this id that is
            // not a ProgressBar therefore fails with ClassCastException rather than giving a null
            // result.
            ProgressBar viewBottomProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (viewBottomProgressBar == null) {
                break missingId;
            }
            ConstraintLayout viewMain = (ConstraintLayout) rootView;

            id = R.id.viewTopBar;
            View viewTopBarView = ViewBindings.findChildViewById(rootView, id);
            if (viewTopBarView == null) {
                break missingId;
            }
            ViewTopBarBinding viewTopBar = ViewTopBarBinding.bind(viewTopBarView);

            return new FragmentUserReturnsListBinding((ConstraintLayout) rootView, recyclerReturnRequests, swipeRefreshReturnsList, viewBottomProgressBar, viewMain, viewTopBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
