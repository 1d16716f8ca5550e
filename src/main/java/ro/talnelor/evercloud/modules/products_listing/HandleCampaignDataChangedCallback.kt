/*
 * Exposes the fragment's handler for campaign data that changed while its view was hidden.
 */
package ro.talnelor.evercloud.modules.products_listing

class HandleCampaignDataChangedCallback(private val fragment: ProductDetailsFragment): () -> Unit {
    override fun invoke() {
        fragment.handleCampaignDataChangedWhenViewWasNotVisible()
    }
}
