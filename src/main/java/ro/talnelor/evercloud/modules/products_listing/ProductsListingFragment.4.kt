package ro.talnelor.evercloud.modules.products_listing

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Locale
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.NetworkErrorView
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter
import ro.talnelor.evercloud.modules.products_listing.custom_objects.SpacesItemDecoration

class ProductsListingFragment : BaseFragment(), ProductCellListener {

    private var spacesItemDecoration: SpacesItemDecoration =
        SpacesItemDecoration()

    // Recycler product change type of cells
    private val PORTRAIT_PRODUCT_CELL = 1
    private val LANDSCAPE_PRODUCT_CELL = 2
    private var productCellType: Int = PORTRAIT_PRODUCT_CELL // default is portrait type

    private var productsListingAdapter: ProductsListingAdapter? = null
    private var listProducts: ArrayList<Product> = ArrayList<Product>()

    private var hasNextPage: Boolean = false

    private var isCurrentlyLoadingData: Boolean = false

    private var productsOnScrollListener: RecyclerView.OnScrollListener? = null
    private var showLoading: Boolean = true

    private var shouldUpdateDesignForCampaign: Boolean = false
    private var banner: Banner? = null
    private var shouldDisplayCampaignBand: Boolean = true

    /**
     * displays the view according to user's type (regular, reseller)
     */
    private fun setTopViews() {
        val prefs = PreferencesDataAccess(context)
        val user = prefs.user

        // A null user takes the non-reseller branch.
        if (user?.isReseller == true) {
            displayLogMessage(this, "user is reseller ")
            productCellType = LANDSCAPE_PRODUCT_CELL

            getBinding()?.btnChangeGrid?.setImageResource(R.drawable.icon_grid_blue)
            getBinding()?.btnChangeGrid?.visibility = View.GONE

            getBinding()?.btnSomething?.visibility = View.GONE

            val paramsFilters = getBinding()?.btnFilters?.getLayoutParams() as? ConstraintLayout.LayoutParams
            if (paramsFilters != null) {
                paramsFilters.marginStart = pxFromDp(10, context)
                getBinding()?.btnFilters?.setLayoutParams(paramsFilters)
            }

            val paramsSort = getBinding()?.btnSort?.getLayoutParams() as? ConstraintLayout.LayoutParams
            if (paramsSort != null) {
                paramsSort.marginEnd = pxFromDp(10, context)
                getBinding()?.btnSort?.setLayoutParams(paramsSort)
            }

            (getBinding()?.recyclerProductsListing?.getLayoutManager() as? GridLayoutManager)?.spanCount = 1
            productsListingAdapter?.changeProductCellType(LANDSCAPE_PRODUCT_CELL)

            // Landscape cells are laid out without the spacing decoration.
            getBinding()?.recyclerProductsListing?.removeItemDecoration(spacesItemDecoration)
        } else {
            displayLogMessage(this, "user is not reseller ")
            getBinding()?.btnChangeGrid?.visibility = View.VISIBLE

            getBinding()?.btnSomething?.visibility = View.GONE

            // Undoes the 10dp end margin that the reseller branch applies.
            var paramsSort = getBinding()?.btnSort?.getLayoutParams() as? ConstraintLayout.LayoutParams
            if (paramsSort != null) {
                paramsSort.marginEnd = 0
                getBinding()?.btnSort?.setLayoutParams(paramsSort)
            }
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        getBinding()?.btnFilters?.setOnSafeClickListener { tapFilters() }
        getBinding()?.btnSort?.setOnSafeClickListener { tapSort() }
        getBinding()?.btnChangeGrid?.setOnClickListener { tapChangeListingType() }
        getBinding()?.btnSubcategory?.setOnSafeClickListener { tapShowCategories() }
        getBinding()?.btnRemoveCampaignBand?.setOnClickListener { tapRemoveCampaignBand() }
        getBinding()?.viewCampaignBand?.setOnClickListener { tapShowCampaignPage() }

        getBinding()?.btnDeleteAllFilters?.setOnClickListener{ tapDeleteAllFilters() }

        getBinding()?.btnAction?.setOnSafeClickListener { tapBack() }

        getBinding()?.swipeRefreshProductsListing?.setOnRefreshListener {
            handleRefresh()
        }

        productsOnScrollListener = object : RecyclerView.OnScrollListener() {

            var shouldHide: Boolean = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // do nothing if network error view is displayed
                (getBinding()?.viewMain?.findViewWithTag("networkErrorView") as NetworkErrorView?)?.run {
                    // The run block serves as a null check; this return leaves onScrolled while
                    // the network error view is shown.
                    return
                }

                // Only the last dy before the scroll state changes decides whether the items are
                // hidden or shown.
                shouldHide = dy > 0 // scrolling down

                when {
                    // An offset of 0 or less means the list is at its very top, so there is no
                    // shadow.
                    recyclerView.computeVerticalScrollOffset() <= 0 -> getBinding()?.viewRecyclerTopShadow?.visibility = View.GONE // scrolled exactly to the top => hide shadow
                    else -> getBinding()?.viewRecyclerTopShadow?.visibility = View.VISIBLE
                }

                // get last completely visible item
                (
                        recyclerView.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)
                        ?.findLastCompletelyVisibleItemPosition()?.also { lastItem ->

                            // the listener is activated when we have x items left before we hit  the bottom of items
                            if (lastItem >= (productsListingAdapter?.listProducts?.size ?: 0) - 3) {

                                // Loads the next page only when the root view is enabled or
                                // absent, more pages exist, the adapter holds items and no load is
                                // running. showLoading is cleared first so it reads false during a
                                // scroll-triggered load.
                                if ((getViewMain()?.isEnabled != false) && hasNextPage && (productsListingAdapter?.itemCount ?: 0) > 0 && !isCurrentlyLoadingData) {
                                    showLoading = false
                                    getProducts()
                                }
                            }
                        }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // do nothing if network error view is displayed
                (getBinding()?.viewMain?.findViewWithTag("networkErrorView") as NetworkErrorView?)?.run {
                    // Same early exit as in onScrolled, so nothing is hidden or shown behind the
                    // network error view.
                    return
                }

                // Acting on SETTLING as well as IDLE applies the change as soon as a fling is
                // released, not only when it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) { // detect when scrolled or when scrolling animation ends
                    if (shouldHide) {
                        changeItemsVisibility(View.GONE)
                    } else {
                        changeItemsVisibility(View.VISIBLE)
                    }
                }
            }
        }

