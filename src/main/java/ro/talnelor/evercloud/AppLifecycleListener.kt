package ro.talnelor.evercloud

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Each callback sets appOnForeground before notifying, so the delegate's handlers already see the
 * new state.
 */
class AppLifecycleListener(private val appDelegate: AppDelegate) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        appDelegate.appOnForeground = true

        appDelegate.onAppForegrounded()
    }

    override fun onStop(owner: LifecycleOwner) {
        appDelegate.appOnForeground = false

        appDelegate.onAppBackgrounded()
    }
}
