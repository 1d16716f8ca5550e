package ro.talnelor.evercloud.modules.products_listing

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import org.matomo.sdk.QueryParams
import org.matomo.sdk.extra.EcommerceItems
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductDetailsViewModel

/**
 * Product details screen. Handles adding the product, or a related product,
 * to the shopping cart: it runs the request, reports the outcome to the user
 * and sends the matching analytics and tracking events.
 */
class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {

    /**
     * Stays null until the screen has a product; addToCart then shows the incomplete-data message
     * unless a related product is passed.
     */
    private var product: Product? = null
    /**
     * May be null; analytics then sends an empty previous_path and a null Matomo dimension 8.
     */
    private var presentationSource: Constants.PresentationSource? = null
    private var presentationContent: Constants.PresentationContent? = null

    /**
     * A null relatedProduct means the screen's own product is added. relatedProductsViewTag is
     * only used to find the slider whose adapter is updated for a related product.
     */
    private fun addToCart(relatedProduct: Product?, quantity: Int, relatedProductsViewTag: ProductSliderView.Companion.ProductSliderViewType?) {
        /** get product id */
        val productId = (relatedProduct ?: this.product)?.id
        /** get product alias name id */
        val productAliasNameId = (relatedProduct ?: this.product)?.productAliasNameId

        /** if product info can be retrieved */
        if (productId != null && productAliasNameId != null) {
            /** stop if the fragment is no longer attached to an activity */
            activity?.supportFragmentManager ?: return

            // The provider is scoped to this fragment, so repeated calls reuse one view model, but
            // each call returns a new LiveData with its own observer.
            val productDetailsViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))[ProductDetailsViewModel::class.java]
            val addToCartLiveData = productDetailsViewModel.addToShoppingCart(productId, productAliasNameId, quantity)

