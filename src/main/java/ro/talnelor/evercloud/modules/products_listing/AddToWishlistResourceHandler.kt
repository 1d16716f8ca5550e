/*
 * Handles each status update of an add-to-wishlist request for one product shown in the products
 * listing. While loading, it turns user interaction off. On success, it marks the product as a
 * favourite and sets its animation flags. It then refreshes the adapter, reports an
 * add_to_wishlist event to both the app's analytics and Matomo, and broadcasts the wishlist
 * change. On error, it re-enables interaction and passes the fragment a retry callback bound to
 * the same product and position.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.os.Bundle
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status

class AddToWishlistResourceHandler(private val product: Product,
                                   private val position: Int?,
                                   private val fragment: ProductsListingFragment): (Resource<Map<String,Any>>) -> Unit {

    override fun invoke(resource: Resource<Map<String, Any>>) {
        when(resource.status) {
            Status.SUCCESS -> {
                // The wishlist animation flag is set and the cart animation flag is cleared, so
                // the refreshed row plays only the wishlist animation.
                product.isFavourite = true
                product.shouldDisplayWishlistAnimation = true
                product.shouldDisplayAddToCartAnimation = false
                // Without a known position, the whole list is refreshed. If the adapter is null,
                // the safe calls make both branches do nothing. For example, position 3 with an
                // adapter present refreshes only row 3.
                if(position == null || fragment.productsListingAdapter == null) {
                    fragment.productsListingAdapter?.notifyDataSetChanged()
                }
                else {
                    fragment.productsListingAdapter?.notifyItemChanged(position)
                }
                // Content falls back to the products-listing presentation content, and the
                // previous path falls back to an empty string. The Matomo dimensions below use the
                // same fallbacks.
                val content = fragment.presentationContent?.value ?: Constants.PresentationContent.ProductsListing.value
                val source = fragment.presentationSource?.value ?: ""
                val trackerParams = Bundle().apply {
                    this.putString("content", content)
                    this.putString("previous_path", source)
                    this.putString("source", Constants.PresentationSource.ProductsListing.value)
                    // A product without a price is still reported, with currency "RON" and value
                    // 0.0.
                    this.putString("currency", product.price?.currency ?: "RON")
                    this.putDouble("value", product.price?.productPrice ?: 0.0)
                }
                val appDelegate = fragment.getAppDelegate()
                val productBundle = Bundle().apply {
                    // A missing alias id is reported as "0". The price key is added only when a
                    // price exists, unlike the top-level value, which defaults to 0.0.
                    this.putString("item_id", product.productAliasNameId?.toString() ?: "0")
                    this.putString("item_name", product.name?.getStringForAnalytics())
                    this.putString("item_brand", product.manufacturer?.name?.getStringForAnalytics())
                    this.putString("item_category", product.category?.name?.getStringForAnalytics())
                    product.price?.productPrice?.let {
                        this.putDouble("price", it)
                    }
                }
                // The single product bundle is nested as a one-element parcelable array under
                // "items".
                trackerParams.putParcelableArray("items", arrayOf(productBundle))
                // When the fragment returns no app delegate, this analytics event is skipped.
                appDelegate?.logAnalyticsEvent("add_to_wishlist", trackerParams)
                // Matomo
                TrackHelper.track()
                        .dimension(Constants.MATOMO_CONTENT, fragment.presentationContent?.value ?: Constants.PresentationContent.ProductsListing.value)
                        .dimension(Constants.MATOMO_PREVIOUS_PATH, fragment.presentationSource?.value ?: "")
                        .dimension(Constants.MATOMO_PRESENTATION_SOURCE, Constants.PresentationSource.ProductsListing.value)
                        .dimension(Constants.MATOMO_CURRENCY, product.price?.currency ?: "RON")
                        .dimension(Constants.MATOMO_ITEM_ID, product.productAliasNameId?.toString() ?: "0")
                        .dimension(Constants.MATOMO_ITEM_NAME, product.name?.getStringForAnalytics())
                        .dimension(Constants.MATOMO_ITEM_BRAND, product.manufacturer?.name?.getStringForAnalytics())
                        .dimension(Constants.MATOMO_ITEM_CATEGORY, product.category?.name?.getStringForAnalytics())
                        .dimension(Constants.MATOMO_PRICE, product.price?.productPrice?.toString())
                        .event("Ecommerce", "add_to_wishlist")
                        .name("add_to_wishlist")
                        .value(product.price?.productPrice?.toFloat())
                        .with(appDelegate?.tracker)
                // This runs only after the state change and tracking, and interaction is
                // re-enabled last.
                fragment.sendWishlistUpdatedNotification()
                fragment.setUserInteraction(true, true)
            }
            // Interaction is restored before the error is handled. The retry action repeats
            // addToWishlist with the same product and position.
            Status.ERROR -> {
                fragment.setUserInteraction(true, true)
                fragment.processAPIResponseError(resource, AddToWishlistRetryAction(fragment, product, position))
            }
            // Both flags are set to false until SUCCESS or ERROR sets them back to true.
            Status.LOADING -> fragment.setUserInteraction(false, false)
            else -> {}
        }
    }
}
