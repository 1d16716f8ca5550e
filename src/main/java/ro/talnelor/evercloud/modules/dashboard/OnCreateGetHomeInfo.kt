/*
 * No-argument callback that calls getHomeInfo on the held HomeFragment.
 */
package ro.talnelor.evercloud.modules.dashboard

private class OnCreateGetHomeInfo(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.getHomeInfo()
    }
}
