/*
 * Declares the callbacks through which a vouchers and store credits view passes user actions to
 * whatever implements this interface.
 */
package ro.talnelor.evercloud.modules.profile_info.listeners

import ro.talnelor.evercloud.logic.models.UserEntity
import ro.talnelor.evercloud.logic.models.Voucher

/**
 * Listener interface for user vouchers and store credits
 */
interface UserVouchersAndCreditsListener {
    /**
     * Both entity callbacks and the voucher callback accept null, so implementers must handle a
     * missing value.
     */
    fun requestManageStoreCreditRequest(userEntity: UserEntity?)
    fun requestShowStoreCreditByEntity(userEntity: UserEntity?)
    fun requestCopyVoucherCode(voucher: Voucher?)
    fun requestShowVouchersAndCreditsDetails()
}
