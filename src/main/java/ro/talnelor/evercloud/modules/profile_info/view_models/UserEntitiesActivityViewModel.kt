/*
 * Loads the user and deletes an address or a company by id, each through the user repository in
 * viewModelScope. Every method returns a LiveData of a string-keyed map for the screen to observe.
 */
package ro.talnelor.evercloud.modules.profile_info.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * ViewModel for the UserEntitiesActivity
 */
class UserEntitiesActivityViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * Makes the same repository call as ProfileDataFragmentViewModel.getUser.
     */
    fun getUser(): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getUser(viewModelScope, appDelegate)
    }
    fun deleteAddress(addressId: Long): LiveData<Resource<Map<String, Any>>> {
        return userRepository.deleteAddress(viewModelScope, addressId, appDelegate)
    }
    fun deleteCompany(companyId: Long): LiveData<Resource<Map<String, Any>>> {
        return userRepository.deleteCompany(viewModelScope, companyId, appDelegate)
    }
    /**
     * Cancelling the scope's Job stops loads and deletions in progress and blocks later ones from
     * this instance.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
