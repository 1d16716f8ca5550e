/*
 * Creates an account from a User by forwarding it to the user repository with viewModelScope and
 * the app delegate. It returns the LiveData the screen observes for the result.
 */
package ro.talnelor.evercloud.modules.signup.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class SignUpViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun createAccount(user: User): LiveData<Resource<Map<String, Any>>> {
        return userRepository.createAccount(viewModelScope, user, appDelegate)
    }

    fun cancelAllRequests() {
        // Stops any pending createAccount coroutines in viewModelScope; the scope stays cancelled
        // afterward.
        viewModelScope.coroutineContext.cancel()
    }
}