        // The listener is assigned just above, so the non-null assertion holds here.
        getBinding()?.recyclerProductsListing?.addOnScrollListener(productsOnScrollListener!!)
    }

    override fun updateAppForCurrentLightingMode() {
        super.updateAppForCurrentLightingMode()

        // While the campaign design is active, the campaign colours take precedence over the
        // light/dark mode colours.
        if (!shouldUpdateDesignForCampaign) {
            context?.run {
                val isNightModeOn = getAppDelegate()?.isNightModeOn ?: false
                getBinding()?.viewMain?.setBackgroundColor(getThemeColor(this, if (isNightModeOn) R.color.dark_mode_status_bar_background_color else R.color.medium_grey))
                getBinding()?.lblTitle?.setTextColor(getThemeColor(this, if (isNightModeOn) R.color.white else R.color.smooth_black))
                getBinding()?.lblProductsCount?.setTextColor(getThemeColor(this, if (isNightModeOn) R.color.white else R.color.smooth_black))
            }
        }
    }

    private fun shouldDisplayCampaignBand() : Boolean {
        // Both sides are upper-cased, so "campaign" and "special_promotion" match in any letter
        // case. A missing banner or action gives false.
        return shouldDisplayCampaignBand &&
                (banner?.mobileAction?.toUpperCase(Locale.getDefault()) == "CAMPAIGN"
                || banner?.mobileAction?.toUpperCase(Locale.getDefault()) == "special_promotion".toUpperCase(Locale.getDefault()))
    }
}
