/*
 * Requests one page of the user's return requests, attaching the email and hash credentials stored
 * for the application context.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.getReturnRequests(
    appDelegate: AppDelegate?,
    page: Int,
): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return apiService.getReturnRequests(page, email ?: "", hash ?: "")
}
