/*
 * Shows a signed-in user's wishlists, either as a list of wishlists or as the products of one
 * wishlist, and lets the user add selected products to the cart, delete them, or save the current
 * cart as a new wishlist. The root instance has no parent. Tapping a wishlist pushes a child
 * instance that holds the chosen wishlist and a reference to the root. Each data operation gets
 * LiveData from WishlistsViewModel, observes it on the view lifecycle and updates the adapter,
 * with retries passed to processAPIResponseError. The adapter outlives view recreation and stores
 * product selections. getWishlists saves them before a reload and restores them after. Completed
 * changes are reported through Firebase Analytics, Matomo and a local broadcast.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.doOnNextLayout
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.matomo.sdk.QueryParams
import org.matomo.sdk.extra.EcommerceItems
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CreateWishlistCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.WishlistCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.WishlistProductCellListener
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.FragmentWishlistsBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.Constants.Notification
import ro.talnelor.evercloud.logic.Constants.PresentationContent
import ro.talnelor.evercloud.logic.Constants.PresentationSource
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.Wishlist
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.adapters.WishlistsAdapter
import ro.talnelor.evercloud.modules.dashboard.adapters.WishlistsAdapterListType
import ro.talnelor.evercloud.modules.dashboard.view_models.WishlistsViewModel
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.ProductDetailsActivity

/**
 * Acts as the listener for all three kinds of adapter cell, so the cells call back here for
 * selection, navigation and save requests. Most of these callbacks return early while viewMain is
 * disabled.
 */
