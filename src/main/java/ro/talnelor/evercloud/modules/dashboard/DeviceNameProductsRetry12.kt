/*
 * No-argument callback that calls setupProductsForDevice on the held HomeFragment.
 */
package ro.talnelor.evercloud.modules.dashboard

private class DeviceNameProductsRetry12(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.setupProductsForDevice()
    }
}
