/*
 * Shows a modal summary of a user's order statistics, then adds the user's store credit fetched
 * from the server. show() turns the stats map into a JSON string extra, and onCreate parses it
 * back into dictOrderInfo. setData then builds the styled label text, and getStoreCredit observes
 * the view model's response. Each response calls setStoreCreditInfo, which appends to whatever the
 * label already holds and then calls setModalHeight to resize the window to fit. setData must
 * therefore run before any store credit response arrives, or the credit lines lose the stats above
 * them.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.squareup.moshi.Moshi

import kotlin.math.max
import kotlin.math.min

import org.json.JSONObject

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.getHeightForWidth
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.ActivityUserOrdersInfoBinding
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.profile_info.view_models.UserOrdersInfoViewModel

/**
 * Acts as a modal listener, so setModalHeight is the hook that sizes the window to its content,
 * not the layout file.
 */
class UserOrdersInfoActivity : BaseActivity(), ModalActivityListener {

    /** Primary members */
    private lateinit var binding: ActivityUserOrdersInfoBinding
    /** Properties */
    private var dictOrderInfo = mutableMapOf<String, Any?>()

    /**
     * Always enabled, so system back and the close button both finish the screen with the same
     * fade-out animation.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(
                enterAnimationId = R.anim.none,
                exitAnimationId = R.anim.fade_out
            )
        }
    }

    /** Overriden methods */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set the activity as modal
        setAsModal()

        // Setup binding & layout
        binding = ActivityUserOrdersInfoBinding.inflate(layoutInflater)
        // binding is assigned before super.onCreate; any override reached from there that reads
        // binding would otherwise hit an uninitialized lateinit property.
        setContentView(binding.root)
        this.setViewMain(binding.viewMain)
        super.onCreate(savedInstanceState)

        // Add callback for on back pressed, same as clicking on close button
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Analytics screen view
        logAnalyticsScreenView(this.javaClass.simpleName, this.javaClass.simpleName, "profile_info")

        // Setup the dictionary values
        intent.getStringExtra(EXTRA_ORDER_INFO)?.let { orderInfoJSON ->
            JSONObject(orderInfoJSON).let {  jsonObject ->
                val moshi = Moshi.Builder().build()
                // Moshi's untyped Map adapter reads every JSON number as Double, so a count stored
                // as 3 comes back as 3.0; setData casts to Double and truncates for that reason.
                val jsonAdapter = moshi.adapter(Map::class.java)
                // Content that can't be parsed is ignored
                val map = try {
                    // Only the Moshi parse is guarded; when it fails, dictOrderInfo stays empty
                    // and every stats field later shows "-".
                    jsonAdapter.fromJson(jsonObject.toString())
                } catch (e: Exception) {
                    null
                }
                // The unchecked cast assumes the top-level JSON is an object with string keys,
                // which JSONObject.toString always produces.
                map?.let { mutableMap ->
                    dictOrderInfo.putAll(mutableMap as Map<String, Any?>)
                }
            }
        }

        // Set data
        setData()

        // Get server's data related to this order info
        getStoreCredit()

