/*
 * Wraps the fragment's getImplicitOrderData call as a no-argument function.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class GetImplicitOrderDataAction(
    private val fragment: ShoppingCartFragment
) : () -> Unit {

    override fun invoke() {
        fragment.getImplicitOrderData()
    }
}
