/*
 * Defers a getWishlists call; invoke fails unless receiver is a WishlistsFragment.
 */
package ro.talnelor.evercloud.modules.dashboard

class GetWishlistsAction(private val receiver: Any?) : Function0<Unit> {
    override fun invoke() {
        (receiver as WishlistsFragment).getWishlists()
    }
}
