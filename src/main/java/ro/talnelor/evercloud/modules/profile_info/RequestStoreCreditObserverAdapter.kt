/*
 * Turns a one-argument function into an Observer whose onChanged hands every emitted value to that
 * function.
 */
package ro.talnelor.evercloud.modules.profile_info

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class RequestStoreCreditObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        this.function as Function<*>

    /**
     * Equal only to another Observer that is also a FunctionAdapter wrapping an equal function.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj !is Observer<*> || obj !is FunctionAdapter) false else functionDelegate == obj.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(obj: Any?) {
        function.invoke(obj)
    }
}
