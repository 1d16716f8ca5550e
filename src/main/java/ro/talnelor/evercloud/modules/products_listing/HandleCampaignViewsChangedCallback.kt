/*
 * Exposes the fragment's handleCampaignViewsChanged as a no-argument callback object.
 */
package ro.talnelor.evercloud.modules.products_listing

class HandleCampaignViewsChangedCallback(private val fragment: ProductDetailsFragment): () -> Unit {
    override fun invoke() {
        fragment.handleCampaignViewsChanged()
    }
}
