/*
 * Shows the user's notifications as a paged list with pull-to-refresh and load-on-scroll, fetched
 * through NotificationsViewModel and shown by NotificationAdapter. Every fetch goes through
 * getUserNotifications, which the currentlyLoadingData flag keeps to one request at a time.
 * currentPage, hasNextPage and shouldIncrementPage carry the paging position between calls, and
 * resetListing returns them to page 1. Cell taps and delete requests arrive through
 * NotificationCellListener and are ignored while viewMain is not enabled.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NotificationCellListener
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.isNthToLastItemDisplayed
import ro.talnelor.evercloud.databinding.FragmentNotificationsBinding
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Notification
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.profile_info.adapters.NotificationAdapter
import ro.talnelor.evercloud.modules.profile_info.view_models.NotificationsViewModel

class NotificationsFragment : BaseFragment(), NotificationCellListener {

    /**
     * Holds the binding only between onCreateView and onDestroyView, and binding is nullable so
     * observers or listeners firing after the view is gone touch nothing.
     */
    private var _binding: FragmentNotificationsBinding? = null
    private val binding get() = _binding

    /**
     * Outlives view recreation because only clearMemory nulls it, so onViewCreated treats a null
     * adapter as the signal to build the list and load from page 1.
     */
    private var notificationsAdapter: NotificationAdapter? = null

    /**
     * Page to request next. It advances at the start of the following request, not on success:
     * page 1 succeeds, shouldIncrementPage becomes true, and the next scroll-triggered call raises
     * it to 2 before fetching.
     */
    private var currentPage: Int = 1
    /**
     * True while a list request is in flight; it blocks new fetches, refreshes and scroll paging
     * until SUCCESS, ERROR or onResume clears it.
     */
    private var currentlyLoadingData: Boolean = false
    /**
     * Updated only when a response contains has_next_page; a value that is not a Boolean counts as
     * false.
     */
    private var hasNextPage: Boolean = false
    private var shouldIncrementPage: Boolean = false
    /**
     * Scroll paging sets it false, while refresh and redoApiCalls set it true; its negation goes
     * to setUserInteraction in the LOADING state.
     */
    private var showLoading: Boolean = true

    companion object {
        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }

    /**
     * With the adapter gone, the next onViewCreated rebuilds it and fetches page 1 again.
     */
    override fun clearMemory() {
        notificationsAdapter = null
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "profile_info")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflater.inflate(R.layout.fragment_notifications, container, false)

        _binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewMain is handed over before super.onViewCreated runs.
        setViewMain(binding?.viewMain)
        super.onViewCreated(view, savedInstanceState)

        // A recreated view with a surviving adapter skips this block, reattaching the adapter
        // below without fetching again.
        if (notificationsAdapter == null) {
            // Stays hidden until the first SUCCESS makes the list visible.
            binding?.recyclerNotifications?.visibility = View.INVISIBLE

            notificationsAdapter = NotificationAdapter(this)
            // The no-data cell needs the list height, so wait for layout if it hasn't happened yet
            binding?.recyclerNotifications?.apply {
                // A view that is laid out with no pending layout already has its final height, so
                // the no-data cell can be set up immediately.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    binding?.recyclerNotifications?.also { recyclerView ->
                        notificationsAdapter?.setNoDataCellProperties(
                            R.drawable.icon_no_notifications, getString(R.string.no_notifications), recyclerView.height
                        )
                    }
                } else {
                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                            // The listener removes itself on its first call, so the no-data
                            // properties are set only once.
                            view?.removeOnLayoutChangeListener(this)
                            binding?.recyclerNotifications?.also { recyclerView ->
                                notificationsAdapter?.setNoDataCellProperties(
                                    R.drawable.icon_no_notifications, getString(R.string.no_notifications), recyclerView.height
                                )
                            }
                        }
                    })
                }
            }
            binding?.recyclerNotifications?.adapter = notificationsAdapter

            // Sets page 1 and hasNextPage true before the first fetch.
            resetListing()
            getUserNotifications()
        }
        // Attaches the adapter to the new RecyclerView when the view was recreated around an
        // existing adapter.
        binding?.recyclerNotifications?.adapter = notificationsAdapter
    }

    override fun onResume() {
        super.onResume()

        // Clearing the flag lets a later refresh or scroll start a request even if one was left
        // unfinished when the fragment paused.
        binding?.swipeRefreshNotifications?.isRefreshing = false
        currentlyLoadingData = false
    }

    //region UI setup & prep work
    override fun setupViews() {
        super.setupViews()

        binding?.viewTopBar?.lblTitle?.text = getString(R.string.notifications)

        context?.also { context ->
            binding?.swipeRefreshNotifications?.also {
                it.setColorSchemeColors(
                    context.getThemeColor(R.color.blue),
                    context.getThemeColor(R.color.dark_blue)
                )
                it.setProgressBackgroundColorSchemeColor(context.getThemeColor(R.color.white))
            }
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        binding?.swipeRefreshNotifications?.setOnRefreshListener {
            handleRefresh()
        }

        binding?.recyclerNotifications?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Loads the next page only if the server reported more,
                // isNthToLastItemDisplayed(3) is true and nothing is loading. showLoading is
                // cleared so this background fetch is reported as such to setUserInteraction.
                if (hasNextPage && recyclerView.isNthToLastItemDisplayed(3) && !currentlyLoadingData) {
                    showLoading = false
                    getUserNotifications()
                }
            }
        })
    }
    //endregion

    private fun resetListing() {
        currentPage = 1
        hasNextPage = true
        shouldIncrementPage = false
    }

    private fun handleRefresh() {
        // A refresh during a running request only stops the spinner and leaves that request alone.
        if (currentlyLoadingData) {
            binding?.swipeRefreshNotifications?.isRefreshing = false
            return
        }
        showLoading = true
        resetListing()
        getUserNotifications()
    }

    override fun redoApiCalls() {
        // An API-error retry counts as a foreground load again.
        showLoading = true
        super.redoApiCalls()
    }

    //region API calls
    private fun getUserNotifications() {
        if (currentlyLoadingData)
            return

        // This returns before the page increment, so the page to request is kept for a later call.
        if (activity?.supportFragmentManager == null)
            return

        // The increment waits for the next call and is cancelled on ERROR. If page 2 fails,
        // shouldIncrementPage is false and the retry asks for page 2 again.
        if (shouldIncrementPage) {
            currentPage++
        }

        currentlyLoadingData = true

        // The bottom progress bar shows only for pages after the first.
        if (currentPage != 1)
            binding?.viewBottomProgressBar?.visibility = View.VISIBLE

        // The provider returns the same fragment-scoped ViewModel each time. Every call observes a
        // new LiveData from getNotifications, tied to viewLifecycleOwner so it stops with the
        // view.
        ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        ).get(NotificationsViewModel::class.java).getNotifications(currentPage).observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    setUserInteraction(currentPage != 1, !showLoading)
                }
                Status.SUCCESS -> {
                    // A page-1 success, from the first load or a refresh, empties the adapter
                    // before the new items go in.
                    if (currentPage == 1) {
                        notificationsAdapter?.clearDataSource()
                    }

                    shouldIncrementPage = true

                    it.data?.also { result ->
                        if (result.containsKey("has_next_page")) {
                            // A has_next_page value that is not a Boolean ends paging.
                            hasNextPage = (result["has_next_page"] as? Boolean) ?: false
                        }

                        if (result.containsKey("notifications")) {
                            // Only an ArrayList is read; any other value leaves the adapter
                            // untouched for this page.
                            val rawNotifications = (result["notifications"] as? ArrayList<*>)

                            rawNotifications?.also { list ->
                                val notificationsList : MutableList<Notification> = mutableListOf()
                                for (curRawItem in list) {
                                    @Suppress("UNCHECKED_CAST")
                                    val curJson = JSONObject(curRawItem as Map<Any, Any>)
                                    val moshi = Moshi.Builder().build()
                                    val jsonAdapter = moshi.adapter(Notification::class.java)
                                    val curItem = try {
                                        jsonAdapter.fromJson(curJson.toString())
                                    } catch (e: Exception) {
                                        null
                                    }

                                    curItem?.also {
                                        notificationsList.add(it)
                                    }
                                }

                                // Called even when every item failed to parse and the list is
                                // empty.
                                notificationsAdapter?.setDataSource(notificationsList)
                            }
                        }
                    }

                    binding?.viewBottomProgressBar?.visibility = View.INVISIBLE
                    binding?.recyclerNotifications?.visibility = View.VISIBLE
                    binding?.swipeRefreshNotifications?.isRefreshing = false
                    // Clearing the flag here is what allows the scroll listener to request the
                    // next page.
                    currentlyLoadingData = false

                    setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    binding?.viewBottomProgressBar?.visibility = View.INVISIBLE
                    binding?.swipeRefreshNotifications?.isRefreshing = false
                    currentlyLoadingData = false
                    // Keeps currentPage where it is, so the retry below asks for the same page.
                    shouldIncrementPage = false

                    setUserInteraction(true, true)
                    // getUserNotifications is passed as the retry action; the flags reset above
                    // let it run again.
                    processAPIResponseError(it, this::getUserNotifications)
                }
                else -> {}
            }
        }
    }

    private fun deleteNotification(notificationId: Long?) {
        // With a null id, only a toast is shown and no request is made.
        if (notificationId == null) {
            showToastMessage(getString(R.string.incomplete_data))
            return
        }

        if (activity?.supportFragmentManager == null)
            return

        ViewModelProvider(
            this,
            CustomViewModelProviderFactory(appDelegate)
        ).get(NotificationsViewModel::class.java).deleteNotification(notificationId).observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
                Status.SUCCESS -> {
                    context?.apply {
                        var successMessage = getString(R.string.notification_was_deleted_successfully)
                        // A non-empty server message replaces the default success text.
                        if (!it.message.isNullOrEmpty()) {
                            successMessage = it.message
                        }
                        showToastMessage(successMessage!!)
                    }

                    // The cell is removed from the adapter only after the server confirms the
                    // delete.
                    notificationsAdapter?.removeNotificationWithId(notificationId)

                    setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // The retry repeats the delete with the same id.
                    processAPIResponseError(it, { deleteNotification(notificationId) })
                }
                else -> {}
            }
        }
    }
    //endregion

    //region NotificationCellListener
    override fun requestViewNotification(notificationId: Long?) {
        // Taps are ignored while viewMain is disabled or when the id is null.
        if (binding?.viewMain?.isEnabled != true || notificationId == null) {
            return
        }

        // Marks the notification viewed in the adapter before the detail screen opens.
        notificationsAdapter?.markNotificationAsViewed(notificationId)

        pushFragment(NotificationFragment.newInstance(notificationId))
    }

    override fun requestDeleteNotification(notificationId: Long?) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // A null id still goes through, so deleteNotification can show the incomplete-data toast.
        deleteNotification(notificationId)
    }
    //endregion

}
