/*
 * Triggers the fragment's getProductDetails, using its default argument, when it is invoked.
 */
package ro.talnelor.evercloud.modules.products_listing

class OnPauseProductDetailsLoader(private val fragment: ProductDetailsFragment): () -> Unit {
    override fun invoke() {
        fragment.getProductDetails()
    }
}
