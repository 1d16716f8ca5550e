package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.view.View

/**
 * All the functions that must be implemented in the listener in order to handle the events
 * sent by AddVoucherCell --> full functionality in order to add/show voucher codes
 */
interface AddVoucherCellListener {
    fun showKeyboard(view: View)
    fun closeKeyboard()
    fun applyVoucher(voucherCode: String)
    fun removeVoucher()
    /**
     * AddVoucherCell calls this after every text change with trimmed, non-null text, including
     * changes made by its setup functions.
     */
    fun changeEditedVoucher(voucherCode: String?)
}
