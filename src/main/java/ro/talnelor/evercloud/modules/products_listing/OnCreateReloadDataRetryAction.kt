/*
 * Retry callback that repeats the fragment's data reload, identical to the create action.
 */
package ro.talnelor.evercloud.modules.products_listing

class OnCreateReloadDataRetryAction(private val fragment: ProductsListingFragment): () -> Unit {

    override fun invoke() {
        fragment.reloadData()
    }
}
