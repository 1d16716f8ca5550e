package ro.talnelor.evercloud.modules.products_listing

import android.view.View
import java.util.Locale
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.animateYTranslation
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setScaledRemoteImage
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity

/**
 * Listing screen for products, search results and phone models, with top, phone, subcategory and
 * campaign bars that slide together.
 */
class ProductsListingFragment : BaseFragment(), ProductCellListener {

    /* -- properties -- */

    private var isPresentingPhoneProducts = false
    private var hasSubcategories = false
    private var showLoading = true
    private var shouldDisplayBackToSubcategories = false
    private var isDisplayingCampaign = false
    private var shouldDisplayCampaignBand = true

    private var category: ProductCategory? = null
    private var phoneModelCategory: ProductCategory? = null
    private var searchResult : SearchResult? = null
    private var banner: Banner? = null

    fun changeItemsVisibility(visibility: Int) {
        displayLogMessage(this, "changeItemsVisibility")
        if (visibility == View.GONE) {
            if (this.isCurrentFragmentDisplayed) {
                // Hiding the bottom menu waits until this fragment is on screen, but showing it
                // (below) always happens.
                DashboardActivity.instance?.setBottomMenuVisibility(visibility)
            }
            val hasChangedVisibility = binding?.viewTopBar?.visibility == View.GONE
            // animate the bars out only when the top bar is not already hidden
            if (!hasChangedVisibility) {
                // When hiding, the top bar moves down by its own height while the other bars move
                // up by theirs.
                binding?.viewTopBar?.let { animateYTranslation(it, visibility, 0f, it.height.toFloat()) }
                if (isPresentingPhoneProducts) {
                    binding?.viewSelectedPhoneContainer?.let { animateYTranslation(it, visibility, 0f, -(it.height.toFloat())) }
                }
                if (this.hasSubcategories || this.shouldDisplayBackToSubcategories) {
                    binding?.viewSubcategory?.let { animateYTranslation(it, visibility, 0f, -(it.height.toFloat())) }
                }
                if (shouldDisplayCampaignBand()) {
                    binding?.viewCampaignBand?.let { animateYTranslation(it, visibility, 0f, -(it.height.toFloat())) }
                }
            }

        } else {
            DashboardActivity.instance?.setBottomMenuVisibility(visibility)
            val hasChangedVisibility = binding?.viewTopBar?.visibility == View.VISIBLE
            // animate the bars in only when the top bar is not already visible
            if (!hasChangedVisibility) {
                // When showing, every bar slides from minus its height back to zero.
                binding?.viewTopBar?.let { animateYTranslation(it, View.VISIBLE, -(it.height.toFloat()), 0f) }
                if (this.hasSubcategories || this.shouldDisplayBackToSubcategories) {
                    binding?.viewSubcategory?.visibility = View.INVISIBLE
                    binding?.viewSubcategory?.let { animateYTranslation(it, View.VISIBLE, -(it.height.toFloat()), 0f) }
                }
                if (isPresentingPhoneProducts) {
                    binding?.viewSelectedPhoneContainer?.let { animateYTranslation(it, View.VISIBLE, -(it.height.toFloat()), 0f) }
                }
                if (shouldDisplayCampaignBand()) {
                    binding?.viewCampaignBand?.let { animateYTranslation(it, View.VISIBLE, -(it.height.toFloat()), 0f) }
                }
            }
        }
    }

    private fun handleRefresh() {
        // Loading is turned off and the bars are shown before the list is reset and fetched again.
        showLoading = false
        changeItemsVisibility(View.VISIBLE)
        resetListing()
        getProducts()
    }

    /* -- view methods -- */

    private fun setSelectedPhoneData() {
        // The category is used when there is no phone model category. If both are null, the label
        // is cleared and the image is left as it was.
        var phoneModel = (if (phoneModelCategory != null) phoneModelCategory else category)
        var phoneImage = (if (phoneModel != null) phoneModel?.image else null)
        if (phoneImage != null) {
            binding?.imgSelectedPhone?.setRemoteImage(phoneImage)
        }
        binding?.lblSelectedPhoneInfo?.text = (if (phoneModel != null) phoneModel?.name else null)
    }

