/*
 * Sends a new address to the server through the repository's API service, together with the stored
 * user credentials; any null credential or address field is sent as an empty string.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend internal fun addAddressCall(repository: UserRepository,delegate: AppDelegate?,address: Address): Response<Any> {
    val user_credentials = ApiClient.getUserCredentials(delegate?.getApplicationContext())
    return repository.apiService.addAddress(user_credentials.first?:"",user_credentials.second?:"",address.county?:"",address.city?:"",address.street?:"",address.number?:"",address.postalCode?:"",address.details?:"")
}