        // Set modal height
        setModalHeight()
    }

    /**
     * Adjust modal height depending on the height of its content
     */
    override fun setModalHeight() {
        // Pins the dialog to the top edge with a 10dp offset instead of centering it, so growth in
        // height extends downward.
        val params = window.attributes
        params.gravity = Gravity.TOP
        params.y = pxFromDp(10, this)
        window.attributes = params

        // Get width and maxHeight of the dialog and set it
        val width = resources.displayMetrics.widthPixels - pxFromDp(20, this)
        // The width leaves 20dp of screen margin, and the height is capped 80dp short of the
        // screen. If the window width differs, the next line sets it first with a zero height, so
        // the label can be measured against the final width.
        val maxHeight = resources.displayMetrics.heightPixels - pxFromDp(80, this)
        if (
            window.decorView.width != width && window.attributes.width != width
        ) window.setLayout(width, 0)

        // Heights are only reliable once viewMain is laid out and no layout is pending; otherwise
        // the same computation is deferred to the next layout pass.
        if (
            ViewCompat.isLaidOut(binding.viewMain) && !binding.viewMain.isLayoutRequested
        ) {
            // Sums the top bar height, the container and label margins, the label padding, and the
            // label's text height at the available inner width. For example, a 150 top bar, 40 of
            // margins, 20 of padding and 300 of text give 510.
            var computedHeight = binding.viewTopBar.viewTopBar.height +
                    ((binding.viewOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                        ?: 0) +
                    ((binding.viewOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0) +
                    ((binding.lblOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                        ?: 0) +
                    ((binding.lblOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0) +
                    binding.lblOrderInfo.paddingTop +
                    binding.lblOrderInfo.paddingBottom +
                    binding.lblOrderInfo.getHeightForWidth(
                        width = binding.viewMain.width -
                                ((binding.lblOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0) -
                                ((binding.lblOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)
                    )

            // Check if frame contains the error view and adjust accordingly
            binding.viewMain.findViewWithTag<View>("networkErrorView")?.let {
                // When the network error view is shown, the height never drops below that view's
                // minimum, even if the text is short.
                computedHeight = max(
                    computedHeight, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)
                )
            }

            // Clamped to maxHeight, so long text on a small screen stops growing the window at the
            // cap.
            window.setLayout(
                width, min(maxHeight, computedHeight)
            )
        } else {
            // The listener removes itself on its first call, so the deferred sizing runs once per
            // setModalHeight call rather than on every later layout.
            binding.viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    // Same formula as the immediate branch; any change to the height sum has to be
                    // made in both places.
                    var computedHeight = binding.viewTopBar.viewTopBar.height +
                            ((binding.viewOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                                ?: 0) +
                            ((binding.viewOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                                ?: 0) +
                            ((binding.lblOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                                ?: 0) +
                            ((binding.lblOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                                ?: 0) +
                            binding.lblOrderInfo.paddingTop +
                            binding.lblOrderInfo.paddingBottom +
                            binding.lblOrderInfo.getHeightForWidth(
                                width = binding.viewMain.width -
                                        ((binding.lblOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0) -
                                        ((binding.lblOrderInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)
                            )

                    // Check if frame contains the error view and adjust accordingly
                    binding.viewMain.findViewWithTag<View>("networkErrorView")?.let {
                        computedHeight = max(
                            computedHeight, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)
                        )
                    }

                    window.setLayout(
                        width, min(maxHeight, computedHeight)
                    )
                }
            })
        }
    }

    /**
     * Setup activity views
     */
    override fun setupViews() {
        // The base setup runs first, and the top bar is then restyled for the modal: the back
        // button is hidden and the action button becomes the close icon.
        super.setupViews()

        binding.viewTopBar.apply {
            viewTopBar.setBackgroundColor(getThemeColor(R.color.color_dialog_top_grey))

            // Setup top bar buttons
            btnBack.visibility = View.INVISIBLE
            btnAction.visibility = View.VISIBLE
            btnAction.setImageResource(R.drawable.img_close_blue)

            // Set title
            lblTitle.text = getString(R.string.account_details)
        }

        // Gives the label a base font; the spans built in getInfoSpan override it per segment.
        binding.lblOrderInfo.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    /**
     * Setup listeners
     */
    override fun setupListeners() {
        super.setupListeners()

        // Routes through the dispatcher rather than calling finish directly, so the close button
        // gets the callback's fade-out too.
        binding.viewTopBar.btnAction.setOnSafeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Private methods
     */
    private fun setData() {
        // Set order info details
        with (SpannableStringBuilder()) {
            // Counts arrive as Double and are shown truncated, for example 12.0 as "12"; a missing
            // or null key shows "-".
            append(
                getInfoSpan(
                    getString(R.string.invoices_number),
                    if (dictOrderInfo.containsKey("invoices_number") && dictOrderInfo["invoices_number"] != null) {
                        (dictOrderInfo["invoices_number"] as? Double)?.toInt().toString()
                    } else "-"
                )
            )
            // The total is passed with isPrice set. Whether it renders as a styled price depends
            // on its text having exactly two space-separated parts with a numeric first part, as
            // checked in getInfoSpan.
            append(
                getInfoSpan(
                    "\n" + getString(R.string.invoices_total),
                    if (dictOrderInfo.containsKey("invoices_total") && dictOrderInfo["invoices_total"] != null) {
                        // Unlike the counts, the total is not cast; its whole value is
                        // stringified. A bare number such as 123.5 gives one component and falls
                        // back to plain bold text.
                        dictOrderInfo["invoices_total"].toString()
                    } else "-", true
                )
            )
            // Free deliveries come from the "user_deliveries" key, shown with the same truncation
            // as the other counts.
            append(
                getInfoSpan(
                    "\n" + getString(R.string.free_deliveries),
                    if (dictOrderInfo.containsKey("user_deliveries") && dictOrderInfo["user_deliveries"] != null) {
                        (dictOrderInfo["user_deliveries"] as? Double)?.toInt().toString()
                    } else "-"
                )
            )
            // Available vouchers come from "unused_coupons".
            append(
                getInfoSpan(
                    "\n" + getString(R.string.available_vouchers),
                    if (dictOrderInfo.containsKey("unused_coupons") && dictOrderInfo["unused_coupons"] != null) {
                        (dictOrderInfo["unused_coupons"] as? Double)?.toInt().toString()
                    } else "-"
                )
            )

            // Update the view
            binding.lblOrderInfo.text = this
        }
    }

    /**
     * Builds one "title: value" segment, with the title in regular weight and the value in bold.
     */
    private fun getInfoSpan(
        title: String, info: String, isPrice: Boolean = false
    ): SpannableStringBuilder {
        // Splits the value on spaces so a price like "250.5 LEI" yields the amount and its suffix
        // separately.
        val components = info.split(" ")
        val number = components.firstOrNull()?.toDoubleOrNull()

        return SpannableStringBuilder().apply {
            append(SpannableString("$title: ").apply { setPersonalizedFont(this@UserOrdersInfoActivity, font = PersonalizedFont.PT_SANS_REGULAR) })
            // The price path runs only for isPrice with exactly two parts and a parseable amount.
            // "250.5 LEI" becomes a price span with " LEI" appended, while "-" or "250.5" stay
            // plain text.
            if (isPrice && components.size == 2 && number != null) {
                append(Price.getPriceSpan(number, Triple(this@UserOrdersInfoActivity, FontSize.Medium, PersonalizedFont.PT_SANS_BOLD), append = " ${components[1]}"))
            } else {
                append(SpannableString(info).apply {
                    setPersonalizedFont(this@UserOrdersInfoActivity, font = PersonalizedFont.PT_SANS_BOLD)
                })
            }
        }
    }

    /**
     * Appends one line per credit entry below the existing label text, or a single "no store
     * credit" line when the list is null or yields nothing.
     */
    private fun setStoreCreditInfo(creditsArrayList: ArrayList<Map<String, Any?>>?) {
        with (SpannableStringBuilder()) {
            // Pick the old text
            append(SpannableString.valueOf(binding.lblOrderInfo.text))

            // Compute new text
            SpannableStringBuilder().apply {
                // Only entries that have a "data" key are used. A non-numeric or null amount is
                // shown as 0.0, and the id is optional and omitted from the title when empty.
                creditsArrayList?.forEach { map ->
                    if (map.containsKey("data")) {
                        (map["data"]?.toString()?.toDoubleOrNull() ?: 0.0).let { storeCredit ->
                            map["id"]?.toString().orEmpty().let { storeCreditId ->
                                (
                                    if (containsKeyAndIsNotNull(dictOrderInfo, "currency")) {
                                        // The currency comes from the order info when present;
                                        // otherwise a default derived from "LEI" is used.
                                        getStringValue(dictOrderInfo["currency"])
                                    } else "LEI".capitalizePhrase()
                                ).let { currencySymbol ->
                                    append(SpannableString(
                                        "${if (isEmpty()) "" else "\n"}${getString(R.string.store_credit)}${if (storeCreditId.isNotEmpty()) " ${getString(R.string.for_)} $storeCreditId: " else ": "}"
                                    ).apply {
                                        // Inside this builder, isEmpty refers to the inner
                                        // builder, so only the first credit line lacks a leading
                                        // newline; two entries give two lines.
                                        setPersonalizedFont(this@UserOrdersInfoActivity, font = PersonalizedFont.PT_SANS_REGULAR)
                                    })
                                    append(Price.getPriceSpan(storeCredit, Triple(this@UserOrdersInfoActivity, FontSize.Medium, PersonalizedFont.PT_SANS_BOLD), append = " $currencySymbol"))
                                }
                            }
                        }
                    }
                }
            }.let { stringCredit ->
                if (stringCredit.isNotEmpty()) {
                    // The newline is added only when earlier text exists, separating the credit
                    // block from the stats.
                    if (isNotEmpty()) append("\n")
                    append(stringCredit)
                } else {
                    // This branch is taken for a null list, an empty list, or entries that all
                    // lack "data".
                    append(SpannableString("\n${getString(R.string.store_credit)}: ").apply {
                        setPersonalizedFont(this@UserOrdersInfoActivity, font = PersonalizedFont.PT_SANS_REGULAR)
                    })
                    append(SpannableString(getString(R.string.you_dont_have_any_store_credit)).apply {
                        setPersonalizedFont(this@UserOrdersInfoActivity, font = PersonalizedFont.PT_SANS_BOLD)
                    })
                }
            }

            // Set the new text
            binding.lblOrderInfo.text = this
        }

        // Update modal height
        setModalHeight()
    }

    /**
     * Requires a stored user with an id; without one no request is made and no store credit line
     * ever appears.
     */
    fun getStoreCredit() {
        // Pick the userdata from preferences
        PreferencesDataAccess(this).getUser()?.let { user ->
            user.id?.let { userID ->
                // Get view model
                ViewModelProvider(
                    this,
                    CustomViewModelProviderFactory(this.getAppDelegate())
                )[UserOrdersInfoViewModel::class.java].getStoreCredit(
                    userID
                ).observe(this) {
                    // Parse response
                    when (it.status) {
                        // A successful response is expected to have the shape data.data.respond
                        // holding a list of maps.
                        Status.SUCCESS -> {
                            setUserInteraction(true, true)

                            // Any mismatch in that shape leaves success false, which shows the "no
                            // store credit" line instead of nothing.
                            var success = false

                            it.data?.let { dictData ->
                                if (dictData.containsKey("data")) {
                                    (dictData["data"] as? Map<String, Any?>).let { dataMap ->
                                        if (dataMap?.containsKey("respond") == true) {
                                            (dataMap["respond"] as? ArrayList<Map<String, Any?>>)?.let { creditsArrayList ->
                                                success = true
                                                // Appends to the stats text; the later
                                                // setModalHeight call inside it grows the window.
                                                setStoreCreditInfo(creditsArrayList)
                                            }
                                        }
                                    }
                                }
                            }

                            // This fallback also covers a null data payload.
                            if (!success) setStoreCreditInfo(null)
                        }

                        // The fallback line is shown before the error is handled. The retry
                        // callback calls setData first, which rebuilds the text from scratch, so a
                        // retried response does not stack on the old credit lines.
                        Status.ERROR -> {
                            setStoreCreditInfo(null)

                            // Enable user interaction
                            setUserInteraction(true, true)

                            // Parse error response
                            processAPIResponseError(it, { setData(); getStoreCredit() })
                        }

                        // Interaction is blocked only while loading and is re-enabled on both
                        // success and error.
                        Status.LOADING -> setUserInteraction(false, false)
                    }
                }
            }
        }
    }

    /** Companion object */
    companion object {
        /** Constants */
        const val EXTRA_ORDER_INFO = "orderInfo"

        /**
         * Method used for starting the current activity
         */
        fun show(context: Context?, ordersInfo: Map<String, Any?>) {
            // Does nothing for a null context. The map is converted with JSONObject, so onCreate's
            // Moshi parse returns its numbers as Double.
            context?.startActivity(Intent(context, UserOrdersInfoActivity::class.java).apply {
                putExtra(EXTRA_ORDER_INFO, JSONObject(ordersInfo).toString())
            })
        }
    }
}
