/*
 * Backs a phone-model search and a phone-brand request with MainDataRepository, returning LiveData
 * for each. The search is given the searchJob field, while the brand request is given
 * viewModelScope.
 */
package ro.talnelor.evercloud.modules.products_listing.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.repositories.MainDataRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class DevicesListingViewModel(private val appDelegate: AppDelegate?): ViewModel() {

    private val mainDataRepository = MainDataRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)

    /**
     * Public and nullable. Within this class, only cancelAllRequests assigns it, setting it back
     * to null.
     */
    var searchJob: Job? = null


    /**
     * The repository receives only the current searchJob reference, so it cannot assign a new job
     * to this field.
     */
    fun searchPhoneModels(searchStr: String, phoneBrandCategoryId: Int?) : LiveData<Resource<List<ProductCategory>>> {
        return mainDataRepository.searchPhoneModels(searchStr, phoneBrandCategoryId, searchJob, appDelegate)
    }


    /**
     * Returns the whole home-info map from MainDataRepository.
     */
    fun getPhoneBrands() : LiveData<Resource<Map<String, Any>>> {
        return mainDataRepository.getHomeInfo(viewModelScope, appDelegate);
    }


    fun cancelAllRequests() {
        searchJob = null
        viewModelScope.coroutineContext.cancel()
    }

}
