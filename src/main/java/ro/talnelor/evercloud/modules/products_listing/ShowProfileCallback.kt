/*
 * Adapts the fragment's showProfile into a no-argument callback object.
 */
package ro.talnelor.evercloud.modules.products_listing

class ShowProfileCallback(private val fragment: ProductDetailsFragment): () -> Unit {
    override fun invoke() {
        fragment.showProfile()
    }
}
