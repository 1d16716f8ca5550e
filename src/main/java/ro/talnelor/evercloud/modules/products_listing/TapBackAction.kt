/*
 * Adapts the fragment's back-navigation handling into a no-argument callback function.
 */
package ro.talnelor.evercloud.modules.products_listing

class TapBackAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.tapBack()
    }
}
