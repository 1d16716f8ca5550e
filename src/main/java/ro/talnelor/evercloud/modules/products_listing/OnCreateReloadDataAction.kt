/*
 * Callback that reloads the fragment's data, the same call as the pause action.
 */
package ro.talnelor.evercloud.modules.products_listing

class OnCreateReloadDataAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.reloadData()
    }
}
