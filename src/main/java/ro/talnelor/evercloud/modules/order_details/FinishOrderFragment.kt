/*
 * Drives the final checkout screen. It shows the order summary in a swipe-to-refresh list, reloads
 * the cart from the server, checks the chosen gift against price thresholds and stock, and submits
 * the order. newInstance supplies an Order, an optional gift list and a listener, and
 * onViewCreated wraps that order in an OrderSummaryAdapter, through whose order property most
 * later edits go. onResume reloads the cart unless a flow has just set shouldReloadOrderData to
 * false, and each successful cart load with products chains a newsletter status request. sendOrder
 * validates required fields and the GDPR check, then either logs analytics and pushes the
 * finished-order screen or routes the server's "extra" error codes to popups, gift reselection or
 * a retry, with popup and activity results coming back through three launchers registered in
 * onCreate.
 */
package ro.talnelor.evercloud.modules.order_details

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.Moshi
import org.json.JSONArray
import org.json.JSONObject
import org.matomo.sdk.extra.EcommerceItems
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.custom_cells.FinishOrderSummaryCellListener
import ro.talnelor.evercloud.databinding.FragmentFinishOrderBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.OrderProduct
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.SaleGift
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.order_details.adapters.OrderSummaryAdapter
import ro.talnelor.evercloud.modules.order_details.view_models.FinishOrderFragmentViewModel

/**
 * The overridden callbacks finishOrder, showTermsAndConditions, showConfidentialityPolicy,
 * setGDPRSelected and setNewsletterSelected each return early unless viewMain is enabled, so taps
 * are dropped while it is disabled.
 */
class FinishOrderFragment : BaseFragment(), FinishOrderSummaryCellListener {
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every view access below
     * goes through binding with safe calls.
     */
    private var _binding: FragmentFinishOrderBinding? = null
    private val binding get() = _binding

    /**
     * Drops the view model, adapter, gift list and campaign data before the base cleanup; order
     * and the listener stay set. With the adapter gone, adapter calls become no-ops until
     * onViewCreated sees orderSummaryAdapter == null and builds a new one from order.
     */
    override fun clearMemory() {
        this.viewModel = null
        this.orderSummaryAdapter = null
        this.listAvailableGifts = null
        this.dictCampaignUpdatesNotificationData = null
        super.clearMemory()
    }

    /**
     * Fetched in onViewCreated rather than onCreate, so getUserShoppingCart,
     * getNewsletterSubscriptionStatus and sendOrder do nothing if called before the view exists or
     * after clearMemory.
     */
    private var viewModel: FinishOrderFragmentViewModel? = null

    /**
     * Receives the updated order on back and after a delivery reset, and is asked to reload
     * addresses or companies when the server reports them outdated.
     */
    private var finishOrderFragmentListener: FinishOrderFragmentListener? = null

    /**
     * One-shot flag consumed by onResume. Flows that open another screen set it to false so
     * returning skips the cart reload; onResume then sets it back to true. Example: opening the
     * terms screen sets false, coming back skips getUserShoppingCart, and the next resume reloads
     * again.
     */
    private var shouldReloadOrderData: Boolean = true
    private var orderSummaryAdapter: OrderSummaryAdapter? = null
    /**
     * Set only by newInstance; nothing in this class saves it to a Bundle, so a recreated fragment
     * has null here and onViewCreated leaves via tapBack.
     */
    private var order: Order? = null
    /**
     * Null means no gift checks run. Entries are changed in place: isGiftStillAvailable sets
     * isUnlocked and isSelected, and the gift error branch of sendOrder sets isInStock to false.
     */
    private var listAvailableGifts: ArrayList<SaleGift>? = null
    /**
     * Public so a caller can fill it before handleCampaignDataChanged, which reads
     * "previous_campaign_id" and "previous_campaign_title" and then sets it back to null.
     */
    var dictCampaignUpdatesNotificationData: Map<String, Any>? = null

    /**
     * Assigned in onCreate; registerForActivityResult has to be called before the fragment is
     * started, and reading a lateinit launcher before onCreate throws.
     */
    private lateinit var deliveryOptionResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var selectAnotherGiftResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>

