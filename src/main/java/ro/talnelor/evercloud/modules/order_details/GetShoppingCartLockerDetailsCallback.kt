/*
 * A no-argument callback that calls the held fragment's getShoppingCartLockerDetails when invoked.
 */
package ro.talnelor.evercloud.modules.order_details

internal class GetShoppingCartLockerDetailsCallback(private val fragment: OrderDetailsSecondStepFragment): () -> Unit {

    override fun invoke() {
        fragment.getShoppingCartLockerDetails()
    }
}
