/*
 * A callback that passes its fixed, non-null address id to the fragment's setSelectedAddress when
 * invoked.
 */
package ro.talnelor.evercloud.modules.order_details

internal class SetSelectedAddressCallback(private val fragment: OrderDetailsSecondStepFragment,
                                          private val addressId: Long): () -> Unit {

    override fun invoke() {
        fragment.setSelectedAddress(addressId)
    }
}
