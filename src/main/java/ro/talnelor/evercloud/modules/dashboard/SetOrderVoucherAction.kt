/*
 * Stores one voucher code and applies it through the fragment's setOrderVoucher on each
 * invocation.
 */
package ro.talnelor.evercloud.modules.dashboard

internal class SetOrderVoucherAction(
    private val fragment: ShoppingCartFragment,
    private val voucherCode: String
) : () -> Unit {

    override fun invoke() {
        fragment.setOrderVoucher(voucherCode)
    }
}
