/*
 * Applies a voucher code to the order, passing both stored credential values to the API as they
 * are, nulls included.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend internal fun addOrderVoucherCall(repository: UserRepository, delegate: AppDelegate?,voucherCode: String): Response<Any> {
    val user_credentials = ApiClient.getUserCredentials(delegate?.getApplicationContext())
    return repository.apiService.addOrderVoucher(voucherCode,user_credentials.first,user_credentials.second)
}
