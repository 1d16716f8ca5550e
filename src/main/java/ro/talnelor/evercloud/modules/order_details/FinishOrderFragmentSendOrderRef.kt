/*
 * Wraps FinishOrderFragment.sendOrder as a zero-argument function; invoke casts the held receiver
 * to FinishOrderFragment, so a receiver of another type fails with ClassCastException.
 */
package ro.talnelor.evercloud.modules.order_details

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class FinishOrderFragmentSendOrderRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, FinishOrderFragment::class.java, "sendOrder", "sendOrder()V", 0), Function0<Any?> {
    override fun invoke() {
        (this.receiver as FinishOrderFragment).sendOrder()
    }
}
