/*
 * Asks the API service to remove the order voucher, using the stored credentials.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun removeOrderVoucher(
    appDelegate: AppDelegate?,
    repository: UserRepository
): Response<Any> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // Email and hash are passed on as returned, with no empty-string fallback.
    return repository.apiService.removeOrderVoucher(email, hash)
}
