/*
 * Wraps the fragment's getUserShoppingCart call as a no-argument function.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class GetUserShoppingCartAction(
    private val fragment: ShoppingCartFragment
) : () -> Unit {

    override fun invoke() {
        fragment.getUserShoppingCart()
    }
}
