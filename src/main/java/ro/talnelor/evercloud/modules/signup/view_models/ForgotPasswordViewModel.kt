/*
 * Sends a password-reset request for an email through the user repository. The call is tied to
 * this ViewModel's coroutine scope, so it ends when the ViewModel is cleared or when
 * cancelAllRequests runs.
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

class ForgotPasswordViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    /**
     * Built at construction; a null appDelegate passes a null context to ApiClient.getInstance.
     */
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun resetPassword(email: String): LiveData<Resource<Map<String, Any>>> {
        return userRepository.resetPassword(viewModelScope, email, appDelegate)
    }

    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
