/*
 * Binds a fragment and a user entity type into a zero-argument action; each invoke calls
 * getPaymentMethods on that fragment with the captured type.
 */
package ro.talnelor.evercloud.modules.order_details

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private class OrderDetailsFirstStepFragmentPaymentMethodsAction(private val fragment: OrderDetailsFirstStepFragment, private val userEntityType: Int) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        fragment.getPaymentMethods(userEntityType)
    }
}
