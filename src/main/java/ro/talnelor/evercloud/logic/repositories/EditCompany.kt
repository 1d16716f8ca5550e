package ro.talnelor.evercloud.logic.repositories

import retrofit2.Response
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.server_logic.ApiClient

suspend fun UserRepository.editCompany(appDelegate: AppDelegate?, company: Company): Response<Any> {
    val (loginHash, loginSalt) = ApiClient.getUserCredentials(appDelegate?.applicationContext)
    // A null company address blanks all three address fields at once; a null id is sent as 0 and
    // other null fields as empty strings.
    return apiService.editCompany(
        companyId = company.id ?: 0,
        loginHash = loginHash ?: "",
        loginSalt = loginSalt ?: "",
        companyName = company.name ?: "",
        companyCui = company.cui ?: "",
        companyRegistryNo = company.registryNo ?: "",
        companyBank = company.bank ?: "",
        companyBankAccount = company.bankAccount ?: "",
        companyCounty = company.address?.county ?: "",
        companyCity = company.address?.city ?: "",
        companyAddressDetails = company.address?.details ?: ""
    )
}
