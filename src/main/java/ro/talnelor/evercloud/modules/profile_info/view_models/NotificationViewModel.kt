/*
 * Loads one notification by id through the user repository, running in viewModelScope and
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
 * ViewModel for a single user notification
 */
class NotificationViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    /**
     * Created at construction, so a null appDelegate hands ApiClient.getInstance a null context.
     */
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * Get user notification info
     */
    fun getNotification(notificationId: Long): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getNotification(viewModelScope, notificationId, appDelegate)
    }
    /**
     * After this call the scope's Job is cancelled for good, so getNotification should not be
     * called again on this instance.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
