/*
 * Forwards wishlist reads and changes, and a shopping cart read, to UserRepository, each with
 * viewModelScope and the nullable appDelegate, returning the repository's LiveData unchanged.
 */
package ro.talnelor.evercloud.modules.dashboard.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.cancel

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.repositories.UserRepository
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource

class WishlistsViewModel(private val appDelegate: AppDelegate?): ViewModel() {
    private val userRepository: UserRepository = UserRepository.getInstance(ApiClient.getInstance(this.appDelegate?.applicationContext).apiService)

    fun getWishlist(): LiveData<Resource<Array<Map<String, Any>>>> {
        return userRepository.getWishlist(viewModelScope, appDelegate)
    }

    /**
     * Uses the getShoppingCart overload that takes viewModelScope, unlike
     * ShoppingCartFragmentViewModel, which gives it a separate Job, so this request is tied to the
     * scope cancelAllRequests ends.
     */
    fun getShoppingCart(isFromShoppingCart: Boolean): LiveData<Resource<Map<String, Any>>> {
        return userRepository.getShoppingCart(viewModelScope, isFromShoppingCart, appDelegate)
    }

    fun saveShoppingCartAsWishlist(wishlistName: String): LiveData<Resource<Map<String, Any>>> {
        return userRepository.saveShoppingCartAsWishlist(viewModelScope, wishlistName, appDelegate)
    }

    /**
     * Arguments go to the repository unchanged. selectedProductIds is passed
     * alongside areAllProductsSelected without checks here.
     */
    fun manageWishlistProducts(
        wishlistId: Long,
        action: String,
        selectedProductIds: Collection<Long>,
        areAllProductsSelected: Boolean
    ): LiveData<Resource<Map<String, Any>>> {
        return userRepository.manageWishlistProducts(viewModelScope, wishlistId, action, selectedProductIds, areAllProductsSelected, appDelegate)
    }

    /**
     * Cancels viewModelScope's Job, which stays cancelled, so any of this class's requests started
     * afterwards get a cancelled scope.
     */
    fun cancelAllRequests() {
        viewModelScope.coroutineContext.cancel()
    }
}
