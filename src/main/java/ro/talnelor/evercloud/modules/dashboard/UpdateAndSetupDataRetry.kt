/*
 * No-argument callback that calls updateAndSetupData on the held HomeFragment.
 */
package ro.talnelor.evercloud.modules.dashboard

private class UpdateAndSetupDataRetry(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.updateAndSetupData()
    }
}
