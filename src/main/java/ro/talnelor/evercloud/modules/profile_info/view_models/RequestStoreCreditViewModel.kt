/*
 * Handles a store credit request through the user repository: it loads initial data from a given
 * url and submits a StoreCreditRequest to a given url. Both calls run in viewModelScope and return
 * a LiveData of a string-keyed map.
 */
package ro.talnelor.evercloud.modules.profile_info.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.StoreCreditRequest
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

/**
 * ViewModel for the RequestStoreCreditActivity
 */
class RequestStoreCreditViewModel (private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository = UserRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * Get the initial data for a store credit request
     */
    fun getRequestStoreCreditInitialData(url: String): LiveData<Resource<Map<String, Any>>> {
        // The url comes from the caller rather than being built here, and is passed on unchanged.
        return userRepository.getRequestStoreCreditInitialData(viewModelScope, url, appDelegate)
    }
    /**
     * Request store credit
     */
    fun requestStoreCreditPayment(url: String, storeCreditRequest: StoreCreditRequest): LiveData<Resource<Map<String, Any>>> {
        return userRepository.requestStoreCreditPayment(viewModelScope, url, storeCreditRequest, appDelegate)
    }
    /**
     * Cancelling the scope's Job also stops a submission that is still in progress.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }

}
