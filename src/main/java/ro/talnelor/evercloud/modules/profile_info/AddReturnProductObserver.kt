/*
 * Adapts a lambda into a LiveData Observer by handing each changed value straight to it.
 */
package ro.talnelor.evercloud.modules.profile_info

import androidx.lifecycle.Observer

private class AddReturnProductObserver(private val function: (t: Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }
}
