/*
 * Lists the user's vouchers and store credits, and removes a store credit by its action URL. Both
 * are UserRepository calls that run in viewModelScope and report through LiveData of Resource.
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

class UserVouchersAndCreditsViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getVouchersAndCredits(): LiveData<Resource<kotlin.collections.Map<String, Any>>> {
        return userRepository.getVouchersAndCredits(viewModelScope, appDelegate)
    }

    /**
     * The action URL is passed unchanged. Nothing here refreshes the voucher list after a removal,
     * so getVouchersAndCredits must be called again to reload it.
     */
    fun removeStoreCreditRequest(actionUrl: String): LiveData<Resource<kotlin.collections.Map<String, Any>>> {
        return userRepository.removeStoreCreditRequest(viewModelScope, actionUrl, appDelegate)
    }

    fun cancelAllRequests() {
        // Cancels the scope's job, stopping any load or removal still in flight.
        viewModelScope.coroutineContext.cancel()
    }
}
