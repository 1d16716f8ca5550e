package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.editAddress(appDelegate: AppDelegate?, address: Address): Response<Any> {
    val (loginHash, loginSalt) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // A null address id is sent as 0 and null text fields as empty strings, so an incomplete
    // Address still produces a request.
    return apiService.editAddress(
        addressId = address.id ?: 0,
        loginHash = loginHash ?: "",
        loginSalt = loginSalt ?: "",
        county = address.county ?: "",
        city = address.city ?: "",
        street = address.street ?: "",
        number = address.number ?: "",
        postalCode = address.postalCode ?: "",
        details = address.details ?: ""
    )
}
