/*
 * A no-argument callback that calls the held fragment's getDeliveryMethods when invoked.
 */
package ro.talnelor.evercloud.modules.order_details

internal class GetDeliveryMethodsCallback(private val fragment: OrderDetailsSecondStepFragment): () -> Unit {

    override fun invoke() {
        fragment.getDeliveryMethods()
    }
}
