/*
 * Connects a contact screen to GeneralSettingsRepository. Each send method passes the form map,
 * this view model's coroutine scope and the app delegate to the repository, and returns its
 * LiveData of a server Resource for the caller to observe.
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

class ContactViewModel(private val appDelegate: AppDelegate?): ViewModel() {

    private val generalSettingsRepository = GeneralSettingsRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    fun sendContactForm(formData: HashMap<String, String>): LiveData<Resource<Map<String, Any?>>> {
        return generalSettingsRepository.sendContactForm(viewModelScope, formData, appDelegate)
    }

    fun sendRequestProductForm(formData: HashMap<String, String>): LiveData<Resource<Map<String, Any?>>> {
        return generalSettingsRepository.sendRequestProductForm(viewModelScope, formData, appDelegate)
    }
    /**
     * Cancels the whole viewModelScope context, not just its current jobs, so the scope stays
     * cancelled and later send calls hand the repository a cancelled scope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
