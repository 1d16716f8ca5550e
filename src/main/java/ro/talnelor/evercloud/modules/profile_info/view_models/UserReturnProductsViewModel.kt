/*
 * Loads the products of one return request by its id through UserRepository, running the request
 * in the view model's scope.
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

class UserReturnProductsViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * Unlike the other view models here, the result is an array of maps rather than a single map,
     * so callers read it as a list of entries.
     */
    fun getReturnRequestProducts(returnRequestId: Long): LiveData<Resource<Array<kotlin.collections.Map<String, Any>>>>{
        return userRepository.getReturnRequestProducts(viewModelScope, returnRequestId, appDelegate)
    }

    fun cancelAllRequests() {
        // Cancels the scope's job, and later coroutines in viewModelScope will not run.
        viewModelScope.coroutineContext.cancel()
    }
}
