/*
 * Wraps FinishOrderFragment.getNewsletterSubscriptionStatus as a zero-argument function, so the
 * call can be passed around as a value; invoke casts the held receiver to FinishOrderFragment and
 * calls it.
 */
package ro.talnelor.evercloud.modules.order_details

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class FinishOrderFragmentNewsletterStatusRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, FinishOrderFragment::class.java, "getNewsletterSubscriptionStatus", "getNewsletterSubscriptionStatus()V", 0), Function0<Any?> {
    override fun invoke() {
        (this.receiver as FinishOrderFragment).getNewsletterSubscriptionStatus()
    }
}
