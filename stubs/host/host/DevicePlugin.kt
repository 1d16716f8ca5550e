// Sets up, before the app is created, what a device has and Robolectric lacks: the AndroidKeyStore
package host

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class DevicePlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = AndroidKeyStoreProvider.install()
}
