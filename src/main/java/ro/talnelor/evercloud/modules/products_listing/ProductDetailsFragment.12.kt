package ro.talnelor.evercloud.modules.products_listing

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.adapters.ProductImagesPageAdapter
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductDetailsViewModel

/**
 * Product details screen; implements the image and related-product cell listeners.
 */
class ProductDetailsFragment :
    BaseFragment(),
    ProductImageListener, RelatedProductCellListener {

    private var productPath: String? = null
    var product: Product? = null
    var notificationID: String? = null
    private var recommendedProducts: ProductCategory? = null
    private var boughtTogetherProducts: ProductCategory? = null
    var presentationSource: Constants.PresentationSource? = null
    var presentationContent: Constants.PresentationContent? = null

    /**
     * Loads the product at productPath and, on success, fills product, recommendedProducts and
     * boughtTogetherProducts, then updates the screen. When shouldLogProductViewInAnalytics is
     * true, a view_item event goes to both the app's analytics and Matomo.
     */
    internal fun getProductDetails(shouldLogProductViewInAnalytics: Boolean) {
        displayLogMessage("getProductDetails")
        productPath?.let { productPath ->
            activity?.supportFragmentManager ?: return
            displayLogMessage("Product path: $productPath")
            val productDetailsViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProductDetailsViewModel::class.java)
            // Observing through viewLifecycleOwner ties the updates to the fragment's view, so
            // this must be called only while that view exists.
            productDetailsViewModel.getProductDetails(productPath, notificationID).observe(viewLifecycleOwner, { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        binding?.swipeRefreshProductDetails?.isRefreshing = false
                        setUserInteraction(true, true)
                        resource.data?.apply {
                            if (containsKey("product")) {
                                val responseProduct = resource.data?.get("product") as MutableMap<String, Any?>
                                // The response map is turned back into JSON text so Moshi can
                                // parse it into a Product; any parse error gives null and leaves
                                // the current product unchanged.
                                val productObject = JSONObject(responseProduct)
                                val moshi = Moshi.Builder().build()
                                val productObjectJsonAdapter = moshi.adapter(Product::class.java)
                                val parsedProduct = try {
                                    productObjectJsonAdapter.fromJson(productObject.toString())
                                } catch (e: Exception) {
                                    null
                                }
                                parsedProduct?.let { receivedProduct ->
                                    receivedProduct.setVideo()
                                    product = receivedProduct
                                    receivedProduct.setProductShoppingCartItemsCount(appDelegate?.listShoppingCartProducts)

                                    // The image list is rebuilt only when a product parses; if
                                    // parsing fails, the previous product's images stay.
                                    listProductImages.clear()
                                    product?.productImages?.let { listProductImages.addAll(it) }
                                    (binding?.viewPagerImages?.adapter as? ProductImagesPageAdapter)?.setProductID(product?.id)

                                    checkIfShouldUpdateViewsForCampaign()
                                }
                            }
                            // Recommended and bought-together lists are replaced only when present
                            // and parsed, so a missing or bad section keeps the earlier value.
                            if (containsKey("recommended_products")) {
                                val responseRecommendedProducts = resource.data?.get("recommended_products") as MutableMap<String, Any?>
                                val recommendedProductsCategoryObject = JSONObject(responseRecommendedProducts)
                                val moshi = Moshi.Builder().build()
                                val productsCategoryObjectJsonAdapter = moshi.adapter(ProductCategory::class.java)
                                val productsCategory = try {
                                    productsCategoryObjectJsonAdapter.fromJson(recommendedProductsCategoryObject.toString())
                                } catch (e: Exception) {
                                    null
                                }
                                productsCategory?.let {
                                    displayLogMessage("${it.name} has ${it.products?.size ?: 0} products")
                                    recommendedProducts = it
                                }
                            }
                            if (containsKey("bought_together")) {
                                val responseBoughtTogetherProducts =
                                    resource.data?.get("bought_together") as MutableMap<String, Any?>
                                val recommendedProductsCategoryObject =
                                    JSONObject(responseBoughtTogetherProducts)
                                val moshi = Moshi.Builder().build()
                                val productsCategoryObjectJsonAdapter = moshi.adapter(ProductCategory::class.java)
                                val productsCategory = try {
                                    productsCategoryObjectJsonAdapter.fromJson(recommendedProductsCategoryObject.toString())
                                } catch (e: Exception) {
                                    null
                                }
                                productsCategory?.let {
                                    displayLogMessage("${it.name} has ${it.products?.size ?: 0} products")
                                    boughtTogetherProducts = it
                                }
                            }
                        }

                        // This reads the product field, which still holds the previously loaded
                        // product when this response had none or failed to parse.
                        if (shouldLogProductViewInAnalytics) {
                            val firebaseAnalyticsParameters = Bundle().apply {
                                putString("content", presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                                putString("previous_path", presentationSource?.value ?: "")
                                putString(
                                    "currency",
                                    product?.price?.currency ?: "RON"
                                )
                                // The event value is left out when there is no price.
                                product?.price?.productPrice?.let { putDouble("value", it) }
                                val itemBundle = Bundle().apply {
                                    // With no product or alias ID the item ID is reported as "0".
                                    putString("item_id", "${product?.productAliasNameId ?: 0L}")
                                    putString("item_name", product?.name?.getStringForAnalytics())
                                    putString("item_brand", product?.manufacturer?.name?.getStringForAnalytics())
                                    putString("item_category", product?.category?.name?.getStringForAnalytics())
                                    // return@apply only ends this item bundle, so with no price
                                    // the "price" key is left out while the keys above it stay
                                    // set.
                                    putDouble("price", product?.price?.productPrice ?: return@apply)
                                }
                                putParcelableArray(
                                    "items",
                                    arrayOf(itemBundle)
                                )

                                putString(
                                    "is_buyable",
                                    if (product?.isBuyable == true) "1" else "0"
                                )
                            }
                            appDelegate?.logAnalyticsEvent("view_item", firebaseAnalyticsParameters)

                            // Matomo event with the product's custom dimensions
                            TrackHelper.track()
                                .dimension(15, product?.price?.currency ?: "RON")
                                .dimension(16, product?.price?.productPrice?.toString())
                                .dimension(22, if (product?.isBuyable == true) "1" else "0")
                                .dimension(9, presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                                .dimension(8, presentationSource?.value)
                                .dimension(17, "${product?.productAliasNameId ?: 0L}")
                                .dimension(18, product?.name?.getStringForMatomoCustomDimension())
                                .dimension(19, product?.manufacturer?.name?.getStringForMatomoCustomDimension())
                                .dimension(20, product?.category?.name?.getStringForMatomoCustomDimension())
                                .event("Products Views", "view_item")
                                .name("view_item")
                                .value(product?.price?.productPrice?.toFloat())
                                .with(appDelegate?.getTracker())
                        }

                        // Runs after every success, even when nothing in the response parsed.
                        setProductDetails()
                        getProductViewStatistics()
                    }
                    Status.ERROR -> {
                        binding?.swipeRefreshProductDetails?.isRefreshing = false
                        setUserInteraction(true, true)
                        // The retry passes the same flag, so a retried first load still logs the
                        // product view once it succeeds.
                        processAPIResponseError(resource, { getProductDetails(shouldLogProductViewInAnalytics) })
                    }
                    Status.LOADING -> {
                        // Clearing this after the request has already taken it means only the
                        // first load sends the notification ID; refreshes and retries send null.
                        notificationID = null

                        // Input stays blocked until the request ends in SUCCESS or ERROR, both of
                        // which turn it back on.
                        setUserInteraction(false, false)
                    }
                }
            })
        } ?: run {
            // Reached only when productPath is null.
            showToastMessage(resources.getString(R.string.incomplete_product_data))
        }
    }
}
