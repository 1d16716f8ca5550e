/*
 * Adapts a Kotlin lambda to an Observer and forwards each onChanged value to it. Equality and hash
 * code follow the wrapped function, so two adapters around the same lambda compare equal.
 */
package ro.talnelor.evercloud.modules.dashboard

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class WishlistsObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate() = function

    override fun onChanged(p0: Any?) {
        function.invoke(p0)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
