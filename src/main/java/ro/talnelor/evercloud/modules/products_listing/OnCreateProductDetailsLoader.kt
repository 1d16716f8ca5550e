/*
 * Calls the fragment's getProductDetails with its default argument when invoked.
 */
package ro.talnelor.evercloud.modules.products_listing

class OnCreateProductDetailsLoader(private val fragment: ProductDetailsFragment): () -> Unit {
    override fun invoke() {
        fragment.getProductDetails()
    }
}
