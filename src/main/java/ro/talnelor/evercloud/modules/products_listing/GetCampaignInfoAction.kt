/*
 * Adapts the fragment's campaign info request into a no-argument callback.
 */
package ro.talnelor.evercloud.modules.products_listing

class GetCampaignInfoAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.getCampaignInfo()
    }
}
