/*
 * Sends an account deletion request with an optional reason through the user repository, and
 * returns the LiveData it produces, tied to viewModelScope.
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
 * ViewModel for the DeleteAccountModalActivity
 */
class DeleteAccountViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * The reason may be null and is passed on unchanged to requestAccountDeletion.
     */
    fun deleteAccount(reason: String?): LiveData<Resource<Map<String, Any>>> {
        return userRepository.requestAccountDeletion(viewModelScope, reason, appDelegate)
    }
    /**
     * Cancelling here also cancels any coroutine of a deletion request still running in the scope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
