/*
 * Adapts a one-argument function to a lifecycle Observer; onChanged passes each new value, null
 * included, unchanged to that function.
 */
package ro.talnelor.evercloud.modules.order_details

import androidx.lifecycle.Observer
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

private class OrderDetailsFirstStepFragmentObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

    public override fun getFunctionDelegate(): Function<*> = function


    /**
     * Two adapters compare equal when both are Observers and FunctionAdapters whose delegates are
     * equal, and hashCode comes from the delegate as well, which keeps equals and hashCode
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }


    override fun hashCode(): Int = functionDelegate.hashCode()


    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
