/*
 * Exposes dashboard server requests as LiveData: each method hands viewModelScope and the nullable
 * appDelegate to one of two repositories and returns the repository's LiveData unchanged. Both
 * repositories are built from the apiService of ApiClient.getInstance, given appDelegate's
 * applicationContext, which is null when appDelegate is null.
 */
package ro.talnelor.evercloud.modules.dashboard.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.cancel

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.GeneralSettingsRepository
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class DashboardViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    /**
     * Built during construction, so ApiClient.getInstance runs twice, once for each repository,
     * with the same context argument.
     */
    private val userRepository: UserRepository = UserRepository.getInstance(ApiClient.getInstance(this.appDelegate?.applicationContext).apiService)
    private val generalSettingsRepository: GeneralSettingsRepository = GeneralSettingsRepository.getInstance(ApiClient.getInstance(this.appDelegate?.applicationContext).apiService)

    fun getConfidentialityPolicy(): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getLatestTermsVersion(viewModelScope, appDelegate)
    }

    fun getNewsletterSubscriptionStatus(email: String): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getNewsletterSubscriptionStatus(viewModelScope, email, appDelegate)
    }

    fun getAppVersionInfo(): LiveData<Resource<Map<String, Any?>>> {
        return generalSettingsRepository.getAppVersionInfo(viewModelScope, appDelegate)
    }

    fun getDeviceName(brand: String, model: String): LiveData<Resource<Array<Map<String, Any?>>?>> {
        return generalSettingsRepository.getDeviceName(viewModelScope, brand, model, appDelegate)
    }

    /**
     * Cancels the Job of viewModelScope; the scope keeps that cancelled Job, so any of this
     * class's requests started afterwards get a cancelled scope, which makes this the last call on
     * an instance.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
