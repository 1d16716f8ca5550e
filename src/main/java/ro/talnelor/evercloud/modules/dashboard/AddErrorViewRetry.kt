/*
 * No-argument callback that reruns setupData on the held HomeFragment.
 */
package ro.talnelor.evercloud.modules.dashboard

private class AddErrorViewRetry(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.setupData()
    }
}
