/*
 * Wraps the fragment's setDisplayedViews call as a no-argument function.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class SetDisplayedViewsAction(
    private val fragment: ShoppingCartFragment
) : () -> Unit {

    override fun invoke() {
        fragment.setDisplayedViews()
    }
}
