/*
 * Shows the user's orders as a paged list with pull-to-refresh, loading of further pages as the
 * end nears, and actions for each order. Paging state (currentPage, shouldIncrementPage,
 * hasNextPage, currentlyLoadingData) is shared by getAllOrders, resetListing, handleRefresh, the
 * scroll listener and onViewCreated. getAllOrders advances the page only after a success, so a
 * failed page is requested again. Each response map becomes Order objects through Moshi and goes
 * to an OrderAdapter that outlives the view, so detaching for the details screen and reattaching
 * does not reload the list. Cell callbacks open a PDF with the user's credentials in its query,
 * confirm and send an order's action, or push a details fragment through the parent container.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.isNthToLastItemDisplayed
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrdersCellListener
import ro.talnelor.evercloud.databinding.FragmentUserOrdersBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.UserAction
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.PDFActivity
import ro.talnelor.evercloud.modules.profile_info.adapters.OrderAdapter
import ro.talnelor.evercloud.modules.profile_info.view_models.UserOrdersViewModel
import java.net.URLEncoder

class UserOrdersFragment : BaseFragment(), OrdersCellListener {

    /**
     * Container that receives the details fragment in requestShowOrderDetails; newInstance sets it
     * and clearMemory drops it.
     */
    var userOrdersInvoicesFragment: UserOrdersInvoicesFragment? = null
    override fun clearMemory() {
        // Once the adapter is null, the next onViewCreated builds a new one and loads the list
        // again from page 1.
        userOrdersInvoicesFragment = null

        orderAdapter = null

        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate runs, so the base controller already has the value during the
        // base setup.
        baseController.isLogoutSensitive = false

        super.onCreate(savedInstanceState)

        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "profile_info")
    }

    private var _binding: FragmentUserOrdersBinding? = null
    private val binding get() = _binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflater.inflate(R.layout.fragment_user_orders, container, false)

        // The binding is rebuilt for every new view and released in onDestroyView, so every later
        // use goes through the nullable binding.
        _binding = FragmentUserOrdersBinding.inflate(inflater, container, false)

        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private var orderAdapter: OrderAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewMain comes from the current binding and is assigned before the base onViewCreated
        // runs.
        viewMain = binding?.viewMain

        super.onViewCreated(view, savedInstanceState)

        // A null adapter means a first show or a show after clearMemory; a non-null one means the
        // view was recreated after a detach, and the loaded rows are kept.
        if (null == orderAdapter) {
            // Hidden until the first successful page, where it is made visible again.
            binding?.recyclerOrders?.visibility = View.INVISIBLE

            orderAdapter = OrderAdapter(this)

            binding?.recyclerOrders?.let { recyclerOrders ->
                // The empty-state cell needs the list height, so wait for a layout pass if none happened yet
                if (!(ViewCompat.isLaidOut(recyclerOrders) && !recyclerOrders.isLayoutRequested)) {
                    recyclerOrders.addOnLayoutChangeListener(object :
                        View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removed at once so that the no-data height is set only once, from
                            // the first completed layout.
                            view?.removeOnLayoutChangeListener(this)

                            binding?.recyclerOrders?.let { unwrappedRecycler ->
                                orderAdapter?.setNoDataCellProperties(
                                    R.drawable.icon_general_no_result,
                                    getString(R.string.no_orders_available),
                                    unwrappedRecycler.height
                                )
                            }
                        }
                    })
                } else {
                    binding?.recyclerOrders?.let { unwrappedRecycler ->
                        orderAdapter?.setNoDataCellProperties(
                            R.drawable.icon_general_no_result,
                            getString(R.string.no_orders_available),
                            unwrappedRecycler.height
                        )
                    }
                }
            }

            // Starts at page 1 with paging allowed and no pending increment, so this first call
            // fetches page 1.
            resetListing()

            getAllOrders()
        } else if (currentlyLoadingData) {
            // A page load whose observer went with the old view is sent again.
            currentlyLoadingData = false
            // currentPage was already advanced when the lost request started, so clearing this
            // stops the retry from advancing it a second time.
            shouldIncrementPage = false
            getAllOrders()
        }

        // Each view creation brings a new RecyclerView, so the adapter that was kept is attached
        // to it again here.
        binding?.recyclerOrders?.adapter = orderAdapter
    }

    override fun onResume() {
        super.onResume()

        // Clears a refresh spinner left running when the fragment was last paused.
        binding?.swipeRefreshOrders?.isRefreshing = false
    }

    override fun setupViews() {
        super.setupViews()

        context?.let { unwrappedContext ->
            binding?.swipeRefreshOrders?.setColorSchemeColors(
                unwrappedContext.getThemeColor(R.color.blue),
                unwrappedContext.getThemeColor(R.color.dark_blue)
            )
            binding?.swipeRefreshOrders?.setProgressBackgroundColorSchemeColor(
                unwrappedContext.getThemeColor(
                    R.color.white
                )
            )
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        binding?.swipeRefreshOrders?.setOnRefreshListener { handleRefresh() }

        binding?.recyclerOrders?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Loads more only when the server reported another page, the third row from the
                // end is on screen, and no request is in flight; showLoading false marks the load
                // as a background one for the LOADING state.
                if (hasNextPage && recyclerView.isNthToLastItemDisplayed(3) && !currentlyLoadingData) {
                    showLoading = false
                    getAllOrders()
                }
            }
        })
    }

    /**
     * Only the counters are reset; the rows already shown are replaced when page 1 arrives, since
     * addToDataSource is then told it is the first page.
     */
    private fun resetListing() {
        currentPage = 1

        hasNextPage = true

        shouldIncrementPage = false
    }

    override fun requestShowDocument(filePath: String?) {
        // Taps are ignored while viewMain is disabled, or when the view is gone, since a null
        // binding makes the test fail.
        if (binding?.viewMain?.isEnabled != true) return

        filePath?.let { unwrappedPath ->
            val (email, hash) = ApiClient.getUserCredentials(context)
            // Email and hash are URL-encoded before they enter the query; for example a space
            // becomes "+" and "@" becomes "%40".
            PDFActivity.show(
                this@UserOrdersFragment,
                getString(R.string.proforma_invoice),
                String.format(
                    "%s%s?email=%s&hash=%s", Constants.siteAddress("https://www.shop.example"), unwrappedPath,
                    email?.let { URLEncoder.encode(it, "UTF-8") },
                    hash?.let { URLEncoder.encode(it, "UTF-8") }
                ),
                R.drawable.img_down_blue_arrow
            )
        }
    }

    override fun requestPerformAction(order: Order?) {
        // Same guard as requestShowDocument; the order action is sent only after the user confirms
        // it in the dialog.
        if (binding?.viewMain?.isEnabled != true) return

        context?.let { unwrappedContext ->
            AlertDialog.Builder(
                unwrappedContext,
                R.style.AppTheme_DatePickerDialog
            )
                .apply {
                    setTitle(R.string.cancel_order)
                    setMessage(R.string.cancel_order_message)
                    setPositiveButton(
                        R.string.yes
                    ) { _, _ -> performOrderAction(order) }
                    setNegativeButton(R.string.no) { _, _ -> }
                }
        }?.show()
    }

    override fun requestShowOrderDetails(order: Order?) {
        if (binding?.viewMain?.isEnabled != true) return

        order?.let { unwrappedOrder ->
            unwrappedOrder.paymentUrl = null

            val userOrderDetailsFragment =
                UserOrderDetailsFragment.newInstance(unwrappedOrder)

            // Detaching destroys this view and nulls the binding; the adapter and paging fields
            // stay, so coming back only reattaches.
            parentFragmentManager.beginTransaction().detach(this).commit()

            userOrdersInvoicesFragment?.pushFragment(
                userOrderDetailsFragment,
                false
            )
        }
    }

    private fun handleRefresh() {
        // A refresh during a load only hides its spinner; the load already running finishes on its
        // own.
        if (currentlyLoadingData) {
            binding?.swipeRefreshOrders?.isRefreshing = false
            return
        }
        showLoading = true

        resetListing()

        getAllOrders()
    }

