/*
 * Defers saving the cart as a wishlist under the stored name until invoked.
 */
package ro.talnelor.evercloud.modules.dashboard

class SaveCartAsWishlistAction(
    private val fragment: WishlistsFragment,
    private val wishlistName: String
) : Function0<Unit> {
    override fun invoke() {
        fragment.saveCartAsWishlist(wishlistName)
    }
}
