/*
 * Listener that fires once, then sends a recycler height to the wishlists adapter's no-data cell.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.view.View

class WishlistsLayoutChangeListener(private val fragment: WishlistsFragment) : View.OnLayoutChangeListener {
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
        // After this removal, further layout changes are ignored.
        v.removeOnLayoutChangeListener(this)
        fragment.wishlistsAdapter?.let { wishlistsAdapter ->
            var recyclerHeight = fragment.binding?.recyclerWishlists?.height ?: v.height
            wishlistsAdapter.updateNoDataCellRecyclerHeight(recyclerHeight)
        }
    }
}