// API Calls
    override fun redoApiCalls() {
        // The base retry runs with the full loading state in use, rather than the background mode
        // a scroll load leaves behind.
        showLoading = true

        super.redoApiCalls()
    }

    /**
     * Starts false, but resetListing sets it true before the first request, so page 1 is always
     * fetched.
     */
    private var hasNextPage = false

    /**
     * Set true by every success so that the next call fetches the page after it; cleared on error
     * or reset so that the same page is asked for again.
     */
    private var shouldIncrementPage = false

    private var currentPage = 1
    private var currentlyLoadingData = false

    private var showLoading = true

    private fun getAllOrders() {
        // Example: page 1 succeeds and sets the flag, so the next scroll load asks for page 2; if
        // page 2 fails the flag is cleared and the retry asks for page 2 again.
        if (currentlyLoadingData) return
        else if (shouldIncrementPage) currentPage++

        currentlyLoadingData = true

        // The bottom progress bar is shown only for later pages; it is hidden again on success or
        // error.
        if (currentPage != 1) {
            binding?.viewBottomProgressBar?.visibility = View.VISIBLE
        }

        // Runs only while the fragment has an activity; the manager itself is not used.
        activity?.supportFragmentManager?.let {
            // The provider scoped to this fragment returns the same view model across view
            // recreations, while each observer is tied to the current view's lifecycle.
            ViewModelProvider(
                this@UserOrdersFragment,
                CustomViewModelProviderFactory(
                    appDelegate
                )
            )[UserOrdersViewModel::class.java]
                .getAllOrders(currentPage)
                .observe(viewLifecycleOwner) { response ->
                    when (response.status) {
                        Status.SUCCESS -> {
                            shouldIncrementPage = true

                            setUserInteraction(true, true)

                            response.data?.let { unwrappedData ->
                                if (unwrappedData.containsKey("has_next_page")) {
                                    // A missing key keeps the earlier value; a value that is not a
                                    // Boolean stops further paging.
                                    hasNextPage = unwrappedData["has_next_page"] as? Boolean ?: false
                                }

                                if (unwrappedData.containsKey("new_orders")) {
                                    (unwrappedData["new_orders"] as? ArrayList<*>)?.let { unwrappedArrayList ->
                                        val ordersArray =
                                            ArrayList<Order>()
                                        // Each entry is taken as a map, turned into JSON text,
                                        // then parsed by Moshi into an Order.
                                        for (e in unwrappedArrayList) {
                                            val orderJson =
                                                JSONObject(e as Map<String, Any?>)

                                            val moshi: Moshi = Moshi.Builder()
                                                .build()
                                            val jsonAdapter = moshi.adapter(
                                                Order::class.java
                                            )
                                            val order: Order? = try {
                                                jsonAdapter.fromJson(
                                                    orderJson.toString()
                                                )
                                            } catch (ignored: Exception) {
                                                // An entry that fails to parse is dropped, and the
                                                // rest of the page is still added.
                                                null
                                            }

                                            order?.let { unwrappedOrder ->
                                                ordersArray.add(unwrappedOrder)
                                            }
                                        }

                                        // The second argument is true only for page 1, which is
                                        // both the first load and the result of a refresh.
                                        orderAdapter?.addToDataSource(
                                            ordersArray,
                                            currentPage == 1
                                        )
                                    }
                                }
                            }

                            binding?.viewBottomProgressBar?.visibility = View.INVISIBLE
                            binding?.recyclerOrders?.visibility = View.VISIBLE
                            binding?.swipeRefreshOrders?.isRefreshing = false
                            // Cleared before the adapter refresh, so the scroll listener can start
                            // the next page from here on.
                            currentlyLoadingData = false

                            orderAdapter?.notifyDataSetChanged()

                            setUserInteraction(true, true)
                        }
                        Status.ERROR -> {
                            binding?.viewBottomProgressBar?.visibility = View.INVISIBLE
                            binding?.swipeRefreshOrders?.isRefreshing = false

                            currentlyLoadingData = false
                            // Keeps currentPage so the retry passed to processAPIResponseError
                            // asks for the same page.
                            shouldIncrementPage = false

                            setUserInteraction(true, true)

                            processAPIResponseError(response, { getAllOrders() })
                        }
                        Status.LOADING -> {
                            // Example: a refresh on page 1 gives (false, false); a scroll load of
                            // page 3 gives (true, true).
                            setUserInteraction(
                                currentPage != 1,
                                !showLoading
                            )
                        }
                        else -> {
                            // Do nothing
                        }
                    }
                }
        }
    }

    private fun performOrderAction(order: Order?) {
        order?.let { unwrappedOrder ->
            unwrappedOrder.action?.let { unwrappedAction ->
                unwrappedAction.url?.let { unwrappedActionUrl ->
                    val actionUrl =
                        unwrappedActionUrl.run { if (startsWith('/')) substring(1) else this }

                    activity?.supportFragmentManager?.let {
                        ViewModelProvider(
                            this@UserOrdersFragment,
                            CustomViewModelProviderFactory(
                                appDelegate
                            )
                        )[UserOrdersViewModel::class.java]
                            .performOrderAction(actionUrl)
                            .observe(viewLifecycleOwner) { response ->
                                when (response.status) {
                                    Status.SUCCESS -> {
                                        setUserInteraction(true, true)

                                        showToastMessage(getString(R.string.cancel_order_request_sent))

                                        val action = UserAction()
                                        action.name = getString(R.string.cancel_request_sent)

                                        // Only the matching row's action is replaced, by one named
                                        // with the "sent" text; the list is not fetched again.
                                        orderAdapter?.setUserAction(unwrappedOrder.id, action)
                                    }
                                    Status.ERROR -> {
                                        setUserInteraction(true, true)

                                        processAPIResponseError(
                                            response,
                                            { performOrderAction(unwrappedOrder) })
                                    }
                                    Status.LOADING -> {
                                        // Interaction is blocked in full while the action request
                                        // is running.
                                        setUserInteraction(false, false)
                                    }
                                    else -> {
                                        // Do nothing
                                    }
                                }
                            }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The container reference is set here rather than passed through arguments, so it exists
         * only on instances built by this factory.
         */
        fun newInstance(userOrdersInvoicesFragment: UserOrdersInvoicesFragment): UserOrdersFragment =
            UserOrdersFragment().apply { this.userOrdersInvoicesFragment = userOrdersInvoicesFragment }
    }
}
