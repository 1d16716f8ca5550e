package ro.talnelor.evercloud

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Each callback sets isAppOnForeground before notifying, so the delegate's handlers already see the
 * new state.
 */
class AppLifecycleListener(private val appDelegate: AppDelegate) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        appDelegate.isAppOnForeground = true

        appDelegate.onAppForegrounded()
    }

    override fun onStop(owner: LifecycleOwner) {
        appDelegate.isAppOnForeground = false

        appDelegate.onAppBackgrounded()
    }
}
