/*
 * Exposes two server calls, one fetching the latest terms version and one recording whether a user
 * accepts the terms. Each call is forwarded to the user repository together with this ViewModel's
 * coroutine scope and the app delegate. Each returns LiveData that the screen observes.
 */
package ro.talnelor.evercloud.modules.signup.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class AcceptConfidentialityPolicyViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getLatestTermsVersion():  LiveData<Resource<Map<String, Any>>> {
        return userRepository.getLatestTermsVersion(viewModelScope, appDelegate)
    }

    fun changeTermsAndConditionsStatus(isAccepted: Boolean, userId: Long, pageId: Int): LiveData<Resource<Map<String, Any>>> {
        return userRepository.changeTermsAndConditionsStatus(viewModelScope, isAccepted, userId, pageId, appDelegate)
    }

    fun cancelAllRequests() {
        // Cancels the scope's Job, so any coroutine later started in viewModelScope on this
        // instance is cancelled at once.
        viewModelScope.coroutineContext.cancel()
    }
}
