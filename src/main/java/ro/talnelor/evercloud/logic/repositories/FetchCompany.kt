/*
 * Requests one company's details, authenticated with the stored e-mail and hash.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun fetchCompany(appDelegate: AppDelegate?, repository: UserRepository, companyId: Long?): Response<Map<String, Any>> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // A null company ID is sent as 0, and missing credentials are sent as empty strings.
    return repository.apiService.getCompany(companyId ?: 0L, email.orEmpty(), hash.orEmpty())
}
