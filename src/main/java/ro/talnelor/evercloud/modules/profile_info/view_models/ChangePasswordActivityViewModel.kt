/*
 * Passes the old password, the new password and its confirmation to the user repository, and
 * returns its LiveData of a string-keyed map result tied to viewModelScope.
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
 * ViewModel for the ChangePasswordActivity
 */
class ChangePasswordActivityViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun changePassword(oldPassword: String, password: String, confirmPassword: String): LiveData<Resource<Map<String, Any>>> {
        return userRepository.changePassword(viewModelScope, oldPassword, password, confirmPassword, appDelegate)
    }
    /**
     * Cancels the Job of viewModelScope, which stays cancelled, so no later change request from
     * this instance will run.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
