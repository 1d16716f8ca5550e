package ro.talnelor.evercloud.modules.products_listing

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import org.matomo.sdk.QueryParams
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.models.SpecialPromotion
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter
import ro.talnelor.evercloud.modules.products_listing.custom_objects.SpacesItemDecoration

/**
 * Lists products for a search, a category, a phone model, a banner, a campaign or a special
 * promotion. Each time the view is created it logs one view event, but it fetches data only on the
 * first creation.
 */
class ProductsListingFragment : BaseFragment(), ProductCellListener {

    private var category: ProductCategory? = null
    private var phoneModelCategory: ProductCategory? = null
    private var searchResult: SearchResult? = null
    private var banner: Banner? = null
    private var specialPromotion: SpecialPromotion? = null
    private var productCellType: Int = 1
    private var shouldGetCampaignData: Boolean = false
    private var spacesItemDecoration: SpacesItemDecoration = SpacesItemDecoration()
    private var presentationContent: Constants.PresentationContent? = null
    private var presentationSource: Constants.PresentationSource? = null
    internal var productsListingAdapter: ProductsListingAdapter? = null
    private var isPresentingPhoneProducts: Boolean = false
    private var isDisplayingCampaign: Boolean = false
    private var listProducts: ArrayList<Product> = ArrayList()
    private var shouldTreatCampaignNotifications: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setViewMain(binding?.viewMain)

        checkIfUserShouldUpdateViews()

        val appDelegate = getAppDelegate()

