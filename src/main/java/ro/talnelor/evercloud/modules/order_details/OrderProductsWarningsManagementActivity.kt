/*
 * A modal screen lists order products that each need one option chosen, then resubmits the order
 * with those choices. onCreate reads the order and product list from the intent, wraps the list in
 * an adapter and sizes the window to its content through setModalHeight. Option taps arrive in
 * setSelected, which leaves one selected option per product. tapApply counts the selections and
 * calls sendOrder only when there are at least as many as there are products. sendOrder observes
 * the view model's result: success refreshes the cart and closes, while an error carrying a
 * "products" array reopens this screen with the parsed products before closing the current one.
 */
package ro.talnelor.evercloud.modules.order_details

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONArray
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductSummaryCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductSummaryCellListener
import ro.talnelor.evercloud.custom_toolbox.getHeightForWidth
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.ActivityOrderProductsWarningsManagementBinding
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.OrderProduct
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.order_details.adapters.OrderProductsWarningsAdapter
import ro.talnelor.evercloud.modules.order_details.view_models.OrderProductsWarningsManagementViewModel
import kotlin.math.max
import kotlin.math.min

class OrderProductsWarningsManagementActivity : BaseActivity(), ProductSummaryCellListener,
    ModalActivityListener {

    private lateinit var binding: ActivityOrderProductsWarningsManagementBinding

    /**
     * Stays null when the ORDER extra is missing or of another type; sendOrder then only shows the
     * incomplete-order message.
     */
    private var order: Order? = null
    private var orderProductsWarningsAdapter: OrderProductsWarningsAdapter? = null
    /**
     * Starts empty and is replaced by the PRODUCTS_LIST extra when present. It is passed to the
     * adapter and also summed row by row in setModalHeight.
     */
    private var listProducts = ArrayList<OrderProduct>()

    // Core methods

    override fun onCreate(savedInstanceState: Bundle?) {
        setAsModal()

        // Setup binding and base attributes
        binding = ActivityOrderProductsWarningsManagementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        // Preserve vital inputs
        intent.run {
            // From API 33 the typed overload is used; below it the untyped call plus a safe cast
            // is used. In both cases a wrong or absent value gives null and leaves order
            // untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializableExtra(ORDER, Order::class.java) else (getSerializableExtra(ORDER) as? Order)
        }?.also { order = it }

        intent.run {
            // The typed overload only checks for ArrayList, so the element type is an unchecked
            // cast on every API level. A non-OrderProduct element would only fail later, when it
            // is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getSerializableExtra(PRODUCTS_LIST, ArrayList::class.java) as ArrayList<OrderProduct>? else (getSerializableExtra(PRODUCTS_LIST) as? ArrayList<OrderProduct>)
        }?.also { listProducts = it }

        // Setup adapters
        if (orderProductsWarningsAdapter == null) {
            // Created only after the list has been read, so the adapter wraps the intent's
            // products rather than the initial empty list.
            orderProductsWarningsAdapter = OrderProductsWarningsAdapter(listProducts, this)
        }

        // Called only after binding, the extras and the adapter have all been set.
        super.onCreate(savedInstanceState)

        // Prepare back press behaviour
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Analytics
        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "order_details")

        // Prepare views
        binding.recyclerProducts.adapter = orderProductsWarningsAdapter
        // Refreshes the whole list once the adapter is attached.
        orderProductsWarningsAdapter?.notifyDataSetChanged()

        // Set modal status
        setModalHeight()
    }

    /**
     * Initialised with the instance, so it already exists when onCreate registers it. The close
     * button, the success path and two error paths all go through it, and each of them finishes
     * with RESULT_OK and an empty Intent.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            setResult(RESULT_OK, Intent())
            finish()
            // Overrides the exit transition after finish with no enter animation and a fade out.
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    // Setup methods

    override fun setupViews() {
        super.setupViews()

        binding.apply {
            lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

            btnApply.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

            lblProductsWarningMessage.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        binding.btnClose.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnApply.setOnClickListener { tapApply() }
    }

    // Utils

    override fun setModalHeight() {
        // Positioning
        window.attributes = window.attributes.apply {
            // Anchors the window to the top of the screen, offset down by 10 dp.
            this.gravity = Gravity.TOP
            this.y = pxFromDp(10, this@OrderProductsWarningsManagementActivity)
        }

        // Calculate base height
        val defaultModalWidth =
            resources.displayMetrics.widthPixels - pxFromDp(10 * 2, this@OrderProductsWarningsManagementActivity)
        // The height cap is the screen height minus 80 dp. For example, if pxFromDp returns 210 px
        // on a 2400 px screen, no modal can exceed 2190 px.
        val maximumModalHeight = resources.displayMetrics.heightPixels - pxFromDp(
            10 * 8,
            this@OrderProductsWarningsManagementActivity
        )

        // Set default width
        if (window.attributes.width != defaultModalWidth) {
            // The width is set with a height of 0, so the window stays collapsed until the content
            // height below is applied. The call is skipped when the width already matches.
            window.setLayout(
                defaultModalWidth,
                0
            )
        }

        // List items have been laid out
        if (ViewCompat.isLaidOut(binding.viewMain)
            && !binding.viewMain.isLayoutRequested
        ) {
            // The height is the sum of the top bar, the message label's top margin, the wrapped
            // label text at the width left after its start and end margins, the bottom margin and
            // one ProductSummaryCell height per product. When layoutParams are not
            // MarginLayoutParams, a fresh instance with zero margins is used, so those margins
            // count as 0.
            var computedHeight = 0

            // Vertical margins and top margins for title labels
            computedHeight += binding.viewTopBar.height + (binding.lblProductsWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams
                ?: ViewGroup.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)).topMargin
            // Dynamic header height (various fonts and languages)
            computedHeight += binding.lblProductsWarningMessage.getHeightForWidth(
                binding.viewMain.width - (binding.lblProductsWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(
                    MATCH_PARENT, MATCH_PARENT
                )).marginStart -
                        (binding.lblProductsWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(
                            MATCH_PARENT, MATCH_PARENT
                        )).marginEnd
            )

            // Bottom margin of the message label, taken with the same zero-margin fallback.
            computedHeight += (binding.lblProductsWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams
                ?: ViewGroup.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)).bottomMargin
            // Summary for each row from the products list
            listProducts.forEach { orderProduct ->
                computedHeight += ProductSummaryCell.getCellHeight(
                    this@OrderProductsWarningsManagementActivity,
                    binding.viewMain.width,
                    orderProduct
                )
            }

            // Correct clipping due to network error view being smaller than desired
            if (binding.viewMain.findViewWithTag<ConstraintLayout?>("networkErrorView") != null) {
                // When the network error view is present, the total is raised to at least its
                // minimum dimension so the view is not clipped.
                val minimumModalHeight = resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)

                computedHeight = max(computedHeight, minimumModalHeight)
            }

            // Adjust
            window.setLayout(
                defaultModalWidth,
                min(computedHeight, maximumModalHeight)
            )
        }
        else { // List items are yet to be laid out, add a layout change listener before completing calculations
            // Before the first layout, widths are still 0. The listener removes itself on its
            // first call, so the calculation runs exactly once, after layout.
            binding.viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // View's been laid out, remove the listener and compute layout changes
                    v.removeOnLayoutChangeListener(this)

                    // Repeats the sum from the laid-out branch step for step; a change to either
                    // branch must be mirrored in the other. The result is then capped at
                    // maximumModalHeight, for example min(2500, 2190) = 2190.
                    var computedHeight = 0

                    // Vertical margins and top margins for title labels
                    computedHeight += binding.viewTopBar.height + (binding.lblProductsWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams
                        ?: ViewGroup.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)).topMargin
                    // Dynamic header height (various fonts and languages)
                    computedHeight += binding.lblProductsWarningMessage.getHeightForWidth(
                        binding.viewMain.width - (binding.lblProductsWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(
                            MATCH_PARENT, MATCH_PARENT
                        )).marginStart -
                                (binding.lblProductsWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(
                                    MATCH_PARENT, MATCH_PARENT
                                )).marginEnd
                    )

                    computedHeight += (binding.lblProductsWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams
                        ?: ViewGroup.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)).bottomMargin
                    // Summary for each row from the products list
                    listProducts.forEach { orderProduct ->
                        computedHeight += ProductSummaryCell.getCellHeight(
                            this@OrderProductsWarningsManagementActivity,
                            binding.viewMain.width,
                            orderProduct
                        )
                    }

                    // Correct clipping due to network error view being smaller than desired
                    if (binding.viewMain.findViewWithTag<ConstraintLayout?>("networkErrorView") != null) {
                        val minimumModalHeight = resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)

                        computedHeight = max(computedHeight, minimumModalHeight)
                    }

                    // Adjust
                    window.setLayout(
                        defaultModalWidth,
                        min(computedHeight, maximumModalHeight)
                    )
                }
            })
        }
    }

    // Actions

    private fun tapApply() {
        // Counts selected options across every product, not products that have a selection. The
        // comparison below matches "every product answered" only while each product has at most
        // one selected option, which setSelected maintains.
        var selectedProductsCount = 0

        orderProductsWarningsAdapter?.listProducts?.forEach { orderProduct ->
            orderProduct.options?.forEach { option ->
                if (option.isSelected == true) {
                    selectedProductsCount++
                }
            }
        }

        // Checked if all rows have at least one of the choices selected
        if (selectedProductsCount < orderProductsWarningsAdapter?.listProducts?.count() ?: 0) {
            // For example, with 3 products and 2 of them selected, 2 < 3 shows this message and
            // nothing is sent.
            showMessage(getString(R.string.must_select_an_option_for_every_product))
        }
        else { // Send order
            // Reached when the count is at least the product count, including when the adapter is
            // null or the list is empty, where the comparison is against 0.
            sendOrder()
        }
    }

    // API actions

    fun sendOrder() {
        order?.also {
            // The app's versionName, or null, is passed to the view model along with the order and
            // the adapter's current products.
            val buildVersion: String? = packageManager?.getPackageInfo(this.packageName, 0)?.versionName

            // The view model comes from this activity's store through the app-delegate factory.
            val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(this.appDelegate)).get(
                OrderProductsWarningsManagementViewModel::class.java)

            val updateOrderProductsLiveData = viewModel.sendOrder(it, buildVersion, orderProductsWarningsAdapter?.listProducts)

            updateOrderProductsLiveData.observe(this) { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        // Interaction disabled during LOADING is re-enabled before any follow-up
                        // navigation.
                        setUserInteraction(true, true)

                        // Calls appDelegate.getUserShoppingCart before closing, only when the
                        // result is a success.
                        appDelegate?.getUserShoppingCart()

                        // Closes through the registered callback, so the result is RESULT_OK.
                        onBackPressedDispatcher.onBackPressed()
                    }
                    Status.ERROR -> {
                        // Re-enables interaction for every error branch that follows.
                        setUserInteraction(true, true)

                        // Products are read only when errorData is a JSONObject whose "products"
                        // entry is a JSONArray; anything else leaves the list empty.
                        val productsJsonArray: JSONArray? = (resource.errorData as? JSONObject)?.run {
                            if (has("products")) {
                                get("products") as? JSONArray
                            }
                            else null
                        }

                        val products = arrayListOf<OrderProduct>()

                        productsJsonArray?.apply {
                            for (i in 0 until productsJsonArray.length()) {
                                // Each element is turned back into a string and parsed into
                                // OrderProduct with Moshi.
                                val product: JSONObject = productsJsonArray.getJSONObject(i)

                                val moshi = Moshi.Builder().build()
                                val jsonAdapter: JsonAdapter<OrderProduct> = moshi.adapter(OrderProduct::class.java)

                                // Elements that fail to parse, or parse to null, are dropped. For
                                // example, 3 returned elements with one malformed give 2 products.
                                val orderProduct = try { jsonAdapter.fromJson(product.toString()) } catch (_: Exception) { null }
                                orderProduct?.also {
                                    products.add(it)
                                }
                            }
                        }

                        if (products.isNotEmpty()) {
                            // A new instance of this screen is opened with the server's products,
                            // and the current one closes right after.
                            show(this, this.order, products)

                            onBackPressedDispatcher.onBackPressed()
                        }
                        else if (resource.extra == "reload_cart") {
                            // The server message is shown, or the reload-cart fallback text if
                            // there is none, and then this screen closes.
                            CustomPopupActivity.showMessagePopup(this, getString(R.string.attention), resource.message ?: getString(
                                R.string.shopping_cart_product_info_changed_reload_shopping_cart), R.drawable.icon_check_blue)

                            onBackPressedDispatcher.onBackPressed()
                        }
                        else if (resource.message != null) {
                            // A plain server message keeps the screen open so the user can change
                            // selections and apply again.
                            CustomPopupActivity.showMessagePopup(this, getString(R.string.attention), resource.message)
                        }
                        else {
                            // Any other error is handed to the base class, with sendOrder passed
                            // as the retry action.
                            this.processAPIResponseError(resource, ::sendOrder)
                        }
                    }
                    Status.LOADING -> {
                        // Disables interaction while the request is in flight.
                        setUserInteraction(false, false)
                    }
                }
            }
        } ?: run {
            // Shown when order is null; no request is made.
            showMessage(getString(R.string.order_data_is_incomplete))
        }
    }

    // ProductSummaryCellListener methods implementation

    override fun setSelected(orderProduct: OrderProduct?, optionPosition: Int) {
        // Option taps are ignored while viewMain is disabled.
        if (!binding.viewMain.isEnabled) {
            return
        }

        // Selection changes only when optionPosition is below the option count. For example, with
        // 2 options, position 2 changes nothing. A negative position passes this check, but
        // matches no index, so it clears every option.
        if ((orderProduct?.options?.size ?: 0) > optionPosition) {
            // Radio-style selection: only the option at optionPosition ends up selected, and all
            // others are cleared.
            orderProduct?.options?.forEachIndexed { index, it -> it.isSelected = optionPosition == index }
        }

        // The whole list is redrawn, even when nothing changed.
        orderProductsWarningsAdapter?.notifyDataSetChanged()
    }

    // Modal activity static launch methods

    companion object {
        // Const
        const val ORDER = "order"
        /**
         * Intent keys shared by both launchers and by onCreate.
         */
        const val PRODUCTS_LIST = "products_list"

        // Navigation
        fun showFromFragment(parent: BaseFragment, order: Order?, listProducts: ArrayList<OrderProduct>?) {
            // Launches with the fragment's activity as the Intent context and with fade-in and
            // fade-out transitions.
            parent.startActivity(
                Intent(parent.activity, OrderProductsWarningsManagementActivity::class.java).also { intent ->
                    intent.putExtra(ORDER, order)
                    intent.putExtra(PRODUCTS_LIST, listProducts)
                },
                ActivityOptions.makeCustomAnimation(parent.context, R.anim.fade_in, R.anim.fade_out).toBundle()
            )
        }

        /**
         * The same launch from an activity; sendOrder uses it to reopen the screen with the
         * products returned in an error.
         */
        fun show(parent: BaseActivity, order: Order?, listProducts: ArrayList<OrderProduct>?) {
            parent.startActivity(
                Intent(parent, OrderProductsWarningsManagementActivity::class.java).also { intent ->
                    intent.putExtra(ORDER, order)
                    intent.putExtra(PRODUCTS_LIST, listProducts)
                },
                ActivityOptions.makeCustomAnimation(parent, R.anim.fade_in, R.anim.fade_out).toBundle()
            )
        }
    }
}
