/*
 * Drives a paged product listing screen. The companion factory methods set the source (a search
 * result, category, phone model, banner or special promotion) and the starting currentPath. Each
 * time the view is created, onViewCreated logs one content event and sets up the grid; on the
 * first creation it also fetches either the campaign info or the products. getProducts hands off
 * to searchProducts or getCategoryProducts, which share the view model, the page counters and
 * isCurrentlyLoadingData, and whose success handler fills the products, filters and counts before
 * reloadRecyclerProducts redraws. The filter and sort screens return ready first pages through
 * activity result launchers, and campaign data stored in preferences restyles the header, band,
 * buttons and adapter. Cell callbacks handle the cart, the wishlist, stock alerts and opening
 * product details.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.ArrayList
import java.util.Locale
import org.json.JSONObject
import org.matomo.sdk.QueryParams
import org.matomo.sdk.extra.EcommerceItems
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateYTranslation
import ro.talnelor.evercloud.custom_toolbox.createGradientShape
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.NetworkErrorView
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.downloadScaledImageResource
import ro.talnelor.evercloud.custom_toolbox.getAlpha
import ro.talnelor.evercloud.custom_toolbox.getIntExtra
import ro.talnelor.evercloud.custom_toolbox.getLongExtra
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteCompoundDrawableWithIntrinsicBounds
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setScaledRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setupBorderColorsDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupBorderDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupDrawable
import ro.talnelor.evercloud.databinding.FragmentProductsListingBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.Constants.Position
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Filter
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.models.SortingOption
import ro.talnelor.evercloud.logic.models.SpecialPromotion
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter
import ro.talnelor.evercloud.modules.products_listing.custom_objects.SpacesItemDecoration
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductsListingViewModel

/**
 * Shows a paged product list for a category, search or campaign, and acts as the listener for
 * product cell actions.
 *
 * Lists products for a search, a category, a phone model, a banner, a campaign or a special
 * promotion. Each time the view is created it logs one view event, but it fetches data only on the
 * first creation.
 *
 * Listing screen for products, search results and phone models, with top, phone, subcategory and
 * campaign bars that slide together.
 *
 * Product list screen that handles cell actions for the cart and wishlist, with analytics logged
 * on each add to cart.
 *
 * State is filled only by the factory methods below; each sets currentPath from the category in
 * use or, failing that, the search link.
 */
class ProductsListingFragment : BaseFragment(), ProductCellListener {
    //region Fragment interactions

    interface OnFragmentInteractionListener {
        /**
         * The hosting context implements this to receive interaction callbacks. onAttach stores
         * the context as listener only when it is an instance of this interface, and both onDetach
         * and clearMemory set it back to null.
         */
        fun onFragmentInteraction(uri: Uri)
    }

    // Listener
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Holds the subcategory options taken from the categories filter by setFiltersData, and is
     * assigned only when that filter makes hasSubcategories true. tapShowCategories hands it to
     * SubcategoriesFragment. A later response without subcategories does not overwrite it, but the
     * button then goes back instead of opening the list.
     */
    private var listSubcategories: ArrayList<ProductCategory>? = null
    /**
     * Category the listing is built for. Its name feeds the title and most analytics names, and
     * the factories copy its fullPath into currentPath. A non-null fullPath lets onViewCreated log
     * one of the category, phone or banner view events; without one, and without a search result,
     * no content event is sent.
     */
    private var category: ProductCategory? = null
    /**
     * Phone model, set only by the phone factory when a narrower category is also given.
     * setViewData appends it to the title after the for string, and setSelectedPhoneData prefers
     * it over category for the picture and name in the selected phone box.
     */
    private var phoneModelCategory: ProductCategory? = null
    /**
     * Banner that opened the listing, if any. Its mobileAction is compared case-insensitively with
     * CAMPAIGN and special_promotion to choose the campaign band, title suffixes and analytics.
     * handleCampaignData may write campaignID and alt into it when the campaign link matches.
     */
    private var banner: Banner? = null
    /**
     * API path for the current query. The factories seed it from the category path or the search
     * link, filter and sort results replace it with their current_path extra, and
     * tapDeleteAllFilters restores initialPath. When it is null and there is no search result,
     * getProducts only stops the refresh spinner.
     */
    private var currentPath: String? = null
    // Modal Display
    private var isModal = false
    /**
     * Marks a listing reached from a parent listing. With no subcategories of its own, the
     * subcategory bar still shows, but with a left arrow, and tapShowCategories falls back to
     * tapBack. It also allows the banner-name suffix on the title for campaigns and special
     * promotions.
     */
    private var shouldDisplayBackToSubcategories = false
    // Subcategories state
    private var hasSubcategories = false
    /**
     * Snapshot of the first filter list received on page 1, taken once through getFiltersListClone
     * so later edits to listFilters do not reach it. tapDeleteAllFilters rebuilds the filters from
     * a fresh clone of it; while it is still null, deleting filters leaves listFilters unchanged.
     */
    private var listInitialFilters: ArrayList<Filter>? = null
    /**
     * Path of the unfiltered query, captured from currentPath on the first page-1 success. A sort
     * result rewrites it through SortingOption.getNewPath with the old option, so deleting all
     * filters later keeps the chosen sorting while dropping the filters.
     */
    private var initialPath: String? = null
    /**
     * True for the phone factory unless the caller passes false. It shows the selected phone box,
     * makes that box slide with the bars in changeItemsVisibility, picks the phone-model analytics
     * event and is forwarded to SubcategoriesFragment.
     */
    private var isPresentingPhoneProducts = false
    /**
     * Stays null until setSortingInfo first runs, which picks relevance for searches and newest
     * otherwise; a sort result replaces it. tapSort passes it to SortingActivity along with the
     * current path.
     */
    private var selectedSortingOption: SortingOption? = null
    //- flag telling the fragment that its design should be updated for the campaign
    var shouldUpdateDesignForCampaign = false
    /**
     * Set when a factory asks for campaign design, or when handleCampaignData matches the banner
     * campaign link on an unchanged campaign. It selects the campaign_view event and the campaign
     * page on band tap. While it is true, checkIfUserShouldUpdateViews can only turn campaign
     * design off, never on.
     */
    private var isDisplayingCampaign = false

    //region CAMPAIGN PUSH NOTIFICATIONS MANAGEMENT

    //- keys representing the notification data: if we are in the current fragment as result of a push notification click, then the dictCampaignUpdatesNotificationData var holds the needed data for further use
    var notificationID: String? = null
    /**
     * Campaign change data with the previous_campaign_id and previous_campaign_title keys, filled
     * by handleCampaignData or set from outside. The campaign-change handlers read it to word
     * their popups, and every popup or reload path sets it back to null so the same change is not
     * reported twice.
     */
    var dictCampaignUpdatesNotificationData: Map<String, Any?>? = null
    /**
     * Set only by the banner factory. On the first view creation it makes onViewCreated call
     * getCampaignInfo instead of getProducts. Both the success and the error branch of that call
     * clear it before products are loaded.
     */
    private var shouldGetCampaignData = false
    /**
     * Guards against overlapping product requests. LOADING sets it and the success and failure
     * handlers clear it. searchProducts and getCategoryProducts return at once while it is true,
     * and the scroll listener asks for no further page until it clears.
     */
    private var isCurrentlyLoadingData = false

    //endregion

    //region Campaign presentation configurator

    var presentationSource: Constants.PresentationSource? = null
    /**
     * Copied into most analytics events and into fragments pushed from here. When it is null, the
     * item list view falls back to CategoryProducts and the add-to-cart events fall back to
     * ProductsListing.
     */
    var presentationContent: Constants.PresentationContent? = null
    //endregion

    //region Campaign variables

    private var specialPromotion: SpecialPromotion? = null
    //endregion

    //endregion

    //region Android Activities Launchers Initializers
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>
    /**
     * The four result launchers are registered in onCreate, because registerForActivityResult must
     * be called before the fragment is started. Each routes its result to one handler: popup,
     * stock alert, filters or sorting.
     */
    private lateinit var addStockAlertResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var filterProductsResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var sortProductsResultLauncher: ActivityResultLauncher<Intent>
    //endregion

    //region Properties Setup

    private val binding get() = _binding

    /**
     * When non-null, the screen is a search. getProducts goes through searchProducts, the title
     * starts with resultName, the default sorting is relevance, and onViewCreated logs one of the
     * search events rather than a category one.
     */
    private var searchResult: SearchResult? = null

    /**
     * Survives onDestroyView, where it is only detached from the RecyclerView. A later
     * onViewCreated finds it non-null, attaches it again and redraws without a network call. Only
     * clearMemory drops it, which makes the next view creation fetch page 1 again. It also carries
     * the campaign used for remote icons.
     */
    var productsListingAdapter: ProductsListingAdapter? = null

    //- Product Collection View cell type
    // Cell type (2 shows the grid icon on the change button)
    // product cell type: 1 shows two cells per row, 2 shows one cell per row
    private var productCellType = ProductCell.VIEW_TYPE_PRODUCT_GRID

    //- for adjusting RecyclerView cell spaces
    private var spacesItemDecoration = SpacesItemDecoration()

    /**
     * Filters offered on the filter screen. setFiltersData rebuilds it and leaves out the
     * categories filter, whose options drive the subcategory button instead.
     * Filter.getActiveFiltersCount over this list feeds the button subtitle and the no-results
     * message.
     */
    private var listFilters = ArrayList<Filter>()
    /**
     * Product data handed to the adapter when the adapter is created. Page-1 responses and filter
     * or sort results clear and refill it, and later pages append to it. Cart and animation flags
     * are set on its items in place before the adapter is notified.
     */
    private var listProducts = ArrayList<Product>()
    /**
     * Null means the count is unknown, and the label is hidden rather than showing a number.
     */
    // Total number of products for the current query
    private var totalProductsCount: Int? = null
    /**
     * True for a full reload with the loader, and false for pages fetched by scrolling and for
     * pull to refresh. Its negation is the second argument setUserInteraction receives when a
     * product request reports LOADING.
     */
    private var showLoading = true

    //- pagination keys
    // Listeners
    private var productsOnScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Page number sent with each product request, starting at 1. Page 1 replaces the list and
     * reads the filters, while later pages append. The value is raised in
     * getProductsPathForAPICallAndHandleData just before a request, not after a response.
     */
    private var currentPage = 1
    // Flag to know if there is a next page for pagination
    private var hasNextPage = false
    /**
     * Tells the next request to move to the following page. It turns true after a successful
     * response, and false after a failure, a reset or redoApiCalls. Example: page 1 succeeds, so
     * the next scroll request asks for page 2; if page 2 fails, the retry asks for page 2 again
     * rather than 3.
     */
    private var shouldIncrementPage = false

    //endregion

    private var shouldTreatCampaignNotifications = true
    /**
     * Starts true, and only tapRemoveCampaignBand clears it, so once closed the band stays hidden
     * for this fragment. The shouldTreatCampaignNotifications flag above is cleared while
     * onViewCreated runs the campaign fetch and set again after any product response. Both
     * campaign-change handlers ignore broadcasts while it is false.
     */
    private var shouldDisplayCampaignBand = true

    /**
     * Stays null until onCreateView runs, so the binding getter is nullable and callers such as
     * onResume reach views through safe calls.
     */
    // Binding
    private var _binding: FragmentProductsListingBinding? = null

    /**
     * Releases model data and references, then lets the base class do its part. Because the
     * adapter becomes null here, the next onViewCreated builds a new adapter and fetches page 1
     * instead of reusing old results.
     */
    override fun clearMemory() {
        category = null
        banner = null
        searchResult = null
        phoneModelCategory = null
        productsListingAdapter = null
        listFilters.clear()
        selectedSortingOption = null
        listProducts.clear()
        listInitialFilters = null
        listener = null
        productsOnScrollListener = null
        dictCampaignUpdatesNotificationData = null

        super.clearMemory()
    }

    //region Activity Lifecycle Handling

    override fun onCreate(savedInstanceState: Bundle?) {
        //- add the Products Listing observers, which will listen for login, logout, shopping cart & campaign broadcasted notifications, so as to update current page content
        addNotificationObserver(Constants.Notification.Login) { handleShoppingCartUpdates() }
        addNotificationObserver(Constants.Notification.Logout) { handleShoppingCartUpdates() }
        addNotificationObserver(Constants.Notification.ShoppingCartDataUpdated) { handleShoppingCartUpdates() }
        // Campaign layout updates only raise the flag here; the new styling is applied the next
        // time code that reads shouldUpdateDesignForCampaign runs, such as
        // setupCampaignViewsIfNeeded. The login, logout and cart observers all recompute cart
        // counts on the loaded products.
        addNotificationObserver(Constants.Notification.UpdateCampaignProductsListingViews) { shouldUpdateDesignForCampaign = true }

        // The screen view is logged in onCreate, so it is sent once per fragment instance, while
        // onViewCreated logs a content event every time the view is recreated.
        super.onCreate(savedInstanceState)

        //region Logging View Events
        //- log viewed screen
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "products_listing")
        //endregion

