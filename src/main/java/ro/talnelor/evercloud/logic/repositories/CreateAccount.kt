/*
 * Registers a user by passing the User's name, phone, email and password to the account-creation
 * endpoint.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.logic.models.User

suspend fun UserRepository.createAccount(user: User): Response<Map<String, Any>> {
    // Every null field goes out as an empty string, and no stored credentials are sent.
    return apiService.createAccount(
        lastName = user.lastName ?: "",
        firstName = user.firstName ?: "",
        phone = user.phoneNumber ?: "",
        email = user.email ?: "",
        password = user.password ?: ""
    )
}
