/*
 * Exposes the fragment's reaction to changed campaign views as a no-argument callback.
 */
package ro.talnelor.evercloud.modules.products_listing

class HandleCampaignViewsChangedAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.handleCampaignViewsChanged()
    }
}
