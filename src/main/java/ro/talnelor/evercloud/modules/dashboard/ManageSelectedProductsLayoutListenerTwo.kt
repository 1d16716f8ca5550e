/*
 * One-shot layout listener that gives the fragment's adapter a height to size its no-data cell.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.view.View

class ManageSelectedProductsLayoutListenerTwo(private val fragment: WishlistsFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed before any other work, so it runs once even if the adapter is missing.
        v.removeOnLayoutChangeListener(this)
        fragment.wishlistsAdapter?.let { wishlistsAdapter ->
            var recyclerHeight = fragment.binding?.recyclerWishlists?.height ?: v.height
            wishlistsAdapter.updateNoDataCellRecyclerHeight(recyclerHeight)
        }
    }
}
