package ro.talnelor.evercloud.modules.products_listing

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.graphics.ColorUtils
import java.util.Locale
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.createGradientShape
import ro.talnelor.evercloud.custom_toolbox.getAlpha
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setScaledRemoteImage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter

// This file shows one part of the ProductsListingFragment class: the campaign banner
// and top shadow styling, and the handlers that react to campaign and cart changes.
// Members used here but declared in other parts of the class:
//   private val binding: FragmentProductsListingBinding?
//   private fun setupCampaignViewsIfNeeded(shouldResetDefaultView: Boolean, shouldResetDefaultViewsIfIsNoCampaignDisplayed: Boolean)
//   private fun handleCampaignDataChangedNotificationWhenListingIsNotForCampaign()
//   private fun checkIfUserShouldUpdateViews()
//   private fun resetListing()
//   private fun getProducts()
class ProductsListingFragment: BaseFragment(),
    ProductCellListener
{
    private var productsListingAdapter: ProductsListingAdapter? = null
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>

    private var banner: Banner? = null

    private var dictCampaignUpdatesNotificationData: MutableMap<String, Any?>? = null

    private var listProducts = ArrayList<Product>()
    private var showLoading = true

    private var shouldTreatCampaignNotifications = true

    /*****************
     * UI Management *
     ****************/

    private fun setupRecyclerTopShadowView(campaign: Campaign?) {
        // A campaign divider colour must be a string Color.parseColor accepts, such as #RRGGBB;
        // without one the default shadow is used.
        if (campaign?.productsListingScrollingDividerBackgroundColor != null) {
            context?.let { context ->
                var gradientColorDark = Color.parseColor(
                    campaign.productsListingScrollingDividerBackgroundColor!!
                )

                // An opacity, when given, replaces the alpha parsed from the colour string.
                campaign.productsListingScrollingDividerOpacity?.let { opacity ->
                    gradientColorDark = ColorUtils.setAlphaComponent(
                        gradientColorDark,
                        getAlpha(opacity)
                    )
                }

                // The light end has zero alpha, so the shadow fades from the dark colour at the
                // top to fully transparent.
                val gradientColorLight = ColorUtils.setAlphaComponent(
                    context.getThemeColor(R.color.accent_grey),
                    getAlpha(0.0)
                )

                binding?.viewRecyclerTopShadow?.background = GradientDrawable().createGradientShape(
                    GradientDrawable.Orientation.TOP_BOTTOM.ordinal,
                    gradientColorDark,
                    gradientColorLight
                )
            }
        }
        else {
            // Default shadow: smooth_black at 0.30 opacity fading to transparent.
            context?.let { context ->
                val gradientColorDark = ColorUtils.setAlphaComponent(
                    context.getThemeColor(R.color.smooth_black),
                    getAlpha(0.30)
                )
                val gradientColorLight = ColorUtils.setAlphaComponent(
                    context.getThemeColor(R.color.accent_grey),
                    getAlpha(0.0)
                )

                binding?.viewRecyclerTopShadow?.background =
                    GradientDrawable().createGradientShape(
                        GradientDrawable.Orientation.TOP_BOTTOM.ordinal,
                        gradientColorDark,
                        gradientColorLight
                    )
            }
        }
    }

    // Shows the campaign band for campaign banners and styles it with the campaign data when the
    // campaign matches the banner. Other banners hide the band, except special promotions with an image.
    private fun setCampaignDataIfNeeded(campaign: Campaign?) {

        if (
            // If there is registered a banner
            banner != null && banner?.mobileAction?.uppercase(Locale.getDefault()) == "CAMPAIGN"
        ) {

            // The band is made visible only while the top bar is visible; otherwise its current
            // visibility is left unchanged.
            val shouldAnimateCampaignView = binding?.viewTopBar?.visibility == View.VISIBLE

            // The band is displayed only while the top bar is visible
            if (shouldAnimateCampaignView) {
                binding?.viewCampaignBand?.visibility = View.VISIBLE
            }

            // If the latest campaign data is indicating us the same campaign id as the campaign id registered with the banner
            // and the campaign has a listing banner image, the header uses that image
            if (
                campaign != null &&
                campaign.id == banner?.campaignID &&
                campaign.imgProductsListingBanner != null
            ) {
                this.displayLogMessage("same campaign id and banner campaign id - setting image")
                binding?.imgCampaignBanner?.visibility = View.VISIBLE
                binding?.lblCampaignTitle?.visibility = View.GONE
                binding?.imgCampaignBanner.setRemoteImage(campaign.imgProductsListingBanner!!)
                binding?.btnRemoveCampaignBand?.setImageResource(R.drawable.icon_close_white)

                // The close icon set above stays as the fallback and is replaced only when the
                // campaign supplies its own close image.
                campaign.imgCloseBanner?.let {
                    binding?.btnRemoveCampaignBand?.let { btnRemoveCampaignBand ->
                        btnRemoveCampaignBand.setScaledRemoteImage(
                            it,
                            R.drawable.icon_close_white
                        )
                    }
                }

                // Updating main scrolling divider
                this.setupRecyclerTopShadowView(campaign)

                binding?.btnRemoveCampaignBand?.layoutParams?.apply {
                    // With the campaign image the close button is 30dp tall; the title-label
                    // layout below uses 50dp.
                    height = pxFromDp(30, this@ProductsListingFragment.context)
                    // Assigning the params back is what makes the view pick up the new height;
                    // changing the field alone does not request a layout.
                    binding?.btnRemoveCampaignBand?.layoutParams = this
                }

            }
            // Otherwise the header shows the title label instead of the image
            else {

                binding?.lblCampaignTitle?.visibility = View.VISIBLE
                binding?.imgCampaignBanner?.visibility = View.GONE

                binding?.lblCampaignTitle?.let {
                    it.text =
                        if (banner == null || banner?.alt == null) getString(R.string.campaign)
                        else banner?.alt
                }

                // Orange background with white text is the default before any campaign colours are
                // applied.
                context?.let { context ->

                    binding?.lblCampaignTitle?.setBackgroundColor(
                        context.getThemeColor(R.color.orange)
                    )
                    binding?.lblCampaignTitle?.setTextColor(
                        context.getThemeColor(R.color.white)
                    )

                    binding?.btnRemoveCampaignBand?.setImageResource(
                        R.drawable.icon_close_white
                    )
                }

                // Campaign colours and close icon override the orange and white defaults only when
                // the campaign matches the banner's campaign id. A null campaign changes nothing
                // here because every field read is null-safe.
                if (campaign?.id == banner?.campaignID) {

                    campaign?.productsListingBannerBackgroundColor?.let {
                        binding?.lblCampaignTitle?.setBackgroundColor(
                            Color.parseColor(
                                it
                            )
                        )
                    }

                    campaign?.productsListingBannerTextColor?.let {
                        binding?.lblCampaignTitle?.setTextColor(
                            Color.parseColor(
                                it
                            )
                        )
                    }

                    campaign?.imgCloseBanner?.let {
                        binding?.btnRemoveCampaignBand?.setScaledRemoteImage(
                            it,
                            R.drawable.icon_close_white
                        )
                    }
                }

                binding?.btnRemoveCampaignBand?.layoutParams?.apply {
                    height = pxFromDp(50, this@ProductsListingFragment.context)
                    binding?.btnRemoveCampaignBand?.layoutParams = this
                }
            }
        }

        // Special promotions with an image keep the campaign band as it is.
        else if (
            banner?.mobileAction?.uppercase(Locale.getDefault()) ==
            "special_promotion".uppercase(Locale.getDefault()) &&
            banner?.imageURL != null
        ) {
            // Leaving empty closure
        }
        else binding?.viewCampaignBand?.visibility = View.GONE
    }

    fun reloadData() {
        this.displayLogMessage("reloadData")
        // The loading flag is set before the listing is reset and products are requested again.
        showLoading = true
        resetListing()
        getProducts()
    }

    // When the shopping cart is updated.
    fun handleShoppingCartUpdates() {
        // Every product receives the same cart value, and both animation flags are cleared so the
        // full rebind below does not replay animations.
        val newCartCount = appDelegate?.listShoppingCartProducts

        for (product in listProducts) {
            product.productShoppingCartItemsCount = newCartCount
            product.shouldDisplayWishlistAnimation = false
            product.shouldDisplayAddToCartAnimation = false
        }

        // The whole list is rebound because every item's cart value changed.
        productsListingAdapter?.notifyDataSetChanged()
    }

    fun handleCampaignViewsChanged() {
        this.displayLogMessage("handleCampaignViewChanged")
        // Campaign notifications are ignored while this flag is off.
        if (!shouldTreatCampaignNotifications) return
        this.checkIfUserShouldUpdateViews()
        setupCampaignViewsIfNeeded(true, true)
        // The campaign is read from preferences only after the views are set up, so the styling is
        // applied to the views that were just reset.
        setCampaignDataIfNeeded(PreferencesDataAccess(this.context).campaign)
    }

    fun handleCampaignDataChanged() {
        this.displayLogMessage("handleCampaignDataChanged")
        if (!shouldTreatCampaignNotifications) return

        // The listing counts as showing the ended campaign only when both ids are present and
        // equal; a previous_campaign_id stored as anything other than Int becomes null through the
        // as? cast, so that case falls through to the other branches.
        val currentCampaignForLPC = this.banner?.campaignID
        var previousCampaignIDForBE: Int? = null

        if (
            this.dictCampaignUpdatesNotificationData != null &&
            this.dictCampaignUpdatesNotificationData!!.containsKey("previous_campaign_id")
        ) {
            previousCampaignIDForBE =
                this.dictCampaignUpdatesNotificationData?.get("previous_campaign_id") as? Int
        }

        this.displayLogMessage("Current campaign id ${currentCampaignForLPC}")
        this.displayLogMessage("Previous campaign id $previousCampaignIDForBE")

        // If the BE has updated the current campaign we are displaying on the lpc listing
        if (
            currentCampaignForLPC != null && previousCampaignIDForBE != null &&
            currentCampaignForLPC == previousCampaignIDForBE
        ) addOrExecuteNotifiedMethodToInvoke { handleCampaignChangedNotificationWhenListingIsForCampaign() }

        // If this listing is currently displayed, handle the change right away
        else if (this.isCurrentFragmentDisplayed) handleCampaignDataChangedNotificationWhenListingIsNotForCampaign()

        else addOrExecuteNotifiedMethodToInvoke { handleCampaignDataChangedNotificationWhenListingIsNotForCampaign() }
    }

    private fun handleCampaignChangedNotificationWhenListingIsForCampaign() {
        this.displayLogMessage("handleCampaignChangedNotificationWhenListingIsForCampaign")
        this.displayLogMessage("we are displaying a campaign that is no longer active")

        // The title is quoted and given a trailing space so it fits into the message, e.g. Summer
        // becomes "Summer" followed by a space; a missing or non-String title gives an empty
        // string.
        val previousCampaignTitle =
            if (this.dictCampaignUpdatesNotificationData != null &&
                this.dictCampaignUpdatesNotificationData!!.containsKey("previous_campaign_title")
            ) {
                var tempText =
                    this.dictCampaignUpdatesNotificationData?.get("previous_campaign_title") as? String
                tempText?.let {
                    tempText = "\"$it\" "
                }
                tempText ?: ""
            }
            else ""

        val message = getString(
            R.string.campaign_is_not_available_anymore_will_redirect_to_home_page,
            previousCampaignTitle
        )

        context?.let { context: Context ->
            // Tells the user that the campaign has ended
            CustomPopupActivity.showMessagePopup(
                context, getString(R.string.campaign_ended),
                message, null, getString(R.string.ok),
                100,
                customPopupResultLauncher
            )
        }

        // Cleared after the popup so a later notification cannot reuse this previous campaign id
        // or title.
        this.dictCampaignUpdatesNotificationData = null
    }

}
