package ro.talnelor.evercloud.modules.products_listing

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Filter
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.models.SortingOption
import ro.talnelor.evercloud.logic.models.SpecialPromotion
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductsListingViewModel

class ProductsListingFragment : BaseFragment(), ProductCellListener {

    private var category: ProductCategory? = null
    private var searchResult: SearchResult? = null
    private var initialPath: String? = null
    private var currentPath: String? = null
    private var totalProductsCount: Int? = null
    private var listProducts: ArrayList<Product> = ArrayList()
    private var hasSubcategories: Boolean = false
    private var listSubcategories: ArrayList<ProductCategory>? = null
    private var specialPromotion: SpecialPromotion? = null
    private var banner: Banner? = null
    private var listInitialFilters: ArrayList<Filter>? = null
    private var isPresentingPhoneProducts: Boolean = false
    private var presentationContent: Constants.PresentationContent? = null
    private var notificationID: String? = null
    private var showLoading: Boolean = true

    private var currentPage: Int = 1
    private var hasNextPage: Boolean = false
    private var shouldIncrementPage: Boolean = false
    private var isCurrentlyLoadingData = false
    private var shouldTreatCampaignNotifications: Boolean = true
    private var isDisplayingCampaign: Boolean = false
    private var shouldDisplayCampaignBand: Boolean = true
    private var selectedSortingOption: SortingOption? = null

    private lateinit var sortProductsResultLauncher: ActivityResultLauncher<Intent>

    private fun tapSort() {
        context?.let { context ->

            SortingActivity.show(
                context,
                selectedSortingOption,
                currentPath,
                searchResult != null,
                sortProductsResultLauncher
            )
        }
    }

    private fun tapShowCategories() {
        // Without subcategories there is nothing to push, so this tap acts as back navigation.
        if (hasSubcategories) {
            val newProductsListingFragment: SubcategoriesFragment =
                SubcategoriesFragment.newInstance(
                    category,
                    searchResult,
                    banner,
                    listSubcategories,
                    isPresentingPhoneProducts,
                    isDisplayingCampaign,
                    specialPromotion
                )

            newProductsListingFragment.setPresentationContent(presentationContent)

            this.pushFragment(newProductsListingFragment)
            changeItemsVisibility(View.VISIBLE)
        } else {
            tapBack()
        }
    }

    private fun tapShowCampaignPage() {
        var htmlPage: String? = null
        var bannerTitle: String? = null
        var bannerRedirectionPageTitle: String? = null
        var analyticsTitleKey: String? = null
        var analyticsHtmlKey: String? = null
        // Index 11 is used for campaigns and 12 for special promotions. The link itself always
        // goes to dimension 14.
        var analyticsCustomDimensionIndex = 11

        if (isDisplayingCampaign) {
            val preferencesDataAccess = PreferencesDataAccess(context)
            val campaign = preferencesDataAccess.getCampaign()

            htmlPage = campaign?.getHtmlPage()
            bannerRedirectionPageTitle =
                campaign?.getHtmlPageTitle() ?: campaign?.getCampaignTitle() ?: ""
            // Fallbacks keep the title non-null. The page title falls back to the campaign title
            // and then to an empty string.
            bannerTitle = campaign?.getCampaignTitle() ?: "Campanie"

            analyticsTitleKey = "campaign"
            analyticsHtmlKey = "show_campaign_html"
            analyticsCustomDimensionIndex = 11
        } else {
            // Outside a campaign, a page opens only when the banner action is "special_promotion",
            // compared ignoring case. Otherwise htmlPage stays null and the tap does nothing.
            if (this.banner?.getMobileAction().equals("special_promotion", ignoreCase = true)) {
                htmlPage = specialPromotion?.getHtmlPage()
                bannerRedirectionPageTitle =
                    specialPromotion?.getHtmlPageTitle() ?: (specialPromotion?.getName() ?: "")
                bannerTitle = specialPromotion?.getName() ?: "Promotie speciala"

                analyticsTitleKey = "promotion_name"
                analyticsHtmlKey = "show_promotion_html"
                analyticsCustomDimensionIndex = 12
            }
        }

        // Analytics are logged and the page is opened only when an HTML page was found for the
        // campaign or promotion.
        htmlPage?.let { htmlPageStr ->
            analyticsHtmlKey?.let { htmlKey ->
                val appDelegate = getAppDelegate()
                val bundle = Bundle()
                bundle.putString(analyticsTitleKey, bannerTitle)
                bundle.putString("link", htmlPageStr)
                appDelegate?.logAnalyticsEvent(htmlKey, bundle)

                //matomo analytics
                TrackHelper.track()
                    .dimension(analyticsCustomDimensionIndex, bannerTitle)
                    .dimension(14, htmlPageStr)
                    .event("Open Link", "link")
                    .with(appDelegate?.tracker)
            }

            context?.let { context ->
                GeneralInfoActivity.showHTMLPage(context, bannerRedirectionPageTitle ?: "", htmlPageStr)
            }
        }
    }

