// Sets up, before the app is created, what a device has and Robolectric lacks: the AndroidKeyStore, and a new
// process's ProcessLifecycleOwner (Robolectric keeps that singleton, with the last test's app and counts; Device
// attaches it to the new app)
package host

import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class DevicePlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        AndroidKeyStoreProvider.install()
        val owner = ProcessLifecycleOwner.get()
        fun field(name: String) = ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }
        field("registry").set(owner, LifecycleRegistry(owner))
        listOf("startedCounter", "resumedCounter").forEach { field(it).setInt(owner, 0) }
        listOf("pauseSent", "stopSent").forEach { field(it).setBoolean(owner, true) }
        field("handler").set(owner, null)
        // and a new process's Snackbar queue (the material singleton keeps the last test's Snackbar as current)
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
    }
}
