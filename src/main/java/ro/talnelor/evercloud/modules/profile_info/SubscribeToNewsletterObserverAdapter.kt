/*
 * Wraps a one-argument function as a lifecycle Observer, forwarding each onChanged value to it.
 */
package ro.talnelor.evercloud.modules.profile_info

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class SubscribeToNewsletterObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        this.function as Function<*>

    /**
     * Matches any Observer that is also a FunctionAdapter over an equal function, so equality and
     * hashCode depend only on the wrapped function.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is Observer<*> || other !is FunctionAdapter) false else functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(p1: Any?) {
        function.invoke(p1)
    }
}