        //region Initializing Android Activities Launchers
        customPopupResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult -> onCustomPopupSelectedResponse(result) }

        addStockAlertResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult -> onAddStockAlertResponse(result) }

        filterProductsResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult -> onFilterProductsResponse(result) }

        sortProductsResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult -> onSortProductsResponse(result) }
        //endregion
    }

    /**
     * Runs on every return to the screen. Cart counts are refreshed only for registered users, the
     * light or dark colours are reapplied, and a pull-to-refresh spinner left running is stopped.
     */
    override fun onResume() {
        super.onResume()

        //region Refresh shopping cart data if User is registered
        if (PreferencesDataAccess(context).isUserRegistered()) handleShoppingCartUpdates()
        //endregion

        //region Update fragment with current lighting mode (Light / Dark)
        updateAppForCurrentLightingMode()
        //endregion

        //- force refreshing control to stop
        binding?.swipeRefreshProductsListing?.isRefreshing = false
    }

    /**
     * Creates the binding that every view access in this class goes through. Until it exists, and
     * after onDestroyView clears it, binding calls return null and do nothing. The root is read
     * with !! because the binding was assigned on the line before.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_products_listing, container, false)

        //- inflate view via its binding
        _binding = FragmentProductsListingBinding.inflate(inflater, container, false)
        return _binding!!.root
    }
    //endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // checkIfUserShouldUpdateViews runs before anything else reads
        // shouldUpdateDesignForCampaign, so the colours and icons chosen in this pass match the
        // campaign now stored in preferences.
        setViewMain(binding?.viewMain)

        checkIfUserShouldUpdateViews()

        val appDelegate = getAppDelegate()

        // At most one content event goes out per view creation, chosen in this order: search for
        // the current device, then plain search. For a category with a full path, it is then the
        // phone model, campaign, special promotion, other banner or plain category event. Each is
        // logged to both the app analytics and Matomo with the same dimensions.
        if (searchResult != null && searchResult?.isSearchForCurrentDevice == true) {
            appDelegate?.logAnalyticsEvent("products_for_current_device_view", bundleOf("device_name" to (searchResult?.resultName?.getStringForAnalytics()), "item_list_name" to (category?.name?.getStringForAnalytics()), "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

            TrackHelper.track().dimension(Constants.MATOMO_DEVICE_NAME, searchResult?.resultName?.getStringForAnalytics())
                .dimension(Constants.MATOMO_ITEM_LIST_NAME, category?.name?.getStringForAnalytics())
                .dimension(Constants.MATOMO_CONTENT, presentationContent?.value)
                .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                .event("Products Views", "products_for_current_device_view")
                .with(appDelegate?.tracker)
        } else if (searchResult != null) {
            appDelegate?.logAnalyticsEvent("view_search_results", bundleOf("search_term" to (searchResult?.resultName?.getStringForAnalytics()), "item_list_name" to (category?.name?.getStringForAnalytics()), "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

            TrackHelper.track().dimension(Constants.MATOMO_SEARCH_TERM, searchResult?.resultName?.getStringForAnalytics())
                .dimension(Constants.MATOMO_ITEM_LIST_NAME, category?.name?.getStringForAnalytics())
                .dimension(Constants.MATOMO_CONTENT, presentationContent?.value)
                .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                .event("Products Views", "view_search_results")
                .with(appDelegate?.tracker)

            // A plain search also records a Matomo site search with the term and category, in
            // addition to the event above.
            TrackHelper.track().search(searchResult?.resultName?.getStringForAnalytics())
                .category(category?.name?.getStringForAnalytics())
                .with(appDelegate?.tracker)
        } else if (category?.fullPath != null) {
            if (isPresentingPhoneProducts) {
                var phoneName: String? = null
                var phoneCategory: String? = null

                // Example: phone model X with category Cases gives device X and list name Cases.
                // If the category name equals X, the list name is null so the name is not sent
                // twice. With no phone model, the category name, or a fixed default, becomes the
                // device name.
                phoneModelCategory?.name?.let {
                    phoneName = it.getStringForAnalytics()

                    phoneCategory = if (category?.name != it) {
                        category?.name?.getStringForAnalytics()
                    } else {
                        null
                    }
                } ?: run {
                    phoneName = category?.name?.getStringForAnalytics() ?: "Telefon selectat"
                }

                appDelegate?.logAnalyticsEvent("search_by_phone_model_results_view", bundleOf("device_name" to (phoneName), "item_list_name" to phoneCategory, "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

                TrackHelper.track().dimension(Constants.MATOMO_DEVICE_NAME, phoneName)
                    .dimension(Constants.MATOMO_ITEM_LIST_NAME, phoneCategory).dimension(Constants.MATOMO_CONTENT, presentationContent?.value)
                    .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                    .event("Products Views", "search_by_phone_model_results_view")
                    .with(appDelegate?.tracker)
            } else if (banner != null) {
                // The category name is sent as the list name only when it differs from the banner
                // alt text; a banner whose alt equals the category name gets a null list name.
                val bannerCategory: String? = if (banner?.alt != category?.name) category?.name?.getStringForAnalytics() else null

                if (isDisplayingCampaign) {
                    appDelegate?.logAnalyticsEvent("campaign_view", bundleOf("campaign" to (banner?.alt?.getStringForAnalytics() ?: "Campanie"), "item_list_name" to bannerCategory, "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

                    // Unlike the other events, this one is built and tracked directly, so the
                    // Matomo campaign name query parameter can be set on it before sending.
                    TrackHelper.track().dimension(Constants.MATOMO_CAMPAIGN, banner?.alt?.getStringForAnalytics() ?: "Campanie")
                        .dimension(Constants.MATOMO_ITEM_LIST_NAME, bannerCategory)
                        .dimension(Constants.MATOMO_CONTENT, presentationContent?.value)
                        .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                        .event("Products Views", "campaign_view")
                        .build()
                        .set(QueryParams.CAMPAIGN_NAME, banner?.alt?.getStringForAnalytics() ?: "Campanie")
                        .let { appDelegate?.tracker?.track(it) }
                } else if (specialPromotion != null) {
                    appDelegate?.logAnalyticsEvent("special_promotion_view", bundleOf("promotion_name" to (banner?.alt?.getStringForAnalytics() ?: "Promotie speciala"), "item_list_name" to bannerCategory, "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

                    TrackHelper.track().dimension(Constants.MATOMO_PROMOTION, banner?.alt?.getStringForAnalytics() ?: "Promotie speciala")
                        .dimension(Constants.MATOMO_ITEM_LIST_NAME, bannerCategory)
                        .dimension(Constants.MATOMO_CONTENT, presentationContent?.value)
                        .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                        .event("Products Views", "special_promotion_view")
                        .with(appDelegate?.tracker)
                } else {
                    appDelegate?.logAnalyticsEvent("banner_products_view", bundleOf("banner_name" to (banner?.alt?.getStringForAnalytics() ?: "Produse banner"), "item_list_name" to bannerCategory, "content" to presentationContent?.value, "previous_path" to presentationSource?.value))

                    TrackHelper.track().dimension(Constants.MATOMO_BANNER_NAME, banner?.alt?.getStringForAnalytics() ?: "Produse banner")
                        .dimension(Constants.MATOMO_ITEM_LIST_NAME, bannerCategory)
                        .dimension(Constants.MATOMO_CONTENT, presentationContent?.value)
                        .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                        .event("Products Views", "banner_products_view")
                        .with(appDelegate?.tracker)
                }
            } else {
                // Plain categories default the content to CategoryProducts, and the list name to a
                // fixed label when the category has no name.
                appDelegate?.logAnalyticsEvent("view_item_list", bundleOf("item_list_name" to (category?.name?.getStringForAnalytics() ?: "Categorie"), "content" to (presentationContent?.value ?: Constants.PresentationContent.CategoryProducts.value), "previous_path" to presentationSource?.value))

                TrackHelper.track()
                    .dimension(Constants.MATOMO_ITEM_LIST_NAME, category?.name?.getStringForAnalytics() ?: "Categorie")
                    .dimension(Constants.MATOMO_CONTENT, presentationContent?.value ?: Constants.PresentationContent.CategoryProducts.value)
                    .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                    .event("Products Views", "view_item_list")
                    .with(appDelegate?.tracker)
            }
        }

        // Uses one column for the list cell type and two otherwise; the spacing decoration is
        // added only in the grid case. setTopViews and tapChangeListingType can later change both
        // the span count and the decoration.
        binding?.recyclerProductsListing?.layoutManager = GridLayoutManager(context, if (productCellType == ProductCell.VIEW_TYPE_PRODUCT_LIST) 1 else 2)

        if (productCellType == ProductCell.VIEW_TYPE_PRODUCT_GRID) {
            binding?.recyclerProductsListing?.addItemDecoration(spacesItemDecoration)
        }

        // Optimizations
        binding?.recyclerProductsListing?.setHasFixedSize(true)

        // The title, counts, band and button texts are filled before the adapter is attached, so a
        // recreated view shows its header even though no request is made.
        setViewData()

        // A non-null adapter means the view is being recreated for the same fragment, so the
        // loaded products are shown again without a request. Otherwise a new adapter is built and
        // paging starts at page 1.
        if (productsListingAdapter != null) {
            binding?.recyclerProductsListing?.adapter = productsListingAdapter
            reloadRecyclerProducts()
        } else {
            //setup products list
            productsListingAdapter = ProductsListingAdapter(listProducts, productCellType, null, this)
            binding?.recyclerProductsListing?.adapter = productsListingAdapter

            resetListing()

            // When campaign data must be fetched first, campaign broadcasts are ignored until a
            // products response arrives. getCampaignInfo leads to the product request itself once
            // the campaign is handled.
            if (shouldGetCampaignData) {
                displayLogMessage("shouldGetCampaignData")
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

    // On Destroy View
    override fun onDestroyView() {
        // The scroll listener and the adapter are removed while the binding still points at the
        // old views. The adapter object stays in its field for the next view, and the binding is
        // cleared last so later calls reach no old views.
        super.onDestroyView()
        // Reset listener
        if (productsOnScrollListener != null) {
            binding?.recyclerProductsListing?.removeOnScrollListener(productsOnScrollListener!!)
        }
        // Detach the retained adapter from the old recycler
        binding?.recyclerProductsListing?.adapter = null
        // Reset binding
        _binding = null
    }

    // Lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * After detaching, the dashboard status bar goes back to its default look, which campaign
     * styling may have changed.
     */
    override fun onDetach() {
        listener = null
        super.onDetach()
        // Restore default status bar
        DashboardActivity.instance?.setStatusBar()
    }

    override fun onStart() {
        super.onStart()
        // Remove Listeners
        removeNotificationObserver(Constants.Notification.WishlistUpdated)
    }

    /**
     * The wishlist observer is active only between onPause and the next onStart. While another
     * screen covers this one, wishlist changes redraw the list. While this screen is visible, its
     * own sendWishlistUpdatedNotification does not trigger a second full redraw.
     */
    override fun onPause() {
        super.onPause()
        // Add Listeners
        addNotificationObserver(Constants.Notification.WishlistUpdated) {
            binding?.recyclerProductsListing?.adapter?.notifyDataSetChanged()
        }
    }

    // Functions
    // This method is used for instantiating the needed UI
    override fun setupViews() {
        // Styling runs in a fixed order: fonts, modal mode, shapes and colours, then setupMainView
        // for the defaults, and finally setupCampaignViewsIfNeeded. This way campaign colours and
        // icons overwrite the defaults rather than the other way round.
        super.setupViews()

        // Display log
        displayLogMessage(this, "setupViews")

        // Setup Font
        binding?.lblTitle?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.lblProductsCount?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnSubcategory?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.lblSelectedPhoneInfo?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnFilters?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnSort?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.lblCampaignTitle?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_BOLD) }
        binding?.lblNoResultsMessage?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnDeleteAllFilters?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }

        // Check if displaying product listing in modal mode
        if (isModal) {
            // In modal mode the back arrow keeps its space but is hidden, and the action button
            // shows a close icon; setupListeners wires that button to tapBack.
            binding?.btnBack?.visibility = View.INVISIBLE
            binding?.btnAction?.visibility = View.VISIBLE
            context?.apply {
                binding?.btnAction?.setImageDrawable(getThemeDrawable(this, R.drawable.icon_close_blue))
            }
        }

        // Setup Rating
        binding?.viewRating?.apply {
            // The rating view uses the same star size as the product cells, read from a dimension
            // resource.
            setStarWidth(this@ProductsListingFragment.resources.getDimensionPixelSize(R.dimen.product_cell_star_width).toFloat())
        }

        // Setup selected item views
        binding?.viewSelectedPhone?.apply {
            background = createShape(
                GradientDrawable(),
                this@ProductsListingFragment.context,
                shape = GradientDrawable.RECTANGLE, cornerRadius = 5f,
                color = this@ProductsListingFragment.context?.let {
                    getThemeColor(it, R.color.white)
                } ?: Color.WHITE
            )
        }

        // Setup Outline
        binding?.imgCampaignBanner?.outlineProvider = ViewOutlineProvider.BACKGROUND
        // Clipping to the background outline makes the remote banner image follow the rounded
        // rectangle set as its background just below.
        binding?.imgCampaignBanner?.clipToOutline = true

        context?.apply {

            // Setup Campaign views
            binding?.imgCampaignBanner?.background = createShape(
                GradientDrawable(),
                requireContext(),
                shape = GradientDrawable.RECTANGLE, cornerRadius = 5f,
                color =  getThemeColor(
                    this,
                    R.color.transparent
                )
            )

            // Setup swipe refresh colors
            binding?.swipeRefreshProductsListing?.setColorSchemeColors(getThemeColor(this, R.color.blue), getThemeColor(this, R.color.dark_blue))
            binding?.swipeRefreshProductsListing?.setProgressBackgroundColorSchemeColor(getThemeColor(this,
                R.color.white))
        }

        // Setup Delete button
        binding?.btnDeleteAllFilters?.apply {
            // The delete-all-filters button gets a 1px red border on white, falling back to plain
            // red and white when the fragment has no context.
            background = createShape(
                GradientDrawable(),
                this@ProductsListingFragment.context,
                shape = GradientDrawable.RECTANGLE, cornerRadius = 5f,
                borderWidth = 1,
                borderColor = this@ProductsListingFragment.context?.let {
                    getThemeColor(it, R.color.red)
                } ?: Color.RED,
                color = this@ProductsListingFragment.context?.let {
                    getThemeColor(it, R.color.white)
                } ?: Color.WHITE
            )
        }
        
        // Views
        setupMainView()

        // Setup campaign views
        setupCampaignViewsIfNeeded(false, false)
    }

    // Setup main screen
    // This method is used for setup the main interface
    private fun setupMainView() {

        // Display log
        displayLogMessage(this, "setupMainView")

        // Setup Back Button
        binding?.btnBack?.apply { setImageResource(R.drawable.icon_arrow_left_blue) }
        // Subcategory button
        binding?.btnSubcategory?.apply { setupBorderDrawablePressedStatesUI(
            1,
            R.color.accent_grey,
            R.color.blue,
            R.color.white,
            R.color.white)
        }

        // Setup subcategory button
        if(hasSubcategories || shouldDisplayBackToSubcategories) {

            // A listing with its own subcategories shows a right arrow at the end, and tapping
            // opens the subcategory list. Otherwise the arrow points left at the start and tapping
            // goes back. setSubcategoryView repeats this choice when data arrives.
            if (hasSubcategories) {
                binding?.btnSubcategory?.apply {
                    setPadding(25.pxFromDp(this@ProductsListingFragment.context),0,20.pxFromDp(this@ProductsListingFragment.context),0)
                    setupDrawable(R.drawable.icon_arrow_right_blue_thick, Constants.Position.End)
                }
            } else {
                binding?.btnSubcategory?.apply {
                    setPadding(20.pxFromDp(this@ProductsListingFragment.context),0,20.pxFromDp(this@ProductsListingFragment.context),0)
                    compoundDrawablePadding = 20.pxFromDp(this@ProductsListingFragment.context)
                    setupDrawable(R.drawable.icon_arrow_left_blue_thick, Constants.Position.Start)
                }
            }
        }

        // Setup Interface UI
        context?.apply {
            var shapeDrawable: Drawable?
            val shapeDrawableGradient = createShape(
                GradientDrawable(),
                requireContext(),
                shape = GradientDrawable.RECTANGLE, cornerRadius = 5f,
                color = getThemeColor(
                    this,
                    R.color.blue
                )
            )
            // Setup selected state for Filters
            // Background
            shapeDrawable = shapeDrawableGradient
            // Filters and sort share one blue rounded drawable, with white text and a down arrow.
            // setupCampaignViewsIfNeeded later replaces both when the campaign supplies its own
            // colours and arrow.
            binding?.btnFilters?.background = shapeDrawable
            binding?.btnFilters?.setTextColor(getThemeColor(this, R.color.white))

            binding?.btnFilters?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                getThemeDrawable(this, R.drawable.icon_arrow_down_white_thick),
                null
            )

            // Setup selected state for sortings
            // Background
            shapeDrawable = shapeDrawableGradient
            binding?.btnSort?.background = shapeDrawable
            binding?.btnSort?.setTextColor(getThemeColor(this, R.color.white))
            binding?.btnSort?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                getThemeDrawable(this, R.drawable.icon_arrow_down_white_thick),
                null
            )

            // Change selected subcategory button color
            binding?.btnSubcategory?.setTextColor(getThemeColor(this, R.color.blue))

            // Set title color
            binding?.lblTitle?.setTextColor(getThemeColor(this, R.color.smooth_black))

            // Set Products count color
            binding?.lblProductsCount?.setTextColor(getThemeColor(this, R.color.smooth_black))

            // Setup shadow
            // Colors
            val shadowColorStart = ColorUtils.setAlphaComponent(getThemeColor(this, R.color.smooth_black), getAlpha(0.3))
            // The top shadow fades top to bottom from smooth_black at 0.3 opacity to accent_grey
            // at 0.0 opacity.
            val shadowColorEnd = ColorUtils.setAlphaComponent(getThemeColor(this, R.color.accent_grey), getAlpha(0.0))
            // This is the default top shadow. setupRecyclerTopShadowView builds a fade of the same
            // colours, or a campaign-coloured one, and the scroll listener shows it only when the
            // list is not at the top.
            binding?.viewRecyclerTopShadow?.background = GradientDrawable().createGradientShape(
                GradientDrawable.RECTANGLE,
                colorStart = shadowColorStart,
                colorEnd = shadowColorEnd)
        }

        // Set button changing the cell's type
        binding?.btnChangeGrid?.setImageResource(if (productCellType == ProductCell.VIEW_TYPE_PRODUCT_LIST) R.drawable.icon_grid_blue else R.drawable.icon_list_blue)

        // Update header info
        setTopViews()
    }

    // Recycler product change type of cells
    private val PORTRAIT_PRODUCT_CELL = 1
    /**
     * setTopViews assigns this value to productCellType and passes it to the adapter for reseller
     * users.
     */
    private val LANDSCAPE_PRODUCT_CELL = 2

    /**
     * displays the view according to user's type (regular, reseller)
     */
    private fun setTopViews() {
        val prefs = PreferencesDataAccess(context)
        val user = prefs.user

        // Reads the user from stored preferences on every call. Resellers get one fixed layout:
        // the grid toggle is hidden, filter and sort get 10dp outer margins, the grid switches to
        // one column and the grid spacing is removed. Other users see the toggle and a zero end
        // margin on the sort button.
        if (user?.isReseller == true) {
            displayLogMessage(this, "user is reseller ")
            productCellType = LANDSCAPE_PRODUCT_CELL

            binding?.btnChangeGrid?.setImageResource(R.drawable.icon_grid_blue)
            binding?.btnChangeGrid?.visibility = View.GONE

            binding?.btnSomething?.visibility = View.GONE

            // Margins are changed only when the button sits in a ConstraintLayout; with other
            // layout params the safe cast yields null and the margin is left alone.
            val paramsFilters = binding?.btnFilters?.getLayoutParams() as? ConstraintLayout.LayoutParams
            if (paramsFilters != null) {
                paramsFilters.marginStart = pxFromDp(10, context)
                binding?.btnFilters?.setLayoutParams(paramsFilters)
            }

            val paramsSort = binding?.btnSort?.getLayoutParams() as? ConstraintLayout.LayoutParams
            if (paramsSort != null) {
                paramsSort.marginEnd = pxFromDp(10, context)
                binding?.btnSort?.setLayoutParams(paramsSort)
            }

            (binding?.recyclerProductsListing?.getLayoutManager() as? GridLayoutManager)?.spanCount = 1
            productsListingAdapter?.changeProductCellType(LANDSCAPE_PRODUCT_CELL)

            binding?.recyclerProductsListing?.removeItemDecoration(spacesItemDecoration)
        } else {
            displayLogMessage(this, "user is not reseller ")
            binding?.btnChangeGrid?.visibility = View.VISIBLE

            binding?.btnSomething?.visibility = View.GONE

            var paramsSort = binding?.btnSort?.getLayoutParams() as? ConstraintLayout.LayoutParams
            if (paramsSort != null) {
                paramsSort.marginEnd = 0
                binding?.btnSort?.setLayoutParams(paramsSort)
            }
        }
    }

    /**
     * The scroll listener is kept in a field so onDestroyView can remove the same instance from
     * the old RecyclerView.
     */
    override fun setupListeners() {
        super.setupListeners()

        binding?.btnFilters?.setOnSafeClickListener { tapFilters() }
        binding?.btnSort?.setOnSafeClickListener { tapSort() }
        binding?.btnChangeGrid?.setOnClickListener { tapChangeListingType() }
        binding?.btnSubcategory?.setOnSafeClickListener { tapShowCategories() }
        binding?.btnRemoveCampaignBand?.setOnClickListener { tapRemoveCampaignBand() }
        binding?.viewCampaignBand?.setOnClickListener { tapShowCampaignPage() }

        binding?.btnDeleteAllFilters?.setOnClickListener{ tapDeleteAllFilters() }

        binding?.btnAction?.setOnSafeClickListener { tapBack() }

        binding?.swipeRefreshProductsListing?.setOnRefreshListener {
            handleRefresh()
        }

        // shouldHide records the direction of the latest onScrolled call, and onScrollStateChanged
        // applies it once the list settles or stops. So the bars hide after scrolling down and
        // come back after scrolling up.
        productsOnScrollListener = object : RecyclerView.OnScrollListener() {

            var shouldHide: Boolean = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // do nothing if network error view is displayed
                (binding?.viewMain?.findViewWithTag("networkErrorView") as NetworkErrorView?)?.run {
                    return
                }

                shouldHide = dy > 0 // scrolling down

                when {
                    // The shadow under the bars appears as soon as the list has any vertical
                    // offset, and hides only at offset 0.
                    recyclerView.computeVerticalScrollOffset() <= 0 -> binding?.viewRecyclerTopShadow?.visibility = View.GONE // scrolled exactly to the top => hide shadow
                    else -> binding?.viewRecyclerTopShadow?.visibility = View.VISIBLE
                }

                // get last completely visible item
                (
                        recyclerView.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)
                        ?.findLastCompletelyVisibleItemPosition()?.also { lastItem ->

                            // the listener is activated when we have x items left before we hit  the bottom of items
                            if (lastItem >= (productsListingAdapter?.listProducts?.size ?: 0) - 3) {

                                // Paging starts three items before the end. Example: with 20
                                // products loaded, the condition holds once position 17 is
                                // completely visible, since 17 >= 20 - 3. A request is sent only
                                // if the main view is enabled, another page exists, the adapter
                                // has items and no request is running. showLoading is cleared so
                                // no full loader appears. The LinearLayoutManager cast also covers
                                // GridLayoutManager, which extends it.
                                if ((viewMain?.isEnabled != false) && hasNextPage && (productsListingAdapter?.itemCount ?: 0) > 0 && !isCurrentlyLoadingData) {
                                    showLoading = false
                                    getProducts()
                                }
                            }
                        }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // do nothing if network error view is displayed
                (binding?.viewMain?.findViewWithTag("networkErrorView") as NetworkErrorView?)?.run {
                    return
                }

                // Both idle and settling apply the stored direction, so the bars react when a
                // fling starts to settle as well as when the list stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) { // detect when scrolled or when scrolling animation ends
                    if (shouldHide) {
                        changeItemsVisibility(View.GONE)
                    } else {
                        changeItemsVisibility(View.VISIBLE)
                    }
                }
            }
        }

        binding?.recyclerProductsListing?.addOnScrollListener(productsOnScrollListener!!)
    }

    /**
     * When campaign design is active, the light or dark colours are not applied, so the campaign
     * background and text colours set by setupCampaignViewsIfNeeded stay in place.
     */
    override fun updateAppForCurrentLightingMode() {
        super.updateAppForCurrentLightingMode()

        if (!shouldUpdateDesignForCampaign) {
            context?.run {
                val isNightModeOn = getAppDelegate()?.isNightModeOn() ?: false
                binding?.viewMain?.setBackgroundColor(getThemeColor(this, if (isNightModeOn) R.color.dark_mode_status_bar_background_color else R.color.medium_grey))
                binding?.lblTitle?.setTextColor(getThemeColor(this, if (isNightModeOn) R.color.white else R.color.smooth_black))
                binding?.lblProductsCount?.setTextColor(getThemeColor(this, if (isNightModeOn) R.color.white else R.color.smooth_black))
            }
        }
    }

    /**
     * Case-insensitive check of the banner action. The band may slide with the bars only for
     * campaign and special promotion banners, and never after the user has closed it.
     */
    private fun shouldDisplayCampaignBand() : Boolean {
        return shouldDisplayCampaignBand &&
                (banner?.mobileAction?.uppercase(Locale.getDefault()) == "CAMPAIGN"
                || banner?.mobileAction?.uppercase(Locale.getDefault()) == "special_promotion".uppercase(Locale.getDefault()))
    }

    /* -- properties -- */

    fun changeItemsVisibility(visibility: Int) {
        // Hiding moves the top bar down by its height and the phone box, subcategory bar and
        // campaign band up by theirs. It hides the dashboard bottom menu only if this fragment is
        // the one displayed. Showing reverses the moves and always shows the bottom menu. Each
        // direction runs only when the top bar is not already in the target state, so repeated
        // calls do not restart the animations.
        displayLogMessage(this, "changeItemsVisibility")
        if (visibility == View.GONE) {
            if (this.isCurrentFragmentDisplayed()) {
                DashboardActivity.instance?.setBottomMenuVisibility(visibility)
            }
            val hasChangedVisibility = binding?.viewTopBar?.visibility == View.GONE
            // animate the bars out only when the top bar is not already hidden
            if (!hasChangedVisibility) {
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

    /**
     * Pull to refresh reloads from page 1 without the full loader, since the swipe spinner already
     * shows progress. It brings the bars back first.
     */
    private fun handleRefresh() {
        showLoading = false
        changeItemsVisibility(View.VISIBLE)
        resetListing()
        getProducts()
    }

    /* -- view methods -- */

    private fun setSelectedPhoneData() {
        // Uses the phone model when it exists, otherwise the category. The picture is replaced
        // only when there is an image URL, while the name is always set, possibly to null.
        var phoneModel = (if (phoneModelCategory != null) phoneModelCategory else category)
        var phoneImage = (if (phoneModel != null) phoneModel?.image else null)
        if (phoneImage != null) {
            binding?.imgSelectedPhone?.setRemoteImage(phoneImage)
        }
        binding?.lblSelectedPhoneInfo?.text = (if (phoneModel != null) phoneModel?.name else null)
    }

    /**
     * Builds the header. Example titles: a search for cable in category Audio gives cable, the in
     * string, then Audio; category Cases for phone X gives Cases, the for string, then X. With
     * neither a search nor a category, the phone-model search label is shown. It then sets the
     * counts, phone box, subcategory bar and campaign band, and finally the filter and sort button
     * texts.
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
            // For a campaign listing reached from a parent listing, the banner name is appended
            // after the in string.
            if (this.shouldDisplayBackToSubcategories && this.isDisplayingCampaign) {
                banner?.let {
                    text?.append(" ${getString(R.string.`in`)} ${it.alt}")
                }
            }
            // Adds the same suffix for a special promotion banner reached from a parent listing;
            // the action is compared case-insensitively.
            if (banner != null && banner?.mobileAction?.uppercase(Locale.getDefault()).equals("special_promotion".uppercase(Locale.getDefault())) && this.shouldDisplayBackToSubcategories) {
                banner?.let {
                    text?.append(" ${getString(R.string.`in`)} ${it.alt}")
                }
            }
            binding?.lblTitle?.text = text
        }
        else {
            binding?.lblTitle?.text = getString(R.string.search_by_phone_model)
        }


        setTotalProductsCount()
        binding?.viewSelectedPhoneContainer?.setVisibility(if (isPresentingPhoneProducts) View.VISIBLE else View.GONE)

        if (isPresentingPhoneProducts) {
            setSelectedPhoneData()
        }
        setSubcategoryView()

        // setCampaignDataIfNeeded hides the band for every banner except campaigns and special
        // promotions with an image, so the special promotion branches below must show it again
        // themselves.
        setCampaignDataIfNeeded(PreferencesDataAccess(context).campaign)

        // A special promotion with an image shows that image in the band with a 30dp close button.
        // It then returns early, after updating the filter and sort texts, so the text-band branch
        // below never runs for it. The band appears only while the top bar is visible. imageURL
        // was already checked non-null in the condition.
        if (banner?.mobileAction.equals("special_promotion", ignoreCase = true) && banner?.imageURL != null) {
            if (binding?.viewTopBar?.visibility == View.VISIBLE) {
                binding?.viewCampaignBand?.visibility = View.VISIBLE
            }
            binding?.imgCampaignBanner?.visibility = View.VISIBLE
            binding?.lblCampaignTitle?.visibility = View.GONE

           binding?.imgCampaignBanner.setRemoteImage(banner?.imageURL!!)

            binding?.btnRemoveCampaignBand?.setImageResource(R.drawable.icon_close_white)
            // The bundled close icon is set first and stays as the fallback when the remote close
            // image cannot be shown.
            banner?.imgCloseBanner?.let { binding?.btnRemoveCampaignBand?.setScaledRemoteImage(it, R.drawable.icon_close_white) }

            val params = binding?.btnRemoveCampaignBand?.getLayoutParams()
            params?.let {
                params.height = pxFromDp(30, context)
                binding?.btnRemoveCampaignBand?.layoutParams = params
            }
            setFiltersInfo()
            setSortingInfo()
            return

         }

        // A special promotion without an image gets the text band: orange background, white text,
        // the banner alt or a default title, and a 50dp close button.
        if (banner?.mobileAction?.uppercase(Locale.getDefault()).equals("special_promotion".uppercase(Locale.getDefault()))) {
            if (binding?.viewTopBar?.visibility == View.VISIBLE) {
                binding?.viewCampaignBand?.visibility = View.VISIBLE
            }
            binding?.lblCampaignTitle?.visibility = View.VISIBLE
            binding?.imgCampaignBanner?.visibility = View.GONE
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

    companion object {

        // MARK: - Cell Types
        private const val PRODUCT_CELL_TYPE_DETAILED = 1
        private const val PRODUCT_CELL_TYPE_MINIMAL = 2

        /**
         * Extra key that both the filter and the sort result handlers read for the new total
         * product count.
         */
        private const val TOTAL_PRODUCTS_COUNT_INTENT_KEY = "total_products_count"

        /**
         * These tags are compared with the popup_tag extra returned by the popup. Tag 100 is
         * matched as CustomPopupActivity.CURRENT_CAMPAIGN_ENDED_POPUP_TAG.
         */
        private const val POPUP_DELETE_PRODUCT_STOCK_ALERT_TAG = 1
        /**
         * Matches the literal 101 passed to the popups in
         * handleCampaignDataChangedNotificationWhenListingIsNotForCampaign, so confirming those
         * popups reloads the listing for the new campaign state.
         */
        private const val POPUP_SETTINGS_IN_BRAINBOX_CAMPAIGN = 101

        // Factory methods building a fragment from a banner, category, special promotion, search result or phone model.
        fun newInstance(phone: ProductCategory, category: ProductCategory?, isPresentingPhoneProducts: Boolean = true) = ProductsListingFragment().apply {
            // With a narrower category, the listing shows that category for the phone and allows
            // going back to the parent. Without one, a new category is built from the phone name
            // and path, with its alias and image copied, and used as the listing category.
            if (category != null) {
                this.category = category
                currentPath = category.fullPath
                phoneModelCategory = phone
                shouldDisplayBackToSubcategories = true
            } else {
                val phoneCategory = ProductCategory(phone.name, phone.fullPath).apply {
                    this.alias = phone.alias
                    this.image = phone.image
                }
                this.category = phoneCategory
                currentPath = phoneCategory.fullPath
            }

            this.isPresentingPhoneProducts = isPresentingPhoneProducts
        }

        /**
         * The search link is the default path; a subcategory replaces it with its full path and
         * allows going back. Only the presence of shouldUpdateDesign is checked, not its value,
         * before the campaign flags are set.
         */
        fun newInstance(searchResult: SearchResult, subcategory: ProductCategory? = null, shouldUpdateDesign: Boolean? = null) = ProductsListingFragment().apply {
            this.searchResult = searchResult
            currentPath = searchResult.link
            subcategory?.let {
                category = subcategory
                currentPath = subcategory.fullPath
                shouldDisplayBackToSubcategories = true
            }
            shouldUpdateDesign?.let {
                isDisplayingCampaign = true
                shouldUpdateDesignForCampaign = true
            }
        }

        /**
         * isDisplayingCampaign follows shouldUpdateDesign, so campaign design and campaign
         * analytics go together for this factory. hasSubcategories stays false here and is decided
         * by the filters of the first page.
         */
        fun newInstance(banner: Banner, category: ProductCategory, shouldUpdateDesign: Boolean = false, shouldGetCampaignData: Boolean = false, shouldDisplayBackToSubcategories: Boolean = false, isModal: Boolean = false) = ProductsListingFragment().apply {
            this.banner = banner
            this.category = category
            shouldUpdateDesignForCampaign = shouldUpdateDesign
            this.isModal = isModal
            if (shouldUpdateDesignForCampaign) {
                isDisplayingCampaign = true
            }
            this.shouldDisplayBackToSubcategories = shouldDisplayBackToSubcategories
            this.shouldGetCampaignData = shouldGetCampaignData
            currentPath = category.fullPath
        }

        /**
         * A missing hasSubcategories value counts as false, so the bar then appears only when
         * going back is allowed.
         */
        fun newInstance(subcategory: ProductCategory, shouldDisplayBackToSubcategories: Boolean) = ProductsListingFragment().apply {
            category = subcategory
            currentPath = subcategory.fullPath
            this.hasSubcategories = subcategory.hasSubcategories ?: false
            this.shouldDisplayBackToSubcategories = shouldDisplayBackToSubcategories
        }

        /**
         * Special promotion listing: the promotion object later provides the HTML page opened from
         * the band. hasSubcategories comes from the category, with false for a missing value.
         */
        fun newInstance(banner: Banner, category: ProductCategory, specialPromotion: SpecialPromotion, shouldDisplayBackToSubcategories: Boolean = false) = ProductsListingFragment().apply {
            this.banner = banner
            this.category = category
            this.specialPromotion = specialPromotion
            this.shouldDisplayBackToSubcategories = shouldDisplayBackToSubcategories
            currentPath = category.fullPath
            this.hasSubcategories = category.hasSubcategories ?: false
            this.shouldDisplayBackToSubcategories = shouldDisplayBackToSubcategories
        }
    }

    /**
     * Example: a total of 1 shows 1 with the singular product string, while 0 or 42 use the plural
     * string. A null total hides the label instead of showing 0.
     */
    private fun setTotalProductsCount() {

        totalProductsCount?.let {

            this.binding?.lblProductsCount?.visibility = View.VISIBLE
            this.binding?.lblProductsCount?.text = String.format("%d %s", it,
                getString(
                    if (it != 1) R.string.products
                    else R.string.product
                )
            )
        } ?: run {

            this.binding?.lblProductsCount?.visibility = View.GONE
        }
    }

    /**
     * Shows the subcategory bar when there are subcategories or going back is allowed. With
     * campaign design on and a remote arrow in the adapter campaign, the labelled run returns
     * before the bundled arrow is set; otherwise the bundled arrow is used. Padding is 25dp and
     * 20dp for the right arrow, and 20dp on both sides plus 20dp drawable padding for the left
     * one.
     */
    private fun setSubcategoryView() {

        if (hasSubcategories || shouldDisplayBackToSubcategories) {

            binding?.viewSubcategory?.visibility = View.VISIBLE

            if (hasSubcategories) {

                // Uses the campaign arrow when available, otherwise the bundled one
                run l1@ {

                    if (shouldUpdateDesignForCampaign) {

                        productsListingAdapter?.campaign?.imgNavigateByCategoryRightArrow?.let {

                            binding?.btnSubcategory?.setRemoteCompoundDrawableWithIntrinsicBounds(
                                this.productsListingAdapter?.campaign?.imgNavigateByCategoryRightArrow!!,
                                R.drawable.icon_arrow_right_blue_thick,
                                Position.End
                            )
                            return@l1
                        }
                    }

                    binding?.btnSubcategory?.setupDrawable(
                        R.drawable.icon_arrow_right_blue_thick,
                        Position.End
                    )
                }

                this.binding?.btnSubcategory?.setPadding(pxFromDp(25, context), 0, pxFromDp(20, context), 0)
            } else {

                // Uses the campaign arrow when available, otherwise the bundled one
                run l2@ {

                    if (this.shouldUpdateDesignForCampaign) {

                        this.productsListingAdapter?.campaign?.imgNavigateByCategoryLeftArrow?.let {

                            this.binding?.btnSubcategory?.setRemoteCompoundDrawableWithIntrinsicBounds(
                                this.productsListingAdapter?.campaign?.imgNavigateByCategoryLeftArrow!!,
                                R.drawable.icon_arrow_left_blue_thick,
                                Position.Start
                            )
                            return@l2
                        }
                    }

                    this.binding?.btnSubcategory?.setupDrawable(
                        R.drawable.icon_arrow_left_blue_thick,
                        Position.Start
                    )
                }

                this.binding?.btnSubcategory?.setPadding(pxFromDp(20, context), 0, pxFromDp(20, context), 0)

                this.binding?.btnSubcategory?.compoundDrawablePadding = pxFromDp(20, context)
            }
        } else {
            this.binding?.viewSubcategory?.visibility = View.GONE
        }
    }

    /**
     * Puts the default look back: grey background, default buttons from setupMainView, light or
     * dark colours, default status bar, and an adapter with no campaign, redrawn with its
     * animations reset. Does nothing without a context.
     */
    private fun resetDefaultViews() {

        displayLogMessage("resetDefaultViews")

        context?.let {

            this.binding?.viewMain?.setBackgroundColor(it.getThemeColor(R.color.medium_grey))
            this.setupMainView()

            this.updateAppForCurrentLightingMode()

            DashboardActivity.getInstance()?.setStatusBar()

            productsListingAdapter?.campaign = null
            this.productsListingAdapter?.resetProductsAnimations()
            this.productsListingAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Applies campaign styling only when campaign design is on and preferences hold a campaign.
     * Each style value is optional, and a missing one leaves the current look. Colour strings go
     * through Color.parseColor, which throws on a string it cannot parse. Without a campaign, the
     * second flag decides whether the default look is restored.
     */
    private fun setupCampaignViewsIfNeeded(shouldResetDefaultView: Boolean,
                                           shouldResetDefaultViewsIfIsNoCampaignDisplayed: Boolean = false) {

        displayLogMessage("setupCampaignViewsIfNeeded")

        val campaign = PreferencesDataAccess(context).getCampaign()

        if (this.shouldUpdateDesignForCampaign &&
            campaign != null) {

            if (shouldResetDefaultView) {
                resetDefaultViews()
            }

            displayLogMessage("setting views")

            // The adapter gets the campaign first and redraws, so the cells use its styling before
            // the header is restyled.
            productsListingAdapter?.campaign = campaign
            this.productsListingAdapter?.resetProductsAnimations()
            this.productsListingAdapter?.notifyDataSetChanged()

            campaign.productsListingBackgroundColor?.let {

                DashboardActivity.getInstance()?.setStatusBar()
                this.binding?.viewMain?.setBackgroundColor(Color.parseColor(it))
            }

            campaign.productsListingTextColor?.let {

                this.binding?.lblTitle?.setTextColor(Color.parseColor(it))
                this.binding?.lblProductsCount?.setTextColor(Color.parseColor(it))
            }

            campaign.imgBack?.let {

                this.binding?.btnBack?.setScaledRemoteImage(it, R.drawable.icon_arrow_left_blue)
            }

            campaign.filteringSortingBackgroundColor?.let {

                val backgroundDrawable = GradientDrawable().createShape(
                    context,
                    0,
                    Color.parseColor(it),
                    5f
                )

                this.binding?.btnFilters?.background = backgroundDrawable
                this.binding?.btnSort?.background = backgroundDrawable
            }

            campaign.filteringSortingTextColor?.let {

                this.binding?.btnFilters?.setTextColor(Color.parseColor(it))
                this.binding?.btnSort?.setTextColor(Color.parseColor(it))
            }

            campaign.imgFilteringSortingArrow?.let {

                this.binding?.btnFilters?.setRemoteCompoundDrawableWithIntrinsicBounds(
                    it,
                    R.drawable.icon_arrow_down_white_thick
                )

                this.binding?.btnSort?.setRemoteCompoundDrawableWithIntrinsicBounds(
                    it,
                    R.drawable.icon_arrow_down_white_thick
                )
            }

            // The toggle icon is swapped only when the campaign provides the image for the current
            // cell type; otherwise the icon set by setupMainView stays.
            if (this.productCellType == PRODUCT_CELL_TYPE_MINIMAL &&
                campaign.imgGrid != null) {

                this.binding?.btnChangeGrid?.downloadScaledImageResource(context, campaign.imgGrid!!, R.drawable.icon_grid_blue)

            } else if (this.productCellType == PRODUCT_CELL_TYPE_DETAILED &&
                campaign.imgList != null) {

                this.binding?.btnChangeGrid?.downloadScaledImageResource(context, campaign.imgList!!, R.drawable.icon_list_blue)
            }

            campaign.navigateByCategoryTextColor?.let {

                this.binding?.btnSubcategory?.setTextColor(Color.parseColor(it))
            }

            // The normal state uses the campaign background colour or white. Active and selected
            // both use the campaign border colour when given, else grey and blue. The button is
            // restyled only when all three colours resolve, which fails only without a context.
            val borderNormalStateColor = campaign.navigateByCategoryBackgroundColor?.let { Color.parseColor(it) } ?: context?.getThemeColor(R.color.white)
            val borderActiveStateColor = campaign.navigateByCategoryBorderColor?.let { Color.parseColor(it) } ?: context?.getThemeColor(R.color.accent_grey)
            val borderSelectedStateColor = campaign.navigateByCategoryBorderColor?.let { Color.parseColor(it) } ?: context?.getThemeColor(R.color.blue)

            if (borderActiveStateColor != null &&
                borderSelectedStateColor != null &&
                borderNormalStateColor != null) {

                this.binding?.btnSubcategory?.setupBorderColorsDrawablePressedStatesUI(
                    1,
                    borderActiveStateColor,
                    borderSelectedStateColor,
                    borderNormalStateColor,
                    borderNormalStateColor
                )
            }

            // Arrow direction follows the same rule as setSubcategoryView: right at the end with
            // subcategories, left at the start otherwise.
            if (this.hasSubcategories) {

                campaign.imgNavigateByCategoryRightArrow?.let {

                    this.binding?.btnSubcategory?.setRemoteCompoundDrawableWithIntrinsicBounds(
                        it,
                        R.drawable.icon_arrow_right_blue_thick,
                        Position.End)
                }
            } else {

                campaign.imgNavigateByCategoryLeftArrow?.let {

                    this.binding?.btnSubcategory?.setRemoteCompoundDrawableWithIntrinsicBounds(
                        it,
                        R.drawable.icon_arrow_left_blue_thick,
                        Position.Start
                    )
                }
            }

            this.setupRecyclerTopShadowView(campaign)
        } else if (shouldResetDefaultViewsIfIsNoCampaignDisplayed) {

            this.resetDefaultViews()
        }
    }

    /*****************
     * UI Management *
     ****************/

    private fun setupRecyclerTopShadowView(campaign: Campaign?) {
        // With a campaign divider colour, the shadow fades from that colour, with the campaign
        // opacity applied through getAlpha when given, to fully transparent grey. Without one, it
        // uses smooth black at 0.30 opacity, the same fade as setupMainView.
        if (campaign?.productsListingScrollingDividerBackgroundColor != null) {
            context?.let { context ->
                var gradientColorDark = Color.parseColor(
                    campaign.productsListingScrollingDividerBackgroundColor!!
                )

                campaign.productsListingScrollingDividerOpacity?.let { opacity ->
                    gradientColorDark = ColorUtils.setAlphaComponent(
                        gradientColorDark,
                        getAlpha(opacity)
                    )
                }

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
                // Example: campaign 12 with a listing image and a banner whose campaignID is 12
                // shows the image; the same banner with campaign 13 stored falls to the text
                // branch below.
                this.displayLogMessage("same campaign id and banner campaign id - setting image")
                binding?.imgCampaignBanner?.visibility = View.VISIBLE
                binding?.lblCampaignTitle?.visibility = View.GONE
                binding?.imgCampaignBanner.setRemoteImage(campaign.imgProductsListingBanner!!)
                binding?.btnRemoveCampaignBand?.setImageResource(R.drawable.icon_close_white)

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
                    height = pxFromDp(30, this@ProductsListingFragment.context)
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

                // The default orange text band is kept unless the stored campaign belongs to this
                // banner; then its banner colours and close icon replace the defaults. Two null
                // ids also compare equal, and the safe calls then change nothing.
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

    /**
     * Public full reload: shows the loader and fetches page 1 of the current path or search.
     */
    fun reloadData() {
        this.displayLogMessage("reloadData")
        showLoading = true
        resetListing()
        getProducts()
    }

    // When the shopping cart is updated.
    fun handleShoppingCartUpdates() {
        // Cart counts come from the app-wide cart list and are copied onto every loaded product.
        // Both animation flags are cleared so the redraw does not replay add-to-cart or wishlist
        // effects.
        val newCartCount = appDelegate?.listShoppingCartProducts

        for (product in listProducts) {
            product.setProductShoppingCartItemsCount(newCartCount)
            product.shouldDisplayWishlistAnimation = false
            product.shouldDisplayAddToCartAnimation = false
        }

        productsListingAdapter?.notifyDataSetChanged()
    }

    /**
     * Ignored while the first campaign fetch is running. Otherwise it recomputes whether campaign
     * design applies, restyles or resets the views, and updates the band.
     */
    fun handleCampaignViewsChanged() {
        this.displayLogMessage("handleCampaignViewChanged")
        if (!shouldTreatCampaignNotifications) return
        this.checkIfUserShouldUpdateViews()
        setupCampaignViewsIfNeeded(true, true)
        setCampaignDataIfNeeded(PreferencesDataAccess(this.context).campaign)
    }

    /**
     * Has three outcomes. If the campaign that changed is the one this listing shows, the ended
     * popup is queued through addOrExecuteNotifiedMethodToInvoke. If this fragment is on screen,
     * the general change popup shows at once; otherwise it is queued. Example: banner campaignID 7
     * with previous_campaign_id 7 takes the first path.
     */
    fun handleCampaignDataChanged() {
        this.displayLogMessage("handleCampaignDataChanged")
        if (!shouldTreatCampaignNotifications) return

        val currentCampaignForLPC = this.banner?.campaignID
        var previousCampaignIDForBE: Int? = null

        // A previous id stored as anything other than Int reads as null, which sends the change
        // down the general path.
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
        else if (this.isCurrentFragmentDisplayed()) handleCampaignDataChangedNotificationWhenListingIsNotForCampaign()

        else addOrExecuteNotifiedMethodToInvoke { handleCampaignDataChangedNotificationWhenListingIsNotForCampaign() }
    }

    /**
     * Tells the user that the displayed campaign ended. Example: a previous title Summer appears
     * quoted, with a trailing space, inside the message; without a title an empty string is used.
     * Confirming uses the campaign-ended tag, which opens the profile after 200ms. The change data
     * is cleared once the popup is requested.
     */
    fun handleCampaignChangedNotificationWhenListingIsForCampaign() {
        this.displayLogMessage("handleCampaignChangedNotificationWhenListingIsForCampaign")
        this.displayLogMessage("we are displaying a campaign that is no longer active")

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
                CustomPopupActivity.CURRENT_CAMPAIGN_ENDED_POPUP_TAG,
                customPopupResultLauncher
            )
        }

        this.dictCampaignUpdatesNotificationData = null
    }

  // region === HANDLE SIGNALS ===
  private fun handleCampaignDataChangedNotificationWhenListingIsNotForCampaign() {
      // If the data names a previous campaign, the popup says it ended and adds which campaign is
      // active now, if any. Otherwise it announces a new campaign, but only when one is stored.
      // Both popups use tag 101, so confirming reloads the listing. Nothing is shown when there
      // was no previous campaign and none is stored.
      this.displayLogMessage("handleCampaignDataChangedNotificationWhenListingIsNotForCampaign")

      if (this.dictCampaignUpdatesNotificationData != null &&
          this.dictCampaignUpdatesNotificationData!!.containsKey("previous_campaign_id") && // if exists key and value not nil..
          this.dictCampaignUpdatesNotificationData!!["previous_campaign_id"] != null) {
          displayLogMessage("Now there is no campaign or is another active campaign")

          var previousCampaignTitle = ""
          if (this.dictCampaignUpdatesNotificationData!!.containsKey("previous_campaign_title")) {
              val previousTitle = this.dictCampaignUpdatesNotificationData!!["previous_campaign_title"] as? String
              previousCampaignTitle = if (previousTitle != null) {
                  "\"$previousTitle\" "
              } else ""
          }

          // Text describing the campaign that is active now, if any
          var nextCampaignTitlePart = ""

          val storedCampaign = PreferencesDataAccess(this.context).getCampaign()
          if (storedCampaign != null) {
              nextCampaignTitlePart = if (storedCampaign.campaignTitle != null) {
                  this.getString(R.string.campaign___is_now_active, storedCampaign.campaignTitle)
              } else this.getString(R.string.a_new_campaign_is_now_active)
          }

          this.context?.let { context ->
              CustomPopupActivity.showMessagePopup(
                  context,
                  this.getString(R.string.campaign_ended),

                  this.getString(R.string.unfortunately___campaign_is_no_longer_active___some_info_is_no_longer_available_page_will_be_reloaded,
                      previousCampaignTitle, nextCampaignTitlePart),

                  null,
                  this.getString(R.string.ok),
                  101,
                  customPopupResultLauncher)
          }
      }

      else { // We had no previous campaign, but we have a campaign now
          val storedCampaign = PreferencesDataAccess(this.context).getCampaign()
          if (storedCampaign != null) {
              this.displayLogMessage("We had no previous campaign, but we have a campaign now")

              var campaignTitlePart = this.getString(R.string.there_is_a_new_campaign)
              if (storedCampaign.campaignTitle != null) {
                  campaignTitlePart = this.getString(R.string.a_new_campaign_started___, storedCampaign.campaignTitle!!)
              }

              this.context?.let { context ->
                  CustomPopupActivity.showMessagePopup(
                      context,
                      this.getString(R.string.new_campaign),

                      this.getString(
                          R.string.___some_info_are_not_available_anymore_data_will_be_reloaded,
                          campaignTitlePart),

                      null,
                      this.getString(R.string.ok),
                      101,
                      customPopupResultLauncher)
              }
          }
      }

      this.dictCampaignUpdatesNotificationData = null
  }

  /**
   * Used after a campaign popup is confirmed. Clears the change data, recomputes the campaign
   * flags, restyles from stored preferences, resets the status bar and the light or dark colours,
   * then fetches page 1 with the loader.
   */
  private fun reloadDataForCampaignChangesIfItWasVisible() {
      this.displayLogMessage("reloadDataForCampaignChangesIfItWasVisible")

      this.dictCampaignUpdatesNotificationData = null

      this.checkIfUserShouldUpdateViews()

      this.setupCampaignViewsIfNeeded(shouldResetDefaultView = true, shouldResetDefaultViewsIfIsNoCampaignDisplayed = true)
      this.setCampaignDataIfNeeded(campaign = PreferencesDataAccess(this.context).getCampaign())
      DashboardActivity.instance?.setStatusBar()

      this.updateAppForCurrentLightingMode()

      // Reload view
      this.showLoading = true
      this.resetListing()
      this.getProducts()
  }

  /**
   * Lighter reload that does not restyle the header or campaign views: status bar, light or dark
   * colours, then page 1 with the loader.
   */
  internal fun reloadDataForCampaignChanges() {
      this.displayLogMessage("reloadDataForCampaignChanges")

      this.dictCampaignUpdatesNotificationData = null

      DashboardActivity.instance?.setStatusBar()

      this.updateAppForCurrentLightingMode()

      // Reload view
      this.showLoading = true
      this.resetListing()
      this.getProducts()
  }
  // endregion


  // region === ADAPTER & SETTINGS ===
  private fun reloadRecyclerProducts() {
      // Redraws everything and updates the count and the empty state. An empty list with active
      // filters shows the filter message and the delete-all button; an empty list without filters
      // shows the selection message and hides the button. Both empty cases bring the bars back.
      // The message takes the title text colours, so campaign or dark mode colours carry over.
      this.productsListingAdapter?.resetProductsAnimations()
      binding?.recyclerProductsListing?.adapter?.notifyDataSetChanged()

      // Reload items count
      this.setTotalProductsCount()

      this.binding?.viewNoResults?.visibility = if ((productsListingAdapter?.listProducts?.size ?: 0) == 0) View.VISIBLE else View.GONE

      // If there are no products and there are active filters
      if (this.productsListingAdapter?.listProducts?.isEmpty() == true &&
          Filter.getActiveFiltersCount(this.listFilters) > 0) {
          this.binding?.lblNoResultsMessage?.text = this.getString(R.string.there_is_no_product_for_current_filtering)
          this.binding?.lblNoResultsMessage?.setTextColor(this.binding?.lblTitle?.textColors)
          this.binding?.btnDeleteAllFilters?.visibility = View.VISIBLE

          changeItemsVisibility(View.VISIBLE)
      }

      else if (this.productsListingAdapter?.listProducts?.isEmpty() == true) {
          binding?.lblNoResultsMessage?.text = this.getString(R.string.there_is_no_product_for_current_selection)
          binding?.lblNoResultsMessage?.setTextColor(this.binding?.lblTitle?.textColors)
          binding?.btnDeleteAllFilters?.visibility = View.GONE

          changeItemsVisibility(View.VISIBLE)
      }
  }

  /**
   * Decides campaign design from the stored campaign. Example: showing campaign banner 5 while
   * campaign 6, or none, is stored turns it off. A listing not showing a campaign turns it on only
   * when the stored campaign asks for updates everywhere, and off otherwise. Showing a campaign
   * whose id matches leaves the flag as the factory set it.
   */
  private fun checkIfUserShouldUpdateViews() {
      val storedCampaign = PreferencesDataAccess(this.context).getCampaign()

      val campaignIsDisplaying = this.isDisplayingCampaign && (this.banner?.campaignID != null)
      val campaignIDsAreDifferent = storedCampaign?.id != this.banner?.campaignID

      // At this point, user is certainly displaying views for a campaign that is not active anymore.
      // It is not needed to update views in this view
      if (campaignIsDisplaying && campaignIDsAreDifferent) {
          this.shouldUpdateDesignForCampaign = false
      }

      // We have a stored campaign that asks for views to be updated everywhere
      else if (storedCampaign?.shouldUpdateViewsEverywhere == true && !this.isDisplayingCampaign) {
          this.shouldUpdateDesignForCampaign = true
      }

      // Else, no campaign can be displayed
      else if (!this.isDisplayingCampaign) {
          this.shouldUpdateDesignForCampaign = false
      }
  }

  /**
   * hasNextPage is set so the first request is allowed, and shouldIncrementPage is cleared so that
   * request stays on page 1. The list itself is not cleared here; the page-1 response replaces it.
   */
  private fun resetListing() {
      this.displayLogMessage("resetListing")

      this.hasNextPage = true
      this.currentPage = 1
      this.shouldIncrementPage = false
  }
  // endregion


  // region === UI & HELPERS ===
  private fun setFiltersData(listFilters: List<Filter>?) {
      // Rebuilds listFilters and hasSubcategories together. The categories filter is recognised by
      // name, ignoring case, and is not kept as a filter. Example: three category options with
      // none selected gives hasSubcategories true, while a single option, or any selected option,
      // gives false. A null list leaves no filters and no subcategories.
      this.listFilters.clear()
      this.hasSubcategories = false

      if (listFilters == null) {
          return
      }

      for (filter in listFilters) {
          // 1. The categories filter is not handled as a filter view, but as a subcategory view
          if (filter.name?.uppercase(Locale.getDefault()) == "Categorii".uppercase(Locale.getDefault())) {
              displayLogMessage("FILTER_CATEGORIES")
              displayLogMessage("Filter size ${filter.options?.size ?: 0}")
              displayLogMessage("Is any option selected ${filter.isAnyOptionSelected()}")

              this.hasSubcategories = (filter.options?.size ?: 0) > 1 && !filter.isAnyOptionSelected()
              displayLogMessage("Has subcategories ${this.hasSubcategories}")
              this.setSubcategoryView()

              if (this.hasSubcategories) {
                  this.listSubcategories = filter.getSubcategories()
              }

              continue
          }

          // 2. Handle the situation in which we have a filter that will be displayed in the view
          this.listFilters.add(filter)
      }
  }

  /**
   * Builds two-line button text in two font sizes: the filter label, then the active count.
   * Example: 2 active gives 2 with the plural string, 1 gives the singular string, and 0 gives 0
   * with the plural string.
   */
  private fun setFiltersInfo() {
      val activeFiltersCount = Filter.getActiveFiltersCount(this.listFilters)

      val btnFiltersTitle = SpannableStringBuilder()

      val filterTitlePartTitle = SpannableString(this.getString(R.string.filter))
      filterTitlePartTitle.setPersonalizedFont(this.context, FontSize.Medium)
      btnFiltersTitle.append(filterTitlePartTitle)

      // Text that contains label/active filters count
      val filterTitlePartSubtitle = if (activeFiltersCount > 0) {
          "\n%d %s".format(
              activeFiltersCount,
              if (activeFiltersCount == 1) this.getString(R.string.active_filter)
              else this.getString(R.string.active_filters))
      } else {
          "\n0 ${this.getString(R.string.active_filters)}"
      }

      val spanFilterTitleSubtitlePart = SpannableString(filterTitlePartSubtitle)
      spanFilterTitleSubtitlePart.setPersonalizedFont(this.context, FontSize.SmallMedium)
      btnFiltersTitle.append(spanFilterTitleSubtitlePart)

      this.binding?.btnFilters?.text = btnFiltersTitle
  }

  private fun setSortingInfo() {
      // The default option is chosen only while none is selected, so a sort result or an earlier
      // default is never overwritten. Searches default to relevance and other listings to newest,
      // each marked as selected.
      if (this.selectedSortingOption == null) this.selectedSortingOption = if (this.searchResult != null) { // default sorting option, if we are comming from search
          SortingOption(getString(R.string.relevance), "relevanta", true)
      } else {
          SortingOption(getString(R.string.newest), "noi", true)
      }

      val btnSortingTitle = SpannableStringBuilder()

      val filterTitlePartTitle = SpannableString(this.getString(R.string.sort))
      filterTitlePartTitle.setPersonalizedFont(this.context, FontSize.Medium)
      btnSortingTitle.append(filterTitlePartTitle)

      // Text that contains the selected sorting option name
      val filterTitlePartSubtitle = "\n${this.selectedSortingOption?.name ?: ""}"

      val spanFilterTitleSubtitlePart = SpannableString(filterTitlePartSubtitle)
      spanFilterTitleSubtitlePart.setPersonalizedFont(this.context, FontSize.SmallMedium)
      btnSortingTitle.append(spanFilterTitleSubtitlePart)

      this.binding?.btnSort?.text = btnSortingTitle
  }
  // endregion


  // region === OVERRIDER ===
  override fun showAPIResponseErrorView(customMessage: String?) {
      // Builds its own message instead of using customMessage, adding a note about an inactive
      // campaign for campaign banners. It shows the bars before the base class shows the error
      // view.
      this.displayLogMessage("showAPIResponseErrorView")

      val message = StringBuilder(getString(R.string.talnelor_platform_unavailable))

      // if there is a banner, add a condition how the view ended in that state
      if (this.banner?.mobileAction?.uppercase(Locale.getDefault()) == "CAMPAIGN") {
          message.append(" " + this.getString(R.string.or_campaign_is_not_active_anymore))
      }

      changeItemsVisibility(View.VISIBLE)
      super.showAPIResponseErrorView(message.toString())
  }
  // endregion

    override fun showOfflineNetworkErrorView(customMessage: String?) {
        // The bars are brought back before the error view appears, because the scroll listener
        // ignores scrolling while that view exists and would otherwise leave them hidden.
        displayLogMessage(this, "showOfflineNetworkErrorView")
        changeItemsVisibility(View.VISIBLE)
        super.showOfflineNetworkErrorView(customMessage)
    }

    override fun showTimedOutRequestErrorView(customMessage: String?) {
        displayLogMessage(this, "showTimedOutRequestErrorView")
        changeItemsVisibility(View.VISIBLE)
        super.showTimedOutRequestErrorView(customMessage)
    }

    /**
     * A retry shows the loader and stays on the same page, since shouldIncrementPage is cleared
     * before the base class repeats the calls.
     */
    override fun redoApiCalls() {
        showLoading = true
        shouldIncrementPage = false
        super.redoApiCalls()
    }


    /**
     * Going back always shows the dashboard bottom menu again, which scrolling may have hidden.
     */
    override fun onBackPressed(): Boolean {
        displayLogMessage(this, "onBackPressed")
        DashboardActivity.instance?.setBottomMenuVisibility(View.VISIBLE)
        return super.onBackPressed()
    }

    /**
     * Inside ProductsListingActivity, the activity handles back; elsewhere the base class handles
     * it and the bottom menu is shown again.
     */
    override fun tapBack() {
        if (activity is ProductsListingActivity) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        } else {
            super.tapBack()
            displayLogMessage(this, "tapBack - when is not from ProductsListingActivity")
            DashboardActivity.instance?.setBottomMenuVisibility(View.VISIBLE)
        }
    }

    /**
     * On success, the product is found by both its id and its alias name id, marked as having a
     * stock alert, and the list is redrawn so the cell changes. When either id is null the update
     * is skipped, but the toast still shows.
     */
    private fun onAddStockAlertResponse(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            showToastMessage(getString(R.string.stock_alert_added))
            val productId = activityResult.data?.getLongExtra("product_id")
            val productAliasNameId = activityResult.data?.getLongExtra("product_alias_name_id")
            if (productId != null && productAliasNameId != null) {
                productsListingAdapter?.resetProductsAnimations()
                val productFound = productsListingAdapter?.listProducts?.find { it.id == productId && it.productAliasNameId == productAliasNameId }
                productFound?.hasStockAlert = true
                productsListingAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The filter screen returns an already loaded first page. The new path, total, next-page flag,
     * filters and products replace the current ones here without a request. shouldIncrementPage is
     * not touched, so after an earlier success the next scroll asks for page 2 of the new path.
     * The remove-all answer takes the delete-all path instead, which does request data.
     */
    private fun onFilterProductsResponse(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            if (activityResult.data?.getBooleanExtra("should_remove_all_filters", false) == true) {
                tapDeleteAllFilters()
                changeItemsVisibility(View.VISIBLE)
            }
            // IN THIS SECTION WE USE THE INTENT PROVIDED BY THE FILTERS ACTIVITY TO RUN THE FILTERS
            else if (activityResult.data?.getBooleanExtra("has_filter_changes", false) == true) {

                listProducts.clear()
                currentPage = 1

                activityResult.data?.getStringExtra("current_path")?.let {
                    currentPath = it
                }

                activityResult.data?.getIntExtra(TOTAL_PRODUCTS_COUNT_INTENT_KEY)?.let {
                    totalProductsCount = it
                }

                hasNextPage = activityResult.data?.getBooleanExtra("has_next_page", false) ?: false

                activityResult.data?.let {
                    // From Android 13 the typed getSerializableExtra is used; older versions use
                    // the untyped call with a safe cast.
                    val filters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("filters", ArrayList::class.java)
                    } else {
                        it.getSerializableExtra("filters") as? ArrayList<*>
                    }
                    filters?.let { listFilters ->
                        setFiltersData(listFilters as List<Filter>)
                        setFiltersInfo()
                    }
                }

                activityResult.data?.let {
                    val products = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("products", ArrayList::class.java)
                    } else {
                        it.getSerializableExtra("products") as? ArrayList<*>
                    }
                    products?.let { listProducts ->
                        this.listProducts.addAll(listProducts as Collection<Product>)
                    }
                }
                changeItemsVisibility(View.VISIBLE)
                reloadRecyclerProducts()
            }
        }
    }

    /**
     * Does the same replacement as for filters, plus the sorting option, which arrives as JSON
     * text and is read with Moshi. An option that cannot be read is ignored and the old one kept.
     * The list then scrolls to the top.
     */
    private fun onSortProductsResponse(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            activityResult.data?.let {

                listProducts.clear()
                currentPage = 1

                hasNextPage = it.getBooleanExtra("has_next_page", false)

                it.getIntExtra(TOTAL_PRODUCTS_COUNT_INTENT_KEY)?.let { totalProducts ->
                    totalProductsCount = totalProducts
                }


                it.getStringExtra("current_path")?.let { path ->
                    currentPath = path
                }

                it.getStringExtra("selected_sorting_option")?.let { selectedSortingOptionString ->
                    val selectedSortingOptionJSONObject = JSONObject(selectedSortingOptionString)
                    val moshi: Moshi = Moshi.Builder().build()
                    val jsonAdapter: JsonAdapter<SortingOption> = moshi.adapter<SortingOption>(SortingOption::class.java)
                    // an unparsable sorting option is ignored
                    val sortingOption: SortingOption? = try {
                        jsonAdapter.fromJson(selectedSortingOptionJSONObject.toString())
                    } catch (e: Exception) {
                        null
                    }
                    sortingOption?.let { selection ->
                        initialPath = selection.getNewPath(initialPath, selectedSortingOption)
                        // initialPath was rewritten on the line above while selectedSortingOption
                        // still held the old option, because getNewPath takes the previous option
                        // as its second argument.
                        selectedSortingOption = selection
                        setSortingInfo()
                    }
                }

                val filters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra("filters", ArrayList::class.java)
                } else {
                    it.getSerializableExtra("filters") as? ArrayList<*>
                }
                filters?.let { listFilters ->
                    setFiltersData(listFilters as List<Filter>)
                }

                val products = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra("products", ArrayList::class.java)
                } else {
                    it.getSerializableExtra("products") as? ArrayList<*>
                }
                products?.let { listProducts ->
                    this.listProducts.addAll(listProducts as Collection<Product>)
                }
                changeItemsVisibility(View.VISIBLE)
                reloadRecyclerProducts()
                binding?.recyclerProductsListing?.scrollToPosition(0)
            }

        }
    }

    /**
     * Dispatches on the popup_tag extra, which is 0 when absent. The campaign-ended tag opens the
     * profile after 200ms, and tag 101 reloads for the campaign change. The stock alert tag opens
     * the profile only when a button position came back and the dashboard controller is displayed.
     */
    private fun onCustomPopupSelectedResponse(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            activityResult.data?.let {
                when (val popupTag = it.getIntExtra("popup_tag", 0)) {
                    CustomPopupActivity.CURRENT_CAMPAIGN_ENDED_POPUP_TAG -> {
                        Handler(Looper.getMainLooper()).postDelayed({
                            addOrExecuteNotifiedMethodToInvoke {
                                showProfile()
                            }
                        }, 200L)

                    }
                    POPUP_SETTINGS_IN_BRAINBOX_CAMPAIGN -> {
                        reloadDataForCampaignChangesIfItWasVisible()
                    }
                    else -> {
                        val buttonPosition = activityResult.data?.let { data ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                data.getSerializableExtra("button_position", Constants.Position::class.java)
                            } else {
                                data.getSerializableExtra("button_position") as? Constants.Position
                            }
                        }
                        if (buttonPosition != null && popupTag == POPUP_DELETE_PRODUCT_STOCK_ALERT_TAG) {
                            changeItemsVisibility(View.VISIBLE)
                            if (DashboardActivity.instance?.isCurrentControllerDisplayed() == true) {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    addOrExecuteNotifiedMethodToInvoke {
                                        showProfile()
                                    }
                                }, 200L)
                            }
                        }
                    }
                }
            }
        }
    }


    /**************************************************
     *               USER INTERACTION
     ***************************************************/

    fun showProfile() {
        DashboardActivity.instance?.showProfile(true)
    }


    /**
     * Toggles between list and grid. The button shows the icon of the other layout, using the
     * campaign version when campaign design is on and the adapter campaign has it. Grid means two
     * columns plus spacing, list means one column without it. The adapter is told the new type so
     * the rows are redrawn.
     */
    private fun tapChangeListingType() {
        if (productCellType == ProductCell.VIEW_TYPE_PRODUCT_LIST) {
            productCellType = ProductCell.VIEW_TYPE_PRODUCT_GRID

            // GRID
            if (shouldUpdateDesignForCampaign && productsListingAdapter?.campaign?.imgList != null) {
                binding?.btnChangeGrid?.let {
                    it.downloadScaledImageResource(context, productsListingAdapter?.campaign?.imgList!!, R.drawable.icon_list_blue)
                }
            } else {
                binding?.btnChangeGrid?.setImageResource(R.drawable.icon_list_blue)
            }

            (binding?.recyclerProductsListing?.layoutManager as? GridLayoutManager)?.spanCount = 2

            productsListingAdapter?.changeProductCellType(productCellType)
            binding?.recyclerProductsListing?.addItemDecoration(spacesItemDecoration)

        } else {
            productCellType = ProductCell.VIEW_TYPE_PRODUCT_LIST

            // LIST
            if (shouldUpdateDesignForCampaign && productsListingAdapter?.campaign?.imgGrid != null) {
                binding?.btnChangeGrid?.let {
                    it.downloadScaledImageResource(context, productsListingAdapter?.campaign?.imgGrid!!, R.drawable.icon_grid_blue)
                }
            } else {
                binding?.btnChangeGrid?.setImageResource(R.drawable.icon_grid_blue)
            }


            (binding?.recyclerProductsListing?.layoutManager as? GridLayoutManager)?.spanCount = 1

            productsListingAdapter?.changeProductCellType(productCellType)
            binding?.recyclerProductsListing?.removeItemDecoration(spacesItemDecoration)
        }
    }

    /**
     * The filter screen receives the current filters and returns its result through
     * filterProductsResultLauncher.
     */
    private fun tapFilters() {
       context?.let {
           context ->
           FiltersActivity.show(context, listFilters, filterProductsResultLauncher)
       }
    }

    /**
     * Clears the products and filters back to the first query: path from initialPath, filters from
     * a clone of the first list, page 1 with the loader. If initialPath is still null, currentPath
     * becomes null, and for non-search listings getProducts then only stops the spinner.
     */
    private fun tapDeleteAllFilters() {
        listProducts.clear()
        currentPage = 1
        hasNextPage = true
        showLoading = true

        currentPath = initialPath
        shouldIncrementPage = false

        listInitialFilters?.let {
            setFiltersData(Filter.getFiltersListClone(it))
        }

        setFiltersInfo()

        binding?.viewNoResults?.visibility = View.GONE
        productsListingAdapter?.resetProductsAnimations()
        productsListingAdapter?.notifyDataSetChanged()
        getProducts()
    }

    /**
     * The boolean tells SortingActivity whether the listing is a search. The current path and
     * option let it request the sorted first page itself.
     */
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

    /**
     * With subcategories, a SubcategoriesFragment gets the same source data so it can open
     * listings of the same kind; otherwise the button acts as back.
     */
    private fun tapShowCategories() {
        if (hasSubcategories) {
            val subcategoriesFragment: SubcategoriesFragment =
                SubcategoriesFragment.newInstance(
                    category,
                    searchResult,
                    banner,
                    listSubcategories,
                    isPresentingPhoneProducts,
                    isDisplayingCampaign,
                    specialPromotion
                )

            subcategoriesFragment.presentationContent = presentationContent

            this.pushFragment(subcategoriesFragment)
            changeItemsVisibility(View.VISIBLE)
        } else {
            tapBack()
        }
    }

    /**
     * A campaign listing opens the stored campaign HTML page, a special promotion banner opens the
     * promotion page, and any other case opens nothing. The page title falls back from the page
     * title to the campaign or promotion name, then to an empty string. Open-link analytics are
     * logged before the page opens.
     */
    private fun tapShowCampaignPage() {
        var htmlPage: String? = null
        var bannerTitle: String? = null
        var bannerRedirectionPageTitle: String? = null
        var analyticsTitleKey: String? = null
        var analyticsHtmlKey: String? = null
        var analyticsCustomDimensionIndex = Constants.MATOMO_CAMPAIGN

        if (isDisplayingCampaign) {
            val preferencesDataAccess = PreferencesDataAccess(context)
            val campaign = preferencesDataAccess.getCampaign()

            htmlPage = campaign?.htmlPage
            bannerRedirectionPageTitle =
                campaign?.htmlPageTitle ?: campaign?.campaignTitle ?: ""
            bannerTitle = campaign?.campaignTitle ?: "Campanie"

            analyticsTitleKey = "campaign"
            analyticsHtmlKey = "show_campaign_html"
            analyticsCustomDimensionIndex = Constants.MATOMO_CAMPAIGN
        } else {
            if (this.banner?.mobileAction.equals("special_promotion", ignoreCase = true)) {
                htmlPage = specialPromotion?.htmlPage
                bannerRedirectionPageTitle =
                    specialPromotion?.htmlPageTitle ?: (specialPromotion?.name ?: "")
                bannerTitle = specialPromotion?.name ?: "Promotie speciala"

                analyticsTitleKey = "promotion_name"
                analyticsHtmlKey = "show_promotion_html"
                analyticsCustomDimensionIndex = Constants.MATOMO_PROMOTION
            }
        }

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
                    .dimension(Constants.MATOMO_LINK, htmlPageStr)
                    .event("Open Link", "link")
                    .with(appDelegate?.tracker)
            }

            context?.let { context ->
                GeneralInfoActivity.showHTMLPage(context, bannerRedirectionPageTitle ?: "", htmlPageStr)
            }
        }
    }

    /**
     * Hides the band now and clears the flag, so shouldDisplayCampaignBand returns false and
     * changeItemsVisibility stops sliding the band back in.
     */
    private fun tapRemoveCampaignBand() {
        binding?.viewCampaignBand?.visibility = View.GONE
        shouldDisplayCampaignBand = false
    }

    /**
     * Search results take precedence over category paths; with neither, only the refresh spinner
     * is stopped.
     */
    private fun getProducts() {
        displayLogMessage(this, "getProducts")
        if (searchResult != null) {
            searchProducts()
        } else if (currentPath != null) {
            getCategoryProducts()
        } else {
            binding?.swipeRefreshProductsListing?.isRefreshing = false
        }
    }

    /**
     * Each call observes a new LiveData from the shared view model with the view lifecycle owner,
     * so responses stop arriving once the view is destroyed. The notification id goes with the
     * request and is cleared on LOADING, so only the first request after it was set carries it.
     */
    fun searchProducts() {
        if (isCurrentlyLoadingData) {
            return
        }
        val productsPath: String = getProductsPathForAPICallAndHandleData() ?: return
        if (activity?.supportFragmentManager == null) {
            return
        }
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
                        isCurrentlyLoadingData = true
                        notificationID = null
                        // Example arguments: a page-1 reload with the loader gives false, false; a
                        // scrolled page 3 gives true, true; pull to refresh on page 1 gives false,
                        // true.
                        setUserInteraction(
                            currentPage != 1,
                            !showLoading
                        )
                    }

                    else -> {}
                }
            }
    }

    /**
     * Follows the same flow as searchProducts, but for category paths, and retries failures
     * through this method.
     */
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
                        notificationID = null
                        setUserInteraction(
                            currentPage != 1,
                            !showLoading
                        )
                    }

                    else -> {}
                }
            }
    }

    /**
     * Returns null, after a toast, when there is no path. Otherwise it raises the page when the
     * last request succeeded and strips .json from the path. Example: cat/phones.json on page 1
     * after a success becomes cat/phones on page 2, and the bottom progress bar appears because
     * the page is not 1.
     */
    private fun getProductsPathForAPICallAndHandleData(): String? {

        val productsPath: String? = currentPath
        if (productsPath == null) {
            showToastMessage(getString(R.string.incomplete_data))
            return null
        }

        if (shouldIncrementPage) {
            currentPage += 1
        }

        var currentPathUpdated = productsPath

        if (currentPathUpdated.contains(".json")) {
            currentPathUpdated = currentPathUpdated.replace(".json", "")
        }

        if (currentPage != 1) {
            binding?.viewBottomProgressBar?.visibility = View.VISIBLE
        }

        return currentPathUpdated
    }

    /**
     * Leaves the page number in place for a retry, stops both progress indicators, enables
     * interaction, and allows campaign broadcasts and new requests again.
     */
    private fun handleUnsuccessfulGetProductsAPIResponse() {
        this.shouldTreatCampaignNotifications = true
        setUserInteraction(true, true)
        shouldIncrementPage = false
        binding?.swipeRefreshProductsListing?.isRefreshing = false
        binding?.viewBottomProgressBar?.visibility = View.INVISIBLE
        isCurrentlyLoadingData = false
    }

    /**
     * Reads the response map. total_count counts only as a Double, so 42.0 becomes 42 and any
     * other type sets the total to null; a non-Boolean has_next_page stops paging. Page 1 also
     * replaces the filters, captures the initial filters and path, and replaces the list, while
     * later pages append. Entries Moshi cannot read are dropped. Cart counts are applied to every
     * loaded product, then the list, filter and sort texts are refreshed.
     */
    private fun handleSuccessfulGetProductsAPIResponse(resultData: Map<String, Any>?) {
        this.shouldTreatCampaignNotifications = true
        shouldIncrementPage = true
        binding?.swipeRefreshProductsListing?.isRefreshing = false
        binding?.viewBottomProgressBar?.visibility = View.GONE

        resultData?.let { data ->
            if (data.containsKey("total_count")) {
                val totalCount = (data["total_count"] as? Double)
                totalProductsCount = totalCount?.toInt()
            }

            if (data.containsKey("has_next_page")) {
                this.hasNextPage = (data["has_next_page"] as? Boolean) ?: false
            }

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


                        setFiltersData(listFilters)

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

                    if (currentPage == 1) {
                        listProducts.clear()
                    }

                    listProducts.addAll(productsList)
                    listProducts.forEach {
                        it.setProductShoppingCartItemsCount(
                            getAppDelegate()?.listShoppingCartProducts
                        )
                    }
                }
            }

            // The average rating is read only when tag_ratings is a map with a Double
            // average_rating; otherwise the rating view keeps its value.
            if (data.containsKey("tag_ratings")) {
                if (data["tag_ratings"] is Map<*, *>) {
                    (data["tag_ratings"] as? Map<*, *>)?.let { ratingsData ->
                        if (ratingsData.containsKey("average_rating")) {
                            val average: Double? =
                                ((data["tag_ratings"] as? Map<*, *>)?.get("average_rating")) as? Double
                            average?.let {
                                binding?.viewRating?.setRating(it)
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

    /**
     * Adds one unit to the cart. On success, the product quantity is raised locally, the
     * add-to-cart animation is flagged, and only the changed row is redrawn when its position is
     * known. Analytics go to both app analytics and Matomo, the cart icon animates, and the server
     * cart is fetched one second later. Errors retry this same call.
     */
    fun addProductToShoppingCart(product: Product, position: Int?) {
        val productId = product.id
        val productAliasNameId = product.productAliasNameId
        if (productId == null || productAliasNameId == null) {
            showToastMessage(getString(R.string.cannot_perform_action_incomplete_data))
            return
        }

        this.activity?.supportFragmentManager ?: return

        val productsListingViewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(this.appDelegate)
        ).get(ProductsListingViewModel::class.java)
        productsListingViewModel.addToShoppingCart(productId, productAliasNameId, 1)
            .observe(this.viewLifecycleOwner) { response ->
                when (response.status) {
                    Status.LOADING -> this.setUserInteraction(false, false)
                    Status.SUCCESS -> {
                        this.showToastMessage(this.resources.getString(R.string.product_added_to_shopping_cart))

                        product.incrementQuantity()
                        product.shouldDisplayAddToCartAnimation = true
                        product.shouldDisplayWishlistAnimation = false
                        if (position != null) {
                            this.productsListingAdapter?.notifyItemChanged(position)
                        } else {
                            this.productsListingAdapter?.notifyDataSetChanged()
                        }

                        // log e-commerce add to cart event for analytics
                        val bundle = Bundle()
                        bundle.putString(
                            "content",
                            this.presentationContent?.value ?: Constants.PresentationContent.ProductsListing.value
                        )
                        bundle.putString("previous_path", this.presentationSource?.value ?: "")
                        bundle.putString(
                            "source",
                            Constants.PresentationSource.ProductsListing.value
                        )
                        bundle.putString("currency", product.price?.currency ?: "RON")
                        bundle.putDouble("value", product.price?.productPrice ?: 0.0)
                        this.appDelegate?.let { appDelegate ->
                            val productBundle = Bundle()
                            productBundle.putString(
                                "item_id",
                                (product.productAliasNameId ?: 0L).toString()
                            )
                            productBundle.putString(
                                "item_name",
                                product.name?.let { name ->
                                    getStringForAnalytics(name)
                                }
                            )
                            productBundle.putString(
                                "item_brand",
                                product.manufacturer?.name?.let { name ->
                                    getStringForAnalytics(name)
                                }
                            )
                            productBundle.putString(
                                "item_category",
                                product.category?.name?.let { name ->
                                    getStringForAnalytics(name)
                                }
                            )
                            productBundle.putInt("quantity", 1)
                            product.price?.productPrice?.let { price ->
                                productBundle.putDouble("price", price)
                            }
                            bundle.putParcelableArray("items", arrayOf(productBundle))
                            appDelegate.logAnalyticsEvent("add_to_cart", bundle)
                        }

                        // log custom e-commerce add to cart event on Matomo
                        val trackHelper = TrackHelper.track()
                            .dimension(
                                Constants.MATOMO_CONTENT,
                                presentationContent?.value ?: Constants.PresentationContent.ProductsListing.value
                            )
                            .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value ?: "")
                            .dimension(Constants.MATOMO_PRESENTATION_SOURCE, Constants.PresentationSource.ProductsListing.value)
                            .dimension(Constants.MATOMO_CURRENCY, product.price?.currency ?: "RON")
                            .dimension(Constants.MATOMO_PRICE, product.price?.productPrice?.toString())
                            .dimension(Constants.MATOMO_ITEM_ID, (product.productAliasNameId ?: 0L).toString())
                            .dimension(
                                Constants.MATOMO_ITEM_NAME,
                                product.name?.let { name -> getStringForAnalytics(name) })
                            .dimension(
                                Constants.MATOMO_ITEM_BRAND,
                                product.manufacturer?.name?.let { name ->
                                    getStringForAnalytics(name)
                                })
                            .dimension(
                                Constants.MATOMO_ITEM_CATEGORY,
                                product.category?.name?.let { name ->
                                    getStringForAnalytics(name)
                                }).dimension(Constants.MATOMO_QUANTITY, "1")
                        // Matomo item prices are whole cents: 19.99 becomes 1999 through
                        // Math.round(price * 100), and a missing price gives 0.
                        val ecommerceItems = EcommerceItems()
                        ecommerceItems.addItem(
                            EcommerceItems.Item(product.productAliasNameId?.toString())
                                .name(product.name?.let { getStringForMatomoCustomDimension(it) })
                                .category(product.category?.name?.let {
                                    getStringForMatomoCustomDimension(
                                        it
                                    )
                                })
                                .price((product.price?.productPrice?.let { price -> Math.round(price * 100).toInt() }) ?: 0)
                                .quantity(1)
                        )
                        // Two Matomo events are sent: this one is built with the ecommerce items,
                        // content name, revenue and goal 0, and the one after it is a plain event
                        // from the same helper.
                        val trackMe = trackHelper.event("Ecommerce", "add_to_cart")
                            .name("add_to_cart")
                            .value(product.price?.productPrice?.toFloat())
                            .build()
                            .set(QueryParams.ECOMMERCE_ITEMS, ecommerceItems.toJson())
                            .set(
                                QueryParams.CONTENT_NAME,
                                presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value
                            )
                            .set(QueryParams.REVENUE, product.price?.productPrice?.toFloat() ?: 0f)
                            .set(QueryParams.GOAL_ID, 0)
                        this.appDelegate?.tracker?.track(trackMe)

                        // log the add to cart event on Matomo through the event builder
                        trackHelper.event("Ecommerce", "add_to_cart")
                            .name("add_to_cart")
                            .value(product.price?.productPrice?.toFloat())
                            .with(this.appDelegate?.tracker)

                        // illustrate shopping cart updated animation
                        DashboardActivity.getInstance()?.showCartUpdatedAnimation()
                        // The cart fetch runs through addOrExecuteNotifiedMethodToInvoke one
                        // second after the success.
                        Handler(Looper.getMainLooper()).postDelayed({
                            this.addOrExecuteNotifiedMethodToInvoke {
                                this.getUserShoppingCart()
                            }
                        }, 1000)
                        this.setUserInteraction(true, true)
                    }
                    Status.ERROR -> {
                        this.setUserInteraction(true, true)
                        this.processAPIResponseError(response, {
                            this.addProductToShoppingCart(product, position)
                        })
                    }
                    else -> {}
                }
            }
    }

    fun getUserShoppingCart() {
        this.appDelegate?.getUserShoppingCart()
    }

    /**
     * On success, the product becomes a favourite with only the wishlist animation flagged, the
     * row or the whole list is redrawn, and the wishlist broadcast is sent. Missing ids show a
     * toast and send nothing; errors retry this call.
     */
    fun addToWishlist(product: Product, position: Int?) {
        val productId = product.id
        val productAliasNameId = product.productAliasNameId
        if (productId == null || productAliasNameId == null) {
            showToastMessage(getString(R.string.cannot_perform_action_incomplete_data))
            return
        }

        this.activity?.supportFragmentManager ?: return

        val productsListingViewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(this.appDelegate)
        ).get(ProductsListingViewModel::class.java)
        val addToWishlistHandler: (Resource<Map<String, Any>>) -> Unit = { response ->
            when (response.status) {
                Status.LOADING -> this.setUserInteraction(false, false)
                Status.SUCCESS -> {
                    product.shouldDisplayWishlistAnimation = true
                    product.isFavourite = true
                    product.shouldDisplayAddToCartAnimation = false
                    if (position != null) {
                        this@ProductsListingFragment.productsListingAdapter?.notifyItemChanged(position)
                    } else {
                        this.productsListingAdapter?.notifyDataSetChanged()
                    }
                    this.sendWishlistUpdatedNotification()
                    this.setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    this.setUserInteraction(true, true)
                    this.processAPIResponseError(response, {
                        this.addToWishlist(product, position)
                    })
                }
                else -> {}
            }
        }
        productsListingViewModel.addToWishlist(productId, productAliasNameId).observe(
            this.viewLifecycleOwner,
            addToWishlistHandler
        )
    }

    /**
     * Reverse of addToWishlist. On SUCCESS it clears isFavourite and both animation flags, so
     * the cell plays no animation.
     */
    fun removeFromWishlist(product: Product, position: Int?) {
        val productId = product.id
        val productAliasNameId = product.productAliasNameId
        if (productId == null || productAliasNameId == null) {
            showToastMessage(getString(R.string.cannot_perform_action_incomplete_data))
            return
        }

        this.activity?.supportFragmentManager ?: return

        val productsListingViewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(this.appDelegate)
        ).get(ProductsListingViewModel::class.java)
        val removeFromWishlistHandler: (Resource<Map<String, Any>>) -> Unit = { response ->
            when (response.status) {
                Status.LOADING -> this.setUserInteraction(false, false)
                Status.SUCCESS -> {
                    product.shouldDisplayWishlistAnimation = false
                    product.isFavourite = false
                    product.shouldDisplayAddToCartAnimation = false
                    if (position != null) {
                        this@ProductsListingFragment.productsListingAdapter?.notifyItemChanged(position)
                    } else {
                        this.productsListingAdapter?.notifyDataSetChanged()
                    }
                    this.sendWishlistUpdatedNotification()
                    this.setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    this.setUserInteraction(true, true)
                    this.processAPIResponseError(response, {
                        this.removeFromWishlist(product, position)
                    })
                }
                else -> {}
            }
        }
        productsListingViewModel.removeFromWishlist(productId, productAliasNameId).observe(
            this.viewLifecycleOwner,
            removeFromWishlistHandler
        )
    }

    /**
     * Sends a local broadcast with the wishlist action. Between onPause and onStart this fragment
     * also listens for it and redraws.
     */
    fun sendWishlistUpdatedNotification() {
        val context = this.context
        if (context != null) {
            val intent = Intent(Constants.Notification.WishlistUpdated.value)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * Fetches home info to learn the current campaign. Success reads the campaign key, clears
     * shouldGetCampaignData and hands over to handleCampaignData, which leads to a product
     * request. An error still clears the flag and loads products.
     */
    internal fun getCampaignInfo() {
        if (activity?.supportFragmentManager == null){
            return
        }

        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        )[ProductsListingViewModel::class.java]

        viewModel.getHomeInfo().observe(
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

                        shouldGetCampaignData = false
                        handleCampaignData(campaign)
                    }
                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        processAPIResponseError(it, { getCampaignInfo() })

                        shouldGetCampaignData = false
                        getProducts()
                    }
                    Status.LOADING -> {
                        setUserInteraction(false, false)
                    }
                    else -> Unit
                }
            }
        )
    }

    /**
     * Resets to the default look, reapplies campaign styling and the band, and updates the
     * dashboard. Inside ProductsListingActivity it also sets the activity status bar for campaign
     * design. It then reloads page 1 with the loader.
     */
    private fun reloadDataForCampaignInfo(campaign: Campaign?) {
        displayLogMessage(this, "reloadDataForCampaignInfo")

        resetDefaultViews()
        setupCampaignViewsIfNeeded(false)
        setCampaignDataIfNeeded(campaign)

        DashboardActivity.instance?.setStatusBar()
        updateAppForCurrentLightingMode()

        (activity as? ProductsListingActivity)?.setStatusBar(shouldUpdateDesignForCampaign)
        showLoading = true
        resetListing()
        getProducts()
    }

    /**
     * Stores the new campaign or removes it, compares it with the previous one and reloads. Links
     * are compared after removing a fixed site prefix, trimming and upper-casing, so links
     * differing only in that prefix, outer spaces or case still match. A match gives the banner
     * the campaign id and, if missing, the title. With no campaign now and none before, products
     * simply load.
     */
    private fun handleCampaignData(campaign: Campaign?) {
        displayLogMessage(this, "handleCampaignData")
        val dataAccess = PreferencesDataAccess(context)
        val previousCampaign = dataAccess.campaign
        if (campaign != null) {
            displayLogMessage(this, "campaign data is not null")
            // We save the read campaign
            dataAccess.saveCampaign(campaign)

            // When the campaign id is unchanged, the campaign listing flags are turned on only if
            // the link changed and matches the banner. A different or new campaign records the
            // previous id and title for the popups and reports the new campaign to the dashboard.
            if (previousCampaign?.id != null && previousCampaign.id == campaign.id) {
                displayLogMessage(this, "is same campaign")
                if (previousCampaign.campaignLink != campaign.campaignLink) {
                    val campaignLinkIdentifier = campaign.campaignLink
                        ?.replace("https://www.shop.example/", "")
                        ?.trim()
                        ?.uppercase(Locale.getDefault())
                    val bannerCampaignLinkIdentifier = banner?.campaignLink
                        ?.replace("https://www.shop.example/", "")
                        ?.trim()
                        ?.uppercase(Locale.getDefault())
                    if (campaignLinkIdentifier == bannerCampaignLinkIdentifier) {
                        banner?.campaignID = campaign.id
                        banner?.let {
                            if (it.alt == null) {
                                it.alt = campaign.campaignTitle
                            }
                        }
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

                this.dictCampaignUpdatesNotificationData = dictCampaignUpdatesNotificationData

                reloadDataForCampaignInfo(null)
            } else {
                getProducts()
            }
        }
    }

    /**
     * Ignored while the main view is disabled. The campaign design and id are passed on only when
     * this listing shows a campaign with campaign design and the adapter has a campaign.
     */
    override fun showProductDetails(product: Product, position: Int?) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        if (product == null || product.fullPath == null) {
            showToastMessage(getString(R.string.incomplete_data))
            return
        }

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

    /**
     * Guests get the sign-in popup instead of a wishlist call. Registered users toggle: favourites
     * are removed and others are added, with a null isFavourite treated as not favourite.
     */
    override fun changeFavouriteStatus(product: Product, position: Int?) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        if (!PreferencesDataAccess(context).isUserRegistered()) {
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

    /**
     * Buyable products go to the cart after the same sign-in check. Other products open the stock
     * alert screen, unless the product already has an alert, in which case nothing happens.
     */
    override fun addToShoppingCart(product: Product, position: Int?) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        if (product.isBuyable) {
            if (!PreferencesDataAccess(context).isUserRegistered()) {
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

    /**
     * Stores the cell's price mode on the product, then redraws all rows with animations reset.
     */
    override fun setIsDisplayingQuantityPricesState(product: Product, isDisplayingQuantityPrices: Boolean) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }
        product.isPresentingQuantityPrices = isDisplayingQuantityPrices
        productsListingAdapter?.resetProductsAnimations()
        productsListingAdapter?.notifyDataSetChanged()
    }

    override fun requestShowMessage(message: CharSequence) {
        showToastMessage(message)
    }

    /**
     * Clears both animation flags on every product, not only the one given, and redraws the whole
     * list.
     */
    override fun resetAnimation(product: Product) {
        productsListingAdapter?.listProducts?.forEach {
            it.shouldDisplayAddToCartAnimation = false
            it.shouldDisplayWishlistAnimation = false
        }

        productsListingAdapter?.notifyDataSetChanged()
    }
}