    /**
     * The title comes from the search result first, then the category, then the default
     * phone-model prompt.
     */
    private fun setViewData() {
        var text: StringBuilder?
        if (searchResult != null) {
            text = StringBuilder(searchResult?.resultName ?: "")
            if (category != null) {
                category?.name?.let {
                    text?.append(" ${getString(R.string.`in`)} $it")
                }
            }
            binding?.lblTitle?.text = text
        }
        else if (category != null) {
            text = StringBuilder(category?.name ?: "")
            if (phoneModelCategory != null) {
                phoneModelCategory?.let {
                    text?.append(" ${getString(R.string.for_)} ${it.name}")
                }
            }
            if (this.shouldDisplayBackToSubcategories && this.isDisplayingCampaign) {
                banner?.let {
                    text?.append(" ${getString(R.string.`in`)} ${it.alt}")
                }
            }
            // The action is matched ignoring case, so "SPECIAL_PROMOTION" and "special_promotion"
            // both add the banner alt.
            if (banner != null && banner?.mobileAction?.toUpperCase(Locale.getDefault()).equals("special_promotion".toUpperCase(Locale.getDefault())) && this.shouldDisplayBackToSubcategories) {
                banner?.let {
                    text?.append(" ${getString(R.string.`in`)} ${it.alt}")
                }
            }
            binding?.lblTitle?.text = text
        }
        else {
            binding?.lblTitle?.text = getString(R.string.search_by_phone_model)
        }


        // Runs for every title branch, before the bars are set up.
        setTotalProductsCount()
        binding?.viewSelectedPhoneContainer?.setVisibility(if (isPresentingPhoneProducts) View.VISIBLE else View.GONE)

        if (isPresentingPhoneProducts) {
            setSelectedPhoneData()
        }
        setSubcategoryView()

        // Campaign data is applied before the banner checks below, so banner settings are applied
        // last.
        setCampaignDataIfNeeded(PreferencesDataAccess(context).campaign)

        // An image band for a special promotion returns early, so filters and sorting are set
        // inside this branch as well.
        if (banner?.mobileAction.equals("special_promotion", ignoreCase = true) && banner?.imageURL != null) {
            // The band is shown only while the top bar is visible, so bars that are already hidden
            // stay hidden.
            if (binding?.viewTopBar?.visibility == View.VISIBLE) {
                binding?.viewCampaignBand?.visibility = View.VISIBLE
            }
            binding?.imgCampaignBanner?.visibility = View.VISIBLE
            binding?.lblCampaignTitle?.visibility = View.GONE

           // imageURL was checked for null in the condition above.
           binding?.imgCampaignBanner.setRemoteImage(banner?.imageURL!!)

            binding?.btnRemoveCampaignBand?.setImageResource(R.drawable.icon_close_white)
            // The white close icon stays in place when the banner has no close image of its own.
            banner?.imgCloseBanner?.let { binding?.btnRemoveCampaignBand?.setScaledRemoteImage(it, R.drawable.icon_close_white) }

            val params = binding?.btnRemoveCampaignBand?.getLayoutParams()
            params?.let {
                // The image band uses a 30dp close button, and the text band below uses 50dp.
                params.height = pxFromDp(30, context)
                binding?.btnRemoveCampaignBand?.layoutParams = params
            }
            setFiltersInfo()
            setSortingInfo()
            return

         }

        // A special promotion without an image shows a text band instead.
        if (banner?.mobileAction?.toUpperCase(Locale.getDefault()).equals("special_promotion".toUpperCase(Locale.getDefault()))) {
            if (binding?.viewTopBar?.visibility == View.VISIBLE) {
                binding?.viewCampaignBand?.visibility = View.VISIBLE
            }
            binding?.lblCampaignTitle?.visibility = View.VISIBLE
            binding?.imgCampaignBanner?.visibility = View.GONE
            // Falls back to the default promotion text when the banner has no alt.
            binding?.lblCampaignTitle?.text = if (banner?.alt != null) banner?.alt else getString(R.string.special_promotion)
            context?.let {
                binding?.lblCampaignTitle?.setBackgroundColor(it.getThemeColor(R.color.orange))
                binding?.lblCampaignTitle?.setTextColor(it.getThemeColor(R.color.white))
                binding?.btnRemoveCampaignBand?.setImageResource(R.drawable.icon_close_white)
            }
            val params = binding?.btnRemoveCampaignBand?.getLayoutParams()
            params?.let {
                params.height = pxFromDp(50, context)
                binding?.btnRemoveCampaignBand?.layoutParams = params
            }
        }

        setFiltersInfo()
        setSortingInfo()
    }
}
