package ro.talnelor.evercloud.modules.products_listing

import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.models.SpecialPromotion

/**
 * State is filled only by the factory methods below; each sets currentPath from the category in
 * use or, failing that, the search link.
 */
class ProductsListingFragment : BaseFragment(), ProductCellListener {
    private var banner: Banner? = null
    private var category: ProductCategory? = null
    private var phoneModelCategory: ProductCategory? = null
    private var searchResult: SearchResult? = null
    private var specialPromotion: SpecialPromotion? = null
    private var shouldDisplayBackToSubcategories = false
    private var shouldGetCampaignData = false
    private var currentPath: String? = null
    private var isModal = false
    private var isPresentingPhoneProducts = false
    private var isDisplayingCampaign = false
    private var hasSubcategories = false

    // Factory methods building a fragment from a banner, category, special promotion, search result or phone model.
    companion object {
        fun newInstance(phone: ProductCategory, category: ProductCategory?, isPresentingPhoneProducts: Boolean = true) = ProductsListingFragment().apply {
            if (category != null) {
                this.category = category
                // The path comes from the chosen category, not from the phone model.
                currentPath = category.getFullPath()
                phoneModelCategory = phone
                shouldDisplayBackToSubcategories = true
            } else {
                // Without a category, the phone itself is listed through a copy carrying its name,
                // full path, alias and image; phoneModelCategory stays null and no
                // back-to-subcategories link is shown.
                val phoneCategory = ProductCategory(phone.name, phone.getFullPath()).apply {
                    this.alias = phone.alias
                    this.image = phone.image
                }
                this.category = phoneCategory
                currentPath = phoneCategory.getFullPath()
            }

            this.isPresentingPhoneProducts = isPresentingPhoneProducts
        }

        fun newInstance(searchResult: SearchResult, subcategory: ProductCategory? = null, shouldUpdateDesign: Boolean? = null) = ProductsListingFragment().apply {
            this.searchResult = searchResult
            // The search link is the path unless a subcategory is given, whose full path then
            // replaces it.
            currentPath = searchResult.link
            subcategory?.let {
                category = subcategory
                currentPath = subcategory.getFullPath()
                shouldDisplayBackToSubcategories = true
            }
            // Any non-null value, false included, turns on campaign display and design; only a
            // null argument leaves both off.
            shouldUpdateDesign?.let {
                isDisplayingCampaign = true
                shouldUpdateDesignForCampaign = true
            }
        }

        fun newInstance(banner: Banner, category: ProductCategory, shouldUpdateDesign: Boolean = false, shouldGetCampaignData: Boolean = false, shouldDisplayBackToSubcategories: Boolean = false, isModal: Boolean = false) = ProductsListingFragment().apply {
            this.banner = banner
            this.category = category
            shouldUpdateDesignForCampaign = shouldUpdateDesign
            this.isModal = isModal
            // Campaign display follows the design flag here; it is only ever switched on, never
            // cleared.
            if (shouldUpdateDesignForCampaign) {
                isDisplayingCampaign = true
            }
            this.shouldDisplayBackToSubcategories = shouldDisplayBackToSubcategories
            this.shouldGetCampaignData = shouldGetCampaignData
            currentPath = category.getFullPath()
        }

        fun newInstance(subcategory: ProductCategory, shouldDisplayBackToSubcategories: Boolean) = ProductsListingFragment().apply {
            category = subcategory
            currentPath = subcategory.getFullPath()
            // A null hasSubcategories counts as having none.
            this.hasSubcategories = subcategory.hasSubcategories ?: false
            this.shouldDisplayBackToSubcategories = shouldDisplayBackToSubcategories
        }

        fun newInstance(banner: Banner, category: ProductCategory, specialPromotion: SpecialPromotion, shouldDisplayBackToSubcategories: Boolean = false) = ProductsListingFragment().apply {
            this.banner = banner
            this.category = category
            this.specialPromotion = specialPromotion
            this.shouldDisplayBackToSubcategories = shouldDisplayBackToSubcategories
            currentPath = category.getFullPath()
            this.hasSubcategories = category.hasSubcategories ?: false
            this.shouldDisplayBackToSubcategories = shouldDisplayBackToSubcategories
        }
    }
}
