/*
 * Fetches page content by key through GeneralSettingsRepository and exposes the result as LiveData
 * of a server Resource. The request runs in this view model's coroutine scope, so its lifetime is
 * tied to this view model.
 */
package ro.talnelor.evercloud.modules.general_settings.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.GeneralSettingsRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class GeneralInfoViewModel(private val appDelegate: AppDelegate?): ViewModel() {

    private val generalSettingsRepository = GeneralSettingsRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun getPageInfo(pageKey: String): LiveData<Resource<Map<String, Any?>>> {
        return generalSettingsRepository.getPageInfo(viewModelScope, pageKey, appDelegate)
    }

    /**
     * The scope cannot start new work after this cancel, so later getPageInfo calls run against a
     * cancelled scope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
