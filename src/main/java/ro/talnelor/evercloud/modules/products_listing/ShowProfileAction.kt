/*
 * Adapts the fragment's profile display into a no-argument callback function.
 */
package ro.talnelor.evercloud.modules.products_listing

class ShowProfileAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.showProfile()
    }
}
