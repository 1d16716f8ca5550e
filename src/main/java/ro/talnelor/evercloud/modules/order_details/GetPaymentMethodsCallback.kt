/*
 * A no-argument callback that calls the held fragment's getPaymentMethods when invoked.
 */
package ro.talnelor.evercloud.modules.order_details

internal class GetPaymentMethodsCallback(private val fragment: OrderDetailsSecondStepFragment): () -> Unit {

    override fun invoke() {
        fragment.getPaymentMethods()
    }
}
