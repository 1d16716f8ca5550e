package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.deleteCompany(appDelegate: AppDelegate?, companyId: Long): Response<Map<String, Any>> {
    // A null appDelegate passes a null context here; an absent email or hash becomes an empty
    // string.
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return apiService.deleteCompany(
        companyId = companyId,
        email = email ?: "",
        hash = hash ?: ""
    )
}
