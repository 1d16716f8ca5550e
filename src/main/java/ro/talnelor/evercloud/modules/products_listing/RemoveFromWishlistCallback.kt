/*
 * Adapts the fragment's removeFromWishlist into a no-argument callback object.
 */
package ro.talnelor.evercloud.modules.products_listing

class RemoveFromWishlistCallback(private val fragment: ProductDetailsFragment): () -> Unit {
    override fun invoke() {
        fragment.removeFromWishlist()
    }
}
