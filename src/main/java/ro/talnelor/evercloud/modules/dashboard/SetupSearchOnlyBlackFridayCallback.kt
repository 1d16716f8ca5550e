/*
 * Wraps the fragment's search-only setup step as a function value to invoke later.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class SetupSearchOnlyBlackFridayCallback(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.setupSearchOnlyBlackFridayElement()
    }
}
