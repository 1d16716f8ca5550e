/*
 * A no-argument callback that forwards to the held fragment's superTapBack when invoked.
 */
package ro.talnelor.evercloud.modules.order_details

internal class PaymentMethodsNotAvailableSuperTapBackCallback(private val fragment: OrderDetailsSecondStepFragment): () -> Unit {

    override fun invoke() {
        fragment.superTapBack()
    }
}