    companion object {
        // Passes data through plain fields rather than fragment arguments, so the order and
        // listener exist only on this instance.
        fun newInstance(
            order: Order,
            listAvailableGifts: ArrayList<SaleGift>?,
            listener: FinishOrderFragmentListener
        ): FinishOrderFragment {
            val fragment = FinishOrderFragment()
            fragment.finishOrderFragmentListener = listener
            fragment.order = order
            fragment.listAvailableGifts = listAvailableGifts

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Screen name and screen class are both the simple class name.
        val screenName: String = this.javaClass.simpleName
        val screenClass: String = this.javaClass.simpleName
        logAnalyticsScreenView(screenName, screenClass, "order_details")

        // track analytics
        val appDelegate = getAppDelegate()
        // Step 3 of checkout. Matomo dimension MATOMO_CHECKOUT_STEP carries the same step as text.
        appDelegate?.logAnalyticsEvent("checkout_progress", Bundle().apply { putInt("checkout_step", 3) })

        //Matomo
        TrackHelper.track()
            .dimension(Constants.MATOMO_CHECKOUT_STEP, "3")
            .event("Ecommerce", "checkout_progress")
            .name("checkout_progress")
            .with(appDelegate?.tracker)

        // customPopupResultLauncher is shared by the campaign, address and company popups, so
        // onCustomPopupResponse tells them apart by the returned popup tag; the other two
        // launchers each serve a single screen.
        customPopupResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onCustomPopupResponse(result)
        }
        deliveryOptionResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onDeliveryOptionsResponse(result)
        }
        selectAnotherGiftResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onSelectAnotherGiftResponse(result)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_finish_order, container, false)

        // Inflated with attachToRoot false; the root returned here is attached by the fragment
        // manager.
        _binding = FragmentFinishOrderBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so the fragment, which can outlive its view on the back stack,
        // does not keep the destroyed views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the base onViewCreated runs, so viewMain is already in place during that
        // call.
        this.viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)

        val customViewModelProviderFactory =
            CustomViewModelProviderFactory(getAppDelegate())
        // Scoped to this fragment, so the same view model instance is returned across view
        // recreation; it is re-read here because clearMemory nulls the field.
        viewModel = ViewModelProvider(this, customViewModelProviderFactory)[FinishOrderFragmentViewModel::class.java]

        // The adapter is built once and reused when the view is recreated, keeping its checkbox
        // state. With no order, tapBack is called, but the method continues with a null adapter,
        // so nothing gets bound.
        if (orderSummaryAdapter == null) {
            if (order == null)
                tapBack()
            else
                orderSummaryAdapter = OrderSummaryAdapter(order!!, this)
        }

        // A null GDPR state means the adapter has not decided yet, so it is seeded from
        // hasCheckedAllGdprInfo. Otherwise a non-null hasCheckedGDPRLocally on the fragment's
        // order replaces the adapter's value.
        if (orderSummaryAdapter?.hasCheckedGdpr() == null) {
            orderSummaryAdapter?.setHasCheckedGDPR(orderSummaryAdapter?.hasCheckedAllGdprInfo())
        } else {
            order?.hasCheckedGDPRLocally?.let { hasCheckedGDPRLocally ->
                orderSummaryAdapter?.setHasCheckedGDPR(hasCheckedGDPRLocally)
            }
        }

        // Rebinds the retained adapter to the new RecyclerView and redraws all rows.
        binding?.recyclerOrderInfo?.adapter = orderSummaryAdapter
        orderSummaryAdapter?.notifyDataSetChanged()
    }

    /**
     * Users who are not registered are sent back before any reload. The first resume also reloads,
     * so the cart is fetched as soon as the screen opens.
     */
    override fun onResume() {
        super.onResume()

        if (!PreferencesDataAccess(context).isUserRegistered()) {
            tapBack()
            return
        }
        if (shouldReloadOrderData)
            getUserShoppingCart()
        shouldReloadOrderData = true
    }

    /**
     * Both popups use tag CAMPAIGN_CHANGED_POPUP_TAG, whose OK reloads the cart in
     * onCustomPopupResponse. The data is cleared once it has been handled.
     */
    fun handleCampaignDataChanged() {
        // Both conditions are needed: the key must exist and its value must be non-null for the
        // popup about the previous campaign to show.
        val isRelatedToCurrentCampaign =
            dictCampaignUpdatesNotificationData?.containsKey("previous_campaign_id") == true &&
                    dictCampaignUpdatesNotificationData?.get("previous_campaign_id") != null

        if (isRelatedToCurrentCampaign) {
            var previousCampaignTitle = ""
            if (dictCampaignUpdatesNotificationData?.containsKey("previous_campaign_title") == true) {
                (dictCampaignUpdatesNotificationData?.get("previous_campaign_title") as? String)?.let {
                    // The quotes and trailing space let the title sit inside the message template.
                    // Example: title Summer becomes "\"Summer\" "; with no title the slot stays
                    // empty.
                    previousCampaignTitle = "\"${it}\" "
                }
            }

            var newCampaignTitle = ""
            // With no stored campaign, newCampaignTitle stays empty; a stored campaign without a
            // title gives the generic "new campaign is active" text.
            PreferencesDataAccess(context).getCampaign()?.let { campaign ->
                newCampaignTitle =
                    campaign.campaignTitle?.let { campaignTitle ->
                        getString(
                            R.string.campaign___is_now_active,
                            campaignTitle
                        )
                    } ?: getString(R.string.a_new_campaign_is_now_active)
            }

            context?.let { ctx ->
                val popupTitle = getString(R.string.campaign_ended)
                val popupMessage = getString(
                    R.string.unfortunately___campaign_is_no_longer_active___some_info_is_no_longer_available_page_will_be_reloaded,
                    previousCampaignTitle,
                    newCampaignTitle
                )

                CustomPopupActivity.showMessagePopup(
                    ctx,
                    popupTitle,
                    popupMessage,
                    null,
                    getString(R.string.ok),
                    CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG,
                    customPopupResultLauncher
                )
            }

            // Clearing the data and returning here keeps the generic new-campaign popup below from
            // also showing.
            this.dictCampaignUpdatesNotificationData = null
            return
        }

        // Runs only when a campaign is stored; otherwise no popup appears, but the data is still
        // cleared at the end.
        PreferencesDataAccess(context).getCampaign()?.let { campaign ->
            var popupMessage = getString(R.string.there_is_a_new_campaign)
            campaign.campaignTitle?.let { campaignTitle ->
                popupMessage =
                    getString(R.string.a_new_campaign_started___, campaignTitle)
            }
            context?.let { ctx ->
                val title = getString(
                    R.string.new_campaign
                )
                // Nests the first message inside a second template, so the final text is the
                // campaign sentence followed by the reload notice.
                popupMessage = getString(
                    R.string.___some_info_are_not_available_anymore_data_will_be_reloaded,
                    popupMessage
                )

                CustomPopupActivity.showMessagePopup(
                    ctx,
                    title,
                    popupMessage,
                    null,
                    getString(R.string.ok),
                    CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG,
                    customPopupResultLauncher
                )
            }
        }

        dictCampaignUpdatesNotificationData = null
    }

    override fun setupViews() {
        super.setupViews()

        // Sets the title and the pull-to-refresh colors; the colors are applied only while a
        // context is attached.
        binding?.viewTopBar?.lblTitle?.text = getString(R.string.finish_order)

        context?.let { ctx ->
            binding?.swipeRefreshOrderInfo?.setColorSchemeColors(
                getThemeColor(ctx, R.color.blue),
                getThemeColor(ctx, R.color.dark_blue)
            )
            binding?.swipeRefreshOrderInfo?.setProgressBackgroundColorSchemeColor(
                getThemeColor(
                    ctx,
                    R.color.white
                )
            )
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        // The spinner started by the pull is turned off in the SUCCESS and ERROR branches of
        // getUserShoppingCart.
        binding?.swipeRefreshOrderInfo?.setOnRefreshListener {
            handleRefresh()
        }
    }

    private fun handleRefresh() {
        getUserShoppingCart()
    }

    /**
     * Returns null when the gift list is null or empty, false when no gift is selected or the
     * price is unknown, and otherwise whether the selected gift is unlocked and in stock. It also
     * sets isUnlocked on every gift, clears isSelected on all others, and clears the fragment
     * order's gift when unavailable. Example: price 150, gift A starts at 100 and is in stock,
     * gift B starts at 200; with A selected, A is unlocked and true is returned while B is locked
     * and unselected. At price 80 the result is false.
     */
    private fun isGiftStillAvailable(): Boolean? {
        if (listAvailableGifts.isNullOrEmpty())
            return null

        var isAvailable = false
        val selectedGift = order?.gift
        val orderPrice = order?.productsPrice
        if (selectedGift != null && orderPrice != null) {
            listAvailableGifts?.forEach { gift ->
                val intervalStart = gift.intervalStart
                // A gift with a null intervalStart counts as locked.
                if (intervalStart != null && orderPrice >= intervalStart) {
                    gift.isUnlocked = true
                    // isInStock must be exactly true; null counts as out of stock.
                    if (gift.id == selectedGift.id && gift.isInStock == true) {
                        isAvailable = true
                    } else {
                        gift.isSelected = false
                    }
                } else {
                    gift.isUnlocked = false
                    gift.isSelected = false
                }
            }
            // Clears the gift only on the fragment's order field; callers also clear it on the
            // adapter's order.
            if (!isAvailable)
                order?.gift = null

            return isAvailable
        }

        return false
    }

    /**
     * Only tag CAMPAIGN_CHANGED_POPUP_TAG reloads the cart. Every other tag returns here with no
     * action.
     */
    private fun onCustomPopupResponse(result: ActivityResult) {
        // Needs RESULT_OK and an Intent; a missing "popup_tag" reads as 0, which matches no
        // branch.
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            result.data?.let { data ->
                val selectedButtonTag = data.getIntExtra("popup_tag", 0)
                when (selectedButtonTag) {
                    CustomPopupActivity.CAMPAIGN_CHANGED_POPUP_TAG -> {
                        getUserShoppingCart()
                    }
                }
            }
        }
    }

    /**
     * A "change_order" message means the user chose to edit the cart instead of picking a gift, so
     * the shopping cart is shown after a 200 ms delay. Otherwise the returned gift is put on the
     * adapter's order; when none comes back, the gift cleared before launching the picker stays
     * null.
     */
    private fun onSelectAnotherGiftResponse(result: ActivityResult) {
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            if (result.data?.hasExtra("extra_message") == true && result.data?.getStringExtra(
                    "extra_message") == "change_order") {
                Handler(Looper.getMainLooper()).postDelayed({
                    addOrExecuteNotifiedMethodToInvoke { showShoppingCart() }
                }, 200)
                return
            }

            result.data?.let { data ->
                val gift = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getSerializableExtra("gift",
                        SaleGift::class.java
                    )
                } else {
                    data.getSerializableExtra("gift") as? SaleGift
                }

                gift?.let {
                    orderSummaryAdapter?.order?.gift = it
                }
            }
            orderSummaryAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Reached after the OK on the delivery_outdated popup from sendOrder. It clears the delivery
     * method, hands the order to the listener, resets the delivery choice, then leaves after 200
     * ms through superTapBack.
     */
    private fun onDeliveryOptionsResponse(result: ActivityResult) {
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            displayLogMessage(
                this,
                "REQUEST_SHOW_DELIVERY_OPTIONS_OUTDATED"
            )
            orderSummaryAdapter?.order?.deliveryMethod = null
            orderSummaryAdapter?.order?.let {
                finishOrderFragmentListener?.setUpdatedOrder(it)
            }
            finishOrderFragmentListener?.resetDeliveryMethod()
            Handler(Looper.getMainLooper()).postDelayed({
                addOrExecuteNotifiedMethodToInvoke { superTapBack() }
            }, 200)
        }
    }

    /**
     * Lets delayed lambdas reach the base tapBack, skipping this class's override, so GDPR checks
     * are not copied and setUpdatedOrder is not called a second time.
     */
    internal fun superTapBack() {
        super.tapBack()
    }

    internal fun showShoppingCart() {
        DashboardActivity.instance?.showShoppingCart()
    }

    /**
     * Routes the system back press through the tapBack override and returns true, so the
     * override's order hand-off always runs.
     */
    override fun onBackPressed(): Boolean {
        tapBack()
        return true
    }

    /**
     * GDPR checks are copied into the order before the listener receives it, so the listener sees
     * the latest checkbox state.
     */
    override fun tapBack() {
        orderSummaryAdapter?.setGdprChecks()
        orderSummaryAdapter?.order?.let {
            finishOrderFragmentListener?.setUpdatedOrder(it)
        }
        super.tapBack()
    }

    /**
     * Each call observes a new LiveData from the view model with viewLifecycleOwner, which throws
     * if no view exists, so this must run only while the view is alive.
     */
    internal fun getUserShoppingCart() {
        viewModel?.getShoppingCart()?.observe(viewLifecycleOwner) { result ->
            when(result.status) {
                Status.SUCCESS -> {
                    // Data is reset before parsing. Each product map is turned back into JSON and
                    // decoded with Moshi, and entries that fail to decode are dropped. Quantity 0
                    // is skipped, but a null quantity is kept. Example: [{q:2}, {q:0}, malformed]
                    // leaves one product.
                    orderSummaryAdapter?.resetData()

                    val allProducts: ArrayList<Product> = arrayListOf<Product>()
                    result.data?.let { data ->
                        if (data.containsKey("products")) {
                            (data["products"] as? ArrayList<*>)?.let { products ->
                                val productsList =
                                    (products as ArrayList<Map<String, Any>>).mapNotNull {
                                        JSONObject(it).let { json ->
                                            Moshi.Builder().build().adapter(Product::class.java)
                                                .let { adapter ->
                                                    try {
                                                        adapter.fromJson(json.toString())
                                                    } catch (e: Exception) { // Handle parsing errors
                                                        null
                                                    }
                                                }
                                        }
                                    }
                                productsList.forEach { product ->
                                    if (product.quantity != 0)
                                        allProducts.add(product)
                                }

                                // The whole response map goes to processAPIResult only when
                                // "products" is a list.
                                orderSummaryAdapter?.order?.processAPIResult(data.toMutableMap())
                            }
                        }
                    }

                    // An empty cart shows a toast and switches to the shopping cart. It returns
                    // before the refresh spinner and user interaction are reset and before the
                    // newsletter request.
                    if (allProducts.isEmpty()) {
                        showToastMessage(getString(R.string.no_product_in_shopping_cart))
                        DashboardActivity.instance?.showShoppingCart()
                        return@observe
                    }
                    orderSummaryAdapter?.order?.listProducts = allProducts
                    orderSummaryAdapter?.notifyDataSetChanged()

                    binding?.swipeRefreshOrderInfo?.isRefreshing = false
                    setUserInteraction(true, true)

                    // Runs only when the adapter's order has a gift and a gift list exists.
                    // isGiftStillAvailable reads the fragment's order field, while the gift
                    // cleared below is on the adapter's order.
                    orderSummaryAdapter?.order?.gift?.let {
                        if (listAvailableGifts != null)
                            if (isGiftStillAvailable() != true) {
                                // Suppresses the reload on return from SelectGiftActivity; the
                                // chosen gift is applied in onSelectAnotherGiftResponse instead.
                                // "LEI" is used when the order has no currency.
                                shouldReloadOrderData = false
                                orderSummaryAdapter?.order?.gift = null
                                context?.let { ctx ->
                                    SelectGiftActivity.show(
                                        ctx,
                                        order?.productsPrice,
                                        order?.currency ?: "LEI",
                                        listAvailableGifts!!,
                                        selectAnotherGiftResultLauncher
                                    )
                                }
                            }
                    }

                    // The newsletter status is fetched only after a successful load that found
                    // products.
                    getNewsletterSubscriptionStatus()
                }
                // Clears and redraws the list, then hands the error to processAPIResponseError
                // with a lambda that calls this method again.
                Status.ERROR -> {
                    orderSummaryAdapter?.resetData()
                    orderSummaryAdapter?.notifyDataSetChanged()

                    binding?.swipeRefreshOrderInfo?.isRefreshing = false
                    setUserInteraction(true, true)

                    processAPIResponseError(result, { getUserShoppingCart() })
                }
                Status.LOADING -> {
                    // The second argument mirrors whether the pull-to-refresh spinner is showing.
                    setUserInteraction(true, binding?.swipeRefreshOrderInfo?.isRefreshing ?: false)
                }
                else -> {}
            }
        }
    }

    /**
     * "subscribed" counts only when it is exactly Boolean true. A subscribed user whose order (the
     * fragment's field) has no newsletter choice gets a null newsletter state in the adapter; in
     * every other case, including errors, the adapter state follows the order.
     */
    internal fun getNewsletterSubscriptionStatus() {
        viewModel?.getNewsletterSubscriptionStatus()?.observe(viewLifecycleOwner) { result ->
            when(result.status) {
                Status.SUCCESS -> {
                    var subscribed = false
                    result.data?.let { data ->
                        if (data.containsKey("subscribed")) {
                            subscribed = data["subscribed"] == true
                        }
                    }
                    if (subscribed && order?.hasCheckedNewsletter == null) {
                        orderSummaryAdapter?.setHasCheckedNewsletter(null)
                    } else {
                        orderSummaryAdapter?.setHasCheckedNewsletterConformWithOrder()
                    }
                    orderSummaryAdapter?.notifyDataSetChanged()
                }
                Status.ERROR -> {
                    orderSummaryAdapter?.setHasCheckedNewsletterConformWithOrder()
                    // A cancelled request leaves the list without a redraw.
                    if (result.code != Constants.CANCELLATION_ERROR) {
                        orderSummaryAdapter?.notifyDataSetChanged()
                    }
                    processAPIResponseError(result, { getNewsletterSubscriptionStatus() }, false,
                        false
                    )
                }
                Status.LOADING -> {
                }
                else -> {}
            }
        }
    }

    /**
     * Nine conditions block sending: a missing order, user ID, name, email, phone, address ID,
     * payment ID, delivery ID or final price. The GDPR state must then be exactly true.
     */
    internal fun sendOrder() {
        val order = orderSummaryAdapter?.order
        if (order == null || order.userID == null || order.fullName == null || order.email == null || order.phone == null
            || order.deliveryAddress?.id == null || order.paymentMethod?.id == null
            || order.deliveryMethod?.id == null || order.finalPrice == null) {
            showToastMessage(getString(R.string.order_date_is_incomplete_please_check_that_all_required_data_is_set))
            return
        }

        if (orderSummaryAdapter?.hasCheckedGdpr() != true) {
            val errorMessage = getString(R.string.must_accept_terms_and_conditions_confidentiality_policy_and_minimum_age_in_order_to_finish_your_order)
            showToastMessage(errorMessage)
            return
        }

        // The four check values are captured before setOrderGdprChecks writes the adapter state
        // into the order, so the ERROR branch can restore them with the same values.
        val hasCheckedNewsletter = orderSummaryAdapter?.hasCheckedNewsletter()
        val hasCheckedAge = order.hasCheckedAge
        val hasCheckedTermsAndConditions = order.hasCheckedTermsAndConditions
        val hasCheckedPrivacyPolicy = order.hasCheckedPrivacyPolicy

        orderSummaryAdapter?.setOrderGdprChecks()

        val context = context
        // versionName may be null, and it is then passed on as null.
        val versionName: String? = context
            ?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName

        // The observer runs with LOADING first, then SUCCESS or ERROR; the branch chosen decides
        // between navigation, popups and retries.
        viewModel?.sendOrder(order, versionName, null)?.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    val appDelegate = getAppDelegate()
                    //Matomo
                    val ecommerceItems = EcommerceItems()

                    // sale_id and payment_url are read from the nested "data" map. A payment URL
                    // is kept only when "extra" is "online_payment" and the key exists; otherwise
                    // FinishedOrderFragment receives null.
                    var saleId: String? = null
                    var paymentURL: String? = null
                    result.data?.let { data ->
                        (data["data"] as? MutableMap<String, Any>)?.let { responseData ->
                            saleId = responseData["sale_id"] as? String

                            if (data.containsKey("extra") && (data["extra"] as? String) == "online_payment" && responseData.containsKey("payment_url")) {
                                paymentURL = responseData["payment_url"] as? String
                                paymentURL?.let { paymentURL ->
                                    //track analytics
                                    appDelegate?.logAnalyticsEvent("online_payment", Bundle().apply {
                                        saleId?.let { putString("transaction_id", it) }
                                        putDouble("shipping", order.deliveryPrice ?: 0.0)
                                        putDouble("value", order.finalPrice ?: 0.0)
                                        putString("currency", order.currency ?: "RON")
                                    })

                                    //track Matomo
                                    TrackHelper.track()
                                        .dimension(Constants.MATOMO_TRANSACTION_ID, saleId)
                                        .dimension(Constants.MATOMO_SHIPPING, order.deliveryPrice?.toString())
                                        .dimension(Constants.MATOMO_PRICE, order.finalPrice?.toString())
                                        .dimension(Constants.MATOMO_CURRENCY, order.currency ?: "RON")
                                        .event("Ecommerce", "online_payment")
                                        .name("online_payment")
                                        .value(order.finalPrice?.toFloat())
                                        .with(appDelegate?.tracker)
                                }
                            }
                        }
                    }

                    // Iterates the fragment's order field. Each product gives one analytics item
                    // bundle, one product_purchase event and one Matomo item; a missing alias ID
                    // becomes "0" and a missing quantity counts as 1.
                    val listProductsForGA = arrayListOf<Bundle>()
                    this.order?.listProducts?.forEach { product ->
                        Bundle().apply {
                            putString("item_id", (product.productAliasNameId ?: 0L).toString())
                            putString("item_name", product.name?.let { getStringForAnalytics(it) })
                            putString("item_brand", product.manufacturer?.name?.let { getStringForAnalytics(it) })
                            putString("item_category", product.category?.name?.let { getStringForAnalytics(it) })
                            putInt("quantity", product.quantity ?: 1)
                            product.price?.productPrice?.let {
                                putDouble("price", it)
                            }

                            listProductsForGA.add(this)
                        }

                        listOf(product).forEach { product ->
                            //track analytics
                            appDelegate?.logAnalyticsEvent("product_purchase", Bundle().apply {
                                saleId?.let { putString("transaction_id", it) }
                                putString("product_id", (product.productAliasNameId ?: 0L).toString())
                                putString("product_name", product.name?.let { getStringForAnalytics(it) })
                                putString("product_category", product.category?.name?.let { getStringForAnalytics(it) })
                                putString("product_brand", product.manufacturer?.name?.let { getStringForAnalytics(it) })
                                // product_price is unit price times quantity while product_value
                                // is the unit price. Example: 12.5 with quantity 3 gives
                                // product_price 37.5 and product_value 12.5.
                                putDouble("product_price", ((product.price?.productPrice ?: 0.0) * (product.quantity ?: 1)))
                                putInt("product_quantity", product.quantity ?: 1)
                                putString("product_currency", order.currency ?: "RON")
                                product.price?.productPrice?.let {
                                    putDouble("product_value", it)
                                }
                            })

                            //Matomo
                            ecommerceItems.addItem(EcommerceItems.Item((product.productAliasNameId ?:  0L).toString()).apply {
                                name(product.name?.let { getStringForMatomoCustomDimension(it) })
                                category(product.category?.name?.let { getStringForMatomoCustomDimension(it) })
                                // Matomo takes amounts as whole hundredths, so 12.5 becomes 1250,
                                // rounded to the nearest hundredth.
                                price((product.price?.productPrice ?: 0.0).let { Math.round(it * 100).toInt() })
                                quantity(product.quantity ?: 1)
                            })
                            TrackHelper.track()
                                .dimension(Constants.MATOMO_TRANSACTION_ID, saleId)
                                .dimension(Constants.MATOMO_ITEM_ID, product.productAliasNameId?.toString())
                                .dimension(Constants.MATOMO_ITEM_NAME, product.name?.let { getStringForMatomoCustomDimension(it) })
                                .dimension(Constants.MATOMO_ITEM_CATEGORY, product.category?.name?.let { getStringForMatomoCustomDimension(it) })
                                .dimension(Constants.MATOMO_ITEM_BRAND, product.manufacturer?.name?.let { getStringForMatomoCustomDimension(it) })
                                .dimension(Constants.MATOMO_PRICE, product.price?.productPrice?.toString())
                                .dimension(Constants.MATOMO_QUANTITY, (product.quantity ?: 1).toString())
                                .dimension(Constants.MATOMO_CURRENCY, product.price?.currency ?: "RON")
                                .event("Ecommerce", "product_purchase")
                                .name("product_purchase")
                                .value(product.price?.productPrice?.let { it.toFloat() * (product.quantity ?: 1) } ?: 0.0f)
                                .with(appDelegate?.tracker)
                        }
                    }
                    //track analytics
                    appDelegate?.logAnalyticsEvent(
                        "purchase",
                        Bundle().apply {
                            saleId?.let { putString("transaction_id", it) }
                            putString("coupon", order.discount?.code)
                            putString("currency", order.currency ?: "RON")
                            putDouble("value", order.finalPrice ?: 0.0)
                            putDouble("shipping", order.deliveryPrice ?: 0.0)
                            putParcelableArray("items", listProductsForGA.toTypedArray())
                        })

                    //Matomo
                    TrackHelper.track().order(
                        saleId,
                        order.finalPrice?.let { Math.round(it * 100).toInt() } ?: 0
                    ).items(ecommerceItems)
                        .subTotal(order.productsPrice?.let { Math.round(it * 100).toInt() })
                        .tax(order.processingPrice?.let { Math.round(it * 100).toInt() } ?: 0)
                        .shipping(order.deliveryPrice?.let { Math.round(it * 100).toInt() } ?: 0)
                        .discount(order.discount?.amount?.let { Math.round(it * 100).toInt() } ?: 0)
                        .with(appDelegate?.tracker)

                    // All tracking above reads this.order before clearData is called on it, then
                    // the finished-order screen is pushed with the payment URL, or null.
                    appDelegate?.getUserShoppingCart()
                    setUserInteraction(true, true)

                    this.order?.clearData()
                    pushFragment(FinishedOrderFragment.newInstance(
                        paymentURL))
                }
                // Interaction is re-enabled and the check values captured before the request are
                // written back, so a failed send keeps what the user ticked.
                Status.ERROR -> {
                    setUserInteraction(true, true)

                    orderSummaryAdapter?.setOrderGdprChecks(hasCheckedAge, hasCheckedTermsAndConditions,
                        hasCheckedPrivacyPolicy, hasCheckedNewsletter)
                    orderSummaryAdapter?.notifyDataSetChanged()

                    result.errorData?.let { data ->
                        if ((data as? JSONObject)?.has("products") == true) {
                            (data as? JSONObject)?.get("products")?.let { products ->
                                val orderProductsList =
                                    (products as? JSONArray)?.let { productsArray ->
                                        (0 until productsArray.length()).mapNotNull {
                                            // Product conflicts: if "products" in errorData
                                            // decodes to at least one OrderProduct, the warnings
                                            // screen opens with a second decode of the same array
                                            // into an ArrayList, and the other error handling is
                                            // skipped.
                                            JSONObject(
                                                productsArray.getJSONObject(it).toString()
                                            ).let { json ->
                                                Moshi.Builder().build()
                                                    .adapter(OrderProduct::class.java)
                                                    .let { adapter ->
                                                        try {
                                                            adapter.fromJson(json.toString())
                                                        } catch (e: Exception) { // Handle parsing errors
                                                            null
                                                        }
                                                    }
                                            }
                                        }
                                    }
                                if (!orderProductsList.isNullOrEmpty()) {
                                    val updatedOrderProductsList =
                                        ((result.errorData as? JSONObject)?.get("products") as? JSONArray)?.let { productsArray ->
                                            (0 until productsArray.length()).mapNotNullTo(ArrayList()) {
                                                JSONObject(
                                                    productsArray.getJSONObject(it).toString()
                                                ).let { json ->
                                                    Moshi.Builder().build()
                                                        .adapter(OrderProduct::class.java)
                                                        .let { adapter ->
                                                            try {
                                                                adapter.fromJson(json.toString())
                                                            } catch (e: Exception) { // Handle parsing errors
                                                                null
                                                            }
                                                        }
                                                }
                                            }
                                        }
                                    OrderProductsWarningsManagementActivity.showFromFragment(this, order, updatedOrderProductsList)
                                    return@observe
                                }
                            }
                        }
                    }
                    // shouldReloadOrderData stays true here, so the next onResume reloads the
                    // cart; the server message wins over the local text.
                    if (result.extra == "reload_cart") {
                        val popupMessage = getString(R.string.shopping_cart_product_info_changed_reload_shopping_cart)
                        val messageToShow = result.message ?: popupMessage

                        context?.let { ctx ->
                            val title = getString(R.string.attention)
                            CustomPopupActivity.showMessagePopup(ctx, title,  messageToShow, R.drawable.icon_check_blue)
                        }
                        return@observe
                    }

                    // The failing gift is marked out of stock first, so the re-run of
                    // isGiftStillAvailable cannot return true for it. Example: gift 7 is reported
                    // unavailable, so its isInStock becomes false, the check returns false, and
                    // the picker opens when a gift list exists. Both paths return.
                    if (result.extra == "gift_unavailable" || result.extra == "gift_out_of_stock") {
                        listAvailableGifts?.firstOrNull{ it.id == order.gift?.id }?.isInStock = false
                        if (isGiftStillAvailable() != true)
                            if (listAvailableGifts != null) {
                                shouldReloadOrderData = false
                                orderSummaryAdapter?.order?.gift = null
                                context?.let { ctx ->
                                    SelectGiftActivity.show(
                                        ctx,
                                        this.order?.productsPrice,
                                        this.order?.currency ?: "LEI",
                                        listAvailableGifts!!,
                                        selectAnotherGiftResultLauncher
                                    )
                                }
                                return@observe
                            }
                        return@observe
                    }

                    // This popup returns through deliveryOptionResultLauncher, so its OK runs
                    // onDeliveryOptionsResponse, which resets the delivery method and goes back.
                    if (result.extra == "delivery_outdated") {
                        val popupMessage = getString(R.string.delivery_method_not_available_for_current_order_select_another_method)
                        val messageToShow = result.message ?: popupMessage

                        shouldReloadOrderData = false
                        context?.let { ctx ->
                            val title = getString(R.string.attention)
                            CustomPopupActivity.showMessagePopup(ctx, title, messageToShow, null, null, null, deliveryOptionResultLauncher)
                        }
                        return@observe
                    }
                    if (result.extra == "address_outdated") {
                        val popupMessage = getString(R.string.address_not_available_select_another_method)
                        val messageToShow = result.message ?: popupMessage

                        shouldReloadOrderData = false
                        context?.let { ctx ->
                            val title = getString(R.string.attention)
                            // Tag ADDRESS_OUTDATED_POPUP_TAG, like COMPANY_OUTDATED_POPUP_TAG
                            // below, has no branch in onCustomPopupResponse, so its OK triggers
                            // nothing. The listener reloads the addresses instead.
                            CustomPopupActivity.showMessagePopup(ctx, title, messageToShow, null, null, CustomPopupActivity.ADDRESS_OUTDATED_POPUP_TAG, customPopupResultLauncher)
                        }
                        finishOrderFragmentListener?.reloadUserAddresses()
                        return@observe
                    }
                    if (result.extra == "company_outdated") {
                        val popupMessage = getString(R.string.company_not_available_select_another_method)
                        val messageToShow = result.message ?: popupMessage

                        shouldReloadOrderData = false
                        context?.let { ctx ->
                            val title = getString(R.string.attention)
                            CustomPopupActivity.showMessagePopup(ctx, title, messageToShow, null, null, CustomPopupActivity.COMPANY_OUTDATED_POPUP_TAG, customPopupResultLauncher)
                        }
                        finishOrderFragmentListener?.reloadUserCompanies()
                        return@observe
                    }

                    // A null message or one of the six listed transport or parsing codes goes to
                    // processAPIResponseError with a lambda that retries sendOrder. Any other
                    // error shows the server message in a popup.
                    if (result.message == null || listOf(Constants.CANCELLATION_ERROR, Constants.NETWORK_EXCEPTION, Constants.TIMEOUT_EXCEPTION, Constants.API_RESPONSE_ERROR, Constants.JSON_EXCEPTION, Constants.SERVER_UNREACHABLE_EXCEPTION).contains(result.code)) {
                        processAPIResponseError(result, { sendOrder() })
                        return@observe
                    }

                    // Prevents dismissing the popup from triggering a cart reload in onResume.
                    shouldReloadOrderData = false
                    context?.let { ctx ->
                        val popupTitle = getString(R.string.attention)
                        CustomPopupActivity.showMessagePopup(ctx, popupTitle, result.message)
                    }
                }
                Status.LOADING -> {
                    // Interaction is turned off for the whole send; only the SUCCESS and ERROR
                    // branches turn it back on.
                    setUserInteraction(false, false)
                }
                else -> {}
            }
        }
    }

    override fun finishOrder() {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // Reached from the summary cell; all validation happens in sendOrder.
        sendOrder()
    }

    override fun showTermsAndConditions() {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // Returning from the terms screen must not reload the cart and reset the summary.
        shouldReloadOrderData = false
        context?.let { ctx ->
            GeneralInfoActivity.show(ctx, "TermsConditions", 
                null,
                R.drawable.img_down_blue_arrow, 
                R.anim.slide_in_from_bottom, 
                R.anim.none,
                R.anim.none,
                R.anim.slide_out_to_bottom
            )
        }
    }

    override fun showConfidentialityPolicy() {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // Same reason as for the terms screen: the return from the policy screen skips the reload.
        shouldReloadOrderData = false
        context?.let { ctx ->
            GeneralInfoActivity.show(ctx, "ConfidentialityPolicy", 
                null,
                R.drawable.img_down_blue_arrow, 
                R.anim.slide_in_from_bottom, 
                R.anim.none,
                R.anim.none,
                R.anim.slide_out_to_bottom
            )
        }
    }

    override fun setGDPRSelected(isSelected: Boolean) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // Only the adapter's GDPR state changes here; tapBack and sendOrder pass it on to the
        // order.
        orderSummaryAdapter?.setHasCheckedGDPR(isSelected)
        orderSummaryAdapter?.notifyDataSetChanged()
    }

    override fun setNewsletterSelected(isSelected: Boolean) {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        // Unlike setGDPRSelected, this also writes the choice onto the adapter's order.
        orderSummaryAdapter?.setHasCheckedNewsletter(isSelected)
        orderSummaryAdapter?.order?.hasCheckedNewsletter = isSelected
        orderSummaryAdapter?.notifyDataSetChanged()
    }
}
