/*
 * Registers a company with the server under the stored user credentials; null fields, including
 * those of a missing nested address, are sent as empty strings.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend internal fun addCompanyCall(repository: UserRepository,delegate: AppDelegate?,company: Company): Response<Any> {
    val user_credentials = ApiClient.getUserCredentials(delegate?.getApplicationContext())
    // Only the county, city and details are taken from the company's address.
    return repository.apiService.addCompany(user_credentials.first?:"",user_credentials.second?:"",company.name?:"",company.cui?:"",company.registryNo?:"",company.bank?:"",company.bankAccount?:"",company.address?.county?:"",company.address?.city?:"",company.address?.details?:"")
}
