/*
 * Sends a product's rating or written review to the server through ProductRepository, and each
 * call returns LiveData for the screen to observe. Both calls hand over this view model's scope,
 * which cancelAllRequests cancels.
 */
package ro.talnelor.evercloud.modules.products_listing.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.ProductRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class AddReviewActivityViewModel(private val appDelegate: AppDelegate?): ViewModel() {

    /**
     * Built once per view model from the API client's service. A null appDelegate passes a null
     * context to ApiClient.getInstance.
     */
    private val productRepository = ProductRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)


    fun addProductRating(productId: Long, rating: Int) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.addProductRating(productId, rating, viewModelScope, appDelegate);
    }


    fun addProductReview(productId: Long, review: String) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.addProductReview(productId, review, viewModelScope, appDelegate);
    }


    /**
     * Cancels viewModelScope's job. Requests given that scope are cancelled, and later calls here
     * get a scope that is already cancelled.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }

}
