/*
 * Asks the server to change the password, sending the old password, the new password and its
 * confirmation with the stored credentials, where null credentials become empty strings.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend internal fun changePasswordCall(repository: UserRepository, delegate: AppDelegate?,
oldPassword: String,
password: String,
confirmPassword: String): Response<Map<String, Any>> {
    val user_credentials = ApiClient.getUserCredentials(delegate?.getApplicationContext())
    return repository.apiService.changePassword(user_credentials.first?:"",user_credentials.second?:"",oldPassword, password, confirmPassword)
}
