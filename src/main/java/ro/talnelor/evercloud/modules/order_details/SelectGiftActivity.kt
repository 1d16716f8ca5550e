/*
 * A modal screen that lets the user pick one gift from a list supplied by the caller. It returns
 * the chosen gift, a "change_order" message, or an empty discard result. The companion's show
 * packs the gift list, order products price and currency into the intent, and onCreate reads them
 * back into fields. The gift view reports tab and gift taps through the listener methods, which
 * rewrite flags on the shared list and push it back to the view. The window is sized from its
 * children, either at once or after the next layout pass.
 */
package ro.talnelor.evercloud.modules.order_details

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getDoubleExtra
import ro.talnelor.evercloud.custom_toolbox.getHeightForWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_views.SelectGiftViewListener
import ro.talnelor.evercloud.databinding.ActivitySelectGiftBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.SaleGift
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity

@Suppress("DEPRECATION", "UNCHECKED_CAST")
class SelectGiftActivity : BaseActivity(), ModalActivityListener, SelectGiftViewListener {
    private lateinit var binding: ActivitySelectGiftBinding
    private lateinit var onDisplayedActionMessageResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Filled in onCreate; a null price makes tapApplyChanges treat any selected gift as
     * unavailable.
     */
    private var orderProductsPrice: Double? = null
    private var orderCurrency: String? = null
    /**
     * Shared with viewSelectGift: its isSelectedTab and isSelected flags are changed in place here
     * and the list is handed back to the view. It stays empty if the extra is missing or is not an
     * ArrayList.
     */
    private var listAvailableGifts: ArrayList<SaleGift> = arrayListOf()

