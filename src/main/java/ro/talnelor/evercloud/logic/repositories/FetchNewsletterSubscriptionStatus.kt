package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

internal suspend fun fetchNewsletterSubscriptionStatus(email: String?, appDelegate: AppDelegate?, repository: UserRepository): Response<Map<String, Any>> {
    // A passed email wins; otherwise the stored e-mail, the first element of the credential pair,
    // is used.
    val resolvedEmail = email ?: ApiClient.getUserCredentials(appDelegate?.applicationContext).first
    return repository.apiService.getNewsletterSubscriptionStatus(resolvedEmail)
}
