/*
 * Offers three sign-in routes: a Google ID token, a Facebook access token, or a User object. Each
 * is handed to the user repository together with viewModelScope and the app delegate. Each call
 * returns LiveData carrying a Resource with the server's response map.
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

class LoginViewModel(private val appDelegate: AppDelegate?) : ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun loginWithGoogle(idToken: String): LiveData<Resource<Map<String, Any>>> {
        return userRepository.loginWithGoogle(viewModelScope, idToken, appDelegate)
    }

    fun loginWithFacebook(accessToken: String): LiveData<Resource<Map<String, Any>>> {
        return userRepository.loginWithFacebook(viewModelScope, accessToken, appDelegate)
    }

    fun login(user: User): LiveData<Resource<Map<String, Any>>> {
        return userRepository.login(viewModelScope, user, appDelegate)
    }

    fun cancelAllRequests() {
        // Cancelling the scope's Job cannot be undone for this instance; later logins launched in
        // viewModelScope would be cancelled immediately.
        viewModelScope.coroutineContext.cancel()
    }
}
