package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.getStoreCredit(
    appDelegate: AppDelegate?,
    userId: Long,
): Response<Map<String, Any>> {
    val (username, password) = ApiClient.getUserCredentials(appDelegate?.applicationContext) // (username, password)
    // Credentials come before userId here, unlike the calls that pass the id first.
    return apiService.getStoreCredit(username ?: "", password ?: "", userId)
}
