/*
 * Asks the API service for the latest terms version, authenticated with the stored e-mail and
 * hash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun fetchLatestTermsVersion(appDelegate: AppDelegate?, repository: UserRepository): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // Missing credentials are sent as empty strings.
    return repository.apiService.getLatestTermsVersion(email.orEmpty(), hash.orEmpty())
}
