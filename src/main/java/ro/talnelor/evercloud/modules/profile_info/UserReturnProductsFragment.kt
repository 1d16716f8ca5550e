/*
 * Shows the products of one return request in a pull-to-refresh list and opens a product's details
 * when a cell asks for more. The request is set through newInstance. The fetch runs when the
 * adapter is first created and again on each swipe refresh. Results arrive from
 * UserReturnProductsViewModel as LOADING, SUCCESS or ERROR resources. On success, raw product maps
 * are turned into ReturnProduct objects through JSON and Moshi and handed to ReturnProductAdapter,
 * and setUserInteraction is called with false while loading and with true after success or error.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.squareup.moshi.Moshi

import org.json.JSONObject

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.custom_cells.UserReturnProductCellViewModeListener
import ro.talnelor.evercloud.databinding.FragmentUserReturnProductsBinding
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.ReturnProduct
import ro.talnelor.evercloud.logic.models.ReturnRequest
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.profile_info.adapters.ReturnProductAdapter
import ro.talnelor.evercloud.modules.profile_info.view_models.UserReturnProductsViewModel

/**
 * The fragment passes itself to ReturnProductAdapter and receives requestShowMore calls through
 * the cell listener interface.
 */
class UserReturnProductsFragment: BaseFragment(), UserReturnProductCellViewModeListener {

    companion object {
        /**
         * The request is stored in a field. If it is null, getReturnRequestProducts returns before
         * any call, so nothing loads.
         */
        fun newInstance(returnRequest: ReturnRequest): UserReturnProductsFragment {
            val userReturnProductsFragment = UserReturnProductsFragment()
            userReturnProductsFragment.returnRequest = returnRequest

            return userReturnProductsFragment
        }
    }

    // region Private Properties ***************************************************************************************
    private var _binding: FragmentUserReturnProductsBinding? = null
    /**
     * Nullable, so every access goes through ?. and does nothing between onDestroyView and the
     * next onCreateView.
     */
    private val binding get() = _binding
    private var returnRequest: ReturnRequest? = null
    private var returnProductAdapter: ReturnProductAdapter? = null

    // endregion ***************************************************************************************

    // region Lifecycle Events ***************************************************************************************

