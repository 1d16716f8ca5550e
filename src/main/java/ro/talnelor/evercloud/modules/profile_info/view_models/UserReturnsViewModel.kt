/*
 * Drives the return request flow. getRMARequestInitialData loads initial data without arguments,
 * and sendReturnRequest submits a ReturnRequest. Both go through UserRepository in viewModelScope
 * and report through LiveData of Resource.
 */
package ro.talnelor.evercloud.modules.profile_info.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.ReturnRequest
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class UserReturnsViewModel(private val appDelegate: AppDelegate?) : ViewModel()  {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getRMARequestInitialData(): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.getRMARequestInitialData(viewModelScope, appDelegate)
    }

    /**
     * The ReturnRequest is passed by reference, and this class neither validates nor copies it.
     */
    fun sendReturnRequest(returnRequest: ReturnRequest): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.sendReturnRequest(viewModelScope, returnRequest, appDelegate)
    }

    fun cancelAllRequests() {
        // Cancels the scope's job, so an in-flight submission is stopped and no further coroutines
        // run in viewModelScope.
        viewModelScope.coroutineContext.cancel()
    }
}
