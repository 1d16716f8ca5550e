/*
 * Sends an edited company to the server with the stored email and hash. It maps Company fields
 * onto the request's names, such as cui to tin and registryNo to registrationNo.
 */
package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.editCompany(appDelegate: AppDelegate?, company: Company): Response<Any> {
    val (email, hash) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // A null address gives an empty county, city and details, and a null id is sent as 0.
    return apiService.editCompany(
        companyId = company.id ?: 0,
        email = email ?: "",
        hash = hash ?: "",
        name = company.name ?: "",
        tin = company.cui ?: "",
        registrationNo = company.registryNo ?: "",
        bank = company.bank ?: "",
        bankAccount = company.bankAccount ?: "",
        county = company.address?.county ?: "",
        city = company.address?.city ?: "",
        addressDetails = company.address?.details ?: ""
    )
}
