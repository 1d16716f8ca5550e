/*
 * Looks up a device name for a brand and model through GeneralSettingsRepository, passing
 * viewModelScope and the nullable appDelegate, and returns the repository's LiveData.
 */
package ro.talnelor.evercloud.modules.dashboard.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.cancel

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.GeneralSettingsRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class SelectDeviceModelViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val generalSettingsRepository: GeneralSettingsRepository = GeneralSettingsRepository.getInstance(ApiClient.getInstance(this.appDelegate?.applicationContext).apiService)

    fun getDeviceName(brand: String, model: String): LiveData<Resource<Array<Map<String, Any?>>?>> {
        return generalSettingsRepository.getDeviceName(viewModelScope, brand, model, appDelegate)
    }

    /**
     * Cancels viewModelScope's Job, which stays cancelled, so getDeviceName calls made after this
     * get a cancelled scope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
