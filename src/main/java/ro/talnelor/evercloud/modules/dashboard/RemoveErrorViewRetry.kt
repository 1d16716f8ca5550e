/*
 * No-argument callback that calls removeErrorView on the held HomeFragment.
 */
package ro.talnelor.evercloud.modules.dashboard

private class RemoveErrorViewRetry(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.removeErrorView()
    }
}
