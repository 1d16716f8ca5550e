/*
 * Sends an edited address to the server with the stored email and hash. It maps the Address
 * model's fields onto the request's names, such as county to state and details to addressLine1.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.editAddress(appDelegate: AppDelegate?, address: Address): Response<Any> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // A null id is sent as 0, and every null text field as an empty string.
    return apiService.editAddress(
        addressId = address.id ?: 0,
        email = email ?: "",
        hash = hash ?: "",
        state = address.county ?: "",
        city = address.city ?: "",
        streetName = address.street ?: "",
        streetNr = address.number ?: "",
        zip = address.postalCode ?: "",
        addressLine1 = address.details ?: ""
    )
}
