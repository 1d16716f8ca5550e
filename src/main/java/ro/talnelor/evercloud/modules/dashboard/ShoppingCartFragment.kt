/*
 * Shows the signed-in user's cart in a swipe-refreshable list backed by ShoppingCartAdapter, or a
 * sign-in prompt or empty-cart panel instead. getUserShoppingCart parses the server's product maps
 * with Moshi, drops zero-quantity lines and fills the adapter's order. On the first load after
 * setFirstTimeOpen(true), it also calls getImplicitOrderData for gifts and sends a view_cart
 * analytics event. Cell callbacks from the adapter come back here as quantity, voucher and
 * checkout actions. Each of these is ignored while viewMain is disabled. Popup and product-details
 * results return through two launchers that onCreate must register before use.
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
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.matomo.sdk.QueryParams
import org.matomo.sdk.extra.EcommerceItems
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getIntExtra
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.toString
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_cells.AddVoucherCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CartProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrderSummaryCellListener
import ro.talnelor.evercloud.databinding.FragmentShoppingCartBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Discount
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.SaleGift
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.adapters.ShoppingCartAdapter
import ro.talnelor.evercloud.modules.dashboard.view_models.ShoppingCartFragmentViewModel
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.order_details.OrderDetailsFirstStepFragment
import ro.talnelor.evercloud.modules.order_details.OrderDetailsFirstStepFragmentListener
import ro.talnelor.evercloud.modules.products_listing.ProductDetailsActivity
import java.util.Date

/**
 * Serves as the listener for all three cell kinds of its own adapter and for the first checkout
 * step. Because of this, onViewCreated passes this same instance to the adapter three times.
 */
class ShoppingCartFragment: BaseFragment(), CartProductCellListener, AddVoucherCellListener, OrderSummaryCellListener, OrderDetailsFirstStepFragmentListener {
    companion object {
        fun newInstance(): ShoppingCartFragment {
            return ShoppingCartFragment()
        }
    }

    /**
     * The binding exists only between onCreateView and onDestroyView. Every use goes through the
     * nullable binding getter, so callbacks that arrive after the view is gone touch no views.
     */
    private var _binding: FragmentShoppingCartBinding? = null
    private val binding: FragmentShoppingCartBinding?
        get() = _binding
    /**
     * Kept across view recreation: onViewCreated builds a new adapter only when this is null, so
     * the cart and its edits survive a pushed fragment being popped. clearMemory drops it.
     */
    var shoppingCartAdapter: ShoppingCartAdapter? = null

    private var viewModel: ShoppingCartFragmentViewModel? = null
    /**
     * Sent with the next cart request and set back to null as soon as that request reports
     * LOADING, so it goes with one request only.
     */
    var notificationID: String? = null
    /**
     * Both launchers are lateinit and assigned in onCreate. Showing a popup or product details
     * before then would throw.
     */
    private lateinit var productDetailsResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Read by handleCampaignDataChanged under the keys "previous_campaign_id" and
     * "previous_campaign_title". Every path through that method sets it back to null.
     */
    var dictCampaignUpdatesNotificationData: MutableMap<String, Any?>? = null

    /*****************************************************/
    /************** Notification callers *****************/
    /*****************************************************/

    fun handleShoppingCartUpdates(isFromShoppingCart: Boolean) {
        // Notifications are ignored while another screen is shown, and when the change came from
        // this screen itself, so the fragment's own quantity edits don't trigger a second reload.
        if (!isCurrentFragmentDisplayed()) return
        if (isFromShoppingCart) return
        shoppingCartAdapter?.let {
            // A reload started from outside discards quantities the user is still editing, but
            // only when the cart currently has products.
            if ((it.order?.listProducts?.size ?: 0) > 0) it.shouldResetEditedQuantity = true
        }
        viewModel?.let {
            // A cart request that is still pending is cancelled and the spinner stopped before the
            // new one starts. This way the older request is not left running alongside the fresh
            // one.
            if (it.getShoppingCartJob != null) {
                binding?.swipeRefreshShoppingCart?.isRefreshing = false
                it.cancelGetShoppingCartCall(this)
            }
        }
        getUserShoppingCart()
    }

