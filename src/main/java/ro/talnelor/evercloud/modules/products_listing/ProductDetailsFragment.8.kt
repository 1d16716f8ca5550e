package ro.talnelor.evercloud.modules.products_listing

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setSolidColor
import ro.talnelor.evercloud.custom_toolbox.setRemoteCompoundDrawableWithIntrinsicBounds
import ro.talnelor.evercloud.custom_toolbox.setupDrawableForStates
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView.Companion.ProductSliderViewType
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {

    private var product: Product? = null
    
    /**
     * When false, every campaign colour is ignored and the defaults are used, even if a campaign
     * is set.
     */
    var shouldUpdateViews: Boolean = false
    private var campaign: Campaign? = null

    // Applies campaign colours to the quantity buttons, the cart counter and the main button.
    private fun setupCampaignViewsIfNeeded(shouldSetupDiscount: Boolean) {

        displayLogMessage("setupCampaignViewsIfNeeded")

        // The default button setup runs first so that the campaign styling at the end of this
        // method can override it.
        setupMainButton()

        context?.let { contextInLet ->

            displayLogMessage("context is not null")

            (binding?.btnIncreaseQuantity?.background as? LayerDrawable)?.let {
                // Orange is reapplied on every call, so the quantity buttons revert to it whenever
                // the campaign colour below is not applied.
                it.setSolidColor(getThemeColor(contextInLet, R.color.orange))
            }

            (binding?.btnDecreaseQuantity?.background as? LayerDrawable)?.let {
                it.setSolidColor(getThemeColor(contextInLet, R.color.orange))
            }

            binding?.lblShoppingCartItemsCount?.background = GradientDrawable().createShape(
                contextInLet,
                1,
                if (shouldUpdateViews) {
                    // Color.parseColor throws IllegalArgumentException on an unrecognised string,
                    // so campaign colours must be valid colour strings such as "#RRGGBB".
                    if (campaign?.shoppingCartCountBackgroundColor != null) {
                        Color.parseColor(campaign?.shoppingCartCountBackgroundColor)
                    } else {
                        getThemeColor(contextInLet, R.color.orange)
                    }
                } else {
                    getThemeColor(contextInLet, R.color.orange)
                },
                0f,
                1,
                if (shouldUpdateViews) {
                    if (campaign?.shoppingCartCountTextColor != null) {
                        Color.parseColor(campaign?.shoppingCartCountTextColor)
                    } else {
                        getThemeColor(contextInLet, R.color.white)
                    }
                } else {
                    getThemeColor(contextInLet, R.color.white)
                },
            )

            // The label text uses the same rule as above: the campaign text colour, or white as
            // the fallback.
            binding?.lblShoppingCartItemsCount?.setTextColor(
                if (shouldUpdateViews) {
                    if (campaign?.shoppingCartCountTextColor != null) {
                        Color.parseColor(campaign?.shoppingCartCountTextColor)
                    } else {
                        getThemeColor(contextInLet, R.color.white)
                    }
                } else {
                    getThemeColor(contextInLet, R.color.white)
                },
            )

            if (shouldUpdateViews) {
                // This overrides the orange set above only when the campaign defines a quantity
                // colour.
                campaign?.quantityButtonsDefaultColor?.let { quantityCampaignColor ->
                    (binding?.btnDecreaseQuantity?.background as? LayerDrawable)
                        ?.setSolidColor(Color.parseColor(quantityCampaignColor))
                    (binding?.btnIncreaseQuantity?.background as? LayerDrawable)
                        ?.setSolidColor(Color.parseColor(quantityCampaignColor))
                }
            }
        }

        setupMainButtonForCampaignIfNeeded(campaign)
        if (shouldSetupDiscount) setupProductDiscountViews()

        reloadRelatedProductsViews()
    }

    /**
     * The sliders read the stored campaign rather than this fragment's campaign field. A null
     * value clears any campaign already on their adapters.
     */
    private fun reloadRelatedProductsViews() {

        // The sliders use the stored campaign only when it applies to all views
        val currentCampaign: Campaign? = PreferencesDataAccess(context).campaign
            ?.takeIf { it.shouldUpdateViewsEverywhere == true }

        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(
            ProductSliderViewType.RECOMMENDED_PRODUCTS)?.adapter
            ?.campaign = currentCampaign

        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(
            ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)?.adapter
            ?.campaign = currentCampaign
    }

    private fun setupMainButtonForCampaignIfNeeded(campaign: Campaign?) {

        displayLogMessage("setupMainButtonForCampaignIfNeeded")

        // Returning here leaves the button as setupMainButton configured it.
        if (!shouldUpdateViews || campaign == null) return

        // Preorder is checked before plain buyable, so preorder products keep the fixed orange
        // style and ignore the campaign's button colours.
        if (product?.isBuyable == true && product?.isPreorder == true) {
            context?.let { context ->
                binding?.btnAddToCart?.background = GradientDrawable().createShape(
                    getContext(),
                    0,
                    getThemeColor(context, R.color.preorder_default_orange),
                    5f,
                    arrayOf(Constants.Corners.TopRight, Constants.Corners.BottomRight)
                )
            }
            binding?.run {
                setupDrawableForStates(
                    btnAddToCart,
                    R.drawable.icon_preorder_cart_white,
                    R.drawable.icon_preorder_cart_white,
                    Constants.Position.Start
                )
            }
        } else if (product?.isBuyable == true) {
            // Each campaign property is applied only when it is set. Any unset one keeps the value
            // from setupMainButton.
            campaign.addToCartBackgroundColor?.let {
                binding?.btnAddToCart?.background = GradientDrawable().createShape(
                    getContext(),
                    0,
                    Color.parseColor(it),
                    5f,
                    arrayOf(Constants.Corners.TopRight, Constants.Corners.BottomRight)
                )
            }

            campaign.imgProductDetailsShoppingCart?.let {
                binding?.btnAddToCart?.setRemoteCompoundDrawableWithIntrinsicBounds(
                    it,
                    R.drawable.icon_shopping_cart_white,
                    Constants.Position.Start
                )
            }

            campaign.addToCartTextColor?.let { campaignTextColor ->
                binding?.btnAddToCart?.setTextColor(Color.parseColor(campaignTextColor))
            }
        } else {
            // Products that cannot be bought get grey regardless of the campaign.
            context?.let { context ->
                binding?.btnAddToCart?.background = GradientDrawable().createShape(
                    getContext(),
                    0,
                    getThemeColor(context, R.color.dark_grey),
                    5f
                )
            }
        }
    }
}
