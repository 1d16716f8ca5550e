/*
 * Shows the signed-in user's invoices in a paged list and gathers, from the same server response,
 * the filter options and summary totals used by the filter and info screens. Each page is
 * requested through UserInvoicesViewModel with the current filters and page number, and the
 * observer merges the result into InvoiceAdapter and the auxiliary lists. The first page is loaded
 * from onViewCreated, later pages from the scroll listener, and pull-to-refresh or a confirmed
 * filter result resets to page 1. The fields currentPage, hasNextPage, shouldIncrementPage,
 * currentlyLoadingData and listingGeneration together decide which page is asked for, whether a
 * request may start, and whether a response is still wanted. Tapping an invoice detaches this
 * fragment, keeping its state, and pushes a details screen onto the parent.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getDoubleValue
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.isNthToLastItemDisplayed
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserInvoiceCellListener
import ro.talnelor.evercloud.databinding.FragmentUserInvoicesBinding
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Invoice
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.profile_info.adapters.InvoiceAdapter
import ro.talnelor.evercloud.modules.profile_info.view_models.UserInvoicesViewModel

/**
 * Adapter cells report taps through UserInvoiceCellListener. The instance, its adapter and its
 * paging state outlive the view, because only the binding is dropped when the view is destroyed.
 */
class UserInvoicesFragment : BaseFragment(), UserInvoiceCellListener {
    // UI elements
    private var _binding: FragmentUserInvoicesBinding? = null
    /**
     * Nullable getter, so every view access below goes through ?. and does nothing while no view
     * exists, for example between onDestroyView and the next onCreateView.
     */
    private val binding get() = _binding
    // Auxiliary variables
    private var invoiceAdapter: InvoiceAdapter? = null
    /**
     * Host that requestShowInvoiceDetails pushes the details screen onto. It is assigned only by
     * newInstance and cleared in clearMemory.
     */
    var userOrdersInvoicesFragment: UserOrdersInvoicesFragment? = null
    /**
     * True for the first load, a refresh and redone calls, and false for scroll-triggered pages.
     * The LOADING branch passes !showLoading as the second argument of setUserInteraction.
     */
    private var showLoading = true
    private var currentPage = 1
    private var hasNextPage = false
    /**
     * Set after a successful page so the next getAllInvoices asks for currentPage + 1. It is
     * cleared on error or reset so that call repeats the same page. Example: page 1 succeeds, so a
     * scroll requests page 2; if page 2 fails, the retry requests page 2 again.
     */
    private var shouldIncrementPage = false
    /**
     * Set while a request is pending. getAllInvoices returns early while it is set, so extra calls
     * are dropped rather than queued.
     */
    private var currentlyLoadingData = false
    /**
     * Incremented by resetListing. Each request captures the value current when it starts, and its
     * observer ignores results once the value has moved on.
     */
    private var listingGeneration = 0
    /**
     * Filter key/value pairs sent with every page request and handed to the filter screen. When
     * empty, the list is unfiltered and the plain no-data message is used.
     */
    private val filtersList = HashMap<String, String>()
    /**
     * Pairs of option key and label for the filter screen. They are rebuilt from each response
     * that carries them, with an "all" entry always first.
     */
    private val invoiceTypesList = ArrayList<Pair<String, String>>()
    private val paymentMethodsList = ArrayList<Pair<String, String>>()
    /**
     * Insertion-ordered summary shown by UserOrdersInfoActivity. A key is written only when a
     * response contains it, so values from an earlier response remain if a later one omits them.
     */
    private val ordersInfoMap = LinkedHashMap<String, Any?>()

    companion object {
        fun newInstance(userOrdersInvoicesFragment: UserOrdersInvoicesFragment): UserInvoicesFragment {
            val userInvoicesFragment = UserInvoicesFragment()
            userInvoicesFragment.userOrdersInvoicesFragment = userOrdersInvoicesFragment
            return userInvoicesFragment
        }
    }

    /**
     * Drops the host reference, the adapter and all cached lists before the base class does its
     * own cleanup.
     */
    override fun clearMemory() {
        userOrdersInvoicesFragment = null
        invoiceAdapter = null
        filtersList.clear()
        invoiceTypesList.clear()
        paymentMethodsList.clear()
        ordersInfoMap.clear()
        super.clearMemory()
    }

