/*
 * One-shot layout listener that passes the wishlists recycler height to the fragment's adapter for
 * its no-data cell.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.view.View

class ManageSelectedProductsLayoutListener(private val fragment: WishlistsFragment) : View.OnLayoutChangeListener {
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
        // Detaching first means later layout passes never reach this code, even when the adapter
        // is null.
        v.removeOnLayoutChangeListener(this)
        fragment.wishlistsAdapter?.let { wishlistsAdapter ->
            var recyclerHeight = fragment.binding?.recyclerWishlists?.height ?: v.height
            wishlistsAdapter.updateNoDataCellRecyclerHeight(recyclerHeight)
        }
    }
}
