/*
 * Adapts a one-argument Kotlin function into a lifecycle Observer by passing each value delivered
 * to onChanged straight to that function.
 */
package ro.talnelor.evercloud.modules.profile_info

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ProfileSettingsObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {

    /**
     * Equality follows the wrapped function, not the adapter instance, so two adapters around the
     * same function match; hashCode below hashes that function to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) this.functionDelegate == (other as FunctionAdapter).functionDelegate else false
    }

    override fun getFunctionDelegate(): Function<*> {
            return function as Function<*>
        }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
