/*
 * Runs the second checkout step: it shows the user's delivery addresses and the delivery methods
 * for the order's payment method, and collects one choice of each plus free-text observations
 * before pushing FinishOrderFragment. newInstance passes in the Order and its lists. onResume
 * loads addresses and delivery methods through OrderDetailsSecondStepFragmentViewModel, and each
 * LiveData result rebuilds the radio lists with setAddresses or setDeliveryMethods. Picking an
 * address saves it on the server and then re-checks payment methods, which may show a popup or
 * reload delivery methods. Picking a delivery method saves it and, for locker methods, re-reads
 * the locker details, opening the method's web page when no address came back. The shared Order
 * and the isSelected flags on Address and DeliveryMethod carry the selection across these calls,
 * and shouldReloadOrderData decides whether the next onResume fetches again or only redraws.
 */
package ro.talnelor.evercloud.modules.order_details

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getIntValue
import ro.talnelor.evercloud.custom_toolbox.getTextHeight
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setCursorDrawable
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteCompoundDrawableWithIntrinsicBounds
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.databinding.FragmentOrderDetailsSecondStepBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.DeliveryMethod
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.PaymentMethod
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.SaleGift
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.ApiClient
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_settings.HTMLPageActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.order_details.view_models.OrderDetailsSecondStepFragmentViewModel
import ro.talnelor.evercloud.modules.profile_info.AddAddressActivity
import java.net.URLEncoder
import java.util.Locale

/**
 * Implements FinishOrderFragmentListener so the next step can hand back an updated Order, ask for
 * addresses to be reloaded, or mark that the next resume should do a full reload.
 */
class OrderDetailsSecondStepFragment : BaseFragment(), FinishOrderFragmentListener {

    companion object {
        /**
         * Sets the order, lists and listener straight onto the new instance as fields rather than
         * through arguments, so they live only in this object. The order is kept by reference, so
         * every change this screen makes to its address, method, locker data or observations is
         * visible to whoever passed it in.
         */
        fun newInstance(
            order: Order,
            listAddresses: ArrayList<Address>,
            listAvailableGifts: ArrayList<SaleGift>?,
            listInitialPaymentMethods: ArrayList<PaymentMethod>?,
            orderDetailsSecondStepFragmentListener: OrderDetailsSecondStepFragmentListener
        ): OrderDetailsSecondStepFragment {
            val fragment = OrderDetailsSecondStepFragment()
            fragment.orderDetailsSecondStepFragmentListener = orderDetailsSecondStepFragmentListener
            fragment.order = order
            fragment.listAvailableGifts = listAvailableGifts
            fragment.listAddresses = listAddresses
            fragment.listInitialPaymentMethods = listInitialPaymentMethods

            fragment.setKeyboardSensitive(true)

            return fragment
        }
    }

    /**
     * Nullable view of _binding. Outside onCreateView, every access goes through ?., so a callback
     * that arrives after onDestroyView finds null and does nothing to the UI.
     */
    private val binding: FragmentOrderDetailsSecondStepBinding?
        get() { return _binding }
    private var _binding: FragmentOrderDetailsSecondStepBinding? = null // This property is only valid between onCreateView and onDestroyView.

    /**
     * The order being checked out. Delivery address, delivery method, locker ID and details, and
     * observations are written into it as the user chooses and as server replies arrive.
     */
    private var order: Order? = null
    /**
     * Not read on this screen; it is only passed on to FinishOrderFragment when Continue succeeds.
     */
    private var listAvailableGifts: ArrayList<SaleGift>? = null
    /**
     * Only the first 3 addresses get radio buttons, and the rest are reached through the show-more
     * listing. A selected address at index 3 or later is moved to the front so that it stays
     * visible.
     */
    private val maxAddressesPresented = 3
    /**
     * Each address radio button stores its index in this list as its tag. The list order must
     * therefore match the radio order whenever a tap is handled, and any reordering must be
     * followed by setAddresses.
     */
    private var listAddresses: ArrayList<Address> = ArrayList()
    /**
     * Same tag-to-index rule as listAddresses, applied to the delivery method radio buttons.
     */
    private var listDeliveryMethods: ArrayList<DeliveryMethod> = ArrayList()
    /**
     * Payment methods as they were when this step opened. getPaymentMethods compares fresh results
     * against this list and, when the new list has at least as many entries, overwrites it in
     * place.
     */
    private var listInitialPaymentMethods: ArrayList<PaymentMethod>? = null
    /**
     * Stays null until getPaymentMethods detects a change. It is then handed to the listener by
     * tapBack and by superTapBack.
     */
    private var listNewPaymentMethods: ArrayList<PaymentMethod>? = null

    /**
     * When true, onResume fetches user data and delivery methods again; it is reset to true at the
     * end of every onResume. It is set to false before opening a modal, a popup or the next step,
     * so the return only redraws from memory. It also gates the auto-selection of a lone address
     * or a lone delivery method.
     */
    private var shouldReloadOrderData = true
    /**
     * Set just before the locker web page opens. The next onResume then skips its fetch, because
     * that page's launcher callback already re-reads locker details, and the flag is cleared
     * there.
     */
    private var isBackFromSelectLockerPage: Boolean = false
    /**
     * Cleared after the payment-not-available popup empties the delivery list, so pull-to-refresh
     * then reloads only addresses. setSelectedAddress sets it again on success.
     */
    private var shouldRefreshDeliveryMethods: Boolean = true

    /**
     * Receives the updated order and any new payment methods when the user leaves this step.
     */
    private var orderDetailsSecondStepFragmentListener: OrderDetailsSecondStepFragmentListener? = null

    // MARK: - Activity Result Launchers
    private lateinit var requestNewPaymentMethodsAvailableResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Each launcher is registered in onCreate, because the Activity Result API requires
     * registration before the fragment reaches STARTED. Each launcher routes its result to a
     * handler in this class.
     */
    private lateinit var requestPaymentNotAvailableAnymoreResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var requestShowMoreAddressesResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var requestAddAddressResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var showDeliveryMethodURLResultLauncher: ActivityResultLauncher<Intent>

    // MARK: - Fragment Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen view uses the class simple name both as the screen name and as the class
        // name.
        this::class.java.simpleName.let { logAnalyticsScreenView(it, it, "order_details") }

        val appDelegate = appDelegate
        val eventParams = Bundle()
        // Checkout step 2 is reported twice, once to the app delegate's analytics and once to the
        // Matomo tracker with the checkout-step dimension.
        eventParams.putInt("checkout_step", 2)
        appDelegate?.logAnalyticsEvent("checkout_progress", eventParams)
        TrackHelper.track().dimension(Constants.MATOMO_CHECKOUT_STEP, "2").event("Ecommerce", "checkout_progress").name("checkout_progress").with(appDelegate?.tracker)

