/*
 * Wraps the fragment's removeOrderVoucher call as a no-argument function.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class RemoveOrderVoucherAction(
    private val fragment: ShoppingCartFragment
) : () -> Unit {

    override fun invoke() {
        fragment.removeOrderVoucher()
    }
}
