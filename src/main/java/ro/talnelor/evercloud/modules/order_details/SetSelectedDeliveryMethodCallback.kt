/*
 * Binds one delivery method id to the fragment, so the selection can be triggered later as a plain
 * no-argument function.
 */
package ro.talnelor.evercloud.modules.order_details

internal class SetSelectedDeliveryMethodCallback(private val fragment: OrderDetailsSecondStepFragment,
                                                 private val deliveryMethodId: Int): () -> Unit {

    override fun invoke() {
        fragment.setSelectedDeliveryMethod(deliveryMethodId)
    }
}
