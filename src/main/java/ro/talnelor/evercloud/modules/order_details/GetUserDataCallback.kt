/*
 * A callback that calls the fragment's getUserData with the address id fixed at construction,
 * which may be null.
 */
package ro.talnelor.evercloud.modules.order_details

internal class GetUserDataCallback(private val fragment: OrderDetailsSecondStepFragment,
                                   private val newAddressId: Long?): () -> Unit {

    override fun invoke() {
        fragment.getUserData(newAddressId)
    }
}
