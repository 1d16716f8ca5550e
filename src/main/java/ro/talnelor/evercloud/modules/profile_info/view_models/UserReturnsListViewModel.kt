/*
 * Fetches one page of the user's return requests through UserRepository. The page number goes to
 * the repository unchanged, with no bounds check here.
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

class UserReturnsListViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getReturnRequests(page: Int): LiveData<Resource<kotlin.collections.Map<String, Any>>>{
        return userRepository.getReturnRequests(viewModelScope, page, appDelegate)
    }

    fun cancelAllRequests() {
        // Cancels the scope's job, so any page load still running stops and later ones in this
        // scope do not start.
        viewModelScope.coroutineContext.cancel()
    }
}
