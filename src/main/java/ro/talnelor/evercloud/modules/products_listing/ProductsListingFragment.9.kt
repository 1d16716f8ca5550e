package ro.talnelor.evercloud.modules.products_listing

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.downloadScaledImageResource
import ro.talnelor.evercloud.custom_toolbox.getIntExtra
import ro.talnelor.evercloud.custom_toolbox.getLongExtra
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Filter
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.SortingOption
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter
import ro.talnelor.evercloud.modules.products_listing.custom_objects.SpacesItemDecoration

class ProductsListingFragment : BaseFragment(), ProductCellListener {

    private var currentPath: String? = null
    /**
     * currentPath returns to this value when all filters are removed. Sorting changes update it.
     */
    private var initialPath: String? = null

    // Total number of products for the current query
    private var totalProductsCount: Int? = null

    // Flag to know if there is a next page for pagination
    private var hasNextPage: Boolean = false

    private var listFilters = ArrayList<Filter>()
    private var listInitialFilters: ArrayList<Filter>? = null
    private var listProducts = ArrayList<Product>()
    private var selectedSortingOption: SortingOption? = null

    var productsListingAdapter: ProductsListingAdapter? = null

    private var spacesItemDecoration = SpacesItemDecoration()


    /**
     * When true, the layout button takes its icons from the adapter's campaign images.
     */
    private var shouldUpdateDesignForCampaign: Boolean = false

    private var shouldIncrementPage = false
    private var showLoading: Boolean = true
    private var currentPage = 1

    private lateinit var filterProductsResultLauncher: ActivityResultLauncher<Intent>

    // product cell type: 1 shows two cells per row, 2 shows one cell per row
    private var productCellType: Int = 1

    override fun showOfflineNetworkErrorView(customMessage: String?) {
        displayLogMessage(this, "showOfflineNetworkErrorView")
        // The listing items are made visible before the base class shows its error view.
        changeItemsVisibility(View.VISIBLE)
        super.showOfflineNetworkErrorView(customMessage)
    }

    override fun showTimedOutRequestErrorView(customMessage: String?) {
        displayLogMessage(this, "showTimedOutRequestErrorView")
        changeItemsVisibility(View.VISIBLE)
        super.showTimedOutRequestErrorView(customMessage)
    }

    override fun redoApiCalls() {
        // A retry starts over from the first request, with loading shown and the page left
        // unchanged.
        showLoading = true
        shouldIncrementPage = false
        super.redoApiCalls()
    }


    override fun onBackPressed(): Boolean {
        displayLogMessage(this, "onBackPressed")
        // The bottom menu is restored whenever this listing is left with back.
        DashboardActivity.instance?.setBottomMenuVisibility(View.VISIBLE)
        return super.onBackPressed()
    }