    // Start of lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        baseController.setLogoutSensitive(false)
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "profile_info")
        displayLogMessage(this, "onCreate")
        // Registration happens in onCreate because AndroidX requires registerForActivityResult to
        // be called before the fragment is started.
        configureFilterOrdersResultLauncher()
    }

    private lateinit var filterOrdersResultLauncher: ActivityResultLauncher<Intent>
    private fun configureFilterOrdersResultLauncher() {
        filterOrdersResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            onFilterOrdersResponse(activityResult)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_user_invoices, container, false)
        _binding = FragmentUserInvoicesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is released. The adapter stays in invoiceAdapter, so the loaded
        // invoices are reused when the view is recreated.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)
        displayLogMessage(this, "onViewCreated")
        /**
         * Configure recycler adapter.
         */
        if (invoiceAdapter != null) {
            // This branch runs when the view is rebuilt, for example after the fragment is
            // reattached on return from the details screen. The existing list and page are kept,
            // and if a load was pending, shouldIncrementPage is cleared so the reissued request
            // asks for the same currentPage, not the next one.
            binding?.recyclerInvoices?.adapter = invoiceAdapter
            // A page load whose observer went with the old view is sent again.
            if (currentlyLoadingData) { currentlyLoadingData = false; shouldIncrementPage = false; getAllInvoices() }
        } else {
            /**
             * Hide the recycler view until the first page of data is received.
             */
            binding?.recyclerInvoices?.visibility = View.INVISIBLE
            /**
             * Start configuring the recycler.
             */
            invoiceAdapter = InvoiceAdapter(this)
            // The no-data cell is sized from the recycler's height, which is reliable only once
            // layout has finished. Otherwise the height is read on the first layout change.
            if (binding?.recyclerInvoices?.isLaidOut == true && binding?.recyclerInvoices?.isLayoutRequested == false) {
                /**
                 * The recycler view is laid out and will provide precise information.
                 */
                binding?.recyclerInvoices?.let {
                    invoiceAdapter?.setNoDataCellProperties(R.drawable.icon_no_invoices, getString(R.string.no_invoices_available), it.height)
                }
            } else {
                // The listener removes itself on its first call, so the no-data cell is configured
                // exactly once per new adapter.
                binding?.recyclerInvoices?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        /**
                         * We remove the on layout change listener to prevent it from being called multiple times.
                         */
                        v.removeOnLayoutChangeListener(this)
                        binding?.recyclerInvoices?.let {
                            invoiceAdapter?.setNoDataCellProperties(R.drawable.icon_no_invoices, getString(R.string.no_invoices_available), it.height)
                        }
                    }
                })
            }
            binding?.recyclerInvoices?.adapter = invoiceAdapter
            // A fresh adapter always starts from page 1, with hasNextPage true and a new listing
            // generation, before the first request.
            resetListing()
            getAllInvoices()
        }
    }

    override fun onResume() {
        super.onResume()
        displayLogMessage(this, "onResume")
        // Clears a refresh spinner that may still be showing, and recomputes the scroll flags
        // because the invoice count may have changed while the fragment was paused.
        binding?.swipeRefreshInvoices?.isRefreshing = false
        setScrollFlags()
    }

    /**
     * A cancelled filter screen changes nothing. On RESULT_OK the old filters are cleared even
     * when no extras come back, which yields an unfiltered listing, and then page 1 is reloaded.
     * API 33 and above use the typed getSerializableExtra, and older versions use the untyped call
     * with a safe cast.
     */
    private fun onFilterOrdersResponse(activityResult: ActivityResult) {
        /**
         * Make sure we received a result.
         */
        if (activityResult.resultCode == AppCompatActivity.RESULT_OK) {
            /**
             * Remove previous selected options, if any.
             */
            filtersList.clear()
            val intent = activityResult.data
            if (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val filterOptions: HashMap<String, String>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("filterOptions", HashMap::class.java) as HashMap<String, String>?
                } else {
                    intent.getSerializableExtra("filterOptions") as? HashMap<String, String>
                }
                if (filterOptions != null) {
                    filtersList.putAll(filterOptions)
                }
            }
            resetListing()
            getAllInvoices()
        }
    }

    override fun onBackPressed(): Boolean {
        // The parent comes from parentFragment, not from the stored userOrdersInvoicesFragment
        // field. Returning true reports the back press as handled even when no parent of that type
        // is found.
        val userOrdersInvoicesFragment = parentFragment as? UserOrdersInvoicesFragment
        userOrdersInvoicesFragment?.tapBack()
        displayLogMessage(this, "onBackPressed")
        return true
    }
    // End of lifecycle methods

    // Start of setup methods
    /**
     * Method used to setup the views.
     */
    override fun setupViews() {
        super.setupViews()
        context?.let {
            // Both top buttons get the same shape built by createShape from the theme's blue
            // color.
            binding?.btnShowFilter?.background = createShape(GradientDrawable(),
                it, 0, it.getThemeColor(R.color.blue), 5f)
            binding?.btnShowInvoiceInfo?.background = createShape(GradientDrawable(),
                it, 0, it.getThemeColor(R.color.blue), 5f)
            binding?.swipeRefreshInvoices?.setColorSchemeColors(it.getThemeColor(R.color.blue),
                it.getThemeColor(R.color.dark_blue))
            binding?.swipeRefreshInvoices?.setProgressBackgroundColorSchemeColor(
                it.getThemeColor(R.color.white))
        }
        binding?.btnShowFilter?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnShowInvoiceInfo?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    /**
     * Method used to setup listeners.
     */
    override fun setupListeners() {
        super.setupListeners()
        binding?.btnShowFilter?.setOnSafeClickListener { tapShowFilters() }
        binding?.btnShowInvoiceInfo?.setOnSafeClickListener { tapShowInvoiceInfo() }
        binding?.swipeRefreshInvoices?.setOnRefreshListener { handleRefresh() }
        /**
         * Used to implement pagination for the recycler.
         */
        binding?.recyclerInvoices?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // onScrolled fires repeatedly while scrolling. The currentlyLoadingData check
                // stops a second request while one is pending, and hasNextPage stops requests
                // after the last page. Setting showLoading to false makes the LOADING branch pass
                // true as the second setUserInteraction argument.
                if (hasNextPage && recyclerView.isNthToLastItemDisplayed(3) && !currentlyLoadingData) {
                    showLoading = false
                    getAllInvoices()
                }
            }
        })
    }

    /**
     * The adapter's data is not cleared here. The next page-1 success passes currentPage == 1 to
     * addToDataSource. Example: page 3 is loading when the user refreshes; the generation goes
     * from 4 to 5, the page-3 observer captured 4 and returns early, and the page-1 request starts
     * because currentlyLoadingData was cleared.
     */
    private fun resetListing() {
        /**
         * Reset listing related variables.
         */
        currentPage = 1
        // Set optimistically until the first response reports has_next_page.
        hasNextPage = true
        shouldIncrementPage = false
        listingGeneration++
        currentlyLoadingData = false
    }

    private fun setScrollFlags() {
        /**
         * Set scroll flags to allow top buttons to scroll with recycler elements.
         */
        val layoutParams = binding?.viewInvoicesTopButtons?.layoutParams as? AppBarLayout.LayoutParams
        if (layoutParams != null) {
            // With invoices present, the top buttons scroll away with the list and return on any
            // upward scroll. With none, they stay pinned. The params are reassigned so the change
            // is applied.
            layoutParams.scrollFlags = if ((invoiceAdapter?.getInvoiceCount() ?: 0) > 0) {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            } else {
                AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            }
            binding?.viewInvoicesTopButtons?.layoutParams = layoutParams
        }
    }
    // End of setup methods

    // Start of cell config methods
    override fun requestShowInvoiceDetails(invoice: Invoice?) {
        // Taps are ignored while viewMain is disabled or the view is gone, since a null isEnabled
        // is not equal to true.
        if (binding?.viewMain?.isEnabled != true) return
        if (invoice == null) return
        /**
         * Detach the current fragment and push a new one on top of the parent fragment.
         */
        parentFragmentManager.beginTransaction().detach(this).commit()
        userOrdersInvoicesFragment?.pushFragment(UserInvoiceDetailsFragment.newInstance(invoice), false)
    }
    // End of cell config methods

    // Start of action methods
    private fun handleRefresh() {
        showLoading = true
        resetListing()
        getAllInvoices()
    }

    override fun redoApiCalls() {
        /**
         * Show loading to the user while the API calls are redone.
         */
        showLoading = true
        super.redoApiCalls()
    }

    private fun tapShowFilters() {
        binding?.btnShowFilter?.let { animateTap(it) }
        context?.let {
            // The option lists stay empty until a response has delivered them. The chosen filters
            // come back through filterOrdersResultLauncher to onFilterOrdersResponse.
            FilterOrdersActivity.show(it, filtersList, invoiceTypesList, paymentMethodsList, filterOrdersResultLauncher)
        }
    }

    private fun tapShowInvoiceInfo() {
        binding?.btnShowInvoiceInfo?.let { animateTap(it) }
        UserOrdersInfoActivity.show(context, ordersInfoMap)
    }
    // End of action methods

    // Start of api calls methods
    internal fun getAllInvoices() {
        // A call made while a request is pending is dropped, not queued. resetListing clears the
        // flag to let a new listing start.
        if (currentlyLoadingData) return
        // Example: after a successful page 2, shouldIncrementPage is true, so this call requests
        // page 3.
        if (shouldIncrementPage) currentPage++
        currentlyLoadingData = true
        /**
         * Show bottom progress bar if we are not calling the API for page 1.
         */
        if (currentPage != 1) binding?.viewBottomProgressBar?.visibility = View.VISIBLE
        // Captured before the request so the observer can tell whether a refresh or filter change
        // has superseded it.
        val requestGeneration = listingGeneration
        // The ViewModel is scoped to this fragment, so every call reaches the same instance. The
        // observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        activity?.supportFragmentManager?.let { fragmentManager ->
            /**
             * Obtain the viewModel needed for this action.
             */
            ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(UserInvoicesViewModel::class.java)
                .getOrdersAndInvoices(filtersList, currentPage).observe(viewLifecycleOwner) { requestStatus ->
                if (requestGeneration != listingGeneration) return@observe
                when (requestStatus.status) {
                    Status.SUCCESS -> {
                        shouldIncrementPage = true
                        // The no-data text depends on whether filters are applied at the moment
                        // the response arrives.
                        invoiceAdapter?.setNoDataInfo(getString(if (filtersList.isEmpty()) R.string.no_invoices_available else R.string.no_invoices_available_for_selected_filters))
                        val responseData = requestStatus.data
                        if (responseData != null) {
                            if (responseData.containsKey("has_next_page")) {
                                // A missing or non-boolean value stops pagination by becoming
                                // false. When the key is absent, the previous value is kept.
                                val hasNextPage = responseData["has_next_page"] as? Boolean
                                this.hasNextPage = hasNextPage ?: false
                            }
                            if (responseData.containsKey("invoices")) {
                                // Each invoice map is turned into a JSONObject and then parsed by
                                // Moshi into an Invoice. Entries that fail to parse are skipped
                                // and the rest of the page is kept. The second argument to
                                // addToDataSource marks a first-page result.
                                @Suppress("UNCHECKED_CAST") val invoiceCellData = responseData["invoices"] as? ArrayList<Map<*, *>>
                                if (invoiceCellData != null) {
                                    val invoiceDSList = ArrayList<Invoice>()
                                    for (invoiceCellJSON in invoiceCellData) {
                                        val jsonObject = JSONObject(invoiceCellJSON)
                                        val moshi = Moshi.Builder().build()
                                        val jsonAdapter = moshi.adapter(Invoice::class.java)
                                        val invoiceObject = try { jsonAdapter.fromJson(jsonObject.toString()) } catch (_: Exception) { null }
                                        if (invoiceObject != null) {
                                            invoiceDSList.add(invoiceObject)
                                        }
                                    }
                                    invoiceAdapter?.addToDataSource(invoiceDSList, currentPage == 1)
                                }
                            }
                            if (responseData.containsKey("invoice_types")) {
                                @Suppress("UNCHECKED_CAST")
                                val invoiceTypesMapList = responseData["invoice_types"] as? ArrayList<Map<String, String>>
                                if (invoiceTypesMapList != null) {
                                    invoiceTypesList.clear()
                                    invoiceTypesList.add(Pair("all", getString(R.string.all)))
                                    // Each option map contributes only its first key and first
                                    // value. Example: a list of two single-entry maps produces
                                    // three pairs, with the "all" pair first.
                                    invoiceTypesList.addAll(invoiceTypesMapList.map { invoiceType -> Pair(invoiceType.keys.first(), invoiceType.values.first()) }.toTypedArray())
                                }
                            }
                            if (responseData.containsKey("payment_methods")) {
                                @Suppress("UNCHECKED_CAST")
                                val paymentMethodsMapList = responseData["payment_methods"] as? ArrayList<Map<String, String>>
                                if (paymentMethodsMapList != null) {
                                    paymentMethodsList.clear()
                                    paymentMethodsList.add(Pair("all", getString(R.string.all)))
                                    paymentMethodsList.addAll(paymentMethodsMapList.map { paymentMethod -> Pair(paymentMethod.keys.first(), paymentMethod.values.first()) }.toTypedArray())
                                }
                            }
                            if (responseData.containsKeyAndIsNotNull("currency")) {
                                ordersInfoMap["currency"] = responseData["currency"].getStringValue()
                            }
                            if (responseData.containsKey("invoices_number")) {
                                responseData["invoices_number"]?.getDoubleValue()?.let {
                                    // Counts arrive as doubles and are truncated by toInt.
                                    // Example: 12.0 becomes 12.
                                    ordersInfoMap["invoices_number"] = it.toInt()
                                }
                            }
                            if (responseData.containsKey("invoices_total")) {
                                responseData["invoices_total"]?.getDoubleValue()?.let {
                                    // The total is shown as its double text followed by the
                                    // currency from this or an earlier response, or by a fixed
                                    // fallback passed through capitalizePhrase. Example: 150.0 is
                                    // shown as "150.0" followed by the currency.
                                    val currency = ordersInfoMap["currency"] ?: "LEI".capitalizePhrase()
                                    ordersInfoMap["invoices_total"] = "$it $currency"
                                }
                            }
                            if (responseData.containsKey("unused_coupons")) {
                                responseData["unused_coupons"]?.getDoubleValue()?.let {
                                    ordersInfoMap["unused_coupons"] = it.toInt()
                                }
                            }
                            if (responseData.containsKey("user_deliveries")) {
                                @Suppress("UNCHECKED_CAST")
                                val userDeliveriesDoubleList = responseData["user_deliveries"] as? ArrayList<Double>
                                if (userDeliveriesDoubleList != null) {
                                    val sum = userDeliveriesDoubleList.sum()
                                    // Delivery counts are summed and then truncated. Example:
                                    // [2.0, 3.0] gives 5, and an empty list gives 0.
                                    ordersInfoMap["user_deliveries"] = sum.toInt()
                                }
                            }
                        }
                        binding?.viewBottomProgressBar?.visibility = View.INVISIBLE
                        // The recycler has been invisible since the adapter was first created, and
                        // is shown from the first successful page onward.
                        binding?.recyclerInvoices?.visibility = View.VISIBLE
                        binding?.swipeRefreshInvoices?.isRefreshing = false
                        // Both SUCCESS and ERROR clear this flag. While LOADING it stays set, so
                        // the scroll listener cannot start a second request; resetListing clears
                        // it and drops the pending one.
                        currentlyLoadingData = false
                        // Every row is redrawn, and the scroll flags are recomputed afterwards
                        // because the invoice count may have changed.
                        invoiceAdapter?.notifyDataSetChanged()
                        setScrollFlags()
                        setUserInteraction(true, true)
                    }
                    Status.ERROR -> {
                        binding?.viewBottomProgressBar?.visibility = View.INVISIBLE
                        binding?.swipeRefreshInvoices?.isRefreshing = false
                        currentlyLoadingData = false
                        // Not incrementing means a retry asks for the same page. Example: a
                        // failure on page 2 leaves currentPage at 2, and the retry passed to
                        // processAPIResponseError requests page 2 again.
                        shouldIncrementPage = false
                        setUserInteraction(true, true)
                        processAPIResponseError(requestStatus, ::getAllInvoices)
                    }
                    Status.LOADING -> {
                        /**
                         * If current page is not the first one, it means we already have some invoices displayed on the screen.
                         * Hence, we don't want to disable the entire user interface, but rather just show a loading spinner
                         * at the bottom of the screen, until the request completes.
                         *
                         * If current page is the first one, this action should be allowed to disable the user interface,
                         * as no data has been populated yet.
                         */
                        setUserInteraction(currentPage != 1, !showLoading)
                    }
                }
            }
        }
    }
    // End of api calls methods
}
