/*
 * Exposes the fragment's handling of campaign-change notifications for campaign listings as a
 * callback.
 */
package ro.talnelor.evercloud.modules.products_listing

class HandleCampaignChangedNotificationAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.handleCampaignChangedNotificationWhenListingIsForCampaign()
    }
}
