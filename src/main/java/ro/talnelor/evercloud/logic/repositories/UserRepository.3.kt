package ro.talnelor.evercloud.logic.repositories

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * Each method wraps one request lambda in getResult inside resultLiveData. The nullable
 * appDelegate is forwarded unchanged, with no null check.
 */
class UserRepository : BaseRepository() {

    fun editAddress(
        scope: CoroutineScope,
        address: Address,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            // The qualified this@UserRepository names the repository even if the block passed to
            // resultLiveData has a receiver of its own.
            getResult({ editAddressRequest(appDelegate, this@UserRepository, address) }, appDelegate)
        }
    }

    fun deleteAddress(
        scope: CoroutineScope,
        addressId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ deleteAddressRequest(appDelegate, this@UserRepository, addressId) }, appDelegate)
        }
    }

    fun addCompany(
        scope: CoroutineScope,
        company: Company,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ addCompanyRequest(appDelegate, this@UserRepository, company) }, appDelegate)
        }
    }

    /**
     * companyId is nullable here, unlike in deleteCompany, and is forwarded as-is to
     * getCompanyRequest.
     */
    fun getCompany(
        scope: CoroutineScope,
        companyId: Long?,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ getCompanyRequest(appDelegate, this@UserRepository, companyId) }, appDelegate)
        }
    }

    fun editCompany(
        scope: CoroutineScope,
        company: Company,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Any>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ editCompanyRequest(appDelegate, this@UserRepository, company) }, appDelegate)
        }
    }

    fun deleteCompany(
        scope: CoroutineScope,
        companyId: Long,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ deleteCompanyRequest(appDelegate, this@UserRepository, companyId) }, appDelegate)
        }
    }

    fun getUserSettings(
        scope: CoroutineScope,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ getUserSettingsRequest(appDelegate, this@UserRepository) }, appDelegate)
        }
    }

    fun saveUserSettings(
        scope: CoroutineScope,
        user: User,
        appDelegate: AppDelegate?
    ): LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ saveUserSettingsRequest(appDelegate, this@UserRepository, user) }, appDelegate)
        }
    }

    /**
     * resendConfirmation has a default but appDelegate after it does not, so a caller leaving out
     * resendConfirmation must pass appDelegate by name. Unlike the other requests, this one does
     * not receive appDelegate; only getResult gets it.
     */
    fun subscribeToNewsletter(
        scope: CoroutineScope,
        email: String,
        resendConfirmation: Boolean = false,
        appDelegate: AppDelegate?
    ):
            LiveData<Resource<Map<String, Any>>> {
        return resultLiveData(scope, appDelegate) {
            getResult({ subscribeToNewsletterRequest(this@UserRepository, email, resendConfirmation) }, appDelegate)
        }
    }
}
