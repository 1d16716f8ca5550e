/*
 * Wraps a method of OrderDetailsFirstStepFragment as a zero-argument function; invoke casts the
 * held receiver to that fragment and calls getUserData, not a company-specific method.
 */
package ro.talnelor.evercloud.modules.order_details

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class OrderDetailsFirstStepFragmentReloadUserCompaniesRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, OrderDetailsFirstStepFragment::class.java, "getUserData", "getUserData()V", 0), Function0<Any?> {
    override fun invoke() {
        (this.receiver as OrderDetailsFirstStepFragment).getUserData()
    }
}