        // Set up activity launchers
        requestPaymentNotAvailableAnymoreResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onPaymentMethodsNotAvailableAnymoreResponse(result)
        }

        requestNewPaymentMethodsAvailableResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onNewPaymentMethodsResponse(result)
        }

        requestShowMoreAddressesResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onShowMoreAddressesResponse(result)
        }

        // The returned result is ignored, and addresses are simply reloaded so a newly added
        // address shows up.
        requestAddAddressResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { onAddAddressResponse() }

        // On returning from the delivery method web page, locker details are read again from the
        // server whatever the result code; the reply updates the order and redraws the list.
        showDeliveryMethodURLResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { getShoppingCartLockerDetails() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        inflater.inflate(R.layout.fragment_order_details_second_step, container, false)

        // The binding inflates its own view tree, and that tree is the one returned and used from
        // here on.
        _binding = FragmentOrderDetailsSecondStepBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the binding makes the binding?. calls in later callbacks (such as locker
        // details, which follow the fragment's lifecycle) do nothing.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // viewMain is assigned before super.onViewCreated runs, so it is already in place during
        // the base class's handling.
        this.viewMain = binding?.viewMain

        super.onViewCreated(view, savedInstanceState)

        setData()
    }

    /**
     * Pull-to-refresh always reloads addresses. It reloads delivery methods only while
     * shouldRefreshDeliveryMethods is true, so the empty list left by the payment-not-available
     * popup is not refilled until an address is saved again.
     */
    private fun handleRefresh() {
        getUserData()

        if (shouldRefreshDeliveryMethods){
            getDeliveryMethods()
        }
    }

    override fun onResume() {
        displayLogMessage(this, "onResume")
        super.onResume()

        // A user who is no longer registered is sent straight back, and nothing else runs.
        if (!PreferencesDataAccess(context).isUserRegistered()) {
            tapBack()
            return
        }

        if (shouldReloadOrderData) {
            // isFirstTimeOpen lets the delivery methods success handler fetch locker details when
            // the chosen method uses lockers.
            isFirstTimeOpen = true

            // After the locker page the launcher callback has already requested locker details, so
            // the full reload is skipped once and the flag is cleared.
            if (!isBackFromSelectLockerPage) {
                getUserData()
                getDeliveryMethods()
            }
            isBackFromSelectLockerPage = false
        } else {
            // Coming back from a modal, a popup or the next step: the screen is redrawn from the
            // in-memory order and lists without any network call.
            setData()

            setDeliveryMethods()
            setAddresses()
        }
        shouldReloadOrderData = true
    }

    /**
     * Every error view of this screen takes the user back to the shopping cart instead of showing
     * an inline error.
     */
    override fun showAPIResponseErrorView(customMessage: String?) {
        DashboardActivity.instance?.showShoppingCart()
    }

    override fun showOfflineNetworkErrorView(customMessage: String?) {
        DashboardActivity.instance?.showShoppingCart()
    }

    override fun showTimedOutRequestErrorView(customMessage: String?) {
        DashboardActivity.instance?.showShoppingCart()
    }

    // MARK: - View Setup
    override fun setupViews() {
        super.setupViews()

        binding?.viewTopBar?.lblTitle?.text = getString(R.string.order_details)

        binding?.lblSelectAddress?.let { it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnAddAddress?.let { it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR) }

        binding?.lblDeliveryMethod?.let { it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR) }

        binding?.lblObservations?.let { it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR) }
        binding?.txtObservations?.let { it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnContinue?.let { it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR) }

        // Padding is 16dp horizontally and 15dp vertically, converted to pixels for the current
        // context.
        binding?.txtObservations?.setPadding(16.pxFromDp(context), 15.pxFromDp(context), 16.pxFromDp(context), 15.pxFromDp(context))

        // Backgrounds and swipe colors need a Context for theme colors, so they are skipped when
        // the fragment is detached.
        context?.also { context ->
            binding?.btnContinue?.background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.blue), 5f)
            binding?.txtObservations?.background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.white), 5f, 1, context.getThemeColor(R.color.accent_grey))
            binding?.txtObservations?.elevation = 1f

            binding?.swipeRefreshOrderDetails?.setColorSchemeColors(
                context.getThemeColor(R.color.blue),
                context.getThemeColor(R.color.dark_blue)
            )
            binding?.swipeRefreshOrderDetails?.setProgressBackgroundColorSchemeColor(context.getThemeColor(R.color.white))
        }
        binding?.txtObservations?.let { it.setCursorDrawable(R.drawable.edittext_cursor) }
        // Observations can grow to at most 10 visible lines.
        binding?.txtObservations?.maxLines = 10

        binding?.viewSelectAddress?.elevation = 4f
        binding?.btnAddAddress?.elevation = 4f
        binding?.viewDeliveryMethods?.elevation = 4f
        binding?.viewObservation?.elevation = 4f
    }

    override fun setupListeners() {
        super.setupListeners()

        binding?.viewShowMoreAddresses?.let { it.setOnSafeClickListener { tapShowMoreAddresses() } }
        // These loops only reach radio buttons that exist at this point. Buttons built later in
        // setAddresses and setDeliveryMethods attach their own listeners there.
        binding?.radioGroupAddresses?.children?.forEach { view ->
            if (view is RadioButton) {
                view.setOnClickListener { tapSelectAddress(view) }
            }
        }

        binding?.viewDeliveryMethodsList?.children?.forEach { view ->
            if (view is RadioButton) {
                view.setOnClickListener { tapSelectDeliveryMethod(view) }
            }
        }

        binding?.btnAddAddress?.let { it.setOnSafeClickListener { tapAddAddress() } }
        binding?.btnContinue?.let { it.setOnSafeClickListener { tapContinue() } }

        // Every edit is written straight into order.observations, trimmed, so the text travels
        // with the order even if Continue is never pressed.
        binding?.txtObservations?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable) {
                txtObservationsChanged()
            }
        })
        // Focus changes trim the field; see txtObservationsFocusChanged.
        binding?.txtObservations?.setOnFocusChangeListener { _, hasFocus -> txtObservationsFocusChanged(hasFocus) }

        binding?.swipeRefreshOrderDetails?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { handleRefresh() })
    }

    /**
     * Restores the observations text from the order. The field is only touched when the order has
     * observations, so null leaves whatever is typed. The setText call also fires the text
     * watcher, which writes the trimmed value back.
     */
    private fun setData() {
        order?.let { order ->
            order.observations?.let { binding?.txtObservations?.setText(it) }
        }
    }

    /**
     * Rebuilds the address radio group from listAddresses: one RadioButton per address up to
     * maxAddressesPresented, each tagged with its list index and checked from address.isSelected.
     * With 5 addresses, indexes 0 to 2 get buttons and the show-more row appears. With 3 or fewer,
     * the row is hidden and a 20dp bottom margin takes its place. An empty list hides the section
     * and clears order.deliveryAddress.
     */
    private fun setAddresses() {
        binding?.radioGroupAddresses?.removeAllViews()
        if (listAddresses.size != 0) {
            binding?.viewSelectAddress?.visibility = View.VISIBLE
            listAddresses.forEachIndexed { index, address ->
                if (index < maxAddressesPresented) {
                    val radioAddress = RadioButton(context)
                    radioAddress.id = View.generateViewId()
                    // tapSelectAddress reads this tag back as the index into listAddresses.
                    radioAddress.tag = index
                    radioAddress.text = address.getAddressSpannableString(context, FontSize.MediumBig, true)
                    radioAddress.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    radioAddress.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
                    context?.also { context -> radioAddress.setTextColor(context.getThemeColor(R.color.smooth_black)) }

                    radioAddress.setPadding(25.pxFromDp(context), 0, 5.pxFromDp(context), 0)
                    radioAddress.setButtonDrawable(R.drawable.radio_button)
                    // A null isSelected counts as unchecked.
                    radioAddress.isChecked = address.isSelected ?: false
                    radioAddress.setOnSafeClickListener { tapSelectAddress(radioAddress) }

                    // Only locker addresses that have an icon show it at the start of the text,
                    // with 10dp padding.
                    if (address.isLocker == true) {
                        address.icon?.let {
                            radioAddress.setRemoteCompoundDrawableWithIntrinsicBounds(it, null,
                                Constants.Position.Start
                            )
                            radioAddress.compoundDrawablePadding = 10.pxFromDp(context)
                        }
                    }

                    radioAddress.minHeight = 20.pxFromDp(context)
                    radioAddress.gravity = Gravity.START or Gravity.CENTER_VERTICAL

                    val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The first button sits flush at the top, and each later one is 15dp below the
                    // one before it.
                    if (index > 0) {
                        layoutParams.topMargin = 15.pxFromDp(context)
                    }

                    radioAddress.layoutParams = layoutParams
                    binding?.radioGroupAddresses?.addView(radioAddress)
                }
            }

            // The group's bottom margin is set to 20dp when nothing follows it and to 0 when the
            // show-more row sits under it.
            if (listAddresses.size <= maxAddressesPresented) {
                binding?.viewShowMoreAddresses?.visibility = View.GONE

                (binding?.radioGroupAddresses?.layoutParams as? ConstraintLayout.LayoutParams)?.also {
                    it.bottomMargin = 20.pxFromDp(context)

                    binding?.radioGroupAddresses?.layoutParams = it
                }
            }
            else {
                binding?.viewShowMoreAddresses?.visibility = View.VISIBLE

                (binding?.radioGroupAddresses?.layoutParams as? ConstraintLayout.LayoutParams)?.also {
                    it.bottomMargin = 0

                    binding?.radioGroupAddresses?.layoutParams = it
                }
            }

            // Only on a full load, a single address that is not yet selected is picked
            // automatically. It goes through tapSelectAddress, so it is also saved on the server.
            if (shouldReloadOrderData && listAddresses.size == 1 && listAddresses[0].isSelected != true){
                // A single address is auto-selected only if it fits the locker type of the chosen delivery method
                if (order?.deliveryMethod == null || order?.deliveryMethod?.hasLockers == listAddresses[0].isLocker) {
                    binding?.radioGroupAddresses?.children?.first()?.also {
                        if (it is RadioButton){
                            tapSelectAddress(it)
                        }
                    }
                }
            }
        }
        else {
            // With no addresses, the order keeps no delivery address.
            order?.deliveryAddress = null

            binding?.viewSelectAddress?.visibility = View.GONE
        }
    }
    /**
     * Rebuilds the delivery method list inside a ConstraintLayout: one RadioButton per method,
     * tagged with its index, plus a locker button under a selected locker method. Each element is
     * chained below the previous one, and the last is pinned to the parent's bottom. Any method
     * flagged isSelected is copied into order.deliveryMethod, and an empty list clears it.
     */
    private fun setDeliveryMethods() {
        binding?.viewDeliveryMethodsList?.removeAllViews()

        if (listDeliveryMethods.size != 0) {
            // Adds up each item's estimated height (10dp plus its measured text height). It is
            // used as the first radio button's top margin, and it is still 0 at that point.
            var totalContainerHeight = 0
            // The last view placed, either a radio button or a locker button. The next radio
            // button is constrained 10dp below it.
            var previousView: View? = null

            listDeliveryMethods.forEachIndexed { index, deliveryMethod ->
                if (deliveryMethod.isSelected == true){
                    order?.deliveryMethod = deliveryMethod
                }

                val deliveryMethodSpannable = SpannableStringBuilder()
                if (deliveryMethod.name != null && deliveryMethod.price != null) {
                    // When the name contains the formatted price, the price is restyled inside it.
                    // With price components 15 and 99, the text "15.99" is searched for. A name
                    // like "Courier 15.99" splits into "Courier " and "", and the styled price
                    // span is built with those two as its prepend and append.
                    Price.getPriceComponents(deliveryMethod.price)?.also { priceComponents ->
                        val str = "${priceComponents.first}.${priceComponents.second}"
                        if ((deliveryMethod.name?.length ?: 0) >= str.length && deliveryMethod.name?.contains(str) == true) {
                            val arr = deliveryMethod.name!!.split(*arrayOf(str))
                            val textBeforePrice = arr[0]
                            val textAfterPrice = arr[1]

                            context?.also { context ->
                                deliveryMethodSpannable.append(
                                    Price.getPriceSpan(deliveryMethod.price, Triple(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR),
                                        textColor = context.getThemeColor(R.color.smooth_black),
                                        prepend = textBeforePrice, append = textAfterPrice
                                    )
                                )
                            }
                        }
                    }
                }
                // Falls back to the plain name, or " - " when it is missing, whenever no price
                // span was built. That covers no price, the price not found in the name, or a
                // detached fragment.
                if (deliveryMethodSpannable.isEmpty()) {
                    val deliveryMethodName = SpannableString(deliveryMethod.name ?: " - ")

                    deliveryMethodName.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                    context?.also { context -> deliveryMethodName.setTextColor(context.getThemeColor(R.color.smooth_black)) }
                    deliveryMethodSpannable.append(deliveryMethodName)
                }

                // Details go on a new line in a smaller font.
                deliveryMethod.details?.let { deliveryMethodDetails ->
                    val deliveryMethodDescription = SpannableString("\n$deliveryMethodDetails")

                    deliveryMethodDescription.setPersonalizedFont(context, FontSize.SmallMedium, PersonalizedFont.PT_SANS_REGULAR)
                    context?.also { context -> deliveryMethodDescription.setTextColor(context.getThemeColor(R.color.smooth_black)) }
                    deliveryMethodSpannable.append(deliveryMethodDescription)
                }

                // Green locker text appears only under the order's current method, only when that
                // method uses lockers, and only when the order has both a locker ID and locker
                // details.
                if (order?.deliveryMethod?.id == deliveryMethod.id && deliveryMethod.hasLockers == true){
                    order?.lockerID?.let {
                        order?.lockerDetails?.let {
                            val lockerDetails = SpannableString("\n${order?.lockerDetails}")

                            lockerDetails.setPersonalizedFont(context, FontSize.MediumBig, PersonalizedFont.PT_SANS_REGULAR)
                            context?.also { context -> lockerDetails.setTextColor(context.getThemeColor(R.color.green)) }
                            deliveryMethodSpannable.append(lockerDetails)
                        }
                    }
                }

                var lockerChangeButton: Button? = null
                val radioDeliveryMethod = RadioButton(context)
                radioDeliveryMethod.id = View.generateViewId()
                radioDeliveryMethod.tag = index
                radioDeliveryMethod.text = deliveryMethodSpannable
                radioDeliveryMethod.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                radioDeliveryMethod.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
                context?.also { context -> radioDeliveryMethod.setTextColor(context.getThemeColor(R.color.smooth_black)) }
                radioDeliveryMethod.setPadding(25.pxFromDp(context), 0, 10.pxFromDp(context), 0)
                radioDeliveryMethod.setButtonDrawable(R.drawable.radio_button)
                radioDeliveryMethod.isChecked = deliveryMethod.isSelected ?: false
                radioDeliveryMethod.tag = index
                radioDeliveryMethod.setOnSafeClickListener { tapSelectDeliveryMethod(radioDeliveryMethod) }
                radioDeliveryMethod.minHeight = 20.pxFromDp(context)
                radioDeliveryMethod.gravity = Gravity.START or Gravity.CENTER_VERTICAL

                val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (index > 0) {
                    layoutParams.topMargin = 15.pxFromDp(context)
                }
                radioDeliveryMethod.layoutParams = layoutParams

                binding?.viewDeliveryMethodsList?.addView(radioDeliveryMethod)

                // Only a selected locker method gets a 150x30dp button that opens its web page.
                // The label uses changeLockerBtnText once a locker is chosen for this method and
                // selectLockerBtnText otherwise; both fall back to the generic select string.
                if (deliveryMethod.isSelected == true && deliveryMethod.hasLockers == true) {
                    context?.also { context ->
                        lockerChangeButton = Button(context, null, 0, R.style.Widget_AppCompat_Button_Borderless)
                        lockerChangeButton!!.id = View.generateViewId()
                        lockerChangeButton!!.setBackgroundColor(context.getThemeColor(R.color.transparent))
                        lockerChangeButton!!.background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.white), 5f, 1, context.getThemeColor(R.color.accent_grey))
                        lockerChangeButton!!.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
                        lockerChangeButton!!.setTextColor(context.getThemeColor(R.color.smooth_black))

                        lockerChangeButton!!.text = if ((order?.lockerID != null && order?.deliveryMethod?.id == deliveryMethod.id)){
                            deliveryMethod.changeLockerBtnText ?: context.getString(R.string.select)
                        } else {
                            deliveryMethod.selectLockerBtnText ?: context.getString(R.string.select)
                        }
                        lockerChangeButton!!.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        lockerChangeButton!!.setOnSafeClickListener { showDeliveryMethodURLIfNeeded(lockerChangeButton) }

                        binding?.viewDeliveryMethodsList?.addView(lockerChangeButton, 150.pxFromDp(context), 30.pxFromDp(context))
                    }
                }
                // The set is cloned from the current layout on each pass and applied at once, so
                // constraints from earlier passes are carried forward into the next clone.
                val cst = ConstraintSet()
                cst.clone(binding?.viewDeliveryMethodsList)
                // Items after the first are placed 10dp under the previous item. The first is tied
                // to the parent's top with totalContainerHeight as its margin.
                if (previousView != null) {
                    cst.connect(radioDeliveryMethod.id, ConstraintSet.TOP, previousView!!.id, ConstraintSet.BOTTOM, 10.pxFromDp(context))
                }
                else {
                    cst.connect(radioDeliveryMethod.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, totalContainerHeight)
                }
                cst.connect(radioDeliveryMethod.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                cst.connect(radioDeliveryMethod.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)

                // When a locker button exists, it is indented 40dp under its radio button, becomes
                // the anchor for the next item and, if last, is pinned to the bottom. Otherwise
                // the radio button takes both roles.
                lockerChangeButton?.also { lockerChangeButton ->
                    cst.connect(lockerChangeButton.id, ConstraintSet.TOP, radioDeliveryMethod.id, ConstraintSet.BOTTOM, 10.pxFromDp(requireContext()))
                    cst.connect(lockerChangeButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 40.pxFromDp(context))

                    if (index == listDeliveryMethods.size - 1) {
                        cst.connect(lockerChangeButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 10.pxFromDp(context))
                    }

                    previousView = lockerChangeButton
                }?: run {
                    previousView = radioDeliveryMethod
                }

                if (lockerChangeButton == null && index == listDeliveryMethods.size - 1) {
                    cst.connect(radioDeliveryMethod.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 10.pxFromDp(context))
                }

                cst.applyTo(binding?.viewDeliveryMethodsList)
                binding?.viewDeliveryMethodsList?.requestLayout()

                // Estimated height of the item: 10dp plus the text height when wrapped to the
                // container width minus 20dp and 65dp. measuredWidth can be 0 before the first
                // layout pass.
                context?.also { context ->
                    binding?.viewDeliveryMethodsList?.measuredWidth?.also { measuredWidth ->
                        totalContainerHeight += (10.pxFromDp(context) + deliveryMethodSpannable.getTextHeight(context, measuredWidth - 20.pxFromDp(context) - 65.pxFromDp(context)))
                    }
                }
            }

            displayLogMessage(this, "delivery methods size ${listDeliveryMethods.size}")
            displayLogMessage(this, "is first delivery method selected ${listDeliveryMethods[0].isSelected}")
            // Only on a full load, a single method that is not yet selected is chosen through the
            // tap path, so it is also saved on the server. The list is known to be non-empty here,
            // so reading index 0 is in range.
            if (shouldReloadOrderData && listDeliveryMethods.size == 1 && listDeliveryMethods[0].isSelected != true) {
                displayLogMessage(this, "calling tapSelectDeliveryMethod")
                val radioBtn = binding?.viewDeliveryMethodsList?.children?.first()
                if (radioBtn is RadioButton) {
                    tapSelectDeliveryMethod(radioBtn)
                }
            }
        }
        else {
            // With no methods, the order keeps no delivery method.
            order?.deliveryMethod = null
        }
    }

    /**
     * Clears the address choice in every place it is kept: the order, each Address flag and each
     * radio button. Used when the cart ID is missing or when the server rejects the address.
     */
    private fun resetSelectedAddress() {
        order?.deliveryAddress = null

        listAddresses.forEach { it.isSelected = false }

        binding?.radioGroupAddresses?.children?.forEach { view ->
            (view as? RadioButton)?.apply {
                isChecked = false
            }
        }
    }

    /**
     * Clears the method choice in the order, in each DeliveryMethod flag and in each radio button.
     * Used when the cart ID is missing or when the server rejects the method.
     */
    private fun resetSelectedDeliveryMethod() {
        order?.deliveryMethod = null

        listDeliveryMethods.forEach { it.isSelected = false }

        binding?.viewDeliveryMethodsList?.children?.forEach { view ->
            (view as? RadioButton)?.apply {
                isChecked = false
            }
        }
    }

    // MARK: - User Actions
    override fun onBackPressed(): Boolean {
        // The back press is always consumed, so tapBack can hand the order to the listener before
        // navigating.
        tapBack()

        return true
    }

    /**
     * Before leaving, the observations field loses focus, the keyboard is hidden, and the current
     * order plus any changed payment methods go to the previous step's listener.
     */
    override fun tapBack() {
        binding?.txtObservations?.clearFocus()
        hideSoftKeyboard()

        order?.let { order ->
            orderDetailsSecondStepFragmentListener?.setUpdatedOrder(order, listNewPaymentMethods)
        }
        super.tapBack()
    }

    /**
     * Used when the user chooses the Start-position action in a payment popup. Only the new
     * payment method list is handed back, without calling setUpdatedOrder, and then the step is
     * left.
     */
    internal fun superTapBack() {
        orderDetailsSecondStepFragmentListener?.setNewPaymentMethods(listNewPaymentMethods)
        super.tapBack()
    }

    private fun txtObservationsChanged() {
        order?.also {
            // A null order or binding leaves observations untouched. Otherwise the field's text is
            // stored trimmed.
            it.observations = binding?.txtObservations?.text?.toString()?.trim()
        }
    }

    private fun txtObservationsFocusChanged(hasFocus: Boolean) {
        // Ignored unless this fragment is the one on screen, so focus changes during navigation do
        // not rewrite the field.
        if (!this@OrderDetailsSecondStepFragment.isCurrentFragmentDisplayed())
            return
        if (!hasFocus) {
            binding?.txtObservations?.apply {
                // On focus loss the text is trimmed in place. setText also fires the text watcher,
                // keeping order.observations in step with it.
                setText(binding?.txtObservations?.text?.toString()?.trim().orEmpty())
            }
        }
    }

    private fun onAddAddressResponse() {
        getUserData()
    }

    /**
     * The listing modal returns the full address list under "options_list", with the chosen
     * address flagged. That list replaces listAddresses; the flagged address is set on the order
     * and saved on the server, and then the radios are redrawn. No result data, or no list in it,
     * leaves everything as it was.
     */
    @Suppress("UNCHECKED_CAST")
    private fun onShowMoreAddressesResponse(result: ActivityResult) {
        result.data?.also { intent ->
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("options_list",
                    ArrayList::class.java)
            } else {
                intent.getSerializableExtra("options_list") as? ArrayList<*>
            })?.also { list ->
                listAddresses.clear()
                listAddresses.addAll(list as ArrayList<Address>)

                listAddresses.find { it.isSelected == true }?.also { address ->
                    order?.deliveryAddress = address

                    order?.deliveryAddress?.id?.also { deliveryAddressID ->
                        setSelectedAddress(deliveryAddressID)
                    }
                }

                setAddresses()
            }
        }
    }
    /**
     * Handles the "payment methods updated" popup. A Start-position button leaves this step
     * through superTapBack 200 ms later on the main thread. Any other position reloads delivery
     * methods for the current payment method. A result with no data, or with no position extra,
     * does nothing.
     */
    private fun onNewPaymentMethodsResponse(result: ActivityResult) {
        result.data?.also { intent ->
            if (intent.hasExtra("button_position")) {
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("button_position", Constants.Position::class.java)
                } else {
                    intent.getSerializableExtra("button_position") as? Constants.Position
                })?.also { _ ->
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getSerializableExtra(
                            "button_position",
                            Constants.Position::class.java
                        )
                    } else {
                        intent.getSerializableExtra("button_position") as? Constants.Position
                    }).also { buttonPosition ->
                        if (buttonPosition == Constants.Position.Start) {
                            Handler(Looper.getMainLooper()).postDelayed({ addOrExecuteNotifiedMethodToInvoke { superTapBack() } },
                                200
                            )
                        } else {
                            getDeliveryMethods()
                        }
                    }
                }
            }
        }
    }
    /**
     * Handles the "payment method not available" popup. A Start-position button leaves the step in
     * the same way as the updated-methods popup. Any other result that carries data, including one
     * with no position, clears the delivery list and the order's method and falls through to the
     * code below.
     */
    private fun onPaymentMethodsNotAvailableAnymoreResponse(result: ActivityResult) {
        result.data?.also { intent ->
            if (intent.hasExtra("button_position")) {
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("button_position", Constants.Position::class.java)
                } else {
                    intent.getSerializableExtra("button_position") as? Constants.Position
                })?.also { _ ->
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getSerializableExtra(
                            "button_position",
                            Constants.Position::class.java
                        )
                    } else {
                        intent.getSerializableExtra("button_position") as? Constants.Position
                    }).also { buttonPosition ->
                        if (buttonPosition == Constants.Position.Start) {
                            Handler(Looper.getMainLooper()).postDelayed(
                                { addOrExecuteNotifiedMethodToInvoke { superTapBack() } },
                                200
                            )
                            return
                        }
                    }
                }
            }

            // The order's method and the list are emptied, and pull-to-refresh stops reloading
            // methods, so the user sees no method until an address is saved again and
            // getPaymentMethods runs.
            order?.deliveryMethod = null
            listDeliveryMethods.clear()
            shouldRefreshDeliveryMethods = false
            setDeliveryMethods()
        }
    }

    private fun tapShowMoreAddresses() {
        binding?.txtObservations?.clearFocus()
        hideSoftKeyboard()

        // Stops the next onResume from fetching data over the list that the modal returns.
        shouldReloadOrderData = false
        context?.also { context ->
            DataListingModalActivity.showAddressesListing(context, listAddresses, requestShowMoreAddressesResultLauncher)
        }
    }

    /**
     * Maps the tapped button's tag back to listAddresses, sets the order's address, syncs each
     * isSelected flag by ID and saves the choice on the server. The radios sit in a RadioGroup, so
     * checking this one unchecks the others. A tag past the end of the list keeps the previous
     * address but still re-syncs and re-sends it.
     */
    private fun tapSelectAddress(radioSelectedAddress: RadioButton) {
        binding?.txtObservations?.clearFocus()
        hideSoftKeyboard()

        radioSelectedAddress.isChecked = true
        radioSelectedAddress.tag?.let { it as? Int }?.also { indexSelectedAddress ->
            if (listAddresses.size > indexSelectedAddress) {
                order?.deliveryAddress = listAddresses[indexSelectedAddress]
            }
            listAddresses.forEach {
                it.isSelected = order?.deliveryAddress?.id == it.id
            }

            order?.deliveryAddress?.id?.also { deliveryAddressID ->
                setSelectedAddress(deliveryAddressID)
            }
        }
    }
    private fun tapAddAddress() {
        binding?.txtObservations?.clearFocus()
        hideSoftKeyboard()

        // The launcher callback reloads user data when the add-address screen closes, and this
        // flag keeps onResume from loading a second time.
        shouldReloadOrderData = false
        context?.also { context ->
            AddAddressActivity.show(context, null, requestAddAddressResultLauncher)
        }
    }
    private fun tapSelectDeliveryMethod(radioSelectedDeliveryMethod: RadioButton) {
        displayLogMessage(this, "tapSelectDeliveryMethod")
        binding?.txtObservations?.clearFocus()
        hideSoftKeyboard()

        radioSelectedDeliveryMethod.isChecked = true

        // The delivery list is a ConstraintLayout, so the other radio buttons must be unchecked
        // here by hand, matched by their tag.
        binding?.viewDeliveryMethodsList?.children?.forEach { view ->
            if (view is RadioButton && view.isChecked && view.tag != radioSelectedDeliveryMethod.tag) {
                view.isChecked = false
            }
        }

        // The tag is the index into listDeliveryMethods. Flags are then synced by ID, and the
        // order's method ID is sent to the server.
        radioSelectedDeliveryMethod.tag?.let { it as? Int }?.also { indexSelectedDeliveryMethod ->
            if (listDeliveryMethods.size > indexSelectedDeliveryMethod) {
                displayLogMessage(this, "setting order delivery method")
                order?.deliveryMethod = listDeliveryMethods[indexSelectedDeliveryMethod]
            }
            listDeliveryMethods.forEach { deliveryMethod ->
                deliveryMethod.isSelected = order?.deliveryMethod?.id == deliveryMethod.id
            }

            displayLogMessage(this, "before sending call")
            order?.deliveryMethod?.id?.also { deliveryMethodID ->
                setSelectedDeliveryMethod(deliveryMethodID)
            }
        }
    }
    /**
     * Checks, in this order: an address that is still present in listAddresses by ID, a method
     * still present in listDeliveryMethods, and a locker ID when the method uses lockers. Only
     * when all pass is the next step pushed, with shouldReloadOrderData false so that coming back
     * only redraws.
     */
    private fun tapContinue() {
        binding?.txtObservations?.clearFocus()
        hideSoftKeyboard()

        binding?.btnContinue?.animateTap()

        // Blank text leaves order.observations unchanged, although the text watcher may already
        // have stored it.
        binding?.txtObservations?.text?.toString()?.trim()?.also { observations ->
            if (observations.isNotEmpty() && observations.isNotBlank()) {
                order?.observations = observations
            }
        }

        if (order?.deliveryAddress != null && listAddresses.find { it.id == order?.deliveryAddress?.id } != null) {
            if (order?.deliveryMethod != null && listDeliveryMethods.contains(order?.deliveryMethod)) {
                if (order?.deliveryMethod?.hasLockers == true) {
                    if (order?.lockerID == null) {
                        // Locker methods show their own message when the server supplied one, then
                        // the generic message, and finally an empty string.
                        showToastMessage(order?.deliveryMethod?.unselectedLockerErrorMessage ?: context?.getString(R.string.select_all_delivery_info) ?: "")
                        return
                    }
                }

                shouldReloadOrderData = false

                this.order?.also {
                    pushFragment(FinishOrderFragment.newInstance(it, listAvailableGifts, this@OrderDetailsSecondStepFragment))
                }
                ?: showToastMessage(getString(R.string.incomplete_data))

                return
            } else {
                showToastMessage(getString(R.string.must_select_delivery_method_continuing_to_next_step))

                // The invalid method is dropped and the list redrawn. setDeliveryMethods puts back
                // any method still flagged isSelected.
                order?.deliveryMethod = null
                setDeliveryMethods()
            }
        } else {
            var message = getString(R.string.must_select_address_continuing_to_next_step)
            // For a locker method, its unselectedLockerErrorMessage replaces the generic
            // missing-address message.
            if (order?.deliveryMethod?.hasLockers == true) {
                order?.deliveryMethod?.unselectedLockerErrorMessage?.let { message = it }
            }
            showToastMessage(message)

            // The order's address is cleared so that the next attempt has to pick one again.
            order?.deliveryAddress = null
        }
    }

    // MARK: - Calls
    fun getUserData(newAddressID: Long? = null) {
        // The call is skipped when no activity is attached.
        if (activity?.supportFragmentManager == null) {
            return
        }

        displayLogMessage(this, "getUserData")
        displayLogMessage(this, "New address ID is ${if (newAddressID == null) "null" else "not null"}")

        // The view model is scoped to this fragment, so each call gets the same instance and
        // observes the LiveData it returns.
        val viewModel = ViewModelProvider(
            this, CustomViewModelProviderFactory(appDelegate)
        )[OrderDetailsSecondStepFragmentViewModel::class.java]
        val userDataLiveData = viewModel.getUserData()
        userDataLiveData.observe(viewLifecycleOwner, { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // The list is cleared in every state (loading, success and error) so stale
                    // addresses never mix with new ones.
                    listAddresses.clear()

                    resource.data?.also { data ->
                        var selectedAddressID = newAddressID

                        if (data.containsKey("addresses")) {
                            (data["addresses"] as? ArrayList<*>)?.also { arrData ->
                                val addresses = ArrayList<Address>()
                                arrData.forEach { addressData ->
                                    val addressJSON = JSONObject(addressData as Map<*, *>)
                                    val adapter = Moshi.Builder().build().adapter(Address::class.java)
                                    val address = try {
                                        adapter.fromJson(addressJSON.toString())
                                    } catch (e: Exception) {
                                        null
                                    }
                                    address?.also { addresses.add(it) }
                                }

                                if (selectedAddressID == null){
                                    selectedAddressID = order?.deliveryAddress?.id
                                }

                                displayLogMessage(this, "Selected address ID: $selectedAddressID")

                                var indexSelectedAddress = -1
                                addresses.forEachIndexed { index, address ->
                                    address.isSelected = address.id == selectedAddressID

                                    if (address.isSelected == true){
                                        order?.deliveryAddress = address

                                        indexSelectedAddress = index
                                    }
                                }

                                listAddresses.addAll(addresses)

                                // With 5 addresses and the selected one at index 4, that address
                                // is removed and inserted at 0, shifting the others down. An
                                // address at index 1 is not moved by this step.
                                if (indexSelectedAddress != -1 && indexSelectedAddress >= maxAddressesPresented && listAddresses.size > indexSelectedAddress) {
                                    val selectedAddress = listAddresses.removeAt(indexSelectedAddress)
                                    listAddresses.add(0, selectedAddress)
                                }

                                // No loaded address matched the requested ID, so the locker and
                                // address data on the order no longer apply.
                                if (indexSelectedAddress == -1) {
                                    order?.lockerID = null
                                    order?.lockerDetails = null
                                    order?.deliveryAddress = null
                                }
                                // Second pass: flags are re-synced against the order's address and
                                // the selected address is moved to index 0 whatever its position.
                                // If it is no longer in the list, the order loses it.
                                order?.deliveryAddress?.let { deliveryAddress ->
                                    listAddresses.forEach { address ->
                                        address.isSelected = address.id == deliveryAddress.id
                                    }
                                    listAddresses.firstOrNull { it.isSelected == true }?.also { selectedAddress ->
                                        listAddresses.remove(selectedAddress)
                                        listAddresses.add(0, selectedAddress)
                                    } ?: run {
                                        order?.deliveryAddress = null
                                    }
                                }
                            }
                        }
                    }

                    setAddresses()

                    binding?.swipeRefreshOrderDetails?.let { it.isRefreshing = false }
                    binding?.scrollContent?.let { it.visibility = View.VISIBLE }

                    setUserInteraction(true, true)

                    // A locker method needs its locker text and ID refreshed against the newly
                    // loaded addresses.
                    if (order?.deliveryMethod?.hasLockers == true){
                        getShoppingCartLockerDetails()
                    }
                }

                Status.ERROR -> {
                    listAddresses.clear()
                    setAddresses()

                    binding?.swipeRefreshOrderDetails?.let { it.isRefreshing = false }
                    binding?.scrollContent?.let { it.visibility = View.VISIBLE }

                    setUserInteraction(true, true)

                    // Errors go to the shared handler, with a retry that calls this method again
                    // using the same newAddressID.
                    processAPIResponseError(resource, { getUserData(newAddressID) })
                }

                Status.LOADING -> {
                    listAddresses.clear()

                    // During a first load the content is hidden, while during pull-to-refresh it
                    // stays visible under the spinner.
                    binding?.scrollContent?.let {
                        it.visibility = if (binding?.swipeRefreshOrderDetails?.isRefreshing != true)
                            View.INVISIBLE
                        else
                            View.VISIBLE
                    }

                    setUserInteraction(false, binding?.swipeRefreshOrderDetails?.isRefreshing == true)
                }
                null -> { }
            }
        })
    }
    /**
     * Needs both the order's payment method ID and its user entity type, and both are sent to the
     * server. Without them only a toast is shown.
     */
    fun getDeliveryMethods() {
        val selectedPaymentMethodID = order?.paymentMethod?.id
        val userEntityType = order?.userEntityType

        if (selectedPaymentMethodID != null && userEntityType != null) {
            if (activity?.supportFragmentManager == null) {
                return
            }

            val viewModel = ViewModelProvider(this,
                CustomViewModelProviderFactory(appDelegate)
            )[OrderDetailsSecondStepFragmentViewModel::class.java]
            viewModel.getDeliveryMethods(selectedPaymentMethodID, userEntityType.representationValue).observe(viewLifecycleOwner, { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        resource.data?.also { data ->
                            listDeliveryMethods.clear()
                            listDeliveryMethods.addAll(data)

                            // The server's isSelected flags decide the order's method, and here
                            // the first flagged one is chosen.
                            listDeliveryMethods.filter { it.isSelected == true }.also {
                                if (it.isNotEmpty()){
                                    order?.deliveryMethod = it.first()
                                } else {
                                    order?.deliveryMethod = null
                                }
                            }

                            setDeliveryMethods()
                        }

                        binding?.swipeRefreshOrderDetails?.let { it.isRefreshing = false }
                        setUserInteraction(true, true)

                        // isFirstTimeOpen (set in onResume) limits this locker-details fetch to
                        // loads that started with a resume.
                        if (isFirstTimeOpen && order?.deliveryMethod?.hasLockers == true) {
                            displayLogMessage(this, "Get shopping cart locker details when get deliveries methods are retrieved")
                            getShoppingCartLockerDetails()
                        }
                    }

                    Status.ERROR -> {
                        binding?.swipeRefreshOrderDetails?.let { it.isRefreshing = false }
                        setUserInteraction(true, true)

                        processAPIResponseError(resource, { getDeliveryMethods() })
                    }

                    Status.LOADING -> {
                        setUserInteraction(false, binding?.swipeRefreshOrderDetails?.isRefreshing == true)
                    }
                    null -> { }
                }
            })
        }
        else {
            showToastMessage(getString(R.string.incomplete_data_try_reloading_page))
        }
    }
    /**
     * Saves the address on the server with the cart ID and every known delivery method ID. On
     * success the reply may carry a delivery_method_id to mark as selected. Delivery-method
     * refresh is then re-enabled and payment methods are checked again, which leads on to
     * reloading delivery methods. A "not_saved" error shows a popup and keeps the next onResume
     * from fetching again; other errors go to the shared handler with a retry.
     */
    fun setSelectedAddress(addressId: Long) {
        val shoppingCartID = order?.shoppingCartId
        if (shoppingCartID == null) {
            resetSelectedAddress()

            showToastMessage(getString(R.string.incomplete_data_try_reloading_page))
            return
        }

        if (activity?.supportFragmentManager == null) {
            return
        }

        val listDeliveryMethodsIDs = ArrayList<Int>()
        // Methods without an ID are left out of the request.
        listDeliveryMethods.filter { it.id != null }.forEach {
            listDeliveryMethodsIDs.add(it.id!!)
        }

        val viewModel = ViewModelProvider(this,
            CustomViewModelProviderFactory(appDelegate)
        )[OrderDetailsSecondStepFragmentViewModel::class.java]
        viewModel.setSelectedAddress(shoppingCartID, addressId, listDeliveryMethodsIDs).observe(viewLifecycleOwner, { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // Relies on the isSelected flag that the caller set before sending the
                    // request.
                    order?.deliveryAddress = listAddresses.first { it.isSelected == true }

                    if (resource.data?.containsKey("delivery_method_id") == true){
                        markSelectedDeliveryMethod((resource.data?.get("delivery_method_id") as? Number)?.toInt())
                    }

                    setUserInteraction(true, true)

                    shouldRefreshDeliveryMethods = true
                    getPaymentMethods()
                }

                Status.ERROR -> {
                    resetSelectedAddress()

                    setUserInteraction(true, true)

                    if (resource.extra == "not_saved") {
                        shouldReloadOrderData = false
                        context?.also { context ->
                            CustomPopupActivity.showMessagePopup(context, getString(R.string.attention),
                                getString(R.string.setting_address_error_try_again)
                            )
                        }
                    } else {
                        processAPIResponseError(resource, { setSelectedAddress(addressId) })
                    }
                }

                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
                null -> { }
            }
        })
    }

    /**
     * Flags the method whose ID the server chose and clears all others. A null or unknown ID
     * clears every flag and leaves the order with no method. Checked buttons with a different tag
     * are unchecked; with a null ID every checked button is unchecked, since no tag equals null.
     */
    private fun markSelectedDeliveryMethod(deliveryMethodID: Int?) {
        var indexSelectedDeliveryMethod: Int? = null

        var deliveryMethodByID: DeliveryMethod? = null
        listDeliveryMethods.forEachIndexed { index, deliveryMethod ->
            if (deliveryMethodID != null && deliveryMethodID == deliveryMethod.id){
                deliveryMethod.isSelected = true
                indexSelectedDeliveryMethod = index

                deliveryMethodByID = deliveryMethod
            } else {
                deliveryMethod.isSelected = false
            }
        }

        binding?.viewDeliveryMethodsList?.children?.forEach { view ->
            if (view is RadioButton && view.isChecked && view.tag != indexSelectedDeliveryMethod) {
                view.isChecked = false
            }
        }

        order?.deliveryMethod = deliveryMethodByID

        // A locker method also needs its locker details read.
        if (order?.deliveryMethod?.hasLockers == true){
            getShoppingCartLockerDetails()
        }
    }

    /**
     * Opens the delivery method's web page only when the cart ID, the method ID and the method
     * link are all present. The URL joins the site address, the link path, the cart and method
     * IDs, and the user's URL-encoded credential pair from ApiClient. Setting
     * isBackFromSelectLockerPage makes the next onResume skip its reload, because the launcher
     * callback reads locker details again.
     */
    private fun showDeliveryMethodURLIfNeeded(button: Button? = null) {
        button?.animateTap()

        val shoppingCartID = order?.shoppingCartId
        if (shoppingCartID != null && order?.deliveryMethod?.id != null && order?.deliveryMethod?.link != null) {
            val deliveryMethodID = order!!.deliveryMethod!!.id!!
            val deliveryMethodLink = order!!.deliveryMethod!!.link!!

            val userAuth = ApiClient.getUserCredentials(context)
            val deliveryMethodURL = String.format("%s%s/%s?shopping_cart_id=%d&delivery_method_id=%d&email=%s&hash=%s", Constants.siteAddress("https://www.shop.example"), "", deliveryMethodLink, shoppingCartID, deliveryMethodID, URLEncoder.encode(userAuth.first.toString(), "UTF-8"), URLEncoder.encode(userAuth.second.toString(), "UTF-8"))

            isBackFromSelectLockerPage = true

            HTMLPageActivity.show(requireContext(),"DeliveryMethodPage", deliveryMethodURL, R.drawable.icon_close_blue, showDeliveryMethodURLResultLauncher)
        }
    }

    /**
     * Saves the chosen method for the cart. On success the flagged method becomes the order's, and
     * a non-locker method clears the locker data. A user_delivery_address_id in the reply marks
     * that address, and a null value clears it. Locker methods then read locker details (which
     * redraws the list), and other methods redraw directly. When no address came back, the
     * method's web page opens if the method has a link.
     */
    fun setSelectedDeliveryMethod(deliveryMethodId: Int) {
        displayLogMessage(this, "setSelectedDeliveryMethod")
        val shoppingCartID = order?.shoppingCartId
        if (shoppingCartID == null) {
            resetSelectedDeliveryMethod()

            showToastMessage(getString(R.string.incomplete_data_try_reloading_page))
            return
        }

        if (activity?.supportFragmentManager == null) {
            return
        }

        ViewModelProvider(this,
            CustomViewModelProviderFactory(appDelegate)
        )[OrderDetailsSecondStepFragmentViewModel::class.java].setSelectedDeliveryMethod(shoppingCartID, deliveryMethodId).observe(viewLifecycleOwner, { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    displayLogMessage(this, "setSelectedDeliveryMethod - success")
                    // Relies on the isSelected flags that tapSelectDeliveryMethod set before
                    // sending the request.
                    order?.deliveryMethod = listDeliveryMethods.first { it.isSelected == true }

                    if (order?.deliveryMethod?.hasLockers != true){
                        order?.lockerID = null
                        order?.lockerDetails = null
                    }

                    val isUserDefinedAddressSaved: Boolean

                    if (resource.data?.containsKey("user_delivery_address_id") == true){
                        val deliveryAddressID = resource.data?.get("user_delivery_address_id") as? Number
                        if (deliveryAddressID != null) {
                            markSelectedDeliveryAddress(deliveryAddressID.toLong())
                            isUserDefinedAddressSaved = true
                        } else {
                            markSelectedDeliveryAddress(null)
                            isUserDefinedAddressSaved = false
                        }
                    } else {
                        isUserDefinedAddressSaved = false
                    }

                    setUserInteraction(true, true)

                    if (order?.deliveryMethod?.hasLockers == true){
                        getShoppingCartLockerDetails()
                    } else {
                        setDeliveryMethods()
                    }

                    // Covers both a missing user_delivery_address_id key and a null value.
                    if (!isUserDefinedAddressSaved) {
                        showDeliveryMethodURLIfNeeded()
                    }
                }

                Status.ERROR -> {
                    displayLogMessage(this, "setSelectedDeliveryMethod - error")
                    resetSelectedDeliveryMethod()

                    setUserInteraction(true, true)

                    // "not_saved" shows a popup and keeps the next onResume from fetching again.
                    // Other errors retry through the shared handler.
                    if (resource.extra == "not_saved") {
                        shouldReloadOrderData = false
                        context?.also { context ->
                            CustomPopupActivity.showMessagePopup(
                                context, getString(R.string.attention),
                                getString(R.string.setting_delivery_method_error_try_again)
                            )
                        }
                    } else {
                        processAPIResponseError(resource, { setSelectedDeliveryMethod(deliveryMethodId) })
                    }
                }

                Status.LOADING -> {
                    displayLogMessage(this, "setSelectedDeliveryMethod - loading")
                    setUserInteraction(false, false)
                }
                null -> { }
            }
        })
    }

    /**
     * Flags only the address with the given ID, checks only the radio button whose tag equals its
     * index, and sets that address on the order. A null or unknown ID unchecks every button and
     * clears the order's address. A match at index 3 or later has no radio button, so it is moved
     * to the front and the list is redrawn from the flags.
     */
    private fun markSelectedDeliveryAddress(deliveryAddressID: Long?) {
        var indexSelectedAddress: Int = -1

        var selectedAddress: Address? = null
        listAddresses.forEachIndexed { index, address ->
            if (deliveryAddressID != null && deliveryAddressID == address.id){
                address.isSelected = true
                indexSelectedAddress = index

                selectedAddress = address
            } else {
                address.isSelected = false
            }
        }

        binding?.radioGroupAddresses?.children?.forEach { view ->
            (view as? RadioButton)?.also { radioButton ->
                radioButton.isChecked = radioButton.tag == indexSelectedAddress
            }
        }

        order?.deliveryAddress = selectedAddress

        if (indexSelectedAddress != -1 && indexSelectedAddress >= maxAddressesPresented && listAddresses.size > indexSelectedAddress) {
            val movedAddress = listAddresses.removeAt(indexSelectedAddress)
            listAddresses.add(0, movedAddress)

            setAddresses()
        }
    }

    /**
     * Checks which payment methods are valid now that an address is saved, and decides between
     * showing a popup and loading delivery methods. Without a user entity type only a toast is
     * shown.
     */
    fun getPaymentMethods() {
        val userEntityType = order?.userEntityType
        if (userEntityType == null) {
            showToastMessage(getString(R.string.incomplete_data_unable_to_get_available_payment_methods_make_sure_billing_type_is_selected))

            return
        }

        // Billing flag: 0 when the entity type name equals the fixed name literal, compared in
        // uppercase under the default locale. Any other name, or a null name, gives 1.
        val billingIndPers = if (userEntityType.name?.uppercase(Locale.getDefault()) != "Persoana fizica".uppercase(Locale.getDefault())) 1 else 0

        if (activity?.supportFragmentManager == null) {
            return
        }

        val viewModel = ViewModelProvider(this,
            CustomViewModelProviderFactory(appDelegate)
        )[OrderDetailsSecondStepFragmentViewModel::class.java]
        val paymentMethodsLiveData = viewModel.getPaymentMethods(billingIndPers)
        paymentMethodsLiveData.observe(viewLifecycleOwner, { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    setUserInteraction(true, true)

                    if (resource.data != null) {
                        val newPaymentMethods = resource.data!!
                        // paymentMethodsChanged compares the new list with the one from when the
                        // step opened. An unchanged list, or null data, goes straight on to
                        // delivery methods.
                        if (PaymentMethod.paymentMethodsChanged(listInitialPaymentMethods, newPaymentMethods)) {
                            if (listNewPaymentMethods != null) {
                                listNewPaymentMethods?.clear()
                                listNewPaymentMethods?.addAll(newPaymentMethods)
                            }
                            else {
                                listNewPaymentMethods = ArrayList()
                                listNewPaymentMethods?.addAll(newPaymentMethods)
                            }

                            // If the order's payment method is missing from the new list, a popup
                            // offers to change the payment method or the address, and its result
                            // goes to onPaymentMethodsNotAvailableAnymoreResponse.
                            val isCurrentPaymentMethodUnavailable = newPaymentMethods.none { it.id == order?.paymentMethod?.id }
                            if (isCurrentPaymentMethodUnavailable) {
                                shouldReloadOrderData = false

                                context?.also { context ->
                                    CustomPopupActivity.showPopupWithActionsOptions(context, getString(R.string.attention),
                                        getString(R.string.selected_payment_method_is_not_available_for_selected_address_select_other_method),
                                        getString(R.string.change_payment_method), getString(R.string.change_address),
                                        R.color.blue, R.color.blue, true,
                                        requestPaymentNotAvailableAnymoreResultLauncher
                                    )
                                }
                            }
                            else {
                                // When the new list has at least as many entries (4 new against 3
                                // initial, or any size when the initial list is null), a popup
                                // announces the update and the new list becomes the baseline so
                                // the same change is not reported again. With fewer entries,
                                // delivery methods are simply reloaded.
                                if (newPaymentMethods.size >= (listInitialPaymentMethods?.size ?: 0)) {
                                    shouldReloadOrderData = false

                                    context?.also { context ->
                                        CustomPopupActivity.showPopupWithActionsOptions(context, getString(R.string.attention),
                                            getString(R.string.selected_payment_method_are_updated),
                                            getString(R.string.change_payment_method), getString(R.string.keep_current_data),
                                            R.color.blue, R.color.blue, true,
                                            requestNewPaymentMethodsAvailableResultLauncher
                                        )
                                    }

                                    listInitialPaymentMethods?.clear()
                                    listInitialPaymentMethods?.addAll(newPaymentMethods)
                                } else {
                                    getDeliveryMethods()
                                }
                            }
                        }
                        else {
                            getDeliveryMethods()
                        }
                    }
                    else {
                        getDeliveryMethods()
                    }
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)

                    processAPIResponseError(resource, { getPaymentMethods() })
                }

                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
                null -> { }
            }
        })
    }

    /**
     * Reads the cart's locker ID, locker text and linked address from the server. The locker
     * fields on the order are replaced, and a missing key gives null. When the locker ID changed,
     * user data is reloaded, selecting the returned address if it differs from the current one.
     * The delivery list is always redrawn so that the locker text shows. Without a cart ID nothing
     * happens.
     */
    fun getShoppingCartLockerDetails() {
        val orderShoppingCartID = order?.shoppingCartId

        if (orderShoppingCartID != null) {
            val viewModel = ViewModelProvider(
                this, CustomViewModelProviderFactory(appDelegate)
            )[OrderDetailsSecondStepFragmentViewModel::class.java]
            val shoppingCartLockerDetailsLiveData = viewModel.getShoppingCartLockerDetails(orderShoppingCartID)
            // Observed with the fragment itself as lifecycle owner, so callbacks follow the
            // fragment's lifecycle rather than its view's.
            shoppingCartLockerDetailsLiveData.observe(this, { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        setUserInteraction(true, true)

                        val initialLockerID = order?.lockerID
                        var selectedAddressID: Long? = null
                        resource.data?.also { data ->
                            order?.lockerDetails = null
                            order?.lockerID = null

                            if (data.containsKey("locker_details")) {
                                order?.lockerDetails = data["locker_details"] as? String
                            } else {
                                order?.lockerDetails = null
                            }

                            if (data.containsKey("locker_id")) {
                                // getIntValue reads the locker ID from whatever numeric form the
                                // response holds.
                                order?.lockerID = data["locker_id"].getIntValue()
                            } else {
                                order?.lockerID = null
                            }

                            if (data.containsKey("user_delivery_address_id")) {
                                (data["user_delivery_address_id"] as? Number)?.also { deliveryAddressID ->
                                    if (deliveryAddressID != order?.deliveryAddress?.id){
                                        selectedAddressID = deliveryAddressID.toLong()
                                    }
                                }
                            }
                        }

                        // Locker 12 before and 15 after triggers a reload. Null before and null
                        // after does not, and neither does an unchanged ID.
                        if (initialLockerID != order?.lockerID){
                            getUserData(newAddressID = selectedAddressID)
                        }

                        setDeliveryMethods()
                    }

                    Status.ERROR -> {
                        setUserInteraction(true, true)

                        processAPIResponseError(resource, { getShoppingCartLockerDetails() })
                    }

                    Status.LOADING -> {
                        setUserInteraction(false, false)
                    }
                    null -> { }
                }
            })
        }
    }

    // MARK: - FinishOrderFragmentListener
    override fun setUpdatedOrder(order: Order) {
        displayLogMessage(this, "setUpdatedOrder")
        this.order = order
    }
    /**
     * Only re-enables the full reload for the next onResume; the order's delivery method is left
     * unchanged here.
     */
    override fun resetDeliveryMethod() {
        displayLogMessage(this, "resetDeliveryMethod")
        shouldReloadOrderData = true
    }
    /**
     * The reload goes through addOrExecuteNotifiedMethodToInvoke instead of calling getUserData
     * directly.
     */
    override fun reloadUserAddresses() {
        addOrExecuteNotifiedMethodToInvoke { getUserData() }
    }
    /**
     * Forwarded to this step's own listener.
     */
    override fun reloadUserCompanies() {
        orderDetailsSecondStepFragmentListener?.reloadUserCompanies()
    }
    override fun clearMemory() {
    }
}
