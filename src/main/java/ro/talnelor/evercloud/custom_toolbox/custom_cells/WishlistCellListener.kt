/*
 * Lets the owner of a WishlistCell react when a wishlist row is tapped.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.Wishlist

interface WishlistCellListener  {
    fun requestShowWishlist(wishlist: Wishlist)
}
