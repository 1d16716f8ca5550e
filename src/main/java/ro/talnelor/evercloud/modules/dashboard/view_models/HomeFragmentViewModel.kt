/*
 * Requests home screen data by passing viewModelScope and the nullable appDelegate to
 * MainDataRepository.getHomeInfo and returning its LiveData as is.
 */
package ro.talnelor.evercloud.modules.dashboard.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.cancel

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.MainDataRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class HomeFragmentViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val mainDataRepository: MainDataRepository = MainDataRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getHomeInfo(): LiveData<Resource<Map<String, Any>>> {
        return this.mainDataRepository.getHomeInfo(viewModelScope, appDelegate)
    }

    /**
     * Cancels viewModelScope's Job; the scope keeps the cancelled Job, so getHomeInfo calls made
     * afterwards get a cancelled scope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