    private fun tapRemoveCampaignBand() {
        getBinding()?.viewCampaignBand?.visibility = View.GONE
        shouldDisplayCampaignBand = false
    }

    private fun getProducts() {
        displayLogMessage(this, "getProducts")
        // A search result takes priority over a category path. If there is neither, nothing is
        // loaded and only the refresh spinner is stopped.
        if (searchResult != null) {
            searchProducts()
        } else if (currentPath != null) {
            getCategoryProducts()
        } else {
            getBinding()?.swipeRefreshProductsListing?.isRefreshing = false
        }
    }

    fun searchProducts() {
        if (isCurrentlyLoadingData) {
            return
        }
        // Computing the path may already increment currentPage, even if the fragment-manager check
        // below then returns.
        val productsPath: String = getProductsPathForAPICallAndHandleData() ?: return
        if (activity?.supportFragmentManager == null) {
            return
        }
        // ViewModelProvider scoped to this fragment returns the same view model on each call. The
        // view model lasts across requests, and each request adds its own observer.
        val viewModel: ProductsListingViewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(getAppDelegate())
        ).get(
            ProductsListingViewModel::class.java
        )

        viewModel.searchProducts(productsPath, currentPage, notificationID)
            .observe(viewLifecycleOwner) { response ->
                when (response.status) {
                    Status.SUCCESS -> {
                        handleSuccessfulGetProductsAPIResponse(response.data)
                    }

                    Status.ERROR -> {
                        handleUnsuccessfulGetProductsAPIResponse()
                        processAPIResponseError(
                            response, { searchProducts() }
                        )
                    }

                    Status.LOADING -> {
                        // This flag is cleared only in the success and failure handlers. Until one
                        // of them runs, getProducts, searchProducts and getCategoryProducts return
                        // early, so no second request for the same or next page can start.
                        isCurrentlyLoadingData = true
                        // The notification ID has already been passed with this request. Clearing
                        // it here keeps later pages and refreshes from sending it again.
                        setNotificationID(null)
                        setUserInteraction(
                            currentPage != 1,
                            !showLoading
                        )
                    }

                    else -> {}
                }
            }
    }

    fun getCategoryProducts() {
        if (isCurrentlyLoadingData) {
            return
        }
        if (activity?.supportFragmentManager == null) {
            return
        }
        val productsPath: String = getProductsPathForAPICallAndHandleData() ?: return
        val viewModel: ProductsListingViewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(getAppDelegate())
        ).get(
            ProductsListingViewModel::class.java
        )
        viewModel.getCategoryProducts(productsPath, currentPage, notificationID)
            .observe(viewLifecycleOwner)
            { response: Resource<Map<String, Any>> ->
                when (response.status) {
                    Status.SUCCESS -> {
                        handleSuccessfulGetProductsAPIResponse(response.data)
                    }

                    Status.ERROR -> {
                        handleUnsuccessfulGetProductsAPIResponse()
                        processAPIResponseError(
                            response, { getCategoryProducts() }
                        )
                    }

                    Status.LOADING -> {
                        isCurrentlyLoadingData = true
                        // The notification ID has already been passed with this request. Clearing
                        // it here keeps later pages and refreshes from sending it again.
                        setNotificationID(null)
                        setUserInteraction(
                            currentPage != 1,
                            !showLoading
                        )
                    }

                    else -> {}
                }
            }
    }

    private fun getProductsPathForAPICallAndHandleData(): String? {

        val productsPath: String? = currentPath
        if (productsPath == null) {
            val message: String = getString(R.string.incomplete_data)
            showToastMessage(message)
            return null
        }

        // The page only advances after a successful load. shouldIncrementPage starts false, so the
        // first request asks for page 1. Success sets it true, so the next call asks for page 2. A
        // failure sets it false again, so a retry asks for the same page instead of skipping one.
        if (shouldIncrementPage) {
            currentPage += 1
        }

        var currentPathUpdated = productsPath

        // Every ".json" occurrence is removed from the path before it is passed to the view model.
        // The path stored in currentPath is not changed.
        if (currentPathUpdated.contains(".json")) {
            currentPathUpdated = currentPathUpdated.replace(".json", "")
        }

        // The bottom progress bar marks loading of later pages. Page 1 relies on the swipe-refresh
        // indicator instead.
        if (currentPage != 1) {
            getBinding()?.viewBottomProgressBar?.visibility = View.VISIBLE
        }

        return currentPathUpdated
    }

    private fun handleUnsuccessfulGetProductsAPIResponse() {
        this.shouldTreatCampaignNotifications = true
        // Interaction is re-enabled on failure as well, so the user can retry after an error.
        setUserInteraction(true, true)
        shouldIncrementPage = false
        getBinding()?.swipeRefreshProductsListing?.isRefreshing = false
        getBinding()?.viewBottomProgressBar?.visibility = View.INVISIBLE
        isCurrentlyLoadingData = false
    }

    private fun handleSuccessfulGetProductsAPIResponse(resultData: Map<String, Any>?) {
        this.shouldTreatCampaignNotifications = true
        shouldIncrementPage = true
        getBinding()?.swipeRefreshProductsListing?.isRefreshing = false
        getBinding()?.viewBottomProgressBar?.visibility = View.GONE

        resultData?.let { data ->
            if (data.containsKey("total_count")) {
                // Only a Double value is read. If the key is present with any other type, the
                // count becomes null.
                val totalCount = (data["total_count"] as? Double)
                totalProductsCount = totalCount?.toInt()
            }

            // A missing key keeps the previous hasNextPage value. A value that is present but not
            // a Boolean becomes false.
            if (data.containsKey("has_next_page")) {
                val hasNextPage = (data["has_next_page"] as? Boolean)
                this.hasNextPage = (hasNextPage ?: false)
            }

            // Filters and the initial path are taken only from page 1. Later pages of the same
            // listing do not change them.
            if (currentPage == 1) {
                if (data.containsKey("filters")) {
                    (data["filters"] as? ArrayList<Map<*, *>>)?.let { listFiltersData ->
                        // entries that fail to parse are skipped
                        val listFilters: List<Filter> =
                            listFiltersData.mapNotNull { filterData ->
                                JSONObject(filterData).let { json ->
                                    val adapter = Moshi.Builder().build()
                                        .adapter(Filter::class.java)
                                    try {
                                        adapter.fromJson(json.toString())
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                            }


                        // Filters are applied before setFiltersInfo runs at the end of this
                        // handler.
                        setFiltersData(listFilters)

                        // The first filter set received is kept as a clone. Later changes to the
                        // active filters then never alter this baseline.
                        if (listInitialFilters == null) {
                            listInitialFilters = Filter.getFiltersListClone(listFilters)
                        }
                    }
                }

                if (this.initialPath == null) {
                    this.initialPath = this.currentPath
                }
            }

            if (data.containsKey("products")) {
                (data["products"] as? ArrayList<Map<*, *>>)?.let { listProductsData ->
                    // entries that fail to parse are skipped
                    val productsList: List<Product> = listProductsData.mapNotNull { productData ->
                        JSONObject(productData).let { json ->
                            val adapter = Moshi.Builder().build()
                                .adapter(Product::class.java)
                            try {
                                adapter.fromJson(json.toString())
                            } catch (e: Exception) {
                                null
                            }
                        }
                    }

                    // Page 1 replaces the list, whether it is a first load, a refresh or a new
                    // sort. Any later page is appended to what is already shown.
                    if (currentPage == 1) {
                        listProducts.clear()
                    }

                    listProducts.addAll(productsList)
                    // Cart counts are refreshed on every product, including those from earlier
                    // pages, not only on the newly added ones.
                    listProducts.forEach {
                        it.setProductShoppingCartItemsCount(
                            getAppDelegate()?.getListShoppingCartProducts()
                        )
                    }
                }
            }

            if (data.containsKey("tag_ratings")) {
                if (data["tag_ratings"] is Map<*, *>) {
                    (data["tag_ratings"] as? Map<*, *>)?.let { ratingsData ->
                        if (ratingsData.containsKey("average_rating")) {
                            val average: Double? =
                                ((data["tag_ratings"] as? Map<*, *>)?.get("average_rating")) as? Double
                            // The rating view is updated only when average_rating is a Double.
                            // Otherwise the rating already shown is left as it is.
                            average?.let {
                                getBinding()?.viewRating?.setRating(it)
                            }
                        }
                    }
                }
            }
        }

        reloadRecyclerProducts()
        setFiltersInfo()
        setSortingInfo()

        setUserInteraction(true, true)
        isCurrentlyLoadingData = false
    }
}
