/*
 * Packs one cart entry's id, new quantity and list position into a no-argument function that
 * repeats changeProductQuantityCall.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class ChangeProductQuantityAction(
    private val fragment: ShoppingCartFragment,
    private val productCartId: Long,
    private val quantity: Int,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        fragment.changeProductQuantityCall(productCartId, quantity, position)
    }
}
