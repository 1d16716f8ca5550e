/*
 * Forwards company requests to the user repository: add, edit, or load one by id. Each method
 * passes viewModelScope and the app delegate and returns the repository's LiveData. A load yields
 * a Resource holding a string-keyed map, while add and edit yield a Resource of Any.
 */
package ro.talnelor.evercloud.modules.profile_info.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.Company
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * ViewModel for the AddCompanyActivity
 */
class AddCompanyActivityViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun addCompany(company: Company): LiveData<Resource<Any>> {
        return userRepository.addCompany(viewModelScope, company, appDelegate)
    }
    fun editCompany(company: Company): LiveData<Resource<Any>> {
        return userRepository.editCompany(viewModelScope, company, appDelegate)
    }
    fun getCompany(companyId: Long): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getCompany(viewModelScope, companyId, appDelegate)
    }
    /**
     * Cancelling the scope's Job stops work started in it and also blocks later requests from this
     * instance.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