    /**
     * The exits below call onBackPressedDispatcher.onBackPressed instead of finish, so with this
     * callback registered they close with the same fade-out. The caller receives whatever result
     * was set just before.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                setTransitionAnimation(R.anim.none, R.anim.fade_out)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        setAsModal()
        binding = ActivitySelectGiftBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        orderProductsPrice = intent.getDoubleExtra(ORDER_PRODUCTS_PRICE)
        orderCurrency = intent.getStringExtra(ORDER_CURRENCY)
        // From API 33 the typed getSerializableExtra is used; older versions fall back to the
        // deprecated untyped one, which is why DEPRECATION is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (intent.getSerializableExtra(
                LIST_AVAILABLE_GIFTS,
                ArrayList::class.java
            ) as? ArrayList<SaleGift>)?.let {
                listAvailableGifts = it
            }
        } else {
            (intent.getSerializableExtra(LIST_AVAILABLE_GIFTS) as? ArrayList<SaleGift>)?.let {
                listAvailableGifts = it
            }
        }
        // Only the first gift starts with its tab marked; an empty list leaves nothing marked.
        listAvailableGifts.forEachIndexed { i, saleGift ->
            saleGift.isSelectedTab = i == 0

        }
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(
            this@SelectGiftActivity.javaClass.simpleName,
            this@SelectGiftActivity.javaClass.simpleName,
            "order_details"
        )

        setData()
        // Registered during onCreate, as registerForActivityResult requires; it is used only by
        // the popup launched from tapApplyChanges.
        onDisplayedActionMessageResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onMessageDisplayedActionResponse(it)
            }
    }

    override fun setupViews() {
        super.setupViews()
        with(binding) {
            lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
            lblGiftWarningMessage.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
            btnChangeOrder.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
            lblOrSelectAnotherGift.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

            btnChangeOrder.background =
                createShape(
                    GradientDrawable(),
                    this@SelectGiftActivity,
                    0,
                    getThemeColor(this@SelectGiftActivity, R.color.blue),
                    5F
                )
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        binding.btnApply.setOnSafeClickListener {
            tapApplyChanges()
        }

        binding.btnChangeOrder.setOnSafeClickListener {
            tapChangeOrder()
        }

        // This activity receives the view's tab and gift callbacks, changeSelectedGiftTab and
        // selectGift.
        binding.viewSelectGift.setSelectGiftViewListener(this)
    }

    fun setData() {
        // Currency falls back to "LEI" when none was passed. The width is the screen width minus
        // the same 20dp that setModalHeight takes off, minus another 2 × 10dp. If pxFromDp(20)
        // gives 60 and pxFromDp(10) gives 30, a 1080px screen yields 1080 - 60 - 60 = 960.
        binding.viewSelectGift.setupView(
            listAvailableGifts,
            orderCurrency ?: "LEI",
            resources.displayMetrics.widthPixels - pxFromDp(20, this) - (pxFromDp(10, this) * 2),
            true
        )

        // Sizing runs after setupView so the measured heights include the new gift content.
        setModalHeight()
    }

    override fun setModalHeight() {

        val attributes = window.attributes
        // The window is pinned to the top and pushed down by 10dp instead of being centred.
        attributes.gravity = Gravity.TOP
        attributes.y = pxFromDp(10, this)
        window.attributes = attributes

        val maxWidth = resources.displayMetrics.widthPixels - pxFromDp(20, this)
        // The height cap leaves 80dp of the screen uncovered. For example, a 2340px screen with
        // pxFromDp(80) = 240 caps the modal at 2100px.
        val maxHeight = resources.displayMetrics.heightPixels - pxFromDp(80, this)

        // Until the contents can be measured, the width is set and the height is set to 0.
        if (window.attributes.width != maxWidth) {
            window.setLayout(maxWidth, 0)
        }
        // The modal height is the sum of its children's heights and vertical margins
        if (ViewCompat.isLaidOut(binding.viewMain) && !binding.viewMain.isLayoutRequested) {
            // Both labels are measured for the width inside the warning label's start and end
            // margins rather than read from their current height, since their text may wrap
            // differently at the final width.
            val widthForHeight =
                binding.viewMain.width - binding.lblGiftWarningMessage.marginStart - binding.lblGiftWarningMessage.marginEnd
            val lblGiftWarningHeight =
                binding.lblGiftWarningMessage.getHeightForWidth(widthForHeight)
            val lblOrSelectMessageHeight =
                binding.lblOrSelectAnotherGift.getHeightForWidth(widthForHeight)
            // Only top margins are added, plus the bottom margin of viewSelectGift. The top bar
            // contributes its height alone.
            val expectedHeight =
                binding.viewTopBar.height + ((binding.lblGiftWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + lblGiftWarningHeight +
                        ((binding.btnChangeOrder.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnChangeOrder.height +
                        ((binding.lblOrSelectAnotherGift.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + lblOrSelectMessageHeight +
                        ((binding.viewSelectGift.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.viewSelectGift.height +
                        ((binding.viewSelectGift.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            // When a view tagged "networkErrorView" is present, the height is raised to at least
            // network_error_view_min_height.
            val height =
                if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) kotlin.math.max(
                    expectedHeight,
                    resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)
                ) else expectedHeight
            // The computed height is clamped to maxHeight; an expected 2400px with a 2100px cap
            // gives 2100px.
            window.setLayout(maxWidth, kotlin.math.min(height, maxHeight))
        } else {
            // If viewMain is not laid out yet, the same computation waits for its next layout
            // change.
            binding.viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // The listener removes itself first, so it sizes the window once and does not
                    // run again when setLayout triggers another layout.
                    binding.viewMain.removeOnLayoutChangeListener(this)
                    val widthForHeight =
                        binding.viewMain.width - binding.lblGiftWarningMessage.marginStart - binding.lblGiftWarningMessage.marginEnd
                    val lblGiftWarningHeight =
                        binding.lblGiftWarningMessage.getHeightForWidth(widthForHeight)
                    val lblOrSelectMessageHeight =
                        binding.lblOrSelectAnotherGift.getHeightForWidth(widthForHeight)
                    val expectedHeight =
                        binding.viewTopBar.height + ((binding.lblGiftWarningMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + lblGiftWarningHeight +
                                ((binding.btnChangeOrder.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnChangeOrder.height +
                                ((binding.lblOrSelectAnotherGift.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + lblOrSelectMessageHeight +
                                ((binding.viewSelectGift.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.viewSelectGift.height +
                                ((binding.viewSelectGift.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    val height =
                        if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) kotlin.math.max(
                            expectedHeight,
                            resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)
                        ) else expectedHeight
                    window.setLayout(maxWidth, kotlin.math.min(height, maxHeight))
                }
            })
        }
    }

    /**
     * Only a RESULT_OK reply whose button_position is Position.End closes the modal. Any other
     * reply leaves the user on the gift list.
     */
    private fun onMessageDisplayedActionResponse(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val buttonPosition =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data?.getSerializableExtra(
                        "button_position",
                        Constants.Position::class.java
                    )
                } else {
                    result.data?.getSerializableExtra("button_position") as? Constants.Position
                }
            val isDiscardPressed = buttonPosition == Constants.Position.End
            if (isDiscardPressed) {
                // An empty intent is returned, with no GIFT and no EXTRA_MESSAGE. The caller can
                // tell a discard apart from the other exits this way.
                setResult(RESULT_OK, Intent())
                Handler(Looper.getMainLooper()).postDelayed({
                    // The close runs 200ms later through the base-class helper, with
                    // superOnBackPressed passed as a function reference.
                    addOrExecuteNotifiedMethodToInvoke(::superOnBackPressed)
                }, 200)
            }
        }
    }

    fun superOnBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * No result is set here, so the caller gets any result set earlier, or RESULT_CANCELED if none
     * was.
     */
    override fun handleLogoutNotification() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Looks for a selected gift whose intervalStart is at most the order price and returns it
     * under GIFT with RESULT_OK. A selected gift with intervalStart 200 on a 150 order is skipped,
     * and the loop goes on. A selected gift with a null intervalStart, or a null price, shows a
     * message and stops. If no gift is returned, the popup follows.
     */
    private fun tapApplyChanges() {
        for (gift in listAvailableGifts) {
            // isSelected is nullable, so null counts as not selected.
            if (gift.isSelected == true) {
                if (gift.intervalStart != null && orderProductsPrice != null) {
                    if (gift.intervalStart!! <= orderProductsPrice!!) {
                        val intent = Intent()
                        setResult(RESULT_OK, intent)
                        intent.putExtra(GIFT, gift)
                        onBackPressedDispatcher.onBackPressed()
                        return
                    }
                } else {
                    showMessage(getString(R.string.selected_gift_is_not_available_for_your_order))
                    return
                }
            }
        }
        // The popup's reply arrives in onMessageDisplayedActionResponse through the launcher
        // registered in onCreate.
        CustomPopupActivity.showPopupWithActionsOptions(
            this,
            getString(R.string.attention),
            getString(R.string.order_has_no_selected_gift),
            getString(R.string.select_gift),
            getString(R.string.discard),
            R.color.blue,
            R.color.red,
            false,
            onDisplayedActionMessageResultLauncher
        )
    }

    private fun tapChangeOrder() {
        displayLogMessage(this@SelectGiftActivity, "tapChangeOrder")
        animateTap(binding.btnChangeOrder)
        val intent = Intent()
        // RESULT_OK with EXTRA_MESSAGE "change_order" and no gift.
        setResult(RESULT_OK, intent)
        intent.putExtra(EXTRA_MESSAGE, "change_order")
        displayLogMessage(this@SelectGiftActivity, "before onBackPressed")
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Exactly one tab is flagged for an index within the list; an out-of-range index clears every
     * tab flag.
     */
    override fun changeSelectedGiftTab(index: Int) {
        listAvailableGifts.forEachIndexed { i, saleGift ->
            saleGift.isSelectedTab = i == index
        }
        binding.viewSelectGift.setSelectedTab(listAvailableGifts, index)
    }

    /**
     * Single choice: marking one gift clears all the others. An out-of-range index leaves no gift
     * selected, which makes apply show the popup.
     */
    override fun selectGift(index: Int) {
        listAvailableGifts.forEachIndexed { i, saleGift ->
            saleGift.isSelected = i == index
        }
        binding.viewSelectGift.setSelectedGift(listAvailableGifts)

    }

    companion object {
        /**
         * Intent keys shared by show, onCreate and the results read by the caller.
         */
        const val LIST_AVAILABLE_GIFTS = "list_available_gifts"
        const val ORDER_PRODUCTS_PRICE = "order_products_price"
        const val ORDER_CURRENCY = "order_currency"
        const val GIFT = "gift"
        const val EXTRA_MESSAGE = "extra_message"

        /**
         * Launches through the caller's launcher with fade animations, so the GIFT, EXTRA_MESSAGE
         * or empty result arrives in that launcher's callback.
         */
        fun show(
            context: Context,
            orderProductsPrice: Double?,
            orderCurrency: String,
            listAvailableGifts: ArrayList<SaleGift>,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, SelectGiftActivity::class.java)
            intent.putExtra(LIST_AVAILABLE_GIFTS, listAvailableGifts)
            intent.putExtra(ORDER_PRODUCTS_PRICE, orderProductsPrice)
            intent.putExtra(ORDER_CURRENCY, orderCurrency)
            val transitionOptions = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.fade_out
            )
            resultLauncher.launch(intent, transitionOptions)
        }
    }
}
