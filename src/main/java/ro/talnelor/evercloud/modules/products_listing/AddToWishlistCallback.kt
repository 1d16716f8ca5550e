/*
 * Adapts the fragment's addToWishlist into a no-argument callback object.
 */
package ro.talnelor.evercloud.modules.products_listing

class AddToWishlistCallback(private val fragment: ProductDetailsFragment): () -> Unit {
    override fun invoke() {
        fragment.addToWishlist()
    }
}
