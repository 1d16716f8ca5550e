/*
 * Wraps OrderDetailsFirstStepFragment.getImplicitOrderData as a zero-argument function; invoke
 * casts the held receiver to that fragment type and then calls the method on it.
 */
package ro.talnelor.evercloud.modules.order_details

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class OrderDetailsFirstStepFragmentImplicitOrderDataRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, OrderDetailsFirstStepFragment::class.java, "getImplicitOrderData", "getImplicitOrderData()V", 0), Function0<Any?> {
    override fun invoke() {
        (this.receiver as OrderDetailsFirstStepFragment).getImplicitOrderData()
    }
}