    override fun tapBack() {
        // Inside ProductsListingActivity, back goes through the activity's dispatcher. Elsewhere
        // the dashboard's bottom menu has to be shown again by hand.
        if (activity is ProductsListingActivity) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        } else {
            super.tapBack()
            displayLogMessage(this, "tapBack - when is not from ProductsListingActivity")
            DashboardActivity.instance?.setBottomMenuVisibility(View.VISIBLE)
        }
    }

    private fun onAddStockAlertResponse(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            showToastMessage(getString(R.string.stock_alert_added))
            val productId = activityResult.data?.getLongExtra("product_id")
            val productAliasNameId = activityResult.data?.getLongExtra("product_id")
            if (productId != null && productAliasNameId != null) {
                productsListingAdapter?.resetProductsAnimations()
                // A product matches only when both its id and its productAliasNameId equal the
                // returned values.
                val productFound = productsListingAdapter?.listProducts?.find { it.id == productId && it.productAliasNameId == productAliasNameId }
                productFound?.hasStockAlert = true
                productsListingAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun onFilterProductsResponse(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            if (activityResult.data?.getBooleanExtra("should_remove_all_filters", false) == true) {
                tapDeleteAllFilters()
                changeItemsVisibility(View.VISIBLE)
            }
            // IN THIS SECTION WE USE THE INTENT PROVIDED BY THE FILTERS ACTIVITY TO RUN THE FILTERS
            else if (activityResult.data?.getBooleanExtra("has_filter_changes", false) == true) {

                // The filters activity returns the first page itself, so the old items are dropped
                // and paging restarts at 1. The returned products are appended further down.
                listProducts.clear()
                currentPage = 1

                activityResult.data?.getStringExtra("current_path")?.let {
                    currentPath = it
                }

                // An absent extra leaves the previous totalProductsCount in place.
                activityResult.data?.getIntExtra(TOTAL_PRODUCTS_COUNT_INTENT_KEY)?.let {
                    totalProductsCount = it
                }

                // A result without this extra counts as having no further page.
                hasNextPage = activityResult.data?.getBooleanExtra("has_next_page", false) ?: false

                activityResult.data?.let {
                    // From API 33 the typed getSerializableExtra is used. On older versions the
                    // value goes through as?, so a value of another type becomes null and the
                    // filters are left unchanged.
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
                // The list now holds the first page in the new order, so it is shown from the top.
                // The filter response does not scroll.
                binding?.recyclerProductsListing?.scrollToPosition(0)
            }

        }
    }

    private fun onCustomPopupSelectedResponse(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            activityResult.data?.let {
                // A missing popup_tag reads as 0 and falls into the else branch.
                when (val popupTag = it.getIntExtra("popup_tag", 0)) {
                    100 -> {
                        // The profile is opened 200 ms later on the main thread, through
                        // addOrExecuteNotifiedMethodToInvoke.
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
                        // Only the delete-stock-alert popup with a button position leads to the
                        // profile, and only while the dashboard's current controller is displayed.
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


    private fun tapChangeListingType() {
        // Cell type 2 switches to 1, the two-per-row grid. The button then shows the list icon,
        // which is the mode the next tap leads to.
        if (productCellType == 2) {
            productCellType = 1

            // GRID
            if (shouldUpdateDesignForCampaign && productsListingAdapter?.campaign?.imgList != null) {
                binding?.btnChangeGrid?.let {
                    downloadScaledImageResource(it, context, productsListingAdapter?.campaign?.imgList!!, R.drawable.icon_list_blue)
                }
            } else {
                binding?.btnChangeGrid?.setImageResource(R.drawable.icon_list_blue)
            }

            (binding?.recyclerProductsListing?.layoutManager as? GridLayoutManager)?.spanCount = 2

            productsListingAdapter?.changeProductCellType(productCellType)
            // The spacing decoration applies only to the two-column grid. It is removed when
            // switching to a single column, so each add follows a removal and it is never attached
            // twice.
            binding?.recyclerProductsListing?.addItemDecoration(spacesItemDecoration)

        } else {
            productCellType = 2

            // LIST
            if (shouldUpdateDesignForCampaign && productsListingAdapter?.campaign?.imgGrid != null) {
                binding?.btnChangeGrid?.let {
                    downloadScaledImageResource(it, context, productsListingAdapter?.campaign?.imgGrid!!, R.drawable.icon_grid_blue)
                }
            } else {
                binding?.btnChangeGrid?.setImageResource(R.drawable.icon_grid_blue)
            }


            (binding?.recyclerProductsListing?.layoutManager as? GridLayoutManager)?.spanCount = 1

            productsListingAdapter?.changeProductCellType(productCellType)
            binding?.recyclerProductsListing?.removeItemDecoration(spacesItemDecoration)
        }
    }

    private fun tapFilters() {
       context?.let {
           context ->
           FiltersActivity.show(context, listFilters, filterProductsResultLauncher)
       }
    }

    private fun tapDeleteAllFilters() {
        listProducts.clear()
        currentPage = 1
        // This is set to true before getProducts so the unfiltered first page can be requested.
        // The filter and sort responses instead read it from the result, which defaults to false.
        hasNextPage = true
        showLoading = true

        // initialPath carries every sorting change made through getNewPath, so clearing the
        // filters keeps the chosen sort.
        currentPath = initialPath
        shouldIncrementPage = false

        // A clone is passed so later edits to the shown filters leave listInitialFilters
        // unchanged. When it is null, the current filters are kept as they are.
        listInitialFilters?.let {
            setFiltersData(Filter.getFiltersListClone(it))
        }

        setFiltersInfo()

        binding?.viewNoResults?.visibility = View.GONE
        productsListingAdapter?.resetProductsAnimations()
        productsListingAdapter?.notifyDataSetChanged()
        getProducts()
    }

    companion object {

        private const val TOTAL_PRODUCTS_COUNT_INTENT_KEY = "total_products_count"

        /**
         * These tags are compared with the popup_tag extra returned by the popup. Tag 100 is
         * matched by its literal value.
         */
        private const val POPUP_DELETE_PRODUCT_STOCK_ALERT_TAG = 1
        private const val POPUP_SETTINGS_IN_BRAINBOX_CAMPAIGN = 101
    }

}