    fun handleCampaignDataChanged() {
        // Unregistered users get no popup at all; the notification data is simply dropped.
        val preferencesDataAccess = PreferencesDataAccess(context)
        if (!preferencesDataAccess.isUserRegistered()) {
            dictCampaignUpdatesNotificationData = null
            return
        }
        // With no previous campaign ID the update is treated as a new campaign starting rather
        // than one ending. Both popups use CAMPAIGN_CHANGED_POPUP_TAG, which onCustomPopupResponse
        // turns into a reload when the user confirms.
        if (dictCampaignUpdatesNotificationData?.get("previous_campaign_id") == null) {
            val campaign = preferencesDataAccess.getCampaign()
            val campaignTitle = campaign?.campaignTitle
            // Uses the title-specific text when the stored campaign has a title, and the generic
            // text otherwise.
            val textNewCampaignStart: String = if (campaignTitle != null) getString(
                R.string.a_new_campaign_started___,
                campaignTitle
            )
            else getString(R.string.there_is_a_new_campaign)

            // The popup needs an attached context; the data is cleared after this block either
            // way.
            context?.let {
                CustomPopupActivity.showMessagePopup(
                    it,
                    getString(R.string.new_campaign),
                    getString(R.string.___some_info_are_not_available_anymore_data_will_be_reloaded,textNewCampaignStart),
                    null,
                    getString(R.string.ok),
                    CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG,
                    customPopupResultLauncher
                )
            }
            dictCampaignUpdatesNotificationData = null
            return
        }

        // A title that is present becomes the quoted title followed by a space, so it sits
        // directly before the next word of the message. When the key is missing or the value is
        // not a String, this stays empty and nothing is inserted.
        var textPreviousCampaignTitle = ""
        if (dictCampaignUpdatesNotificationData?.containsKey("previous_campaign_title") == true) {
            val previousCampaignTitle = dictCampaignUpdatesNotificationData?.get("previous_campaign_title") as? String
            previousCampaignTitle?.let {
                textPreviousCampaignTitle = "\"${previousCampaignTitle}\" "
            }
        }

        // Stays empty when no campaign is stored, so the message then says nothing about a new
        // one.
        var textNewCampaignStart = ""
        val campaign = preferencesDataAccess.getCampaign()
        campaign?.let {
            textNewCampaignStart = if (it.campaignTitle != null) getString(R.string.campaign___is_now_active,
                it.campaignTitle
            )
            else getString(R.string.a_new_campaign_is_now_active)
        }
        context?.let { c ->
            CustomPopupActivity.showMessagePopup(
                c,
                getString(R.string.campaign_ended),
                getString(R.string.unfortunately___campaign_is_no_longer_active___some_info_is_no_longer_available_page_will_be_reloaded,
                    textPreviousCampaignTitle,
                    textNewCampaignStart
                ),
                null,
                getString(R.string.ok),
                CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG,
                customPopupResultLauncher
            )
        }

        // Cleared so that the same notification data cannot produce the popup a second time.
        dictCampaignUpdatesNotificationData = null
    }

    /**
     * Drops the view model, the adapter and the campaign data before the base cleanup. After this,
     * the next onViewCreated builds a fresh placeholder adapter.
     */
    override fun clearMemory() {
        viewModel = null
        shoppingCartAdapter = null
        dictCampaignUpdatesNotificationData = null
        super.clearMemory()
    }

    /*****************************************************/
    /********** Override default life cycle ***************/
    /*****************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        // On logout, setDisplayedViews runs. With the user no longer registered, it shows the
        // sign-in panel and clears the order.
        addNotificationObserver(Constants.Notification.Logout, { handleLogoutNotification() })
        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "dashboard")
        // Activity result launchers must be registered before the fragment reaches STARTED, which
        // is why both are created here rather than when a popup or product page is opened.
        productDetailsResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onProductDetailsResponse(result)
        }
        customPopupResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCustomPopupResponse(result)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_shopping_cart, container, false)
        _binding = FragmentShoppingCartBinding.inflate(inflater, container, false)
        // _binding was assigned on the line above, so the non-null assertion holds here.
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding after super keeps no reference to the destroyed views. Later
        // callbacks then see a null binding and skip all view work.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayLogMessage(this, "onViewCreated")
        setKeyboardSensitive(true)
        // viewMain is handed to the base fragment before its onViewCreated runs. The cell
        // callbacks further down read viewMain.isEnabled as their interaction gate.
        setViewMain(binding?.viewMain)
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment through the custom factory built from appDelegate, so the same
        // view model is returned when the view is recreated.
        viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ShoppingCartFragmentViewModel::class.java)
        // The placeholder order gets an empty Discount so that changeEditedVoucher has a discount
        // object to store editedCode into before the first load finishes.
        if (shoppingCartAdapter == null) {
            displayLogMessage(this, "Shopping cart adapter is null")
            val order = Order()
            order.discount = Discount()
            val newShoppingCartList: ArrayList<SaleGift> = ArrayList()
            shoppingCartAdapter = ShoppingCartAdapter(order, newShoppingCartList, this, this, this)
        }
        // A retained adapter is attached to the newly inflated RecyclerView, and notify redraws it
        // with the cart it already holds.
        binding?.recyclerShoppingCart?.adapter = shoppingCartAdapter
        shoppingCartAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Every resume counts as a first open. The next successful cart load therefore also
        // fetches gifts and logs view_cart. Unregistered users skip the network call and only get
        // the panels updated.
        setFirstTimeOpen(true)
        val preferencesDataAccess = PreferencesDataAccess(context)
        if (preferencesDataAccess.isUserRegistered()) getUserShoppingCart()
        else setDisplayedViews()
    }

    /*****************************************************/
    /********** Configure views and listeners ************/
    /*****************************************************/

