package ro.talnelor.evercloud.modules.products_listing

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.matomo.sdk.QueryParams
import org.matomo.sdk.extra.EcommerceItems
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductsListingViewModel

/**
 * Product list screen that handles cell actions for the cart and wishlist, with analytics logged
 * on each add to cart.
 */
class ProductsListingFragment : BaseFragment(), ProductCellListener {

    companion object

    internal var productsListingAdapter: ProductsListingAdapter? = null
    private lateinit var category: ProductCategory
    var presentationSource: Constants.PresentationSource? = null
    var presentationContent: Constants.PresentationContent? = null

    /**
     * Needs both product.id and productAliasNameId. If either is null, a toast is shown and
     * nothing is sent.
     */
    private fun addProductToShoppingCart(product: Product, position: Int?) {
        val productId = product.id
        val productAliasNameId = product.productAliasNameId
        if (productId == null || productAliasNameId == null) {
            showToastMessage(getString(R.string.cannot_perform_action_incomplete_data))
            return
        }

        // Returns silently when the fragment is not attached to an activity, so no request is sent
        // and no message is shown.
        this.activity?.supportFragmentManager ?: return

        // The ViewModel is scoped to this fragment, so repeated actions reuse one instance.
        val productsListingViewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(this.appDelegate)
        ).get(ProductsListingViewModel::class.java)
        // Always adds a quantity of 1. The observer is bound to the view lifecycle, so responses
        // after the view is destroyed are not delivered.
        productsListingViewModel.addToShoppingCart(productId, productAliasNameId, 1)
            .observe(this.viewLifecycleOwner) { response ->
                when (response.status) {
                    // Blocks interaction until SUCCESS or ERROR turns it back on. Any other status
                    // leaves it as it is.
                    Status.LOADING -> this.setUserInteraction(false, false)
                    Status.SUCCESS -> {
                        this.showToastMessage(this.resources.getString(R.string.product_added_to_shopping_cart))

                        // Local state is changed only after the server confirms. The cart flag is
                        // set and the wishlist flag cleared, so this cell plays the cart animation
                        // only.
                        product.incrementQuantity()
                        product.shouldDisplayAddToCartAnimation = true
                        product.shouldDisplayWishlistAnimation = false
                        // A known position refreshes only that cell. Without one, the whole list
                        // is rebound.
                        if (position != null) {
                            this.productsListingAdapter?.notifyItemChanged(position)
                        } else {
                            this.productsListingAdapter?.notifyDataSetChanged()
                        }

                        // log e-commerce add to cart event for analytics
                        val bundle = Bundle()
                        bundle.putString(
                            "content",
                            this.presentationContent?.value ?: Constants.PresentationContent.ProductsListing.value
                        )
                        // An unknown source is logged as an empty string rather than omitted.
                        bundle.putString("previous_path", this.presentationSource?.value ?: "")
                        bundle.putString(
                            "source",
                            Constants.PresentationSource.ProductsListing.value
                        )
                        // When the product has no price, the currency defaults to RON and the
                        // value to 0.0.
                        bundle.putString("currency", product.price?.currency ?: "RON")
                        bundle.putDouble("value", product.price?.productPrice ?: 0.0)
                        this.appDelegate?.let { appDelegate ->
                            val productBundle = Bundle()
                            productBundle.putString(
                                "item_id",
                                (product.productAliasNameId ?: 0L).toString()
                            )
                            productBundle.putString(
                                "item_name",
                                product.name?.let { name ->
                                    getStringForAnalytics(name)
                                }
                            )
                            productBundle.putString(
                                "item_brand",
                                product.manufacturer?.name?.let { name ->
                                    getStringForAnalytics(name)
                                }
                            )
                            productBundle.putString(
                                "item_category",
                                product.category?.name?.let { name ->
                                    getStringForAnalytics(name)
                                }
                            )
                            productBundle.putInt("quantity", 1)
                            // The price key is left out entirely when the price is unknown, rather
                            // than sent as 0.
                            product.price?.productPrice?.let { price ->
                                productBundle.putDouble("price", price)
                            }
                            bundle.putParcelableArray("items", arrayOf(productBundle))
                            appDelegate.logAnalyticsEvent("add_to_cart", bundle)
                        }

                        // log custom e-commerce add to cart event on Matomo
                        val tracker = TrackHelper.track()
                            .dimension(
                                9,
                                presentationContent?.value ?: Constants.PresentationContent.ProductsListing.value
                            )
                            .dimension(8, presentationSource?.value ?: "")
                            .dimension(28, Constants.PresentationSource.ProductsListing.value)
                            .dimension(15, product.price?.currency ?: "RON")
                            .dimension(16, product.price?.productPrice?.toString())
                            .dimension(17, (product.productAliasNameId ?: 0L).toString())
                            .dimension(
                                18,
                                product.name?.let { name -> getStringForAnalytics(name) })
                            .dimension(
                                19,
                                product.manufacturer?.name?.let { name ->
                                    getStringForAnalytics(name)
                                })
                            .dimension(
                                20,
                                product.category?.name?.let { name ->
                                    getStringForAnalytics(name)
                                }).dimension(21, "1")
                        val ecommerceItems = EcommerceItems()
                        ecommerceItems.addItem(
                            EcommerceItems.Item(product.productAliasNameId?.toString())
                                .name(product.name?.let { getStringForMatomoCustomDimension(it) })
                                .category(product.category?.name?.let {
                                    getStringForMatomoCustomDimension(
                                        it
                                    )
                                })
                                .price((product.price?.productPrice?.let { price -> price * 100 })?.toInt() ?: 0)
                                .quantity(1)
                        )
                        // Carries the item list, the revenue and goal id 0. When
                        // presentationContent is null, the content name falls back to
                        // ProductDetails.
                        val trackMe = tracker.event("Ecommerce", "add_to_cart")
                            .name("add_to_cart")
                            .value(product.price?.productPrice?.toFloat())
                            .build()
                            .set(QueryParams.ECOMMERCE_ITEMS, ecommerceItems.toJson())
                            .set(
                                QueryParams.CONTENT_NAME,
                                presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value
                            )
                            .set(QueryParams.REVENUE, product.price?.productPrice?.toFloat() ?: 0f)
                            .set(QueryParams.GOAL_ID, 0)
                        this.appDelegate?.tracker?.track(trackMe)

                        // log the add to cart event on Matomo through the event builder
                        tracker.event("Ecommerce", "add_to_cart")
                            .name("add_to_cart")
                            .value(product.price?.productPrice?.toFloat())
                            .with(this.appDelegate?.tracker)

                        // illustrate shopping cart updated animation
                        DashboardActivity.getInstance()?.showCartUpdatedAnimation()
                        // Refreshes the cart 1000 ms later on the main thread rather than at once.
                        // The refresh goes through addOrExecuteNotifiedMethodToInvoke instead of
                        // being called directly.
                        Handler(Looper.getMainLooper()).postDelayed({
                            this.addOrExecuteNotifiedMethodToInvoke {
                                this.getUserShoppingCart()
                            }
                        }, 1000)
                        this.setUserInteraction(true, true)
                    }
                    Status.ERROR -> {
                        this.setUserInteraction(true, true)
                        // The retry closure reruns the whole method with the same product and
                        // position, including the id checks.
                        this.processAPIResponseError(response, {
                            this.addProductToShoppingCart(product, position)
                        })
                    }
                    else -> {}
                }
            }
    }

    private fun getUserShoppingCart() {
        this.appDelegate?.getUserShoppingCart()
    }

    /**
     * Marks the product as saved to the wishlist once the server confirms. It has the same id
     * precondition and retry behaviour as adding to the cart.
     */
    private fun addToWishlist(product: Product, position: Int?) {
        val productId = product.id
        val productAliasNameId = product.productAliasNameId
        if (productId == null || productAliasNameId == null) {
            showToastMessage(getString(R.string.cannot_perform_action_incomplete_data))
            return
        }

        this.activity?.supportFragmentManager ?: return

        val productsListingViewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(this.appDelegate)
        ).get(ProductsListingViewModel::class.java)
        val addToWishlistHandler: (Resource<Map<String, Any>>) -> Unit = { response ->
            when (response.status) {
                Status.LOADING -> this.setUserInteraction(false, false)
                Status.SUCCESS -> {
                    product.shouldDisplayWishlistAnimation = true
                    // Set only on SUCCESS, so a failed request leaves the heart state unchanged.
                    product.savedToWishlist = true
                    product.shouldDisplayAddToCartAnimation = false
                    if (position != null) {
                        this@ProductsListingFragment.productsListingAdapter?.notifyItemChanged(position)
                    } else {
                        this.productsListingAdapter?.notifyDataSetChanged()
                    }
                    // Lets local receivers of WishlistUpdated refresh after the change.
                    this.sendWishlistUpdatedNotification()
                    this.setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    this.setUserInteraction(true, true)
                    this.processAPIResponseError(response, {
                        this.addToWishlist(product, position)
                    })
                }
                else -> {}
            }
        }
        productsListingViewModel.addToWishlist(productId, productAliasNameId).observe(
            this.viewLifecycleOwner,
            addToWishlistHandler
        )
    }

    /**
     * Reverse of addToWishlist. On SUCCESS it clears savedToWishlist and both animation flags, so
     * the cell plays no animation.
     */
    private fun removeFromWishlist(product: Product, position: Int?) {
        val productId = product.id
        val productAliasNameId = product.productAliasNameId
        if (productId == null || productAliasNameId == null) {
            showToastMessage(getString(R.string.cannot_perform_action_incomplete_data))
            return
        }

        this.activity?.supportFragmentManager ?: return

        val productsListingViewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(this.appDelegate)
        ).get(ProductsListingViewModel::class.java)
        val removeFromWishlistHandler: (Resource<Map<String, Any>>) -> Unit = { response ->
            when (response.status) {
                Status.LOADING -> this.setUserInteraction(false, false)
                Status.SUCCESS -> {
                    product.shouldDisplayWishlistAnimation = false
                    product.savedToWishlist = false
                    product.shouldDisplayAddToCartAnimation = false
                    if (position != null) {
                        this@ProductsListingFragment.productsListingAdapter?.notifyItemChanged(position)
                    } else {
                        this.productsListingAdapter?.notifyDataSetChanged()
                    }
                    this.sendWishlistUpdatedNotification()
                    this.setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    this.setUserInteraction(true, true)
                    this.processAPIResponseError(response, {
                        this.removeFromWishlist(product, position)
                    })
                }
                else -> {}
            }
        }
        productsListingViewModel.removeFromWishlist(productId, productAliasNameId).observe(
            this.viewLifecycleOwner,
            removeFromWishlistHandler
        )
    }

    /**
     * Does nothing when the fragment has no context. The broadcast goes only to receivers in this
     * process.
     */
    private fun sendWishlistUpdatedNotification() {
        val context = this.context
        if (context != null) {
            val intent = Intent(Constants.Notification.WishlistUpdated.value)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

}
