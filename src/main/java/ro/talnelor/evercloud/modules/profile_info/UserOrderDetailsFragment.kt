/*
 * Shows one order's details in a pull-to-refresh list, lets the user retry its payment and puts
 * its products back into the shopping cart. The Order given to newInstance is shared with
 * OrderDetailsAdapter: getOrderDetails copies freshly fetched fields onto that same object, then
 * calls getTrackedOrderData, which parses status blocks and pushes them to the adapter. Each
 * request is a LiveData from UserOrderDetailsViewModel, observed on the view lifecycle, whose
 * loading, success and error states switch user interaction off and on. Retrying payment opens a
 * web page through an activity-result launcher, and any return from it triggers a fresh details
 * fetch.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrderDetailsHeaderCellListener
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.databinding.FragmentUserOrderDetailsBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.OrderStatus
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.profile_info.adapters.OrderDetailsAdapter
import ro.talnelor.evercloud.modules.profile_info.view_models.UserOrderDetailsViewModel

class UserOrderDetailsFragment : BaseFragment(), OrderDetailsHeaderCellListener {

    /**
     * Set by newInstance; while it is null onViewCreated builds no adapter, and every request
     * method returns before asking the server.
     */
    var order: Order? = null
    private var _binding: FragmentUserOrderDetailsBinding? = null
    /**
     * Kept across onDestroyView, so when the view is recreated onViewCreated reattaches this
     * adapter instead of building a new one and fetching again.
     */
    private var orderDetailsAdapter: OrderDetailsAdapter? = null
    /**
     * Assigned in onCreate; retryPayment depends on that having run first.
     */
    private lateinit var paymentResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Null outside the span from onCreateView to onDestroyView, which is why every access goes
     * through safe calls.
     */
    private val binding get() = _binding

    companion object {
        fun newInstance(order: Order): UserOrderDetailsFragment {
            val fragment = UserOrderDetailsFragment()
            fragment.order = order
            return fragment
        }
    }

    /**
     * Once order is cleared, all four request paths stop at their order checks, and a recreated
     * view would show an empty list.
     */
    override fun clearMemory() {
        order = null
        orderDetailsAdapter = null
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(
            this.javaClass.simpleName,
            this.javaClass.simpleName,
            "profile_info"
        )
        // Registered in onCreate because launchers must exist before the fragment is started. The
        // callback ignores the result code and data, so any return from the payment page, closing
        // it included, reloads the order.
        paymentResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            onPaymentResponse()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_user_order_details, container, false)

        _binding = FragmentUserOrderDetailsBinding.inflate(inflater, container, false)

        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setViewMain(binding?.viewMain)

        super.onViewCreated(view, savedInstanceState)

        // Only the first view creation builds the adapter and fetches; later recreations reuse it
        // without refreshing.
        if (orderDetailsAdapter != null)
            binding?.recyclerOrderDetails?.adapter = orderDetailsAdapter
        else
            order?.let {
                orderDetailsAdapter = OrderDetailsAdapter(it, this)
                binding?.recyclerOrderDetails?.adapter = orderDetailsAdapter

                getOrderDetails()
            }
    }

    override fun onResume() {
        super.onResume()

        // Clears a spinner that may still be showing, for example when a request was running as
        // the fragment left the screen.
        binding?.swipeRefreshOrderDetails?.isRefreshing = false
    }

    override fun setupViews() {
        super.setupViews()

        binding?.viewTopBar?.lblTitle?.text = getString(R.string.order_details)
        context?.let {
            binding?.swipeRefreshOrderDetails?.setColorSchemeColors(
                it.getThemeColor(R.color.blue),
                it.getThemeColor(R.color.dark_blue)
            )
            binding?.swipeRefreshOrderDetails?.setProgressBackgroundColorSchemeColor(
                it.getThemeColor(
                    R.color.white
                )
            )
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        // A pull reloads the details and, through the success chain, the tracking statuses as
        // well.
        binding?.swipeRefreshOrderDetails?.setOnRefreshListener { this.getOrderDetails() }
    }

    private fun onPaymentResponse() {
        getOrderDetails()
    }

    override fun requestAddToCart() {
        // Taps that arrive while viewMain is disabled are dropped, not queued.
        if (binding?.viewMain?.isEnabled == true)
            addOrderProductsToCart()
    }

    override fun retryPayment() {
        // Both checks return silently, with no toast, unlike the guards in the request methods.
        order ?: return
        order!!.paymentUrl ?: return

        // The middle %s receives an empty string, so the url is the siteAddress result, a slash,
        // then paymentUrl; for example, "S" and "pay/7" give "S/pay/7".
        val url = String.format(
            "%s%s/%s", Constants.siteAddress("https://www.store.example"), "",
            order!!.paymentUrl
        )

        context?.let {
            GeneralInfoActivity.show(
                it, "HTMLPaymentPage", url,
                R.drawable.icon_close_blue,
                R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out,
                paymentResultLauncher
            )
        }
    }

    /**
     * API logic
     */

    internal fun getOrderDetails() {
        // With no order or id nothing is requested and no message is shown. viewLifecycleOwner
        // throws when no view exists, so this must run while the view is present.
        order?.id?.let {
            // Returns when the fragment has no host activity.
            activity?.supportFragmentManager ?: return

            // With this fragment as owner, ViewModelProvider returns the same view model on every
            // call. The observer is tied to viewLifecycleOwner, so it is removed together with the
            // view.
            ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))
                .get(UserOrderDetailsViewModel::class.java)
                .getOrderDetails(it).observe(viewLifecycleOwner) { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            setUserInteraction(true, true)

                            resource.data?.let { dataMap ->
                                val responseJSONObject = JSONObject(dataMap)

                                val moshi = Moshi.Builder().build()
                                val jsonAdapter = moshi.adapter(Order::class.java)
                                // If parsing fails, parsedOrder is null and every field below is set to
                                // null on order. The id and any fields not listed keep their
                                // values.
                                val parsedOrder = try {
                                    jsonAdapter.fromJson(responseJSONObject.toString())
                                } catch (e: Exception) {
                                    null
                                }

                                // The adapter was built with this same Order instance, so these
                                // assignments change what it holds; nothing notifies the adapter
                                // at this point.
                                order?.createdAtDate = parsedOrder?.createdAtDate
                                order?.deliveryPrice = parsedOrder?.deliveryPrice
                                order?.listProducts = parsedOrder?.listProducts
                                order?.userType = parsedOrder?.userType
                                order?.discount = parsedOrder?.discount
                                order?.currency = parsedOrder?.currency
                                order?.paymentUrl = parsedOrder?.paymentUrl
                            }

                            // Runs even when data is null, so a successful details response is
                            // always followed by the tracking request.
                            getTrackedOrderData()
                        }
                        Status.ERROR -> {
                            setUserInteraction(true, true)

                            // On error the chain ends here: tracking is not requested, the list is
                            // redrawn from the order's current data, and the retry lambda runs
                            // this whole method again.
                            binding?.swipeRefreshOrderDetails?.isRefreshing = false
                            orderDetailsAdapter?.notifyDataSetChanged()
                            processAPIResponseError(resource) {
                                this.getOrderDetails()
                            }
                        }
                        Status.LOADING -> setUserInteraction(false, false)
                        else -> {}
                    }
                }
        }
    }

    internal fun getTrackedOrderData() {
        // Unlike getOrderDetails, a missing order or id shows a toast here.
        if (order == null || order!!.id == null) {
            showToastMessage(getString(R.string.incomplete_information))

            return
        }

        activity?.supportFragmentManager ?: return

        ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))
            .get(UserOrderDetailsViewModel::class.java)
            .getTrackedOrderData(order!!.id!!).observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        setUserInteraction(true, true)

                        resource.data?.let { response ->
                            if (response.containsKey("data")) {
                                val responseData = response["data"]

                                if (responseData is MutableMap<*, *>) {
                                    if (responseData.containsKey("order_status")) {
                                        orderDetailsAdapter?.updateStatuses(
                                            (responseData["order_status"] as? ArrayList<Map<*, *>>)?.let { orderStatusMaps ->
                                                val listBlocks =
                                                    mutableListOf<OrderStatus?>()
                                                // Each block is turned back into JSON text and
                                                // parsed by Moshi; blocks that fail are dropped, so
                                                // three blocks with one bad give an array of two,
                                                // still in their original order.
                                                for (block in orderStatusMaps) {
                                                    val blockJSONObject = JSONObject(block)
                                                    val moshi = Moshi.Builder().build()
                                                    val jsonAdapter =
                                                        moshi.adapter(OrderStatus::class.java)
                                                    val orderStatus = try {
                                                        jsonAdapter.fromJson(
                                                            blockJSONObject.toString()
                                                        )
                                                    } catch (e: Exception) {
                                                        null
                                                    }

                                                    orderStatus?.let {
                                                        listBlocks.add(
                                                            orderStatus
                                                        )
                                                    }
                                                }
                                                listBlocks.toTypedArray<OrderStatus?>()
                                            }
                                        )
                                    }
                                }
                            }

                            // The spinner is cleared here, when the tracking request succeeds with
                            // data, not after the details request.
                            binding?.swipeRefreshOrderDetails?.isRefreshing = false
                        }
                    }
                    Status.ERROR -> {
                        setUserInteraction(true, true)

                        binding?.swipeRefreshOrderDetails?.isRefreshing = false
                        // Same error handling as getOrderDetails, but a retry repeats only the
                        // tracking request.
                        orderDetailsAdapter?.notifyDataSetChanged()
                        processAPIResponseError(resource) {
                            this.getTrackedOrderData()
                        }
                    }
                    Status.LOADING -> setUserInteraction(false, false)
                    else -> {}
                }
            }
    }

    internal fun addOrderProductsToCart() {
        // The toast covers both a missing order and an order whose product list has not been
        // loaded yet.
        if (order == null || order!!.listProducts == null) {
            showToastMessage(getString(R.string.incomplete_data))

            return
        }

        // The request gets its own list, so a later refresh that replaces order.listProducts does
        // not alter the products being sent.
        val products: ArrayList<Product> = ArrayList()
        products.addAll(order!!.listProducts!!)

        activity?.supportFragmentManager ?: return

        ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))
            .get(UserOrderDetailsViewModel::class.java)
            .addOrderToShoppingCart(products).observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        setUserInteraction(true, true)

                        showToastMessage(getString(R.string.products_have_been_added_successfully))
                        // Reloads the cart through appDelegate; if either appDelegate or the
                        // DashboardActivity instance is null, that step is skipped without an
                        // error.
                        appDelegate?.getUserShoppingCart()
                        DashboardActivity.getInstance()?.showCartUpdatedAnimation()
                    }
                    Status.ERROR -> {
                        setUserInteraction(true, true)

                        // A retry reads order.listProducts again, so it sends whatever products
                        // the order holds at that moment.
                        processAPIResponseError(resource) {
                            this.addOrderProductsToCart()
                        }
                    }
                    Status.LOADING -> setUserInteraction(false, false)
                    else -> {}
                }
            }
    }

}