    override fun setupListeners() {
        super.setupListeners()
        binding?.btnAuthenticate?.setOnSafeClickListener { tapAuthenticate() }
        binding?.btnContinueShopping?.setOnSafeClickListener { tapContinueShopping() }
        // Pull-to-refresh goes through handleRefresh, which does nothing for unregistered users.
        binding?.swipeRefreshShoppingCart?.setOnRefreshListener { handleRefresh() }
    }

    override fun setupViews() {
        super.setupViews()

        binding?.lblTitle?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblNoResultsMessage?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnContinueShopping?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblNotAuthenticatedMessage?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnAuthenticate?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        context?.let {
            // One drawable instance is set on both info panels, and another is shared by both
            // buttons.
            val backgroundShape = GradientDrawable().createShape(it, 0, it.getColor(R.color.white), 5f)
            binding?.viewNoProducts?.background = backgroundShape
            binding?.viewNotAuthenticated?.background = backgroundShape

            val buttonsBackgroundShape = GradientDrawable().createShape(it, 0, it.getColor(R.color.blue), 5f)
            binding?.btnContinueShopping?.background = buttonsBackgroundShape
            binding?.btnAuthenticate?.background = buttonsBackgroundShape

            binding?.swipeRefreshShoppingCart?.setColorSchemeColors(it.getThemeColor(R.color.blue),it.getThemeColor(R.color.dark_blue))
            binding?.swipeRefreshShoppingCart?.setProgressBackgroundColorSchemeColor(it.getThemeColor(R.color.white))
        }
    }

    /**
     * Exactly one of the three containers is left visible. The empty-cart branch needs a product
     * list whose size is exactly 0. A null adapter, order or list makes that comparison false, so
     * the products branch is taken.
     */
    internal fun setDisplayedViews() {
        val preferencesDataAccess = PreferencesDataAccess(context)
        if (!preferencesDataAccess.isUserRegistered()) {
            // The user is not authenticated, so ask him to register
            displayLogMessage(this, "User is not authenticated")
            binding?.viewNotAuthenticatedContainer?.visibility = View.VISIBLE
            binding?.viewNoProductsContainer?.visibility = View.GONE
            binding?.swipeRefreshShoppingCart?.visibility = View.GONE
            // The order data is cleared in both non-product branches, so the hidden adapter keeps
            // no previous cart totals.
            shoppingCartAdapter?.let {
                it.order?.clearData()
            }
        }
        else if (shoppingCartAdapter?.order?.listProducts?.size == 0) {
            // The user is authenticated, but his shopping cart list is empty
            displayLogMessage(this, "User is authenticated, but he has no products in his shopping cart")
            binding?.viewNoProductsContainer?.visibility = View.VISIBLE
            binding?.viewNotAuthenticatedContainer?.visibility = View.GONE
            binding?.swipeRefreshShoppingCart?.visibility = View.GONE
            shoppingCartAdapter?.let {
                it.order?.clearData()
            }
        }
        else {
            // The user is authenticated, and his shopping cart list contains products
            displayLogMessage(this, "User is authenticated, and he has products in his shopping cart")
            binding?.swipeRefreshShoppingCart?.visibility = View.VISIBLE
            binding?.viewNotAuthenticatedContainer?.visibility = View.GONE
            binding?.viewNoProductsContainer?.visibility = View.GONE
            // Only the products branch redraws the list, since in the other two branches the list
            // is hidden.
            shoppingCartAdapter?.notifyDataSetChanged()
        }
    }

    fun setUserNotificationID(notificationID: String? = null) {
        // The ID is stored through addOrExecuteNotifiedMethodToInvoke rather than directly. Once
        // stored, it rides on the next getUserShoppingCart request.
        addOrExecuteNotifiedMethodToInvoke({setNotificationIDValue(notificationID)})
    }

    private fun setNotificationIDValue(notificationID: String? = null) {
        this.notificationID = notificationID
    }

    private fun reloadData() {
        // Marking the load as first-time means a reload also refreshes the gifts and logs
        // view_cart again.
        setFirstTimeOpen(true)
        getUserShoppingCart()
    }

