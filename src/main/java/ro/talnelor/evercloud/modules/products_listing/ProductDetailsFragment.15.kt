package ro.talnelor.evercloud.modules.products_listing

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.custom_toolbox.getImageURL
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.custom_toolbox.performExplodeAnimation
import ro.talnelor.evercloud.custom_toolbox.performImplodeAnimation
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductImage
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.general_views.ZoomableImageActivity
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductDetailsViewModel

// This file shows part 15 of 16 of the ProductDetailsFragment class. This part handles
// adding and removing a product from the wishlist, broadcasting wishlist updates, and
// the image, product, cart, message and animation callbacks.
// Members used here and declared in other parts:
//   private fun getBinding(): FragmentProductDetailsBinding?
//   fun addToCart(product: Product, i: Int (has a default value), type: ProductSliderView.Companion.ProductSliderViewType?)
//   companion object Companion
class ProductDetailsFragment : BaseFragment(),
    ProductImageListener,
    RelatedProductCellListener {

    /**
     * Callers set the source and content before the fragment is presented. When they are null, the
     * analytics events fall back to defaults.
     */
    var product: Product? = null
    var presentationSource: Constants.PresentationSource? = null
    var presentationContent: Constants.PresentationContent? = null

    private lateinit var addRelatedProductsToStockAlertResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>
    private var listProductImages: ArrayList<ProductImage> = arrayListOf()

    // add to wishlist
    private fun addToWishlist() {
        val productId = product?.id
        val productAliasNameId = product?.productAliasNameId

        if(productId != null
            && productAliasNameId != null
        ) {
            // Without an attached activity, the method returns before any request is sent, and no
            // message is shown.
            if(activity?.supportFragmentManager == null) return
            // create product details view model instance
            val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProductDetailsViewModel::class.java)
            // ViewModelProvider returns the instance cached for this fragment, but every call
            // starts a new request. Observing with viewLifecycleOwner drops the observer when the
            // view is destroyed.
            viewModel.addToWishlist(productId, productAliasNameId).observe(viewLifecycleOwner, {
                when(it.status) {
                    ro.talnelor.evercloud.logic.server_logic.Status.SUCCESS -> {
                        setUserInteraction(true, true)
                        // set favorite attribute
                        product?.isFavourite = true
                        binding?.btnWishlist?.isSelected = true
                        // log analytics event
                        val extra = Bundle()
                        // With no presentation content, the event falls back to ProductDetails.
                        // The currency falls back to RON and the value to 0.0.
                        extra.putString("content", presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                        // A missing source is logged as an empty string here, while the Matomo
                        // dimension below receives null.
                        extra.putString("previous_path", presentationSource?.value.orEmpty())
                        extra.putString("source", Constants.PresentationSource.ProductDetails.value)
                        extra.putString("currency", product?.price?.currency ?: "RON")
                        extra.putDouble("value", product?.price?.productPrice ?: 0.0)
                        // ecommerce item
                        val item = Bundle().apply {
                            putString("item_id", productAliasNameId.toString())
                            putString("item_name", product?.name?.getStringForAnalytics())
                            putString("item_brand", product?.manufacturer?.name?.getStringForAnalytics())
                            putString("item_category", product?.category?.name?.getStringForAnalytics())
                            // The item price is added only when known, whereas the event-level
                            // value above defaults to 0.0.
                            product?.price?.productPrice?.let { price ->
                                putDouble("price", price)
                            }
                        }
                        // The items array always holds exactly this one product.
                        extra.putParcelableArray("items", arrayOf(item))
                        appDelegate?.logAnalyticsEvent("add_to_wishlist", extra)
                        // log event
                        TrackHelper.track()
                            .dimension(9, presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                            .dimension(8, presentationSource?.value)
                            .dimension(28, Constants.PresentationSource.ProductDetails.value)
                            .dimension(15, product?.price?.currency ?: "RON")
                            .dimension(17, productAliasNameId.toString())
                            .dimension(18, product?.name?.getStringForMatomoCustomDimension())
                            .dimension(19, product?.manufacturer?.name?.getStringForMatomoCustomDimension())
                            .dimension(20, product?.category?.name?.getStringForMatomoCustomDimension())
                            .dimension(16, product?.price?.productPrice?.toString())
                            .event("Ecommerce", "add_to_wishlist").name("add_to_wishlist").value(product?.price?.productPrice?.toFloat() ?: 0f)
                            .with(appDelegate?.tracker)
                        // perform animation
                        binding?.btnWishlist?.performExplodeAnimation()
                        // send update broadcast
                        sendWishlistUpdatedNotification()
                    }
                    // Interaction stays disabled while the request is in flight, which blocks
                    // repeated taps on the wishlist button.
                    ro.talnelor.evercloud.logic.server_logic.Status.LOADING -> setUserInteraction(false, false)
                    ro.talnelor.evercloud.logic.server_logic.Status.ERROR -> {
                        setUserInteraction(true, true)
                        // The retry calls addToWishlist again, so the product ids are read and
                        // checked afresh rather than reused from this call.
                        processAPIResponseError(it, { addToWishlist() })
                    }
                    else -> {}
                }
            })
        } else {
            // show error message
            showToastMessage(resources.getString(R.string.incomplete_data))
        }
    }

    // remove from wishlist
    private fun removeFromWishlist() {
        val productId = product?.id
        val productAliasNameId = product?.productAliasNameId

        if(productId != null
            && productAliasNameId != null
        ) {
            if(activity?.supportFragmentManager == null) return
            // create product details view model instance
            val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProductDetailsViewModel::class.java)
            viewModel.removeFromWishlist(productId, productAliasNameId).observe(viewLifecycleOwner, {
                when(it.status) {
                    ro.talnelor.evercloud.logic.server_logic.Status.SUCCESS -> {
                        setUserInteraction(true, true)
                        // set favorite attribute
                        product?.isFavourite = false
                        binding?.btnWishlist?.isSelected = false
                        // perform animation
                        binding?.btnWishlist?.performImplodeAnimation()
                        // send update broadcast
                        sendWishlistUpdatedNotification()
                    }
                    ro.talnelor.evercloud.logic.server_logic.Status.LOADING -> setUserInteraction(false, false)
                    ro.talnelor.evercloud.logic.server_logic.Status.ERROR -> {
                        setUserInteraction(true, true)
                        // The retry calls removeFromWishlist again, so the product ids are re-read
                        // and re-checked.
                        processAPIResponseError(it, { removeFromWishlist() })
                    }
                    else -> {}
                }
            })
        } else {
            // show error message
            showToastMessage(resources.getString(R.string.incomplete_data))
        }
    }

    // send wishlist updated notification
    private fun sendWishlistUpdatedNotification() {
        // A detached fragment has no context, so the broadcast is skipped silently.
        val context = context ?: return
        val wishlistUpdatedIntent = Intent(Constants.Notification.WishlistUpdated.value)
        // LocalBroadcastManager delivers only to receivers registered in this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(wishlistUpdatedIntent)
    }

    // show image details
    override fun showImageDetails(position: Int) {
        // create array of images URLs
        val listImagesURL = arrayListOf<String>()
        // Images with no path are dropped, so this list can be shorter than listProductImages.
        listImagesURL.addAll(listProductImages.map {
            it.imagePath?.let { path ->
                getImageURL(path, Constants.ImageSize.Big, "products", product?.id)
            }
        }.filterNotNull())

        // present zoomable image controller
        ZoomableImageActivity.show(this, listImagesURL, position)
    }

    // show product details
    override fun showProductDetails(product: Product?, position: Int?) {
        // Related products without a fullPath cannot be opened and are ignored.
        product?.fullPath?.let {
            // create new product details fragment
            val fragment = newInstance(it).apply {
                // Marks the pushed screen as opened from related products on a product details
                // page, for its analytics events.
                presentationSource = Constants.PresentationSource.ProductDetails
                presentationContent = Constants.PresentationContent.RelatedProducts
            }
            // push to navigation stack
            pushFragment(fragment)
        }
    }

    // add related product to shopping cart
    override fun addToShoppingCart(
        product: Product,
        relatedProductViewTag: ProductSliderView.Companion.ProductSliderViewType?
    ) {
        // Buyable products go to the cart, but only for registered users; others get the sign-in
        // popup. Non-buyable products open the stock alert screen unless an alert already exists,
        // and a null hasStockAlert counts as no alert. A non-buyable product that already has an
        // alert does nothing.
        if(product.isBuyable) {
            if(!PreferencesDataAccess(context).isUserRegistered) {
                context?.let {
                    CustomPopupActivity.showShouldAuthenticatePopup(it, null, customPopupResultLauncher)
                }
            } else {
                // The position argument keeps its default value.
                addToCart(product, type = relatedProductViewTag)
            }
        } else if(product.hasStockAlert != true) {
            context?.let {
                AddStockAlertActivity.show(it, product, addRelatedProductsToStockAlertResultLauncher)
            }
        }
    }

    // request to show message
    override fun requestShowMessage(message: CharSequence) {
        showToastMessage(message)
    }

    // reset animation
    override fun resetAnimation(
        product: Product?,
        relatedProductViewTag: ProductSliderView.Companion.ProductSliderViewType?
    ) {
        // The slider is found by the tag equal to relatedProductViewTag. If no view carries that
        // tag, nothing is reset.
        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(relatedProductViewTag)?.adapter?.resetAnimations(product)
    }
}
