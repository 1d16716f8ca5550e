/*
 * Requests one page of all orders, authenticating the call with the stored e-mail and hash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun fetchAllOrders(appDelegate: AppDelegate?, repository: UserRepository, page: Int): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // Missing credentials are sent as empty strings rather than null.
    return repository.apiService.getAllOrders(page, email.orEmpty(), hash.orEmpty())
}