    fun returnToShoppingCart() {
        // Goes through the same deferred-invocation helper as setUserNotificationID before
        // reloading.
        addOrExecuteNotifiedMethodToInvoke({ reloadData() })
    }

    /*****************************************************/
    /****************** Notification *********************/
    /*****************************************************/

    override fun handleLogoutNotification() {
        displayLogMessage(this, "handleLogoutNotification")
        // Called after logout; the registration check inside chooses the sign-in panel.
        setDisplayedViews()
    }

    /*****************************************************/
    /********* Configure analytics properties ************/
    /*****************************************************/

    private fun sendDataToAnalytics(event: String) {
        // Reports the current cart twice over. Firebase gets one Bundle per product inside an
        // order bundle, and Matomo gets ecommerce items plus one event per product and one for the
        // order. The event name picks the per-item label: "view_cart" gives "view_cart_item", and
        // any other name gives "begin_checkout_item".
        val delegate = appDelegate

        // Firebase Analytics
        var itemsArray = ArrayList<Bundle>()
        // Matomo Analytics
        val items = EcommerceItems()
        // With no adapter or products, no items are added and the order totals fall back to their
        // defaults further down.
        for (item in shoppingCartAdapter?.order?.listProducts ?: mutableListOf()) {
            var bundle = Bundle()
            // A missing alias id is reported as "0", in both the Firebase item and the Matomo item
            // id.
            bundle.putString("item_id", (item.productAliasNameId ?: 0L).toString())
            bundle.putString("item_name", item.name?.getStringForAnalytics())
            bundle.putString("item_brand", item.manufacturer?.name?.getStringForAnalytics())
            bundle.putString("item_category", item.category?.name?.getStringForAnalytics())
            // A missing quantity counts as 1 here, in the Matomo item and in the per-item value.
            bundle.putInt("quantity", item.quantity ?: 1)
            // The price key is left out of the bundle entirely when the product has no price,
            // rather than being sent as 0.
            item.price?.getProductPrice()?.let {
                bundle.putDouble("price", it)
            }
            itemsArray.add(bundle)

            // Matomo Analytics
            var ecommerceItem = EcommerceItems.Item((item.productAliasNameId ?: 0L).toString())
            ecommerceItem.name(item.name?.getStringForMatomoCustomDimension())
            ecommerceItem.category(item.category?.name?.getStringForMatomoCustomDimension())
            // The price is sent in hundredths as an Int, rounded to the nearest hundredth. For example, 12.5
            // becomes 1250, and a missing price becomes 0.
            ecommerceItem.price(Math.round((item.price?.getProductPrice() ?: 0.0).times(100)).toInt())
            ecommerceItem.quantity(item.quantity ?: 1)
            items.addItem(ecommerceItem)

            // Matomo Analytics - per item event
            val calculatedValue = (item.price?.getProductPrice() ?: 0.0).times(item.quantity ?: 1).toFloat()
            val contentType = if (event == "view_cart") "view_cart_item" else "begin_checkout_item"
            TrackHelper.track().dimension(Constants.MATOMO_ITEM_ID, (item.productAliasNameId ?: 0L).toString())
                .dimension(Constants.MATOMO_ITEM_NAME, item.name?.getStringForMatomoCustomDimension())
                .dimension(Constants.MATOMO_ITEM_BRAND, item.manufacturer?.name?.getStringForMatomoCustomDimension())
                .dimension(Constants.MATOMO_ITEM_CATEGORY, item.category?.name?.getStringForMatomoCustomDimension())
                .dimension(Constants.MATOMO_PRICE, item.price?.getProductPrice()?.toString())
                .dimension(Constants.MATOMO_QUANTITY, item.quantity?.toString())
                .event("Ecommerce", contentType)
                .name(contentType)
                .value(calculatedValue)
                .with(delegate?.getTracker())
        }
        var itemsBundle = Bundle()
        // Order value defaults to 0.0 and currency to "RON". The coupon key is added only when the
        // discount has a code.
        itemsBundle.putDouble("value", shoppingCartAdapter?.order?.finalPrice ?: 0.0)
        itemsBundle.putString("currency", shoppingCartAdapter?.order?.currency ?: "RON")
        shoppingCartAdapter?.order?.discount?.code?.let {
            itemsBundle.putString("coupon", it)
        }
        // Bundles are stored as a Parcelable array under "items" before the event is logged
        // through appDelegate.
        itemsBundle.putParcelableArray("items", itemsArray.toTypedArray())
        delegate?.logAnalyticsEvent(event, itemsBundle)

        // Matomo Analytics - order event
        val calculatedValue = shoppingCartAdapter?.order?.finalPrice?.toFloat()
        val dimensions = TrackHelper.track().dimension(Constants.MATOMO_CURRENCY, shoppingCartAdapter?.order?.currency ?: "RON")
            .dimension(Constants.MATOMO_PRICE, calculatedValue?.toString())
            .dimension(Constants.MATOMO_COUPON, shoppingCartAdapter?.order?.discount?.code)
        var builder = dimensions
            .event("Ecommerce", event)
            .name(event)
            .value(calculatedValue)
            .build()
        // The built query is given the items JSON, the revenue and a goal id, then sent through
        // the tracker.
        builder.set(QueryParams.ECOMMERCE_ITEMS, items.toJson())
        builder.set(QueryParams.REVENUE, calculatedValue ?: 0f)
        builder.set(QueryParams.GOAL_ID, 0)
        delegate?.getTracker()?.track(builder)

        // The same dimensions builder is then used for a plain event sent through with(tracker).
        dimensions
            .event("Ecommerce", event)
            .name(event)
            .value(calculatedValue)
            .with(delegate?.getTracker())
    }

