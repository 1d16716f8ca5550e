/*
 * Callback that reloads the fragment's data, the same call as the create action.
 */
package ro.talnelor.evercloud.modules.products_listing

class OnPauseReloadDataAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.reloadData()
    }
}
