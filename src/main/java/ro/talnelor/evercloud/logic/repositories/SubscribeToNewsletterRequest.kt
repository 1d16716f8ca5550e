/*
 * Asks the server to subscribe an email to the newsletter, sending the resend flag as 1 or 0.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response

suspend fun UserRepository.subscribeToNewsletterRequest(email: String, resendConfirmation: Boolean) : Response<Map<String, Any>> {

    return apiService.subscribeToNewsletter(email, if (resendConfirmation) 1 else 0)
}
