/*
 * Forwards category, autocomplete and product-by-id requests to ProductRepository and returns its
 * LiveData. Categories and product lookup get viewModelScope, while autocomplete is handed the
 * searchJob field instead.
 */
package ro.talnelor.evercloud.modules.dashboard.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.repositories.ProductRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class SearchFragmentViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val productRepository: ProductRepository = ProductRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)
    /**
     * Starts null and this class only sets it back to null; whatever Job a caller stores here is
     * passed to searchAutocomplete as is.
     */
    var searchJob: Job? = null

    fun getCategories(): LiveData<Resource<List<ProductCategory>?>> {
        return productRepository.getCategories(viewModelScope, appDelegate)
    }

    /**
     * Both the outer LiveData and the Resource it holds are nullable, so callers must handle a
     * null result.
     */
    fun searchAutocomplete(searchStr: String, isBlackFriday: Boolean): LiveData<Resource<List<SearchResult>>?>? {
        return productRepository.searchAutocomplete(searchStr, isBlackFriday, searchJob, appDelegate)
    }

    fun getProductByID(productId: String): LiveData<Resource<Map<String, Any?>>> {
        return productRepository.searchProductById(productId, viewModelScope, appDelegate)
    }

    fun cancelAllRequests() {
        searchJob = null
        viewModelScope.coroutineContext.cancel()
    }
}
