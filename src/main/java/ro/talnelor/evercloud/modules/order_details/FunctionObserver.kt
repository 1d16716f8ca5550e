/*
 * Wraps a plain function as a lifecycle Observer and passes each changed value straight to it.
 */
package ro.talnelor.evercloud.modules.order_details

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (Any?) -> Unit): Observer<Any?> {

    override fun onChanged(data: Any?) {
        function.invoke(data)
    }
}