        // Branch order matters: a current-device search wins over a plain search, and both win
        // over a category. With no search and no category fullPath, no view event is logged.
        if (searchResult != null && searchResult?.isSearchForCurrentDevice == true) {
            appDelegate?.logAnalyticsEvent("products_for_current_device_view", bundleOf("device_name" to (searchResult?.resultName?.getStringForAnalytics()), "item_list_name" to (category?.name?.getStringForAnalytics()), "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

            // Each event goes both to logAnalyticsEvent and to Matomo with the same values. The
            // custom dimensions are 6 device, 7 list name, 8 previous path, 9 content, 10 search
            // term, 11 campaign, 12 promotion and 13 banner.
            TrackHelper.track().dimension(6, searchResult?.resultName?.getStringForAnalytics())
                .dimension(7, category?.name?.getStringForAnalytics())
                .dimension(9, presentationContent?.value)
                .dimension(8, presentationSource?.value)
                .event("Products Views", "products_for_current_device_view")
                .with(appDelegate?.tracker)
        } else if (searchResult != null) {
            appDelegate?.logAnalyticsEvent("view_search_results", bundleOf("search_term" to (searchResult?.resultName?.getStringForAnalytics()), "item_list_name" to (category?.name?.getStringForAnalytics()), "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

            TrackHelper.track().dimension(10, searchResult?.resultName?.getStringForAnalytics())
                .dimension(7, category?.name?.getStringForAnalytics())
                .dimension(9, presentationContent?.value)
                .dimension(8, presentationSource?.value)
                .event("Products Views", "view_search_results")
                .with(appDelegate?.tracker)

            // A search result also sends a Matomo site-search event next to the view event.
            TrackHelper.track().search(searchResult?.resultName?.getStringForAnalytics())
                .category(category?.name?.getStringForAnalytics())
                .with(appDelegate?.tracker)
        } else if (category?.fullPath != null) {
            // Phone products take precedence over a banner. Within a banner, a campaign comes
            // before a special promotion, which comes before plain banner products.
            if (isPresentingPhoneProducts) {
                var phoneName: String? = null
                var phoneCategory: String? = null

                phoneModelCategory?.name?.let {
                    phoneName = it.getStringForAnalytics()

                    // The raw names are compared. When both are "X", device_name is "X" and
                    // item_list_name is null, so the name is not reported twice.
                    phoneCategory = if (category?.name != it) {
                        category?.name?.getStringForAnalytics()
                    } else {
                        null
                    }
                } ?: run {
                    phoneName = category?.name?.getStringForAnalytics() ?: "Telefon selectat"
                }

                appDelegate?.logAnalyticsEvent("search_by_phone_model_results_view", bundleOf("device_name" to (phoneName), "item_list_name" to phoneCategory, "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

                TrackHelper.track().dimension(6, phoneName)
                    .dimension(7, phoneCategory).dimension(9, presentationContent?.value)
                    .dimension(8, presentationSource?.value)
                    .event("Products Views", "search_by_phone_model_results_view")
                    .with(appDelegate?.tracker)
            } else if (banner != null) {
                // This is null when the banner alt equals the category name, for the same reason
                // as phoneCategory.
                val bannerCategory: String? = if (banner?.alt != category?.name) category?.name?.getStringForAnalytics() else null

                if (isDisplayingCampaign) {
                    appDelegate?.logAnalyticsEvent("campaign_view", bundleOf("campaign" to (banner?.alt?.getStringForAnalytics() ?: "Campanie"), "item_list_name" to bannerCategory, "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

                    // This event is built by hand rather than sent with with(), so that
                    // CAMPAIGN_NAME can be set on it. If the tracker is null, nothing is sent.
                    TrackHelper.track().dimension(11, banner?.alt?.getStringForAnalytics() ?: "Campanie")
                        .dimension(7, bannerCategory)
                        .dimension(9, presentationContent?.value)
                        .dimension(8, presentationSource?.value)
                        .event("Products Views", "campaign_view")
                        .build()
                        .set(QueryParams.CAMPAIGN_NAME, banner?.alt?.getStringForAnalytics() ?: "Campanie")
                        .let { appDelegate?.tracker?.track(it) }
                } else if (specialPromotion != null) {
                    appDelegate?.logAnalyticsEvent("special_promotion_view", bundleOf("promotion_name" to (banner?.alt?.getStringForAnalytics() ?: "Promotie speciala"), "item_list_name" to bannerCategory, "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

                    TrackHelper.track().dimension(12, banner?.alt?.getStringForAnalytics() ?: "Promotie speciala")
                        .dimension(7, bannerCategory)
                        .dimension(9, presentationContent?.value)
                        .dimension(8, presentationSource?.value)
                        .event("Products Views", "special_promotion_view")
                        .with(appDelegate?.tracker)
                } else {
                    appDelegate?.logAnalyticsEvent("banner_products_view", bundleOf("banner_name" to (banner?.alt?.getStringForAnalytics() ?: "Produse banner"), "item_list_name" to bannerCategory, "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

                    TrackHelper.track().dimension(13, banner?.alt?.getStringForAnalytics() ?: "Produse banner")
                        .dimension(7, bannerCategory)
                        .dimension(9, presentationContent?.value)
                        .dimension(8, presentationSource?.value)
                        .event("Products Views", "banner_products_view")
                        .with(appDelegate?.tracker)
                }
            } else {
                // Only this branch falls back to CategoryProducts when no presentation content was
                // given.
                appDelegate?.logAnalyticsEvent("view_item_list", bundleOf("item_list_name" to (category?.name?.getStringForAnalytics() ?: "Categorie"), "content" to (presentationContent?.value ?: Constants.PresentationContent.CategoryProducts.value), "previous_path" to presentationSource?.value))

                TrackHelper.track()
                    .dimension(7, category?.name?.getStringForAnalytics() ?: "Categorie")
                    .dimension(9, presentationContent?.value ?: Constants.PresentationContent.CategoryProducts.value)
                    .dimension(8, presentationSource?.value)
                    .event("Products Views", "view_item_list")
                    .with(appDelegate?.tracker)
            }
        }

        // A productCellType of 2 gives one column, and any other value gives two.
        binding?.recyclerProductsListing?.layoutManager = GridLayoutManager(context, if (productCellType == 2) 1 else 2)

        // Spacing is added only for cell type 1. Cell type 2 gets no decoration even though it is
        // a single column.
        if (productCellType == 1) {
            binding?.recyclerProductsListing?.addItemDecoration(spacesItemDecoration)
        }

        // Optimizations
        binding?.recyclerProductsListing?.setHasFixedSize(true)

        setViewData()

        // An adapter that is still held from an earlier view is attached to the new RecyclerView
        // and reloaded. Nothing is fetched again, so the products already loaded are kept.
        if (productsListingAdapter != null) {
            binding?.recyclerProductsListing?.adapter = productsListingAdapter
            reloadRecyclerProducts()
        } else {
            //setup products list
            productsListingAdapter = ProductsListingAdapter(listProducts, productCellType, null, this)
            binding?.recyclerProductsListing?.adapter = productsListingAdapter

            resetListing()

            if (shouldGetCampaignData) {
                displayLogMessage("shouldGetCampaignData")
                // The flag is cleared before the campaign fetch starts, so it is already false
                // while that request is running.
                shouldTreatCampaignNotifications = false
                getCampaignInfo()
            } else {
                displayLogMessage("shouldGetCampaignData is false")
                getProducts()
            }
        }

        super.onViewCreated(view, savedInstanceState)
        displayLogMessage("onViewCreated")
    }
}
