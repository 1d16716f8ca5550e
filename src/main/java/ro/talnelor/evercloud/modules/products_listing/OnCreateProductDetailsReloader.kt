/*
 * Runs the fragment's getProductDetails with default arguments when it is invoked.
 */
package ro.talnelor.evercloud.modules.products_listing

class OnCreateProductDetailsReloader(private val fragment: ProductDetailsFragment): () -> Unit {
    override fun invoke() {
        fragment.getProductDetails()
    }
}
