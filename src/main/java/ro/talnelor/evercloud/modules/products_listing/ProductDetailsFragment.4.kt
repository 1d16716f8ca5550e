package ro.talnelor.evercloud.modules.products_listing

import android.graphics.Color
import android.view.View
import java.util.Locale

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setScaledRemoteImageWithoutPlaceholder
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment : BaseFragment(),
    RelatedProductCellListener,
    ProductImageListener {

    private var product: Product? = null
    private var campaign: Campaign? = null
    private var recommendedProducts: ProductCategory? = null
    private var boughtTogetherProducts: ProductCategory? = null

    /**
     * View assign and configure methods
     */

    private fun setProductDetails() {
        // With no product, the whole content is hidden and nothing below runs.
        if(product == null){
            binding?.swipeRefreshProductDetails?.visibility = View.GONE
            return
        }
        binding?.swipeRefreshProductDetails?.visibility = View.VISIBLE

        binding?.viewPagerImages?.adapter?.notifyDataSetChanged()
        // The indicator only shows with two or more images; INVISIBLE keeps its layout space for
        // zero or one.
        binding?.viewImagesIndicator?.visibility = if ((product?.images?.size ?: 0) > 1) View.VISIBLE else View.INVISIBLE

        val markup = product?.productDetailsMarkupImage
        if(markup != null){
            binding?.imgMarkup?.visibility = View.VISIBLE
            binding?.imgMarkup?.setScaledRemoteImageWithoutPlaceholder(markup)
        }
        else{
            binding?.imgMarkup?.visibility = View.GONE
        }

        binding?.btnPlayVideo?.visibility = if ((product?.video?.isNotEmpty() == true)) View.VISIBLE else View.GONE
        binding?.btnWishlist?.isSelected = product?.isFavourite == true
        binding?.lblProductName?.text = product?.name ?: ""
        // Without an alias id, the label keeps its previous text.
        product?.productAliasNameId?.let {
            val t = "${resources.getString(R.string.id)}: $it"
            binding?.lblProductID?.text = t
        }

        setProductPricesAndDiscount()

        // stock config
        if(product?.isPreorder == true){
            binding?.viewRating?.visibility = View.GONE
            binding?.lblStockIndicator?.visibility = View.INVISIBLE
        }
        else{
            binding?.lblStockIndicator?.visibility = View.VISIBLE
            when {
                product?.isComingSoon == true -> {
                    binding?.lblStockIndicator?.text = resources.getString(R.string.no_stock)
                    context?.let { binding?.lblStockIndicator?.setTextColor(it.getThemeColor(R.color.stock_info_red)) }
                }
                else -> {
                    if(product?.availability != null) binding?.lblStockIndicator?.text = product?.availability?.toUpperCase(Locale.getDefault())
                    // The stored color has no leading "#"; a value Color.parseColor cannot read
                    // makes it throw.
                    if(product?.availabilityColor != null) binding?.lblStockIndicator?.setTextColor(Color.parseColor("#${product?.availabilityColor}"))
                }
            }

            // rating config
            product?.rating?.let {rating ->
                binding?.viewRating?.visibility = View.VISIBLE
                binding?.viewRating?.setRating(rating)
            }
        }

        val tProducer = resources.getString(R.string.manufacturer)
        val producer =  product?.manufacturer?.name ?: context?.getString(R.string.unavailable_info)
        val lProducer = "${tProducer}: $producer"
        binding?.lblManufacturer?.text = lProducer

        // This runs after the stock branch above, so its text and color replace what that branch
        // set, including for pre-order and coming-soon products.
        binding?.lblStockIndicator?.text = product?.availability?.toUpperCase(Locale.getDefault())?: context?.getString(R.string.unavailable_info)
        // The stored color has no leading "#", so "FF0000" becomes "#FF0000"; Color.parseColor
        // throws IllegalArgumentException for text it cannot parse.
        if(product?.availabilityColor != null) binding?.lblStockIndicator?.setTextColor(Color.parseColor("#${product?.availabilityColor}"))

        // Each call resets the quantity field to one.
        binding?.txtQuantity?.setText("1")

        val wTime: Int? = product?.category?.warrantyMonths
        var wText: String? = null

        if(wTime != null){
            // For example, 24 months gives the warranty string, "24" and the months string, joined
            // by spaces; with no warranty the label is cleared.
            wText = getString(R.string.warranty) + " " + wTime + " " + getString(R.string.months)
        }

        binding?.lblWarrantyInfo?.text = wText

        // Related products configuration
        setupRelatedProducts()
        val delegate: AppDelegate? = appDelegate

        // Sliders are found by their type tag inside the main content; if none carries the tag,
        // the calls below do nothing.
        val recommendationSlider = binding?.viewMainContent?.findViewWithTag<ProductSliderView>(
            ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS)
        recommendationSlider?.adapter?.setData(recommendedProducts?.products, campaign)
        recommendationSlider?.adapter?.setCartItemCount(delegate?.listShoppingCartProducts)

        val buyTogetherSlider = binding?.viewMainContent?.findViewWithTag<ProductSliderView>(
            ProductSliderView.Companion.ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)
        buyTogetherSlider?.adapter?.setData(boughtTogetherProducts?.products, campaign)
        buyTogetherSlider?.adapter?.setCartItemCount(delegate?.listShoppingCartProducts)

        // The product takes its cart count from the same shopping cart list the sliders use.
        product?.setProductShoppingCartItemsCount(delegate?.listShoppingCartProducts)

        setProductQuantity()
        setupMainButton()
        setVariantsViews()
        setupDisplayedViews()
        setupCampaignViewsIfNeeded(false)
    }

}
