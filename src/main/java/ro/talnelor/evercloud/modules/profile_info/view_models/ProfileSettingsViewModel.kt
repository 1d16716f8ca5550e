/*
 * Reads and saves the user's settings and handles newsletter subscription by email. Each call is
 * delegated to the user repository with viewModelScope and the app delegate, and every method
 * returns a LiveData of a string-keyed map.
 */
package ro.talnelor.evercloud.modules.profile_info.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.User
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * ViewModel for the ProfileSettingsFragment
 */
class ProfileSettingsViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getUserSettings(): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getUserSettings(viewModelScope, appDelegate)
    }
    fun saveUserSettings(user: User): LiveData<Resource<Map<String, Any>>> {
        return userRepository.saveUserSettings(viewModelScope, user, appDelegate)
    }
    /**
     * Subscribe to newsletter
     */
    fun subscribeToNewsletter(email: String, resendConfirmation: Boolean = false): LiveData<Resource<Map<String, Any>>> {
        // resendConfirmation defaults to false when the caller omits it, and is passed on
        // unchanged.
        return userRepository.subscribeToNewsletter(viewModelScope, email, resendConfirmation, appDelegate)
    }
    /**
     * Maps to the repository's getNewsletterSubscriptionStatus with the same email.
     */
    fun getUserSubscriptionStatus(email: String): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getNewsletterSubscriptionStatus(viewModelScope, email, appDelegate)
    }
    /**
     * Cancelling stops every request this ViewModel started in the scope, settings and newsletter
     * alike, and blocks later ones.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
