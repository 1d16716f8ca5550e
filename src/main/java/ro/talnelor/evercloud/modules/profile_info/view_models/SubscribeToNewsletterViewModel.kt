/*
 * Subscribes an email to the newsletter through the user repository, running in viewModelScope and
 * returning a LiveData of a string-keyed map.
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
 * ViewModel for the SubscribeToNewsletterActivity
 */
class SubscribeToNewsletterViewModel(private val appDelegate: AppDelegate?):ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * Unlike in ProfileSettingsViewModel, resendConfirmation has no default here, so callers must
     * pass it.
     */
    fun subscribeToNewsletter(email: String, resendConfirmation: Boolean): LiveData<Resource<Map<String, Any>>> {
        return userRepository.subscribeToNewsletter(viewModelScope, email, resendConfirmation, appDelegate)
    }
    /**
     * After cancelling, the scope cannot run another subscribe call from this instance.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
