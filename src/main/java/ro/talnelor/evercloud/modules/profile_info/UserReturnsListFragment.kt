/*
 * Shows the user's return requests as a paged list, loading one page at a time from
 * UserReturnsListViewModel and fetching the next when the user scrolls near the end, or starting
 * over at page one on pull-to-refresh. onViewCreated builds the adapter once, sizes its no-data
 * cell from the recycler's height and starts the first load. After that, scrolling, refreshing and
 * error retries all go through getReturnRequests, which shares the paging flags declared below.
 * Each raw map in the response is parsed into a ReturnRequest with Moshi. Tapping a cell either
 * opens the request's document in PDFActivity or pushes its products screen.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.adapters.NoDataAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ReturnRequestCellListener
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.isNthToLastItemDisplayed
import ro.talnelor.evercloud.databinding.FragmentUserReturnsListBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.ReturnRequest
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.PDFActivity
import ro.talnelor.evercloud.modules.profile_info.adapters.ReturnRequestAdapter
import ro.talnelor.evercloud.modules.profile_info.view_models.UserReturnsListViewModel

class UserReturnsListFragment : BaseFragment(), ReturnRequestCellListener {
    companion object {
        fun newInstance(): UserReturnsListFragment {
            return UserReturnsListFragment()
        }
    }

    /**
     * Cleared in onDestroyView, so every access goes through binding?. and does nothing once the
     * view is gone.
     */
    private var _binding: FragmentUserReturnsListBinding? = null
    private val binding get() = _binding

    private var returnRequestAdapter: ReturnRequestAdapter? = null

    /**
     * Paging state shared by getReturnRequests, resetListing and the scroll listener; currentPage
     * is 1-based.
     */
    private var currentPage = 1
    private var hasNextPage = false
    /**
     * True only after a page has loaded successfully, so the next getReturnRequests call moves on
     * to the following page instead of reloading the same one.
     */
    private var shouldIncrementPage = false
    /**
     * Guards against overlapping requests from scrolling, refreshing and retries.
     */
    private var currentlyLoadingData = false
    /**
     * While true, the LOADING branch passes false as the second argument of setUserInteraction.
     */
    private var showLoading = true

    override fun clearMemory() {
        // With the adapter gone, the next onViewCreated builds a new one and reloads from page
        // one.
        returnRequestAdapter = null
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenName = javaClass.simpleName
        logAnalyticsScreenView(screenName, screenName, "profile_info")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflater.inflate(R.layout.fragment_user_returns_list, container, false)
        _binding = FragmentUserReturnsListBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before super.onViewCreated so the base implementation already sees this view.
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)
        // The adapter outlives the view, so when the view is recreated (for example on returning
        // from a pushed fragment) the loaded rows are reattached below without fetching again.
        if (returnRequestAdapter == null) {
            // Stays hidden until the first successful load makes it visible.
            binding?.recyclerReturnRequests?.visibility = View.INVISIBLE
            returnRequestAdapter = ReturnRequestAdapter(this)
            // The no-data cell should fill the recycler, so its real height is needed. If the
            // recycler is already laid out with no layout pending, its height is used now;
            // otherwise the height is read at the first layout change.
            if (binding?.recyclerReturnRequests?.isLaidOut == true && binding?.recyclerReturnRequests?.isLayoutRequested == false) {
                returnRequestAdapter?.setNoDataCellProperties(
                    R.drawable.icon_general_no_result,
                    getString(R.string.no_registered_returns),
                    binding?.recyclerReturnRequests?.height ?: 0
                )
            } else {
                binding?.recyclerReturnRequests?.addOnLayoutChangeListener(object :
                    View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed on its first call, so the height is set only once.
                        v.removeOnLayoutChangeListener(this)
                        binding?.recyclerReturnRequests?.let { recycler ->
                            returnRequestAdapter?.setNoDataCellProperties(
                                R.drawable.icon_general_no_result,
                                getString(R.string.no_registered_returns),
                                recycler.height
                            )
                        }
                    }
                })
            }
            // Sets hasNextPage to true so that scrolling can request more pages.
            resetListing()
            getReturnRequests()
        }
        binding?.recyclerReturnRequests?.adapter = returnRequestAdapter
    }

    override fun onResume() {
        super.onResume()
        // Clearing currentlyLoadingData here lets the next scroll or refresh start a request even
        // if one issued before the pause has not reported yet.
        binding?.swipeRefreshReturnsList?.isRefreshing = false
        currentlyLoadingData = false
    }

    override fun setupViews() {
        super.setupViews()
        //top bar
        binding?.viewTopBar?.lblTitle?.text = getString(R.string.returns)

        //refresher
        val context = context
        // The refresh colours are only applied while the fragment has a context.
        if (context != null) {
            binding?.swipeRefreshReturnsList?.setColorSchemeColors(
                getThemeColor(
                    context,
                    R.color.blue
                ), getThemeColor(context, R.color.dark_blue)
            )
            binding?.swipeRefreshReturnsList?.setProgressBackgroundColorSchemeColor(
                getThemeColor(
                    context,
                    R.color.white
                )
            )
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        binding?.swipeRefreshReturnsList?.setOnRefreshListener { handleRefresh() }

        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (hasNextPage) {
                    // A new page is requested once the item three from the end is displayed, and
                    // only while more pages exist and no load is running.
                    if (recyclerView.isNthToLastItemDisplayed(3)) {
                        if (!currentlyLoadingData) {
                            getReturnRequests()
                        }
                    }
                }
            }
        }
        binding?.recyclerReturnRequests?.addOnScrollListener(scrollListener)
    }

    private fun resetListing() {
        // shouldIncrementPage is cleared so the next getReturnRequests loads page 1 rather than
        // page 2.
        currentPage = 1
        hasNextPage = true
        shouldIncrementPage = false
    }

    private fun handleRefresh() {
        // A refresh during a load is ignored; only the spinner is stopped.
        if (currentlyLoadingData) {
            binding?.swipeRefreshReturnsList?.isRefreshing = false
            return
        }
        // Makes the LOADING branch call setUserInteraction with false as its second argument.
        showLoading = true
        resetListing()
        getReturnRequests()
    }

    override fun redoApiCalls() {
        showLoading = true
        super.redoApiCalls()
    }

    override fun requestShowDocument(returnRequest: ReturnRequest?) {
        // Taps are ignored while viewMain is disabled; requestShowReturnDetails has the same
        // guard.
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        if (returnRequest != null) {
            // Only requests with a file open a document. The URL is the site address followed by
            // the file path, with the stored email and hash URL-encoded as the email and hash
            // query parameters.
            returnRequest.file?.let { file ->
                val userCredentials = ApiClient.getUserCredentials(context)
                val documentRequestURL = String.format(
                    "%s%s?email=%s&hash=%s",
                    Constants.siteAddress("https://www.shop.example"),
                    file,
                    Uri.encode(userCredentials.first),
                    Uri.encode(userCredentials.second)
                )
                PDFActivity.show(
                    this,
                    getString(R.string.solution_details),
                    documentRequestURL,
                    R.drawable.img_down_blue_arrow
                )
            }
        }
    }

    override fun requestShowReturnDetails(returnRequest: ReturnRequest?) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        if (returnRequest != null) {
            pushFragment(UserReturnProductsFragment.newInstance(returnRequest))
        }
    }

    /**
     * Loads the page after the last successful one, or the same page again after an error or a
     * reset.
     */
    fun getReturnRequests() {
        if (currentlyLoadingData) {
            return
        }

        // For example, after page 1 succeeds, shouldIncrementPage is true, so the next scroll load
        // asks for page 2; after an error it stays false, so page 2 is requested again.
        if (shouldIncrementPage) {
            currentPage += 1
        }

        currentlyLoadingData = true

        // Page one relies on the refresh spinner and the interaction lock, and only later pages
        // show the bottom progress bar.
        if (currentPage != 1) {
            binding?.viewBottomProgressBar?.visibility = View.VISIBLE
        }

        if (activity == null || activity?.supportFragmentManager == null) {
            return
        }

        // Because the provider is scoped to this fragment, every call gets the same view model;
        // each call then observes the LiveData returned for its page until the view is destroyed.
        val viewModelObject = ViewModelProvider(
            this, CustomViewModelProviderFactory(
                getAppDelegate()
            )
        )[UserReturnsListViewModel::class.java]
        viewModelObject.getReturnRequests(currentPage).observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    shouldIncrementPage = true
                    it.data?.let { response ->
                        if (response.containsKey("has_next_page")) {
                            // A value that is missing as a Boolean counts as false, which stops
                            // the scroll listener from loading more; if the key is absent, the
                            // earlier value is kept.
                            hasNextPage = (response["has_next_page"] as? Boolean) ?: false
                        }

                        // Each element is turned into a JSONObject and then a JSON string so that
                        // Moshi can parse it. Entries that fail to parse are skipped, and the rest
                        // of the page is kept.
                        if (response.containsKey("requests")) {
                            (response["requests"] as? ArrayList<*>)?.let { rawRequests ->
                                val returnRequests = arrayListOf<ReturnRequest>()
                                rawRequests.forEach { rawRequest ->
                                    val rawRequestData = JSONObject(rawRequest as Map<*, *>?)
                                    val moshi = Moshi.Builder().build()
                                    val jsonRequestsAdapter: JsonAdapter<ReturnRequest> =
                                        moshi.adapter(ReturnRequest::class.java)
                                    var newRequest: ReturnRequest? = null
                                    try {
                                        newRequest = jsonRequestsAdapter.fromJson(
                                            rawRequestData.toString()
                                        )
                                    } catch (_: Exception) {
                                    }
                                    if (newRequest != null) {
                                        returnRequests.add(newRequest)
                                    }
                                }

                                // The second argument is true only for page one, so the adapter
                                // can tell a fresh listing from a later page.
                                returnRequestAdapter?.setReturnRequests(
                                    returnRequests,
                                    currentPage == 1
                                )
                            }
                        }
                    }

                    binding?.viewBottomProgressBar?.visibility = View.INVISIBLE
                    // The first success reveals the recycler that was hidden when the adapter was
                    // created.
                    binding?.recyclerReturnRequests?.visibility = View.VISIBLE

                    binding?.swipeRefreshReturnsList?.isRefreshing = false
                    currentlyLoadingData = false
                    setUserInteraction(true, true)
                }

                Status.ERROR -> {
                    binding?.viewBottomProgressBar?.visibility = View.INVISIBLE
                    binding?.swipeRefreshReturnsList?.isRefreshing = false
                    currentlyLoadingData = false
                    // The page is not advanced, so the retry passed to processAPIResponseError
                    // asks for the same page again.
                    shouldIncrementPage = false
                    setUserInteraction(true, true)
                    processAPIResponseError(it) { getReturnRequests() }
                }

                Status.LOADING -> {
                    // The first argument is false only for page one; the second is the inverse of
                    // showLoading. For example, a refresh with showLoading true calls
                    // setUserInteraction(false, false), while a scroll load of page 3 calls
                    // setUserInteraction(true, false).
                    setUserInteraction(
                        currentPage != 1,
                        !showLoading
                    )
                }
            }
        }
    }
}
