package ro.talnelor.evercloud.modules.products_listing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.databinding.FragmentProductsListingBinding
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
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter
import ro.talnelor.evercloud.modules.products_listing.custom_objects.SpacesItemDecoration

/**
 * Shows a paged product list for a category, search or campaign, and acts as the listener for
 * product cell actions.
 */
class ProductsListingFragment : BaseFragment(), ProductCellListener {

    //region Fragment interactions

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri?)
    }

    private var listener: OnFragmentInteractionListener? = null

    private var listSubcategories: ArrayList<ProductCategory>? = null
    private var category: ProductCategory? = null
    private var phoneModelCategory: ProductCategory? = null
    private var banner: Banner? = null
    private var currentPath: String? = null
    private var isModal = false
    private var shouldDisplayBackToSubcategories = false
    private var hasSubcategories = false
    private var listInitialFilters: ArrayList<Filter>? = null
    private var initialPath: String? = null
    private var isPresentingPhoneProducts = false
    private var selectedSortingOption: SortingOption? = null
    //- flag telling the fragment that its design should be updated for the campaign
    var shouldUpdateDesignForCampaign = false
    private var isDisplayingCampaign = false

    //region CAMPAIGN PUSH NOTIFICATIONS MANAGEMENT

    //- keys representing the notification data: if we are in the current fragment as result of a push notification click, then the dictCampaignUpdatesNotificationData var holds the needed data for further use
    var notificationID: String? = null
    /**
     * Set only when the fragment is opened from a campaign push notification; null otherwise.
     */
    var dictCampaignUpdatesNotificationData: Map<String, Any?>? = null
    private var shouldGetCampaignData = false
    private var isCurrentlyLoadingData = false

    //endregion

    //region Campaign presentation configurator

    var presentationSource: Constants.PresentationSource? = null
    var presentationContent: Constants.PresentationContent? = null
    //endregion

    //region Campaign variables

    private var specialPromotion: SpecialPromotion? = null
    //endregion

    //endregion

    //region Android Activities Launchers Initializers
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var addStockAlertResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var filterProductsResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var sortProductsResultLauncher: ActivityResultLauncher<Intent>
    //endregion

    //region Properties Setup

    private val binding get() = _binding

    private var searchResult: SearchResult? = null

    var productsListingAdapter: ProductsListingAdapter? = null

    //- Product Collection View cell type
    private var productCellType = 1

    //- for adjusting RecyclerView cell spaces
    private var spacesItemDecoration = SpacesItemDecoration()

    private var listFilters = ArrayList<Filter>()
    private var listProducts = ArrayList<Product>()
    private var totalProductsCount: Int? = null
    private var showLoading = true

    //- pagination keys
    private var productsOnScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Pagination is 1-based, so the first request asks for page 1.
     */
    private var currentPage = 1
    private var hasNextPage = false
    private var shouldIncrementPage = false

    //endregion

    private var shouldTreatCampaignNotifications = true
    private var shouldDisplayCampaignBand = true

    /**
     * Stays null until onCreateView runs, so the binding getter is nullable and callers such as
     * onResume reach views through safe calls.
     */
    private var _binding: FragmentProductsListingBinding? = null

    /**
     * Drops references held by this fragment before the base class clears its own. The two
     * non-null lists are emptied rather than replaced, so they stay usable if the fragment is
     * reused.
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
        // This observer only raises the flag; nothing is redrawn here.
        addNotificationObserver(Constants.Notification.UpdateCampaignProductsListingViews) { shouldUpdateDesignForCampaign = true }

        super.onCreate(savedInstanceState)

        //region Logging View Events
        //- log viewed screen
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "products_listing")
        //endregion

        //region Initializing Android Activities Launchers
        customPopupResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult -> onCustomPopupSelectedResponse(result) }

        // Activity result launchers have to be registered in onCreate, before the fragment is
        // started; AndroidX throws IllegalStateException when registration happens later, so these
        // cannot move to onResume or a click handler.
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
     * Cart data is refreshed here only for registered users; other users rely on the broadcast
     * observers. The lighting mode is re-applied because it may have changed while the fragment
     * was paused.
     */
    override fun onResume() {
        super.onResume()

        //region Refresh shopping cart data if User is registered
        if (PreferencesDataAccess(context).isUserRegistered) handleShoppingCartUpdates()
        //endregion

        //region Update fragment with current lighting mode (Light / Dark)
        updateAppForCurrentLightingMode()
        //endregion

        //- force refreshing control to stop
        binding?.swipeRefreshProductsListing?.isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_products_listing, container, false)

        //- inflate view via its binding
        _binding = FragmentProductsListingBinding.inflate(inflater, container, false)
        // Safe to force-unwrap because _binding was assigned on the line above.
        return _binding!!.root
    }
    //endregion

}
