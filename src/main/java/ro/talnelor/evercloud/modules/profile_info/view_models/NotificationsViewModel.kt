/*
 * Backs a notifications list. It loads one page at a time and deletes a notification by id, both
 * through the user repository in viewModelScope, and each returns a LiveData of a string-keyed
 * map.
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
 * ViewModel for the user notifications list
 */
class NotificationsViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * Get user notifications
     */
    fun getNotifications(page: Int): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getNotifications(viewModelScope, page, appDelegate)
    }
    /**
     * Delete user notification
     */
    fun deleteNotification(notificationId: Long): LiveData<Resource<Map<String, Any>>> {
        return userRepository.deleteNotification(viewModelScope, notificationId, appDelegate)
    }
    /**
     * Cancels the scope's Job, which stops page loads and deletions still in progress and any
     * later ones started in that scope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
