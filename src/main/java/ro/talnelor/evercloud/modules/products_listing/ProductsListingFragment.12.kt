package ro.talnelor.evercloud.modules.products_listing

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import java.util.Locale
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductsListingViewModel

class ProductsListingFragment : BaseFragment(), ProductCellListener {
    private var isDisplayingCampaign: Boolean = false
    private var shouldGetCampaignData: Boolean = false
    private var dictCampaignUpdatesNotificationData: MutableMap<String, Any>? = null
    private var shouldUpdateDesignForCampaign: Boolean = false
    private var showLoading: Boolean = true

    private var listProducts: ArrayList<Product> = arrayListOf()
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var addStockAlertResultLauncher: ActivityResultLauncher<Intent>

    internal var productsListingAdapter: ProductsListingAdapter? = null

    private var presentationContent: Constants.PresentationContent? = null

    private var banner: Banner? = null

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    internal fun getCampaignInfo() {
        if (activity?.supportFragmentManager == null){
            return
        }

        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        )[ProductsListingViewModel::class.java]

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.homeInfo.observe(
            viewLifecycleOwner,
            Observer{
                when (it.status) {
                    Status.SUCCESS -> {
                        setUserInteraction(true, true)
                        var campaign: Campaign? = null

                        // We attempt to read the campaign
                        val data = it.data
                        if (data != null && data.containsKey("campaign")) {
                            campaign = Campaign.getCampaignFromJSON(data["campaign"])
                        }

                        // Cleared on success and on error alike, so campaign data is not requested
                        // again after this response.
                        shouldGetCampaignData = false
                        handleCampaignData(campaign)
                    }
                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        processAPIResponseError(it, { getCampaignInfo() })

                        shouldGetCampaignData = false
                        // Products still load after a failed campaign request, so the listing is
                        // not left empty.
                        getProducts()
                    }
                    Status.LOADING -> {
                        // Input stays blocked while the request runs; both outcomes restore it
                        // before any other work.
                        setUserInteraction(false, false)
                    }
                    else -> Unit
                }
            }
        )
    }

    private fun reloadDataForCampaignInfo(campaign: Campaign?) {
        displayLogMessage(this, "reloadDataForCampaignInfo")

        // Views are reset and the campaign design is applied before the status bar is updated and
        // the listing reloads, so products render with the current design.
        resetDefaultViews()
        setupCampaignViewsIfNeeded(false)
        setCampaignDataIfNeeded(campaign)

        DashboardActivity.instance?.setStatusBar()
        updateAppForCurrentLightingMode()

        if (activity is ProductsListingActivity) {
            (activity as? ProductsListingActivity)?.setStatusBar(shouldUpdateDesignForCampaign)
        }
        // A full reload shows the loading state again.
        showLoading = true
        resetListing()
        getProducts()
    }

    private fun handleCampaignData(campaign: Campaign?) {
        displayLogMessage(this, "handleCampaignData")
        val dataAccess = PreferencesDataAccess(context)
        // Read before saveCampaign below overwrites the stored value; the comparisons need the
        // campaign that was active before this response.
        val previousCampaign = dataAccess.campaign
        if (campaign != null) {
            displayLogMessage(this, "campaign data is not null")
            // We save the read campaign
            dataAccess.saveCampaign(campaign)

            // A null previous id never counts as the same campaign, so a stored campaign without
            // an id always goes through the new-campaign branch below.
            if (previousCampaign?.id != null && previousCampaign.id == campaign.id) {
                displayLogMessage(this, "is same campaign")
                // Banner matching only happens when the same campaign changed its link; otherwise
                // the banner and design flags keep their current values.
                if (previousCampaign.campaignLink != campaign.campaignLink) {
                    // Links are reduced to an identifier by dropping the site prefix, trimming and
                    // upper-casing, so the campaign and banner links match despite case or
                    // trailing spaces, e.g. ".../summer-sale " becomes "SUMMER-SALE". Trimming
                    // runs after the prefix replace, so leading whitespace keeps the prefix in
                    // place.
                    val campaignLinkIdentifier = campaign.campaignLink
                        ?.replace("https://www.shop.example/", "")
                        ?.trim()
                        ?.uppercase(Locale.getDefault())
                    val bannerCampaignLinkIdentifier = banner?.campaignLink
                        ?.replace("https://www.shop.example/", "")
                        ?.trim()
                        ?.uppercase(Locale.getDefault())
                    // Two null identifiers compare equal, so a campaign without a link also
                    // matches when the banner or its link is null.
                    if (campaignLinkIdentifier == bannerCampaignLinkIdentifier) {
                        banner?.campaignID = campaign.id
                        banner?.let {
                            // Only a missing alt text is filled, so a banner's own text is kept.
                            if (it.alt == null) {
                                it.alt = campaign.campaignTitle
                            }
                        }
                        // Only this branch turns on isDisplayingCampaign; a new campaign sets just
                        // the design flag, which affects the checks in showProductDetails.
                        isDisplayingCampaign = true
                        shouldUpdateDesignForCampaign = true
                    }
                }

                DashboardActivity.instance?.handleCurrentCampaignPossibleChanges(campaign, previousCampaign, false)

                reloadDataForCampaignInfo(campaign)
            } else {
                displayLogMessage(this, "We had a campaign and that campaign is no longer active")
                val campaignLinkIdentifier = campaign.campaignLink
                    ?.replace("https://www.shop.example/", "")
                    ?.trim()
                    ?.uppercase(Locale.getDefault())
                val bannerCampaignLinkIdentifier = banner?.campaignLink
                    ?.replace("https://www.shop.example/", "")
                    ?.trim()
                    ?.uppercase(Locale.getDefault())
                // Same link normalisation and banner match as for an unchanged campaign.
                if (campaignLinkIdentifier == bannerCampaignLinkIdentifier) {
                    banner?.campaignID = campaign.id
                    banner?.let {
                        if (it.alt == null) {
                            it.alt = campaign.campaignTitle
                        }
                    }
                    shouldUpdateDesignForCampaign = true
                }

                val dictCampaignUpdatesNotificationData = mutableMapOf<String, Any>()
                val broadcastCampaignUpdatesNotificationIntent = Intent(Constants.Notification.UpdateDataForCampaignUpdates.value)

                previousCampaign?.id?.let {
                    dictCampaignUpdatesNotificationData["previous_campaign_id"] = it
                    broadcastCampaignUpdatesNotificationIntent.putExtra("previous_campaign_id", it)
                }

                previousCampaign?.campaignTitle?.let {
                    dictCampaignUpdatesNotificationData["previous_campaign_title"] = it
                    broadcastCampaignUpdatesNotificationIntent.putExtra("previous_campaign_title", it)
                }

                displayLogMessage(this, "broadcast notification UpdateDataForCampaignUpdates")

                DashboardActivity.instance?.handleNewCampaignData(campaign, previousCampaign, false)

                // The payload holds only the fields the previous campaign had; it is empty when
                // there was none.
                this.dictCampaignUpdatesNotificationData = dictCampaignUpdatesNotificationData

                reloadDataForCampaignInfo(campaign)
            }
        } else {
            // No campaign in received data
            dataAccess.removeCampaign()
            displayLogMessage(this, "campaign data is null")
            if (previousCampaign != null) {
                displayLogMessage(this, "Before we had a campaign, but now we have no campaign")

                val dictCampaignUpdatesNotificationData = mutableMapOf<String, Any>()
                val broadcastCampaignUpdatesNotificationIntent = Intent(Constants.Notification.UpdateDataForCampaignUpdates.value)

                previousCampaign.id?.let {
                    dictCampaignUpdatesNotificationData["previous_campaign_id"] = it
                    broadcastCampaignUpdatesNotificationIntent.putExtra("previous_campaign_id", it)
                }

                previousCampaign.campaignTitle?.let {
                    dictCampaignUpdatesNotificationData["previous_campaign_title"] = it
                    broadcastCampaignUpdatesNotificationIntent.putExtra("previous_campaign_title", it)
                }

                DashboardActivity.instance?.handleCampaignEndedData(previousCampaign, false)

                // Kept so the ended campaign's id and title remain available after the stored
                // campaign has been removed.
                this.dictCampaignUpdatesNotificationData = dictCampaignUpdatesNotificationData

                reloadDataForCampaignInfo(null)
            } else {
                // No campaign before or now, so the listing is loaded without resetting the views.
                getProducts()
            }
        }
    }

    override fun showProductDetails(product: Product?, position: Int?) {
        // Taps are ignored while the main view is disabled, for example during a request.
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // A product without fullPath cannot be opened, so the user gets a message instead.
        if (product == null || product.fullPath == null) {
            val text = getString(R.string.incomplete_data)
            showToastMessage(text)
            return
        }

        // Campaign design is passed on only when both flags are set and the adapter holds a
        // campaign; the id is sent only in that case.
        val applyCurrentCampaignDesign: Boolean = if (isDisplayingCampaign && shouldUpdateDesignForCampaign) {
            productsListingAdapter?.campaign != null
        } else {
            false
        }

        displayLogMessage(this, "showProductDetails")

        DashboardActivity.instance?.setBottomMenuVisibility(View.VISIBLE)

        val fragment = ProductDetailsFragment.newInstance(
            product,
            applyCurrentCampaignDesign,
            if (applyCurrentCampaignDesign) productsListingAdapter?.campaign?.id else null
        )

        fragment.presentationSource = Constants.PresentationSource.ProductsListing
        fragment.presentationContent = presentationContent

        pushFragment(fragment)
    }

    override fun changeFavouriteStatus(product: Product, position: Int?) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // Unregistered users get the authentication popup and the wishlist is left untouched.
        if (!PreferencesDataAccess(context).isUserRegistered) {
            context?.let {
                CustomPopupActivity.showShouldAuthenticatePopup(
                    it,
                    null,
                    customPopupResultLauncher
                )
            }
            return
        }

        if (product.isFavourite == true) {
            removeFromWishlist(product, position)
        } else {
            addToWishlist(product, position)
        }
    }

    override fun addToShoppingCart(product: Product, position: Int?) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // Products that cannot be bought offer a stock alert instead, and only if none is set yet.
        if (product.isBuyable) {
            if (!PreferencesDataAccess(context).isUserRegistered) {
                context?.let {
                    CustomPopupActivity.showShouldAuthenticatePopup(
                        it,
                        null,
                        customPopupResultLauncher
                    )
                }
                return
            }

            addProductToShoppingCart(product, position)
        } else {
            if (product.hasStockAlert != true) {
                context?.let {
                    AddStockAlertActivity.show(
                        it,
                        product,
                        addStockAlertResultLauncher
                    )
                }
            }
        }
    }

    override fun setIsDisplayingQuantityPricesState(product: Product, isDisplayingQuantityPrices: Boolean) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }
        // The flag lives on the product, so the whole list is redrawn with animations reset.
        product.presentingQuantityPrices = isDisplayingQuantityPrices
        productsListingAdapter?.resetProductsAnimations()
        productsListingAdapter?.notifyDataSetChanged()
    }

    override fun requestShowMessage(message: CharSequence) {
        showToastMessage(message)
    }

    override fun resetAnimation(product: Product?) {
        // Clears both animation flags on every product in the list, not just the one passed in.
        productsListingAdapter?.listProducts?.forEach {
            it.shouldDisplayAddToCartAnimation = false
            it.shouldDisplayWishlistAnimation = false
        }

        productsListingAdapter?.notifyDataSetChanged()
    }
}
