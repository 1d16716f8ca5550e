/*
 * Drives a product detail screen through ProductRepository, passing this view model's scope each
 * time. It fetches details by path and view statistics by id, adds the product to the cart, and
 * adds it to or removes it from the wishlist. Each call returns its own LiveData, so the screen
 * observes each request separately, and cancelAllRequests cancels them together.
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

class ProductDetailsViewModel(private val appDelegate: AppDelegate?): ViewModel() {

    private val productRepository = ProductRepository.getInstance(ApiClient.getInstance(appDelegate?.applicationContext).apiService)


    /**
     * notificationID defaults to null, so callers without one can leave it out. It is passed to
     * the repository unchanged.
     */
    fun getProductDetails(productPath: String, notificationID: String? = null) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.getProductDetails(viewModelScope, productPath, notificationID, appDelegate);
    }


    fun getProductViewsStatistics(productId: Long) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.getProductViews(viewModelScope, productId, appDelegate);
    }


    /**
     * Cart and wishlist calls identify the item by both productId and panId.
     */
    fun addToShoppingCart(productId: Long, panId: Long, quantity: Int) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.addToShoppingCart(viewModelScope, productId, panId, quantity, appDelegate);
    }


    fun addToWishlist(productId: Long, panId: Long) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.addToWishlist(viewModelScope, productId, panId, appDelegate);
    }


    fun removeFromWishlist(productId: Long, panId: Long) : LiveData<Resource<Map<String, Any>>> {
        return productRepository.removeFromWishlist(viewModelScope, productId, panId, appDelegate);
    }



    /**
     * After this, viewModelScope stays cancelled, so detail, cart or wishlist calls made later get
     * a cancelled scope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }


}
