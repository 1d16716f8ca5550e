/*
 * Searches the user's orders or invoices by free text, authenticating with the stored credentials,
 * and returns the matches as an array of untyped key-value maps.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.searchOrdersOrInvoicesRequest(
    appDelegate: AppDelegate?,
    searchStr: String
): Response<Array<Map<String, Any>>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)

    return apiService.searchOrdersOrInvoices(
        email ?: "",
        hash ?: "",
        searchStr
    )
}
