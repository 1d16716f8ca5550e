package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.deleteNotification(appDelegate: AppDelegate?, notificationId: Long): Response<Map<String, Any>> {
    // The request is always sent; an absent email or hash goes out as an empty string.
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    return apiService.deleteNotification(
        notificationId = notificationId,
        email = email ?: "",
        hash = hash ?: ""
    )
}
