/*
 * Calls the fragment's getUserShoppingCart, the same call GetUserShoppingCartAction makes.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class ReturnToShoppingCartAction(
    private val fragment: ShoppingCartFragment
) : () -> Unit {

    override fun invoke() {
        fragment.getUserShoppingCart()
    }
}