@Suppress("MemberVisibilityCanBePrivate", "FunctionName")
    class WishlistsFragment: BaseFragment(), CreateWishlistCellListener, WishlistCellListener, WishlistProductCellListener {
    companion object {
        /**
         * Action strings passed to manageWishlistProducts. On success, LOAD refreshes the cart and
         * sends add-to-cart analytics, and DELETE removes the rows from the adapter.
         */
        const val MANAGE_SELECTED_PRODUCTS_ACTION_LOAD = "load"
        const val MANAGE_SELECTED_PRODUCTS_ACTION_DELETE = "delete"

        /**
         * The values are set directly on the new instance's fields. A null parent makes a root
         * page, whose network error view also covers the top bar. A child page leaves the top bar
         * visible.
         */
        fun newInstance (selectedWishlist: Wishlist? = null, parentFragment: WishlistsFragment? = null): WishlistsFragment {
            val fragment = WishlistsFragment()
            fragment.selectedWishlist = selectedWishlist
            fragment.parentWishlistsFragment = parentFragment
            fragment.networkErrorViewShouldCoverTopBar = parentFragment == null

            return fragment
        }
    }

    /**
     * Null means the list of wishlists is shown. On the root this is recomputed after every
     * successful load, and on a child it keeps the wishlist it was opened with.
     */
    private var selectedWishlist: Wishlist? = null
    /**
     * onViewCreated only builds this when it is null, so the data and selections survive a view
     * being destroyed and recreated.
     */
    internal var wishlistsAdapter: WishlistsAdapter? = null
    /**
     * Non-null marks a pushed detail page. It changes the title, and it makes the page pop itself
     * when its wishlist disappears or empties.
     */
    private var parentWishlistsFragment: WishlistsFragment? = null
    private var _binding: FragmentWishlistsBinding? = null
    /**
     * Null from onDestroyView until the next onCreateView, which is why every view access goes
     * through a safe call.
     */
    internal val binding get() = _binding
    /**
     * Registered in onCreate because the Activity Result API needs launchers registered before the
     * fragment reaches STARTED. The campaign popups use it to report back.
     */
    private lateinit var customPopupResultLauncher : ActivityResultLauncher<Intent>
    /**
     * Payload from a campaign update. A non-null previous_campaign_id selects the campaign-ended
     * popup. handleCampaignDataChanged consumes the payload and clears it.
     */
    var dictCampaignUpdatesNotificationData: Map<String, Any?>? = null

    /**
     * Drops the references held by this fragment before the base class does its own cleanup.
     */
    override fun clearMemory() {
        wishlistsAdapter = null
        selectedWishlist = null
        parentWishlistsFragment = null
        dictCampaignUpdatesNotificationData = null

        super.clearMemory()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // selectedWishlist has already been set by newInstance at this point, so child pages log
        // "Wishlist" and the root logs "Wishlists".
        logAnalyticsScreenView((if (selectedWishlist != null) "Wishlist" else "Wishlists"),
            javaClass.simpleName, packageName = "dashboard")
        customPopupResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onCustomPopupResponse(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from another screen refreshes both the signed-in
        // state and, for registered users, the wishlist data.
        setDisplayedViews()
        val userRegistered = PreferencesDataAccess(context).isUserRegistered()
        if (userRegistered) {
            getWishlists()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflater.inflate(R.layout.fragment_wishlists, container, false)
        _binding = FragmentWishlistsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view references are released here. The adapter is kept for the next view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewMain = view.findViewById(R.id.viewMain)

        super.onViewCreated(view, savedInstanceState)

        // True only the first time a view is created for this instance. Later views reuse the
        // existing adapter with its data and its no-data cell settings.
        if (wishlistsAdapter == null) {
            // Stays hidden until the first successful load makes it visible in getWishlists.
            binding?.recyclerWishlists?.visibility = View.INVISIBLE

            wishlistsAdapter = WishlistsAdapter(this, this, this)
            val mainView = binding?.viewMain
            if (mainView != null) {
                // The no-data cell needs a real height, so it is configured right away only if the
                // main view is already laid out and no new layout is pending. Otherwise it waits
                // for the next layout. The fallback to the main view's height applies only when
                // the binding or the recycler is null, not when the recycler's height is 0.
                if (ViewCompat.isLaidOut(mainView) && !mainView.isLayoutRequested) {
                    wishlistsAdapter?.setNoDataCellProperties(R.drawable.icon_no_wishlists, getString(R.string.no_wishlists), binding?.recyclerWishlists?.height ?: mainView.height)
                }
                else {
                    mainView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // The listener removes itself first, so the no-data cell is configured
                            // only once.
                            view.removeOnLayoutChangeListener(this)
                            wishlistsAdapter?.setNoDataCellProperties(R.drawable.icon_no_wishlists, getString(R.string.no_wishlists), binding?.recyclerWishlists?.height ?: view.height)
                        }

                    })
                }
            }
        }
        // Runs on every view creation because each new view has a new RecyclerView, even when the
        // adapter is reused.
        binding?.recyclerWishlists?.adapter = wishlistsAdapter
    }

    /**
     * Hides the bottom action bar before reloading, since the selection it reflects may no longer
     * be valid. It is called after the campaign popup is confirmed.
     */
    private fun reloadData() {
        binding?.viewManageSelectedProducts?.visibility = View.GONE
        getWishlists()
    }

    /**
     * Chooses between two popups. If the payload has a non-null previous_campaign_id, the
     * campaign-ended popup is shown. Example: title "Spring" and a current campaign "Summer" give
     * the text "\"Spring\" " plus campaign___is_now_active formatted with "Summer". Otherwise, the
     * new-campaign popup is shown if a campaign is stored. Both use CAMPAIGN_CHANGED_POPUP_TAG, so
     * confirming either one reloads the data.
     */
    fun handleCampaignDataChanged() {
        val preferencesDataAccess = PreferencesDataAccess(context)

        // Unregistered users get no popup, and any pending payload is discarded.
        if (!preferencesDataAccess.isUserRegistered()) {
            dictCampaignUpdatesNotificationData = null
            return
        }

        if (dictCampaignUpdatesNotificationData != null &&
            dictCampaignUpdatesNotificationData!!.containsKey("previous_campaign_id") &&
            dictCampaignUpdatesNotificationData!!["previous_campaign_id"] != null) {
            var msgPreviousCampaignInfo = ""

            val previousCampaignTitle = if (dictCampaignUpdatesNotificationData?.containsKey("previous_campaign_title") == true)
                dictCampaignUpdatesNotificationData?.get("previous_campaign_title")?.getStringValue()
            else
                null
            if (previousCampaignTitle != null) {
                // The trailing space lets this text run straight into the format string. If there
                // is no title, an empty string is used.
                msgPreviousCampaignInfo = "\"$previousCampaignTitle\" "
            }

            var msgCurrentCampaignInfo = ""

            // If no campaign is stored, the second part of the message stays empty.
            val currentCampaign = preferencesDataAccess.getCampaign()
            if (currentCampaign != null) {
                msgCurrentCampaignInfo = if (currentCampaign.campaignTitle != null)
                    getString(R.string.campaign___is_now_active,
                        currentCampaign.campaignTitle)
                else
                    getString(R.string.a_new_campaign_is_now_active)
            }

            context?.let {
                // CAMPAIGN_CHANGED_POPUP_TAG is checked in onCustomPopupResponse, where OK reloads
                // the data.
                CustomPopupActivity.showMessagePopup(
                    context = it,
                    title = getString(R.string.campaign_ended),
                    message = getString(R.string.unfortunately___campaign_is_no_longer_active___some_info_is_no_longer_available_page_will_be_reloaded,
                        msgPreviousCampaignInfo, msgCurrentCampaignInfo),
                    backImageId = null,
                    actionBtnName = getString(R.string.ok),
                    popupTag = CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG,
                    resultLauncher = customPopupResultLauncher
                )
            }

            // Cleared so the payload is shown only once. A later call without a payload goes to
            // the new-campaign branch below.
            dictCampaignUpdatesNotificationData = null

            return
        }

        // Reached when there is no payload or the payload has no previous campaign id. If no
        // campaign is stored, nothing is shown.
        val currentCampaign = preferencesDataAccess.getCampaign()
        if (currentCampaign != null) {
            var msgNewCampaignInfo = getString(R.string.there_is_a_new_campaign)
            val currentCampaignTitle = currentCampaign.campaignTitle
            if (currentCampaignTitle != null) {
                msgNewCampaignInfo = getString(R.string.a_new_campaign_started___,
                    currentCampaignTitle)
            }

            context?.let {
                CustomPopupActivity.showMessagePopup(
                    context = it,
                    title = getString(R.string.new_campaign),
                    message = getString(R.string.___some_info_are_not_available_anymore_data_will_be_reloaded,
                        msgNewCampaignInfo),
                    backImageId = null,
                    actionBtnName = getString(R.string.ok),
                    popupTag = CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG,
                    resultLauncher = customPopupResultLauncher
                )
            }
        }

        // Cleared in every case of this branch, whether or not a popup appeared.
        dictCampaignUpdatesNotificationData = null
    }

    /**
     * Sets the title by role: the root hides the back button and shows the plain title, and a
     * child appends the quoted wishlist name. getWishlists later resets a child's title from the
     * fresh wishlist data.
     */
    override fun setupViews() {
        super.setupViews()

        if (parentWishlistsFragment == null) {
            binding?.viewTopBar?.btnBack?.visibility = View.INVISIBLE
            binding?.viewTopBar?.lblTitle?.text = getString(R.string.wishlist)
        }
        else {
            if (selectedWishlist != null) {
                binding?.viewTopBar?.lblTitle?.text = getString(R.string.wishlist) + " \"" + selectedWishlist!!.name + "\""
            }
            else {
                binding?.viewTopBar?.lblTitle?.text = getString(R.string.wishlist)
            }
        }

        binding?.btnAddToCart?.lblButtonTitle?.text = getString(R.string.add_wishlist_items_to_cart)
        binding?.btnAddToCart?.lblButtonTitle?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        binding?.btnDeleteFromWishlist?.lblButtonTitle?.text = getString(R.string.delete_from_wishlist)
        binding?.btnDeleteFromWishlist?.lblButtonTitle?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        binding?.btnAddToCart?.imgButton?.setImageResource(R.drawable.icon_shopping_cart_blue)
        binding?.btnDeleteFromWishlist?.imgButton?.setImageResource(R.drawable.icon_delete)

        binding?.lblNotAuthenticatedMessage?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnAuthenticate?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        // Backgrounds and colors that need a Context are applied only while the fragment is
        // attached.
        context?.let {
            binding?.btnAddToCart?.viewContainer?.background = GradientDrawable().createShape(
                context = it, shape = GradientDrawable.RECTANGLE,
                cornerRadius = 5f,
                borderWidth = 1,
                borderColor = it.getThemeColor(R.color.accent_grey),
                color = it.getThemeColor(R.color.white)
            )
            binding?.btnDeleteFromWishlist?.viewContainer?.background = GradientDrawable().createShape(
                context = it, shape = GradientDrawable.RECTANGLE,
                cornerRadius = 5f,
                borderWidth = 1,
                borderColor = it.getThemeColor(R.color.accent_grey),
                color = it.getThemeColor(R.color.white)
            )

            binding?.viewNotAuthenticated?.background = GradientDrawable().createShape(it, GradientDrawable.RECTANGLE, it.getColor(R.color.white), 5f)
            binding?.btnAuthenticate?.background = GradientDrawable().createShape(it, GradientDrawable.RECTANGLE, it.getColor(R.color.blue), 5f)

            binding?.swipeRefreshWishlists?.setColorSchemeColors(it.getThemeColor(R.color.blue), it.getThemeColor(R.color.dark_blue))
            binding?.swipeRefreshWishlists?.setProgressBackgroundColorSchemeColor(it.getThemeColor(R.color.white))

            binding?.btnAddToCart?.lblButtonTitle?.setTextColor(it.getThemeColor(R.color.blue))
            binding?.btnDeleteFromWishlist?.lblButtonTitle?.setTextColor(it.getThemeColor(R.color.red))
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        // Pull-to-refresh goes through getWishlists, so the current selections are saved and
        // reapplied after the reload.
        binding?.swipeRefreshWishlists?.setOnRefreshListener {
            getWishlists()
        }

        // Both bottom buttons send the same adapter selection to tapManageSelectedProductsAction
        // and differ only in the action string.
        binding?.btnAddToCart?.viewContainer?.let {
            it.setOnSafeClickListener {
                tapManageSelectedProductsAction(MANAGE_SELECTED_PRODUCTS_ACTION_LOAD)
            }
        }

        binding?.btnDeleteFromWishlist?.viewContainer?.let {
            it.setOnSafeClickListener {
                tapManageSelectedProductsAction(MANAGE_SELECTED_PRODUCTS_ACTION_DELETE)
            }
        }

        binding?.btnAuthenticate?.setOnSafeClickListener {
            tapAuthenticate()
        }
    }

    /**
     * Switches between the signed-out and signed-in containers. The signed-in path also refreshes
     * the bottom buttons from whatever the adapter currently has selected.
     */
    private fun setDisplayedViews() {
        val userRegistered = PreferencesDataAccess(context).isUserRegistered()
        if (!userRegistered) {
            displayLogMessage(this, "User is not authenticated")

            binding?.viewNotAuthenticatedContainer?.visibility = View.VISIBLE
            binding?.viewAuthenticatedContainer?.visibility = View.GONE
        }
        else {
            displayLogMessage(this, "User is authenticated, and he has products in his wishlist")

            binding?.viewNotAuthenticatedContainer?.visibility = View.GONE
            binding?.viewAuthenticatedContainer?.visibility = View.VISIBLE
            requestUpdateBottomButtonsVisibility()
        }
    }

    /**
     * Acts only on RESULT_OK, and only when the returned popup tag is the campaign one.
     */
    private fun onCustomPopupResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing extra reads as 0, and a missing result intent gives null. Neither matches
            // CAMPAIGN_CHANGED_POPUP_TAG.
            val tag = result.data?.getIntExtra("popup_tag", 0)
            if (tag == CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG) { // Campaign changed
                reloadData()
            }
        }
    }

    /********************************/
    /**           Actions          **/
    /********************************/
    // region Actions

    private fun tapManageSelectedProductsAction(action: String) {
        // All three values come from the current page. The root list of wishlists has no
        // selectedWishlist, so this always shows the incomplete-data toast there.
        val wishlistId = selectedWishlist?.id
        val selectedProductCartIds = wishlistsAdapter?.getSelectedWishlistProductCartIds()
        val selectedWishlistProducts = wishlistsAdapter?.getSelectedWishlistProducts()

        if (wishlistId == null || selectedProductCartIds.isNullOrEmpty() || selectedWishlistProducts == null) {
            showToastMessage(getString(R.string.incomplete_data))
            return
        }

        // Example: a wishlist with 3 products and 3 selected gives true. If the adapter has no
        // wishlist, the null size never equals the selection size, so the result is false.
        val areAllProductsSelected = (wishlistsAdapter?.wishlist?.products?.size == selectedWishlistProducts.size)
        manageSelectedProducts(action, wishlistId, selectedProductCartIds,
            selectedWishlistProducts, areAllProductsSelected)
    }
    private fun tapAuthenticate() {
        // Plays the tap animation, then asks the dashboard to show the profile screen with true.
        binding?.btnAuthenticate?.animateTap()

        DashboardActivity.getInstance()?.showProfile(true)
    }

    // endregion

    /********************************/
    /**        Event handling      **/
    /********************************/
    // region Event handling

    override fun handleLogoutNotification() {
        // In case the user logged out, this view can not remain in the navigation stack
        if (parentWishlistsFragment != null) {
            tapBack()
            return
        }

        // On the root, the listed data is dropped and the signed-out container replaces the list.
        wishlistsAdapter?.clearDataSource()
        setDisplayedViews()
    }

    // endregion

    /********************************/
    /**      Processing data       **/
    /********************************/
    // region Processing data

    /**
     * Get data
     */
    internal fun getWishlists () {
        // Must run before the reload, because restoreProductSelections after setDataSource
        // reapplies the ids saved here.
        wishlistsAdapter?.saveSelectedProductIds()

        // When the fragment is not attached to an activity, nothing is loaded. The manager itself
        // is not used further.
        val fragmentManager = this.activity?.supportFragmentManager
        if (fragmentManager == null) {
            return
        }

        // The provider is scoped to this fragment, so each call gets the same WishlistsViewModel
        // instance from the fragment's store.
        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(
            WishlistsViewModel::class.java)

        // Observing viewLifecycleOwner needs the view to exist. The observer stops when the view
        // is destroyed, so results that arrive later are not delivered.
        viewModel.getWishlist().observe(viewLifecycleOwner) { resource ->
            when(resource.status){
                Status.LOADING->{
                    // Interaction stays disabled until SUCCESS or ERROR arrives.
                    setUserInteraction(false, false)
                }

                Status.SUCCESS->{
                    setUserInteraction(true, true)

                    var shouldShowNoData = false
                    if (resource.data == null) {
                        shouldShowNoData = true
                    }
                    else {
                        val listWishlistObjects: MutableList<Wishlist> = mutableListOf()

                        // Each raw map is turned into JSON text and parsed with Moshi. Entries
                        // that fail to parse are dropped silently. Example: 3 maps with one
                        // malformed give 2 wishlists.
                        for (dictWishlist in resource.data) {
                            val json = JSONObject(dictWishlist)
                            val moshi: Moshi = Moshi.Builder().build()
                            val jsonAdapter: JsonAdapter<Wishlist> = moshi.adapter(Wishlist::class.java)

                            var wishlistObj: Wishlist? = null
                            try {
                                wishlistObj = jsonAdapter.fromJson(json.toString())
                            }
                            catch (e: Exception) {
                            }

                            if (wishlistObj != null) {
                                listWishlistObjects.add(wishlistObj)
                            }
                        }

                        // A wishlist is active only if its count is above 0. A null count is
                        // treated as 0.
                        val listActiveWishlists = listWishlistObjects.filter { (it.count ?: 0) > 0 }

                        // Only the root decides this. With exactly one active wishlist, the root
                        // shows that wishlist's products directly. With none or several, it stays
                        // null and the root lists the wishlists. Example: 2 active wishlists give
                        // the list view, and 1 gives the product view.
                        if (parentWishlistsFragment == null) {
                            selectedWishlist = if (listActiveWishlists.count() > 1)
                                null
                            else
                                listActiveWishlists.firstOrNull()
                        }

                        if (selectedWishlist != null) { // A single wishlist was requested
                            // Matched by id against the fresh data, so the newly loaded object is
                            // used and not the one held since navigation.
                            val wishlist = listActiveWishlists.firstOrNull { it.id == selectedWishlist?.id }
                            // The wishlist is no longer among the active ones, so the page leaves
                            // and the rest of this result is ignored.
                            if (wishlist == null) {
                                // Probably the wishlist was deleted
                                tapBack()
                                return@observe
                            }
                            else if (wishlist.count == 0) {
                                // Probably the wishlist items were deleted
                                tapBack()
                                return@observe
                            }

                            wishlistsAdapter?.setAdapterListType(WishlistsAdapterListType.WISHLIST_PRODUCTS)
                            // The header cell is shown only on the root page.
                            wishlistsAdapter?.setShouldDisplayHeaderCell(parentWishlistsFragment == null, context)
                            wishlistsAdapter?.setDataSource(wishlist)

                            // Change the title (in case came from Wishlists)
                            if (parentWishlistsFragment != null) {
                                binding?.viewTopBar?.lblTitle?.text = getString(R.string.wishlist) + " \"" + wishlist.name + "\""
                            }

                            // The no-data flag is set when this yields null, which also happens
                            // when the adapter is null.
                            wishlistsAdapter?.restoreProductSelections() ?: run { shouldShowNoData = true }
                        }
                        else { // All wishlists were requested
                            wishlistsAdapter?.setAdapterListType(WishlistsAdapterListType.WISHLISTS)
                            wishlistsAdapter?.setShouldDisplayHeaderCell(true, context)
                            // The adapter first gets an empty Wishlist, then the list of active
                            // wishlists that have at least one product. A null result from the
                            // second call sets the no-data flag.
                            wishlistsAdapter?.setDataSource(Wishlist())
                            wishlistsAdapter?.setDataSource(listActiveWishlists.filter { (it.products?.size ?: 0) > 0 }) ?: run { shouldShowNoData = true }
                        }
                    }

                    // Reached when the response had no data or an adapter call gave null. An empty
                    // list alone does not trigger the toast.
                    if (shouldShowNoData) {
                        showToastMessage(getString(R.string.failed_to_load_wishlist))
                    }

                    // Stops the pull-to-refresh spinner and reveals the recycler that
                    // onViewCreated hid.
                    binding?.swipeRefreshWishlists?.isRefreshing = false
                    binding?.recyclerWishlists?.visibility = View.VISIBLE
                    val mainView = binding?.viewMain
                    if (mainView != null) {
                        // The same layout check as in onViewCreated. doOnNextLayout runs its block
                        // only once, so the height of the no-data cell follows the recycler after
                        // each load.
                        if (ViewCompat.isLaidOut(mainView) && !mainView.isLayoutRequested) {
                            wishlistsAdapter?.updateNoDataCellRecyclerHeight(binding?.recyclerWishlists?.height ?: mainView.height)
                        }
                        else {
                            mainView.doOnNextLayout { view ->
                                wishlistsAdapter?.updateNoDataCellRecyclerHeight(binding?.recyclerWishlists?.height ?: view.height)
                            }
                        }
                    }
                    // Runs after the selections are restored, so the bottom bar matches them.
                    requestUpdateBottomButtonsVisibility()
                }

                Status.ERROR->{
                    binding?.swipeRefreshWishlists?.isRefreshing = false
                    setUserInteraction(true, true)

                    // The retry lambda repeats the whole load, including saving the selections
                    // again.
                    processAPIResponseError(resource, { getWishlists() })
                }

                else ->{  }
            }
        }
    }

    /**
     * Get shopping cart count for a specific wishlist
     */
    internal fun getShoppingCartCountForWishlist (wishlistName: String) {
        // This is the first step of saving the cart as a wishlist. It fetches the cart, counts the
        // products it can parse and stores them in appDelegate, and calls saveCartAsWishlist only
        // if the count is nonzero. On that path interaction is not re-enabled here; the save
        // call's own states handle it.
        val fragmentManager = this.activity?.supportFragmentManager
        if (fragmentManager == null) {
            return
        }

        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(
            WishlistsViewModel::class.java)

        viewModel.getShoppingCart(false).observe(viewLifecycleOwner) { resource ->
            when(resource.status){
                Status.LOADING->{
                    setUserInteraction(false, false)
                }

                Status.SUCCESS->{
                    var cartQuantityCount = 0

                    if (resource.data == null) {
                        showToastMessage(getString(R.string.failed_to_load_wishlist))
                    } else {
                        // Products are read only when they are an ArrayList. Any other shape
                        // leaves the count at 0.
                        if (resource.data.containsKey("products")) {
                            (resource.data["products"] as? ArrayList<*>)?.let { productsData ->
                                val listProductObjects: MutableList<Product> = mutableListOf()

                                for (dictProduct in productsData) {
                                    val json = JSONObject(dictProduct as Map<*, *>)
                                    val moshi: Moshi = Moshi.Builder().build()
                                    val jsonAdapter: JsonAdapter<Product> =
                                        moshi.adapter(Product::class.java)

                                    var productObj: Product? = null
                                    try {
                                        productObj = jsonAdapter.fromJson(json.toString())
                                    } catch (e: Exception) {
                                        // Product deserialization failed
                                    }

                                    if (productObj != null) {
                                        listProductObjects.add(productObj)
                                    }
                                }

                                // Counts cart entries, not their quantities. Example: 2 entries
                                // with quantity 3 each give 2.
                                cartQuantityCount = listProductObjects.count()
                                // The stored list is what saveCartAsWishlist later reads for its
                                // analytics items.
                                appDelegate?.setUpdatedShoppingList(listProductObjects, false)
                            }
                        }
                    }

                    // An empty or unreadable cart re-enables interaction and explains why nothing
                    // was saved.
                    if (cartQuantityCount != 0) {
                        saveCartAsWishlist(wishlistName)
                    }
                    else {
                        setUserInteraction(true, true)

                        showToastMessage(getString(R.string.no_products_in_shopping_cart_wishlist_message))
                    }
                }

                Status.ERROR->{
                    setUserInteraction(true, true)

                    processAPIResponseError(resource, { getShoppingCartCountForWishlist(wishlistName) })
                }

                else ->{  }
            }
        }
    }

    /**
     * Save current shopping cart as wishlist
     */
    internal fun saveCartAsWishlist (wishlistName: String) {
        // Creates the wishlist from the server-side cart, then sends analytics built from the cart
        // list stored by getShoppingCartCountForWishlist, broadcasts the change and reloads.
        val fragmentManager = this.activity?.supportFragmentManager
        if (fragmentManager == null) {
            return
        }

        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(
            WishlistsViewModel::class.java)

        viewModel.saveShoppingCartAsWishlist(wishlistName).observe(viewLifecycleOwner) { resource ->
            when(resource.status){
                Status.LOADING->{
                    setUserInteraction(false, false)
                    setUserInteraction(false, false)
                }

                Status.SUCCESS->{
                    setUserInteraction(true, true)

                    var message = getString(R.string.wishlist_saved_successfully)
                    // A non-empty server message replaces the default success text.
                    if (!resource.message.isNullOrEmpty()) {
                        message = resource.message
                    }

                    // Analytics
                    val analyticsEcommerceProducts: MutableList<Bundle> = mutableListOf()
                    val matomoEcommerceItems = EcommerceItems()
                    var totalValue = 0.0
                    // Overwritten for each product, so the events carry the currency of the last
                    // product. An empty cart list keeps RON.
                    var currency = "RON"

                    // The local copy allows the null check below to smart-cast appDelegate for the
                    // tracker access inside the loop.
                    val appDelegate = appDelegate
                    val listShoppingCartProducts = appDelegate?.listShoppingCartProducts
                    if (appDelegate != null && listShoppingCartProducts != null) {
                        for (product in listShoppingCartProducts) {
                            // Firebase Analytics
                            val analyticsProductBundle = Bundle()
                            // A missing alias id is reported as "0".
                            analyticsProductBundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.productAliasNameId?.toString() ?: 0.toString())
                            analyticsProductBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.name?.getStringForAnalytics())
                            analyticsProductBundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.manufacturer?.name?.getStringForAnalytics())
                            analyticsProductBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.category?.name?.getStringForAnalytics())
                            (product.price?.productPrice ?: product.price?.currentPrice)?.let { analyticsProductBundle.putDouble(FirebaseAnalytics.Param.PRICE, it) }
                            currency = product.price?.currency ?: "RON"

                            analyticsEcommerceProducts.add(analyticsProductBundle)

                            // Matomo
                            totalValue += (product.price?.productPrice ?: product.price?.currentPrice) ?: 0.0

                            matomoEcommerceItems.addItem(
                                EcommerceItems.Item(product.productAliasNameId?.toString())
                                    .name(product.name?.getStringForMatomoCustomDimension())
                                    .category(product.category?.name?.getStringForMatomoCustomDimension())
                                    .price(((product.price?.productPrice ?: product.price?.currentPrice) ?.times(100))?.let { Math.round(it).toInt() } ?: 0)
                                    .quantity(product.quantity ?: 1)
                            )

                            // One Matomo event is sent per cart product, before the aggregate
                            // events below.
                            TrackHelper.track()
                                .dimension(Constants.MATOMO_ITEM_ID, product.productAliasNameId?.toString() ?: 0.toString())
                                .dimension(Constants.MATOMO_ITEM_NAME, product.name?.getStringForMatomoCustomDimension())
                                .dimension(Constants.MATOMO_ITEM_BRAND, product.manufacturer?.name?.getStringForMatomoCustomDimension())
                                .dimension(Constants.MATOMO_ITEM_CATEGORY, product.category?.name?.getStringForMatomoCustomDimension())
                                .dimension(Constants.MATOMO_PRICE, (product.price?.productPrice ?: product.price?.currentPrice)?.toString())
                                .dimension(Constants.MATOMO_PRESENTATION_SOURCE, PresentationSource.Wishlist.value)
                                .event("Ecommerce", "add_shopping_cart_item_to_wishlist")
                                .value((product.price?.productPrice ?: product.price?.currentPrice)?.toFloat())
                                .with(appDelegate.tracker)
                        }
                    }

                    // Firebase Analytics
                    val analyticsBundle = Bundle()
                    analyticsBundle.putString("source", PresentationSource.Wishlists.value)
                    analyticsBundle.putString("method", "save_shopping_cart_as_wishlist")
                    analyticsBundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)
                    analyticsBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, analyticsEcommerceProducts.toTypedArray())
                    appDelegate?.logAnalyticsEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, analyticsBundle)

                    // Matomo
                    val matomoDimensions = TrackHelper.track()
                        .dimension(Constants.MATOMO_PRESENTATION_SOURCE, PresentationSource.Wishlist.value)
                        .dimension(Constants.MATOMO_METHOD, "save_shopping_cart_as_wishlist")
                        .dimension(Constants.MATOMO_CURRENCY, currency)
                    // The aggregate ecommerce request is built by hand so the items JSON, the
                    // revenue as a float and goal id 0 go in the same request. It is then handed
                    // straight to the tracker.
                    matomoDimensions
                        .event("Ecommerce", "save_shopping_cart_as_wishlist")
                        .name("save_shopping_cart_as_wishlist")
                        .build()
                        .set(QueryParams.ECOMMERCE_ITEMS, matomoEcommerceItems.toJson())
                        .set(QueryParams.REVENUE, totalValue.toFloat())
                        .set(QueryParams.GOAL_ID, 0)
                        .let {
                            appDelegate?.tracker?.track(it)
                        }

                    // A second plain event with the same dimensions, sent through TrackHelper.
                    matomoDimensions.event("Ecommerce", "save_shopping_cart_as_wishlist")
                        .with(appDelegate?.tracker)

                    showToastMessage(message)

                    // Other screens that listen for WishlistUpdated are told that the wishlists
                    // changed.
                    sendWishlistUpdatedNotification()

                    // Cleared before getWishlists on purpose: that call saves the current
                    // selections first, so clearing now means nothing is restored after the
                    // reload.
                    wishlistsAdapter?.clearSelectedProducts()
                    wishlistsAdapter?.clearWishlistName()
                    getWishlists()
                }

                Status.ERROR->{
                    setUserInteraction(true, true)

                    processAPIResponseError(resource, { saveCartAsWishlist(wishlistName) })
                }

                else ->{  }
            }
        }
    }

    /**
     * Send add products to cart event on Log firebase and Matomo
     */
    private fun sendProductsListAddedToCartToAnalytics(listProducts: List<Product>) {
        // Reports products added to the cart. It has the same structure as the save-cart
        // analytics, except that the Firebase item and the per-product Matomo event use a quantity
        // of 1, while the Matomo ecommerce item uses the product quantity or 1.
        val appDelegate = appDelegate

        // Analytics
        val analyticsEcommerceProducts: MutableList<Bundle> = mutableListOf()
        val matomoEcommerceItems = EcommerceItems()
        var totalValue = 0.0
        var currency = "RON"

        for (product in listProducts) {
            // Firebase Analytics
            val analyticsProductBundle = Bundle()
            analyticsProductBundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.productAliasNameId?.toString() ?: 0.toString())
            analyticsProductBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.name?.getStringForAnalytics())
            analyticsProductBundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.manufacturer?.name?.getStringForAnalytics())
            analyticsProductBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.category?.name?.getStringForAnalytics())
            analyticsProductBundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1)
            (product.price?.productPrice ?: product.price?.currentPrice)?.let { analyticsProductBundle.putDouble(FirebaseAnalytics.Param.PRICE, it) }
            currency = product.price?.currency ?: "RON"

            analyticsEcommerceProducts.add(analyticsProductBundle)

            // Matomo
            totalValue += (product.price?.productPrice ?: product.price?.currentPrice) ?: 0.0

            matomoEcommerceItems.addItem(
                EcommerceItems.Item(product.productAliasNameId?.toString())
                    .name(product.name?.getStringForMatomoCustomDimension())
                    .category(product.category?.name?.getStringForMatomoCustomDimension())
                    .price(((product.price?.productPrice ?: product.price?.currentPrice) ?.times(100))?.let { Math.round(it).toInt() } ?: 0)
                    .quantity(product.quantity ?: 1)
            )

            TrackHelper.track()
                .dimension(Constants.MATOMO_ITEM_ID, product.productAliasNameId?.toString() ?: 0.toString())
                .dimension(Constants.MATOMO_ITEM_NAME, product.name?.getStringForMatomoCustomDimension())
                .dimension(Constants.MATOMO_ITEM_BRAND, product.manufacturer?.name?.getStringForMatomoCustomDimension())
                .dimension(Constants.MATOMO_ITEM_CATEGORY, product.category?.name?.getStringForMatomoCustomDimension())
                .dimension(Constants.MATOMO_QUANTITY, 1.toString())
                .dimension(Constants.MATOMO_PRICE, (product.price?.productPrice ?: product.price?.currentPrice)?.toString())
                .dimension(Constants.MATOMO_CURRENCY, currency)
                .dimension(Constants.MATOMO_PRESENTATION_SOURCE, PresentationSource.Wishlist.value)
                .event("Ecommerce", "add_to_cart")
                .value((product.price?.productPrice ?: product.price?.currentPrice)?.toFloat())
                .with(appDelegate?.tracker)
        }

        // Firebase Analytics
        val analyticsBundle = Bundle()
        analyticsBundle.putString("source", PresentationSource.Wishlists.value)
        analyticsBundle.putString("method", "add_wishlist_to_shopping_cart")
        analyticsBundle.putString(FirebaseAnalytics.Param.CURRENCY, currency)
        analyticsBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, analyticsEcommerceProducts.toTypedArray())
        // A single ADD_TO_CART event carries every item bundle collected in the loop.
        appDelegate?.logAnalyticsEvent(FirebaseAnalytics.Event.ADD_TO_CART, analyticsBundle)

        // Matomo
        val matomoDimensions = TrackHelper.track()
            .dimension(Constants.MATOMO_PRESENTATION_SOURCE, PresentationSource.Wishlist.value)
            .dimension(Constants.MATOMO_METHOD, "add_wishlist_to_shopping_cart")
            .dimension(Constants.MATOMO_CURRENCY, currency)
        matomoDimensions
            .event("Ecommerce", "add_wishlist_to_shopping_cart")
            .name("add_wishlist_to_shopping_cart")
            .build()
            .set(QueryParams.ECOMMERCE_ITEMS, matomoEcommerceItems.toJson())
            .set(QueryParams.REVENUE, totalValue.toFloat())
            .set(QueryParams.GOAL_ID, 0)
            .let {
                appDelegate?.tracker?.track(it)
            }

        matomoDimensions.event("Ecommerce", "add_wishlist_to_shopping_cart")
            .with(appDelegate?.tracker)
    }

    /**
     * Manage selected products by taking or a given action
     */
    internal fun manageSelectedProducts (action: String, wishlistId: Long,
                                         selectedProductIds: Collection<Long>, listSelectedProducts: List<Product>,
                                         areAllProductsSelected: Boolean) {
        // Sends the action for the selected cart ids of one wishlist. On success, LOAD refreshes
        // the cart and DELETE removes the rows. On error, a LOAD can still be a partial success,
        // which is worked out from the error payload before the generic error handling runs.
        val fragmentManager = this.activity?.supportFragmentManager
        if (fragmentManager == null) {
            return
        }

        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(
            WishlistsViewModel::class.java)

        viewModel.manageWishlistProducts(wishlistId, action, selectedProductIds,
            areAllProductsSelected).observe(viewLifecycleOwner) { resource ->
            when(resource.status){
                Status.LOADING->{
                    setUserInteraction(false, false)
                }

                Status.SUCCESS->{
                    setUserInteraction(true, true)

                    // The whole selection is reported as added because the request succeeded for
                    // every product.
                    if (action == MANAGE_SELECTED_PRODUCTS_ACTION_LOAD) {
                        appDelegate?.getUserShoppingCart() // Update the shopping cart data
                        DashboardActivity.getInstance()?.showCartUpdatedAnimation()

                        sendProductsListAddedToCartToAnalytics(listSelectedProducts)
                    }
                    else if (action == MANAGE_SELECTED_PRODUCTS_ACTION_DELETE) {
                        // The broadcast goes out before the local rows are removed, so listeners
                        // learn about the change even if this page then leaves.
                        sendWishlistUpdatedNotification()

                        wishlistsAdapter?.removeProductsWithCartIds(selectedProductIds)
                        binding?.viewManageSelectedProducts?.visibility = View.GONE

                        // A child page whose wishlist is now empty pops itself. The root stays and
                        // shows its no-data cell.
                        if (wishlistsAdapter?.getWishlistProductsCount() == 0 &&
                            parentWishlistsFragment != null) {
                            tapBack()
                            return@observe
                        }

                        val mainView = binding?.viewMain
                        if (mainView != null) {
                            if (ViewCompat.isLaidOut(mainView) && !mainView.isLayoutRequested) {
                                wishlistsAdapter?.updateNoDataCellRecyclerHeight(binding?.recyclerWishlists?.height ?: mainView.height)
                            }
                            else {
                                mainView.doOnNextLayout { view ->
                                    wishlistsAdapter?.updateNoDataCellRecyclerHeight(binding?.recyclerWishlists?.height ?: view.height)
                                }
                            }
                        }
                    }
                }

                Status.ERROR->{
                    setUserInteraction(true, true)

                    // Only LOAD errors are parsed. Example: selected {1, 2, 3} and errors {"2":
                    // text containing "sters", "3": other text} give deleted [2], warnings [3] and
                    // success {1}.
                    if (action == MANAGE_SELECTED_PRODUCTS_ACTION_LOAD) {
                        // For the products that were NOT added to the shopping cart
                        val productIdsWithErrors = mutableListOf<Long>()
                        // For the products that were deleted because they were not available anymore
                        val productIdsDeleted = mutableListOf<Long>()

                        try {
                            // The errors object is keyed by product cart id strings. A missing
                            // object or a payload that is not a JSONObject gives a null iterator,
                            // and nothing is classified.
                            val dictErrors = ((resource.errorData as? JSONObject)?.getJSONObject("errors"))
                            val keysIterator: Iterator<String>? = dictErrors?.keys()
                            while (keysIterator != null && keysIterator.hasNext()) {
                                val key = keysIterator.next()
                                // A non-numeric key throws here. The catch below logs it and stops
                                // the loop, but keeps the ids collected before it.
                                val productCartId = key.toLong()

                                // The check is done on the string form of each error value.
                                if (dictErrors?.get(key).toString().contains("sters")) {
                                    productIdsDeleted.add(productCartId)
                                }
                                else {
                                    productIdsWithErrors.add(productCartId)
                                }
                            }
                        }
                        catch (e: java.lang.Exception) {
                            displayLogMessage(this, e.message.toString())
                        }

                        if (productIdsWithErrors.isNotEmpty()) {
                            wishlistsAdapter?.setWarningsForProductCartIds(productIdsWithErrors)
                        }
                        if (productIdsDeleted.isNotEmpty()) {
                            wishlistsAdapter?.removeProductsWithCartIds(productIdsDeleted)
                        }

                        // Ids with warnings and ids classed as deleted are both subtracted from
                        // the success set. For example, selected {1, 2, 3} with a warning on 2
                        // gives success {1, 3}.
                        val successProductIds = selectedProductIds - productIdsWithErrors.toSet() - productIdsDeleted.toSet()
                        if (successProductIds.isNotEmpty()) {
                            // Called with false for the ids that went through, as opposed to the
                            // warned ids above.
                            wishlistsAdapter?.setWarningsForProductCartIds(successProductIds, false)

                            // Analytics (products successfully added to cart)
                            val successProducts = listSelectedProducts.filter { successProductIds.contains(it.productCartId) }
                            if (successProducts.isNotEmpty()) {
                                sendProductsListAddedToCartToAnalytics(successProducts)
                            }
                        }
                    }

                    // Runs for both actions after any partial-success handling. The retry repeats
                    // the request with the same arguments.
                    processAPIResponseError(resource, { manageSelectedProducts(action, wishlistId,
                        selectedProductIds, listSelectedProducts, areAllProductsSelected) })

                    // Recomputed after the adapter changes above so the bar matches the remaining
                    // selection.
                    requestUpdateBottomButtonsVisibility()

                    // The same rule as after a delete: a child page left with no products pops
                    // itself.
                    if (wishlistsAdapter?.getWishlistProductsCount() == 0 &&
                        parentWishlistsFragment != null) {
                        tapBack()
                        return@observe
                    }

                    val mainView = binding?.viewMain
                    if (mainView != null) {
                        if (ViewCompat.isLaidOut(mainView) && !mainView.isLayoutRequested) {
                            wishlistsAdapter?.updateNoDataCellRecyclerHeight(binding?.recyclerWishlists?.height ?: mainView.height)
                        }
                        else {
                            mainView.doOnNextLayout { view ->
                                wishlistsAdapter?.updateNoDataCellRecyclerHeight(binding?.recyclerWishlists?.height ?: view.height)
                            }
                        }
                    }
                }

                else ->{  }
            }
        }
    }

    /**
     * The broadcast carries only the WishlistUpdated action and no extras. It is skipped when the
     * fragment has no Context.
     */
    private fun sendWishlistUpdatedNotification() {
        context?.let {
            val broadcastIntent = Intent(Notification.WishlistUpdated.value)
            LocalBroadcastManager.getInstance(it).sendBroadcast(broadcastIntent)
        }
    }

    // endregion

    /********************************/
    /**      CreateWishlistCell    **/
    /********************************/
    // region CreateWishlistCell methods

    override fun requestSaveCartAsWishlist(wishlistName: String) {
        // Ignored while viewMain is disabled, for example during a request.
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // Starts the two-step flow: check the cart, then save it.
        getShoppingCartCountForWishlist(wishlistName)
    }
    override fun requestShowMessage(message: CharSequence) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        showToastMessage(message)
    }

    // endregion

    /********************************/
    /**         WishlistCell       **/
    /********************************/
    // region WishlistCell methods

    /**
     * Request show products in the given wishlist
     * @param wishlist Selected wishlist object
     */
    override fun requestShowWishlist(wishlist: Wishlist) {
        // Pushes a child page that shows this wishlist's products, with this fragment as its
        // parent.
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // Switch to another Wishlists page
        this.pushFragment(newInstance(wishlist, this))
    }

    // endregion

    /********************************/
    /**       WishlistCellList     **/
    /********************************/
    // region WishlistCellList methods

    /**
     * Request to update bottom buttons (add to cart / delete), based on the selected products. Example: if there are no selected products, then we need to hide the buttons.
     */
    override fun requestUpdateBottomButtonsVisibility() {
        // Hidden when nothing is selected or when there is no adapter, and shown otherwise.
        binding?.viewManageSelectedProducts?.let {
            it.visibility = if ((wishlistsAdapter?.getSelectedWishlistProductsCount() ?: 0) <= 0)
                View.GONE
            else
                View.VISIBLE
        }
    }

    override fun setSelected(isSelected: Boolean, position: Int?) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // A cell without a position is ignored.
        if (position == null) {
            return
        }

        wishlistsAdapter?.setSelected(isSelected, position)
    }

    override fun requestShowProductDetails(product: Product) {
        // Unlike the other cell callbacks, this one has no isEnabled check. It opens product
        // details with the Wishlist source whenever a Context is available.
        context?.let {
            ProductDetailsActivity.show(it, product, null, PresentationSource.Wishlist,
                PresentationContent.WishlistProduct, null)
        }
    }

    // endregion
}
