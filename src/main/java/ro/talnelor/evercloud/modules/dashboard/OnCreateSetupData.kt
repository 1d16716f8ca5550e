/*
 * No-argument callback that calls setupData on the held HomeFragment.
 */
package ro.talnelor.evercloud.modules.dashboard

private class OnCreateSetupData(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.setupData()
    }
}