    /*****************************************************/
    /****************## Region Callbacks ******************/
    /*****************************************************/

    private fun onProductDetailsResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // The "product" extra carries the product quantity and "product_position" carries the
            // adapter position. Both are null when the result has no data intent.
            val productQuantity = result.data?.getIntExtra("product")
            val productPosition = result.data?.getIntExtra("product_position")
            // The quantity is reset only when both the quantity and the position came back.
            if (productPosition != null && productQuantity != null) {
                shoppingCartAdapter?.resetQuantityForProductAtPosition(productPosition, productQuantity)
            }
        }
    }

    private fun onCustomPopupResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing tag reads as 0, so only popups shown with CAMPAIGN_CHANGED_POPUP_TAG trigger
            // a reload.
            val tag = result.data?.getIntExtra("popup_tag", 0)
            if (tag == CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG) reloadData()
        }
    }

    /*****************************************************/
    /****************## Region Actions *******************/
    /*****************************************************/

    private fun handleRefresh() {
        // A refresh forces the first-time path, so gifts reload and view_cart is logged again. Any
        // quantity still being edited is discarded.
        val preferencesDataAccess = PreferencesDataAccess(context)
        if (preferencesDataAccess.isUserRegistered()) {
            setFirstTimeOpen(true)
            shoppingCartAdapter?.shouldResetEditedQuantity = true
            getUserShoppingCart()
        }
    }

    private fun tapAuthenticate() {
        // Opens the profile through the dashboard activity instance. Nothing happens when that
        // instance is null.
        binding?.btnAuthenticate?.animateTap()

        val dashboardActivityInstance = DashboardActivity.getInstance()
        dashboardActivityInstance?.showProfile(true)
    }

    private fun tapContinueShopping() {
        val dashboardActivityInstance = DashboardActivity.getInstance()
        // Nothing happens when there is no dashboard activity instance.
        dashboardActivityInstance?.showHome()
    }

    /*****************************************************/
    /****************** API Calls ************************/
    /*****************************************************/

    fun getUserShoppingCart() {
        // Must be called while the fragment has a view, since viewLifecycleOwner throws otherwise.
        // The order is reset before the request, and a new observer is attached on every call.
        shoppingCartAdapter?.order?.resetSetup()
        viewModel?.getShoppingCart(this, true, notificationID)?.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    val userShoppingCart = result.data
                    userShoppingCart?.let {
                        // Each product map goes through org.json into a JSON string, which Moshi
                        // then parses into a Product. For example, three maps with one malformed
                        // entry yield two products.
                        if (userShoppingCart.containsKey("products")) {
                            val newShoppingCardProductList = userShoppingCart.get("products") as? ArrayList<Map<String, Any?>?>
                            newShoppingCardProductList?.let {
                                var products = mutableListOf<Product>()
                                for (product in newShoppingCardProductList) {
                                    val jsonObject = org.json.JSONObject(product as Map<*, *>)
                                    // A Moshi instance and adapter are built for every entry. Only
                                    // the parse itself is inside the try.
                                    val moshi = Moshi.Builder().build()
                                    val jsonAdapter: JsonAdapter<Product> = moshi.adapter(Product::class.java)
                                    var item: Product? = null
                                    try {
                                        item = jsonAdapter.fromJson(jsonObject.toString())
                                    }
                                    catch (e: Exception) {
                                        // Entries that can't be parsed are skipped
                                    }
                                    if (item != null) products.add(item)
                                }

                                // We do not consider the products with 0 quantity
                                var filteredProductsList = mutableListOf<Product>()
                                for (shoppingCartItem in products) {
                                    if (shoppingCartItem.quantity != 0) filteredProductsList.add(shoppingCartItem)
                                }

                                // The adapter and appDelegate get the filtered list here.
                                // appDelegate is updated again further down from the order after
                                // processAPIResult.
                                shoppingCartAdapter?.resetProductsList(filteredProductsList)
                                appDelegate?.setUpdatedShoppingList(filteredProductsList, true)
                            }
                        }
                        // Runs even when the response has no "products" key, with a mutable copy
                        // of the whole response.
                        shoppingCartAdapter?.order?.processAPIResult(userShoppingCart.toMutableMap())
                    }
                    // The reset flag set by a refresh or external update has been used by this
                    // load, so it is cleared.
                    shoppingCartAdapter?.shouldResetEditedQuantity = false
                    // On a first load, interaction stays disabled and the spinner keeps running
                    // until getImplicitOrderData finishes. setFirstTimeOpen(false) comes after
                    // starting that call, so the next plain load takes the else branch.
                    if (isFirstTimeOpen()) {
                        // On the first load we also fetch the order implicit data, which updates the views and unlocks the interaction
                        getImplicitOrderData()

                        setFirstTimeOpen(false)
                        sendDataToAnalytics("view_cart")
                    }
                    else {
                        // Later loads keep the available gifts already held and only recompute
                        // which ones are unlocked for the new cart.
                        shoppingCartAdapter?.resetUnlockedGiftsList()
                        setDisplayedViews()
                        setUserInteraction(true, true)
                        binding?.swipeRefreshShoppingCart?.isRefreshing = false
                    }

                    // Clearing the job stops handleShoppingCartUpdates and changeProductQuantity
                    // from trying to cancel a call that has already finished.
                    viewModel?.getShoppingCartJob = null
                    appDelegate?.setUpdatedShoppingList(shoppingCartAdapter?.order?.listProducts ?: mutableListOf(), true)
                }
                Status.ERROR -> {
                    // Will stop the interactions, update the swipe refresher and also display the error
                    displayLogMessage(this, "getUserShoppingCart")
                    shoppingCartAdapter?.shouldResetEditedQuantity = false
                    setDisplayedViews()
                    binding?.swipeRefreshShoppingCart?.isRefreshing = false
                    viewModel?.getShoppingCartJob = null
                    setUserInteraction(true, true)
                    // Error display and any retry go through the base class, with a retry that
                    // repeats this whole load.
                    processAPIResponseError(result, { getUserShoppingCart() })
                }
                Status.LOADING -> {
                    displayLogMessage(this, "getUserShoppingCart")
                    // The second argument is whether the pull-to-refresh spinner is currently
                    // showing.
                    setUserInteraction(false, binding?.swipeRefreshShoppingCart?.isRefreshing == true)
                    notificationID = null // The notification ID is only used for this call
                }
            }
        }
    }

    internal fun getImplicitOrderData() {
        // Must also run while a view exists. It is started from the first-load branch of
        // getUserShoppingCart and re-started by its own retry.
        viewModel?.getOrderImplicitData()?.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    displayLogMessage(this, "getImplicitOrderData - SUCCESS")
                    // Gift data is cleared first, so keys missing from the response leave the
                    // gifts empty rather than stale.
                    shoppingCartAdapter?.resetGiftsData()
                    result.data?.let {
                        // The text is set only when the key exists. A value that is not a String
                        // sets it to null.
                        if (it.containsKey("free_products_campaign_text")) shoppingCartAdapter?.freeProductsCampaignMessage = it.get("free_products_campaign_text") as? String
                        if (it.containsKey("free_products_by_sale")) {
                            // When the cast fails, gifts stays null and resetAvailableGiftsList
                            // receives null.
                            val newShoppingCardGiftsList = it.get("free_products_by_sale") as? ArrayList<Map<String, Any?>?>
                            var gifts: List<SaleGift>? = null
                            newShoppingCardGiftsList?.let {
                                var saleGifts = mutableListOf<SaleGift>()
                                for (gift in newShoppingCardGiftsList) {
                                    val jsonObject = org.json.JSONObject(gift as Map<*, *>)
                                    val moshi = Moshi.Builder().build()
                                    val jsonAdapter: JsonAdapter<SaleGift> = moshi.adapter(SaleGift::class.java)
                                    var item: SaleGift? = null
                                    try {
                                        item = jsonAdapter.fromJson(jsonObject.toString())
                                    }
                                    catch (e: Exception) {
                                        // Entries that can't be parsed are skipped
                                    }
                                    if (item != null) saleGifts.add(item)
                                }
                                gifts = saleGifts
                            }
                            shoppingCartAdapter?.resetAvailableGiftsList(gifts)
                        }
                    }
                    // Unlocked gifts are recomputed after the available list is replaced, because
                    // they depend on it.
                    shoppingCartAdapter?.resetUnlockedGiftsList()
                    setDisplayedViews()
                    binding?.swipeRefreshShoppingCart?.isRefreshing = false
                    setUserInteraction(true, true)
                }
                Status.ERROR -> {
                    displayLogMessage(this, "getImplicitOrderData - ERROR")
                    // On error, the gifts are cleared the same way as an empty response, and
                    // interaction is restored so the cart stays usable.
                    setDisplayedViews()
                    shoppingCartAdapter?.resetGiftsData()
                    shoppingCartAdapter?.resetUnlockedGiftsList()
                    binding?.swipeRefreshShoppingCart?.isRefreshing = false
                    setUserInteraction(true, true)
                    processAPIResponseError(result, { getImplicitOrderData() }, true, false)
                }
                Status.LOADING -> {
                    displayLogMessage(this, "getUserShoppingCart")
                    setUserInteraction(false, false) // At this moment we should activate the "loading" mode
                }
            }
        }
    }

    private fun changeProductQuantity(product: Product, newQuantity: Int, productPosition: Int?) {
        // A quantity change needs both the cart line id and the adapter position; otherwise an
        // incomplete-data toast is shown. A pending cart load is cancelled first so its older
        // response cannot overwrite the change.
        if (product.productCartId != null && productPosition != null) {
            viewModel?.let {
                if (it.getShoppingCartJob != null) it.cancelGetShoppingCartCall(this)
            }
            changeProductQuantityCall(product.productCartId!!, newQuantity, productPosition)
        }
        else {
            showToastMessage(getString(R.string.incomplete_data))
        }
    }

    internal fun changeProductQuantityCall(productCartId:Long, newQuantity: Int, productPosition: Int) {
        // The result is handled by ChangeProductQuantityResultHandler, which is given the
        // requested quantity, this fragment, the position and the cart line id.
        viewModel?.changeShoppingCartProductQuantity(productCartId, newQuantity)?.observe(viewLifecycleOwner, ChangeProductQuantityResultHandler(newQuantity, this, productPosition, productCartId))
    }

    internal fun setOrderVoucher(voucherText: String) {
        // On success, a String "message" in the response is shown as a toast, and the cart is then
        // reloaded to pick up the new totals.
        viewModel?.addOrderVoucher(voucherText)?.observe(viewLifecycleOwner) { result ->
            when(result.status) {
                Status.SUCCESS -> {
                    setUserInteraction(true, true)
                    (result.data as? MutableMap<*, *>)?.let {
                        if (it.containsKey("message")) (it["message"] as? String)?.let { message -> showToastMessage(message) }
                    }
                    getUserShoppingCart()
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // The listed codes are cancellation, transport and parse failures. Any other
                    // code is treated as a server validation answer, so the cart is reloaded. The
                    // error is processed in both cases.
                    if (!listOf(Constants.CANCELLATION_ERROR, Constants.NETWORK_EXCEPTION, Constants.TIMEOUT_EXCEPTION, Constants.API_RESPONSE_ERROR, Constants.JSON_EXCEPTION, Constants.SERVER_UNREACHABLE_EXCEPTION).contains(result.code)) getUserShoppingCart() // We only reload data if do not have a validation message from the server
                    processAPIResponseError(result, { setOrderVoucher(voucherText) })
                }
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
            }
        }
    }

    internal fun removeOrderVoucher() {
        // The adapter drops the voucher locally first; the reload that follows brings the server's
        // totals.
        viewModel?.removeOrderVoucher()?.observe(viewLifecycleOwner) { result ->
            when(result.status) {
                Status.SUCCESS -> {
                    setUserInteraction(true, true)
                    shoppingCartAdapter?.removeOrderVoucher()
                    getUserShoppingCart()
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    if (!listOf(Constants.CANCELLATION_ERROR, Constants.NETWORK_EXCEPTION, Constants.TIMEOUT_EXCEPTION, Constants.API_RESPONSE_ERROR, Constants.JSON_EXCEPTION, Constants.SERVER_UNREACHABLE_EXCEPTION).contains(result.code)) getUserShoppingCart() // We only reload data if do not have a validation message from the server
                    processAPIResponseError(result, { removeOrderVoucher() })
                }
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
            }
        }
    }

    /*****************************************************/
    /******* Cell Listener - Cart Product Cell ***********/
    /*****************************************************/

    override fun putProductInEditMode(product: Product, position: Int?) {
        // A null binding counts as interaction disabled, so the tap is ignored.
        val userInteractionEnabled = binding?.viewMain?.isEnabled ?: false
        if (userInteractionEnabled) {
            product.isInEditMode = true
            shoppingCartAdapter?.notifyDataSetChanged()
        }
    }

    override fun changeEditedQuantity(product: Product, position: Int?, quantity: Int) {
        val userInteractionEnabled = binding?.viewMain?.isEnabled ?: false
        if (userInteractionEnabled) {
            product.editedQuantity = quantity
            shoppingCartAdapter?.notifyDataSetChanged()
        }
    }

    override fun saveNewQuantity(product: Product, position: Int?) {
        val userInteractionEnabled = binding?.viewMain?.isEnabled ?: false
        if (userInteractionEnabled) {
            // A request is sent only when the edited quantity differs and the position, cart id
            // and edited quantity are all present. For example, quantity 2 edited to 3 sends 3,
            // while 2 left at 2 just leaves edit mode.
            if (product.quantity != product.editedQuantity && position != null && product.productCartId != null && product.editedQuantity != null) changeProductQuantity(product, product.editedQuantity!!, position)
            else {
                product.isInEditMode = false
                shoppingCartAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun removeProductFromShoppingCart(product: Product, position: Int?) {
        val userInteractionEnabled = binding?.viewMain?.isEnabled ?: false
        // Removal is a quantity change to 0. The next cart load then filters such lines out.
        if (userInteractionEnabled) changeProductQuantity(product, 0, position)
    }

    override fun showProductDetails(product: Product, position: Int?) {
        val userInteractionEnabled = binding?.viewMain?.isEnabled ?: false
        if (userInteractionEnabled) {
            context?.let {
                // The position travels to the product page so it can come back as
                // "product_position" in onProductDetailsResponse.
                ProductDetailsActivity.show(it, product, position, Constants.PresentationSource.ShoppingCart, Constants.PresentationContent.ShoppingCartProduct, productDetailsResultLauncher)
            }
        }
    }

    override fun showKeyboard(view: View) {
        showSoftKeyboard(view)
    }

    override fun closeKeyboard() {
        hideSoftKeyboard()
    }

    /*****************************************************/
    /*********** Cell Listener - Add Vouncher Cell *******/
    /*****************************************************/

    override fun changeEditedVoucher(voucherCode: String?) {
        val userInteractionEnabled = binding?.viewMain?.isEnabled ?: false
        // Only the stored text changes; the adapter is not redrawn.
        if (userInteractionEnabled) shoppingCartAdapter?.order?.discount?.editedCode = voucherCode
    }

    override fun applyVoucher(voucherCode: String) {
        val userInteractionEnabled = binding?.viewMain?.isEnabled ?: false
        // An empty code is ignored without a request.
        if (userInteractionEnabled && voucherCode.isNotEmpty()) setOrderVoucher(voucherCode)
    }

    override fun removeVoucher() {
        val userInteractionEnabled = binding?.viewMain?.isEnabled ?: false
        if (userInteractionEnabled) removeOrderVoucher()
    }

    /*****************************************************/
    /*********** Cell Listener - Order Summary Cell ******/
    /*****************************************************/

    override fun showNextStep() {
        val userInteractionEnabled = binding?.viewMain?.isEnabled ?: false
        if (userInteractionEnabled) {
            // The begin_checkout event is sent before the user check, so it is logged even when no
            // stored user is found and nothing is pushed.
            sendDataToAnalytics("begin_checkout")

            // Get user data here and add to order!
            val preferencesDataAccess = PreferencesDataAccess(context)
            val user = preferencesDataAccess.getUser()
            user?.let {
                shoppingCartAdapter?.order?.userID = it.id
                shoppingCartAdapter?.order?.fullName = it.userFullName
                shoppingCartAdapter?.order?.firstName = it.firstName
                shoppingCartAdapter?.order?.lastName = it.lastName
                shoppingCartAdapter?.order?.email = it.email
                shoppingCartAdapter?.order?.phone = it.phoneNumber
                // The creation date is today, formatted with the pattern "dd.MM.yyyy".
                shoppingCartAdapter?.order?.createdAtDate = Date().toString("dd.MM.yyyy")

                shoppingCartAdapter?.order?.let {
                    // The first step gets the same order object, the available gifts and this
                    // fragment. It sends its changes back through setUpdatedOrder.
                    pushFragment(OrderDetailsFirstStepFragment.newInstance(it, shoppingCartAdapter?.listAvailableGifts, this@ShoppingCartFragment))
                }
            }
        }
    }

    /*****************************************************/
    /*** Order Details First Step - Fragment Listener ****/
    /*****************************************************/

    override fun setUpdatedOrder(order: Order) {
        // Replaces the adapter's order with the one returned from the checkout step and redraws
        // the list.
        shoppingCartAdapter?.order = order
        shoppingCartAdapter?.notifyDataSetChanged()
    }

    /*****************************************************/
    /************## Base - Fragment Listener **************/
    /*****************************************************/

    override fun handleKeyboardOpen(isOpen: Boolean, keyboardHeight: Int?) {
    }
}
