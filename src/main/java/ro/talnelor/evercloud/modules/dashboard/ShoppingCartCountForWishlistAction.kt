/*
 * Defers asking the fragment for the cart count tied to the stored wishlist name.
 */
package ro.talnelor.evercloud.modules.dashboard

class ShoppingCartCountForWishlistAction(private val fragment: WishlistsFragment, private val wishlistName: String) :
    Function0<Unit> {
    override fun invoke() {
        fragment.getShoppingCartCountForWishlist(wishlistName)
    }
}
