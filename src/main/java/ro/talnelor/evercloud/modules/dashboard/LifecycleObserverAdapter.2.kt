package ro.talnelor.evercloud.modules.dashboard

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a lambda as an Observer.
 */
internal class LifecycleObserverAdapter<T>(private val function: (T?) -> Unit) : Observer<T?>,
    FunctionAdapter {

    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: T?) {
        function(value)
    }

    /**
     * Equality and hash follow the wrapped function, so two adapters around one lambda compare
     * equal.
     */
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