    override fun clearMemory() {
        // Dropping the adapter means the next onViewCreated builds a new one and fetches the
        // products again.
        returnProductAdapter = null

        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "profile_info")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val returnedResults = inflater.inflate(R.layout.fragment_user_return_products, container, false)
        // This binding is the view the fragment returns and uses everywhere; onDestroyView clears
        // it.
        _binding = FragmentUserReturnProductsBinding.inflate(inflater, container, false)

        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before the base onViewCreated runs, so that call already sees this view.
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)

        // The adapter outlives the view. When the view is recreated, the existing adapter and its
        // products are reattached below without a new fetch.
        if (returnProductAdapter == null) {
            // Stays hidden until the first successful response makes it visible.
            binding?.recyclerReturnProducts?.visibility = View.INVISIBLE
            returnProductAdapter = ReturnProductAdapter(this)

            binding?.recyclerReturnProducts?.let { recyclerReturnProducts ->
                if (ViewCompat.isLaidOut(recyclerReturnProducts) && !recyclerReturnProducts.isLayoutRequested) {
                    binding?.recyclerReturnProducts?.let { recycler ->
                        returnProductAdapter?.setNoDataCellProperties(
                                R.drawable.icon_general_no_result,
                                getString(R.string.no_returned_products),
                                recycler.height
                        )
                    }
                } else {
                    // Otherwise a listener waits for the first layout pass to read the height.
                    recyclerReturnProducts.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                                view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                                oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            // Removed first so that later layout changes do not set the
                            // empty-state cell again.
                            view.removeOnLayoutChangeListener(this)

                            binding?.recyclerReturnProducts?.let { recycler ->
                                returnProductAdapter?.setNoDataCellProperties(
                                        R.drawable.icon_general_no_result,
                                        getString(R.string.no_returned_products),
                                        recycler.height
                                )
                            }
                        }
                    })
                }
            }

            getReturnRequestProducts()
        }

        // Runs on every view creation so that a kept adapter is bound to the new RecyclerView.
        binding?.recyclerReturnProducts?.adapter = returnProductAdapter
    }

    override fun onResume() {
        super.onResume()

        // Clears a refresh spinner that may still be showing when the fragment comes back to the
        // foreground.
        binding?.swipeRefreshReturnProducts?.isRefreshing = false;
    }

    override fun setupViews() {
        super.setupViews()

        binding?.viewTopBar?.lblTitle?.text = getString(R.string.return_details)

        context?.apply {
            binding?.swipeRefreshReturnProducts?.setColorSchemeColors(
                    getThemeColor(R.color.blue),
                    getThemeColor(R.color.dark_blue)
            )
            binding?.swipeRefreshReturnProducts?.setProgressBackgroundColorSchemeColor(getThemeColor(R.color.white))
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        // A swipe repeats the same request for the same return request id.
        binding?.swipeRefreshReturnProducts?.setOnRefreshListener { handleRefresh() }
    }

    // endregion ***************************************************************************************

    // region User Interaction ***************************************************************************************

    override fun requestShowMore(returnProduct: ReturnProduct?) {
        // Taps are dropped when viewMain is disabled, and also when the binding is gone, since
        // null is not true.
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        ReturnProductActivity.show(this, returnProduct)
    }

    // endregion ***************************************************************************************

    // region Private Methods ***************************************************************************************

    private fun handleRefresh() {
        getReturnRequestProducts()
    }

    // endregion ***************************************************************************************

    // region Server Requests ***************************************************************************************
    private fun getReturnRequestProducts() {
        // Without a request id nothing is fetched and the recycler stays invisible.
        val returnRequestId = returnRequest?.id ?: return

        // Stops when the fragment is not attached to an activity.
        if (activity?.supportFragmentManager == null) {
            return
        }

        val viewModelFactory = CustomViewModelProviderFactory(getAppDelegate())
        // The provider is scoped to this fragment, so repeated calls get the same view model
        // instance.
        val viewModel = ViewModelProvider(this, viewModelFactory).get(UserReturnProductsViewModel::class.java)
        // The observer is tied to the view's lifecycle, so updates stop reaching it after
        // onDestroyView.
        viewModel.getReturnRequestProducts(returnRequestId).observe(viewLifecycleOwner, { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    resource.data?.let { resourceProducts ->
                        returnProductAdapter?.let {
                            val products = mutableListOf<ReturnProduct>()

                            // Each entry is converted to JSON and parsed with Moshi; entries that fail to parse are skipped
                            for (productMap in resourceProducts) {
                                // Each entry is a map. JSONObject turns it into JSON text that
                                // Moshi can read into a ReturnProduct.
                                val json = JSONObject(productMap)
                                val moshi = Moshi.Builder().build()
                                val jsonAdapter = moshi.adapter(ReturnProduct::class.java)
                                val product = try {
                                    jsonAdapter.fromJson(json.toString())
                                } catch (e: Exception) {
                                    null
                                }

                                product?.let { parsedProduct ->
                                    products.add(parsedProduct)
                                }
                            }

                            // For three entries where one fails to parse, the adapter receives a
                            // list of two products.
                            it.addReturnProducts(products, true)
                        }
                    }

                    // Made visible on every success, including one whose data is null.
                    binding?.recyclerReturnProducts?.visibility = View.VISIBLE

                    binding?.swipeRefreshReturnProducts?.isRefreshing = false
                    // Reverses the setUserInteraction(false, false) call made while loading.
                    setUserInteraction(true, true)
                }

                Status.ERROR -> {
                    binding?.swipeRefreshReturnProducts?.isRefreshing = false
                    setUserInteraction(true, true)
                    // Passes this method as the retry action, so the error handler can repeat the
                    // same fetch.
                    processAPIResponseError(resource, ::getReturnRequestProducts)
                }

                Status.LOADING -> {
                    // Called when the request starts; the success and error branches both call it
                    // again with true.
                    setUserInteraction(false, false)
                }

                else -> {
                }
            }
        })
    }

    // endregion ***************************************************************************************
}
