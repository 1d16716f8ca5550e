/*
 * Captures a fragment and a nullable payment method id, so that invoking it later calls
 * setSelectedPaymentMethod with that same id, null included.
 */
package ro.talnelor.evercloud.modules.order_details

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private class OrderDetailsFirstStepFragmentSelectPaymentMethodAction(private val fragment: OrderDetailsFirstStepFragment, private val paymentMethodId: Int?) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        fragment.setSelectedPaymentMethod(paymentMethodId)
    }
}
