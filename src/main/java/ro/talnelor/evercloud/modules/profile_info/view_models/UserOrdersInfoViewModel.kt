/*
 * Loads a user's store credit by user id through UserRepository. The request runs in the view
 * model's coroutine scope, and its outcome is returned as LiveData wrapping a Resource.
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

class UserOrdersInfoViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getStoreCredit(userId: Long): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.getStoreCredit(viewModelScope, userId, appDelegate)
    }

    fun cancelAllRequests() {
        // Cancelling the context's job stops coroutines that viewModelScope would otherwise keep
        // running until the view model is cleared.
        viewModelScope.coroutineContext.cancel()
    }
}
