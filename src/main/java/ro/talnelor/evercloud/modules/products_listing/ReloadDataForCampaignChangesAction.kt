/*
 * Exposes the fragment's campaign-specific data reload as a no-argument callback.
 */
package ro.talnelor.evercloud.modules.products_listing

class ReloadDataForCampaignChangesAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.reloadDataForCampaignChanges()
    }
}