            // Bound to viewLifecycleOwner so the observer is removed when the view is destroyed
            // and never touches a dead binding.
            addToCartLiveData.observe(viewLifecycleOwner) {
                when (it.status) {
                    Status.SUCCESS -> {
                        // Undoes the lock set on LOADING. The ERROR branch must do the same, or
                        // the screen stays locked.
                        setUserInteraction(enabled = true, allowCancelation = true)
                        showToastMessage(resources.getString(R.string.product_added_to_shopping_cart))
                        // Overwritten below when a related product was added.
                        var source: String? = Constants.PresentationSource.ProductDetails.value
                        /** if the main product was added */
                        if (relatedProduct == null) {
                            /** update product quantity */
                            this.product?.incrementQuantity()

                            /** if product has quantity prices and user is still reseller */
                            if (this.product?.hasQuantityPricesAndUserIsReseller() == true) {
                                /** set product prices */
                                setProductPricesAndDiscount()
                            }

                            /** update product quantity layout */
                            setProductQuantity()
                        } else {
                            /** get product slider view */
                            val relatedProductsProductSliderView = (binding?.viewMainContent?.findViewWithTag<ProductSliderView>(relatedProductsViewTag))

                            /** reference to product slider adapter */
                            val productSliderAdapter = relatedProductsProductSliderView?.adapter

                            /** increment product quantity */
                            productSliderAdapter?.incrementProductQuantity(relatedProduct)

                            /** the source is the related products section */
                            source = Constants.PresentationSource.ProductDetailsRelatedProducts.value
                        }

                        /** analytics event */
                        run {
                            val productForAnalytics = relatedProduct ?: this.product
                            val bundle = Bundle()
                            bundle.putString("content", presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                            bundle.putString("previous_path", presentationSource?.value ?: "")
                            bundle.putString("source", source)
                            // Falls back to "RON" when the price carries no currency.
                            bundle.putString("currency", productForAnalytics?.price?.currency ?: "RON")
                            // Omitted when the price is unknown. With a price of 12.5 and a
                            // quantity of 3, value is 37.5.
                            productForAnalytics?.price?.productPrice?.let { productPrice ->
                                bundle.putDouble("value", (productPrice * quantity))
                            }

                            val itemBundle = Bundle()
                            // Uses the alias id checked above, not the product id. Matomo sends
                            // the same value as dimension 17 and item SKU.
                            itemBundle.putString("item_id", productAliasNameId.toString())
                            itemBundle.putString("item_name", productForAnalytics?.name?.getStringForAnalytics())
                            itemBundle.putString("item_brand", productForAnalytics?.manufacturer?.name?.getStringForAnalytics())
                            itemBundle.putString("item_category", productForAnalytics?.category?.name?.getStringForAnalytics())
                            itemBundle.putInt("quantity", quantity)
                            // Sends 0.0 when the price is unknown, whereas "value" above is left
                            // out.
                            itemBundle.putDouble("price", (productForAnalytics?.price?.productPrice ?: 0.0))

                            bundle.putParcelableArray("items", arrayOf(itemBundle))

                            appDelegate?.logAnalyticsEvent("add_to_cart", bundle)
                        }

                        /** matomo analytics */
                        run {
                            val productForAnalytics = relatedProduct ?: this.product

                            // Each index carries one field, so changing an index moves that value
                            // to another dimension.
                            val trackHelper = TrackHelper
                                    .track()
                                    .dimension(9, presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                                    .dimension(8, presentationSource?.value)
                                    .dimension(28, source)
                                    .dimension(15, productForAnalytics?.price?.currency ?: "RON")
                                    .dimension(17, productAliasNameId.toString())
                                    .dimension(18, productForAnalytics?.name?.getStringForMatomoCustomDimension())
                                    .dimension(19, productForAnalytics?.manufacturer?.name?.getStringForMatomoCustomDimension())
                                    .dimension(20, productForAnalytics?.category?.name?.getStringForMatomoCustomDimension())
                                    .dimension(21, quantity.toString())
                                    .dimension(16, productForAnalytics?.price?.productPrice?.toString())

                            // A price of 12.5 and a quantity of 3 give 37.5f. The value is 0.0f
                            // when the price is unknown.
                            val eventValue = productForAnalytics?.price?.productPrice?.let { productPrice -> productPrice.toFloat() * quantity } ?: 0.0f

                            val ecommerceItems = EcommerceItems()
                            // Item price is sent in hundredths and truncated: 12.5 gives 1250, and
                            // 19.999 gives 1999.
                            ecommerceItems.addItem(
                                    EcommerceItems.Item(productForAnalytics?.productAliasNameId?.toString() ?: "")
                                            .name(productForAnalytics?.name?.getStringForMatomoCustomDimension() ?: "")
                                            .category(productForAnalytics?.category?.name?.getStringForMatomoCustomDimension() ?: "")
                                            .price(productForAnalytics?.price?.productPrice?.let { (it * 100).toInt() } ?: 0)
                                            .quantity(quantity)
                            )

                            // Revenue equals the event value, so both drop to 0 when the price is
                            // unknown.
                            val trackMe = trackHelper
                                    .event("Ecommerce", "add_to_cart")
                                    .name("add_to_cart")
                                    .value(eventValue)
                                    .build()
                                    .set(QueryParams.CONTENT_NAME, presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                                    .set(QueryParams.GOAL_ID, 0)
                                    .set(QueryParams.ECOMMERCE_ITEMS, ecommerceItems.toJson())
                                    .set(QueryParams.REVENUE, eventValue)

                            appDelegate?.tracker?.track(trackMe)

                            // Sends a second add_to_cart event through the same helper. It keeps
                            // the dimensions but has no ecommerce items or revenue.
                            trackHelper
                                    .event("Ecommerce", "add_to_cart")
                                    .value(eventValue)
                                    .with(appDelegate?.tracker)
                        }

                        /** refresh shopping cart */
                        appDelegate?.getUserShoppingCart()

                        /** show cart updated animation */
                        DashboardActivity.getInstance()?.showCartUpdatedAnimation()
                    }

                    // When the user is not logged in, the same call is retried with the same
                    // arguments, and that retry adds a new observer.
                    Status.ERROR -> {
                        setUserInteraction(enabled = true, allowCancelation = true)
                        processAPIResponseError(
                                responseData = it,
                                executeWhenUserIsNotLoggedIn = { addToCart(relatedProduct, quantity, relatedProductsViewTag) }
                        )
                    }

                    // Both SUCCESS and ERROR lift this lock. Any other status leaves interaction
                    // as it is.
                    Status.LOADING -> setUserInteraction(enabled = false, allowCancelation = false)

                    else -> {}
                }
            }
        } else {
            // Shown when neither product has both an id and an alias name id.
            showToastMessage(resources.getString(R.string.cannot_perform_action_incomplete_data))
        }
    }

}
