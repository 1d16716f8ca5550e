/*
 * Loads the current user and saves an edited User through the user repository, both in
 * viewModelScope and both returning a LiveData of a string-keyed map. The two calls are
 * independent, and this class does not reload the user after a save.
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
 * ViewModel for the ProfileDataFragment
 */
class ProfileDataFragmentViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getUser(): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getUser(viewModelScope, appDelegate)
    }

    fun saveUser(user: User): LiveData<Resource<Map<String, Any>>> {
        return userRepository.saveUser(viewModelScope, user, appDelegate)
    }

    /**
     * Once cancelled, the scope's Job cannot run further loads or saves from this instance.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
