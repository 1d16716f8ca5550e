/*
 * Callbacks a wishlist creation cell uses to show messages and save the cart.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface CreateWishlistCellListener {
    fun requestShowMessage(message: CharSequence)
    fun requestSaveCartAsWishlist(wishlistName: String)
}
