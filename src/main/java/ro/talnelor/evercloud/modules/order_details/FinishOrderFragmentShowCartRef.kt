/*
 * Wraps FinishOrderFragment.showShoppingCart as a zero-argument function; invoke casts the held
 * receiver to FinishOrderFragment before calling the method on it.
 */
package ro.talnelor.evercloud.modules.order_details

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class FinishOrderFragmentShowCartRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, FinishOrderFragment::class.java, "showShoppingCart", "showShoppingCart()V", 0), Function0<Any?> {
    override fun invoke() {
        (this.receiver as FinishOrderFragment).showShoppingCart()
    }
}
