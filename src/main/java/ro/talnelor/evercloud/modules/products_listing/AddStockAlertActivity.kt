/*
 * Shows a modal form where the user asks to be alerted when a product is back in stock, for a
 * product whose ids arrive as intent extras. The companion `show` launches it, and `onCreate`
 * reads those ids. `setData` fills in the stored user's details, and `setModalHeight` sizes the
 * window to fit the rows that are visible. Tapping send checks the name, the optional phone, the
 * email and both ids in order. It then builds a map for `sendStockAlert`, which observes the view
 * model's LiveData and finishes with RESULT_OK and the ids on success. Toggling the SMS option
 * shows or hides the phone field and re-runs the height calculation.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import java.util.HashMap
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.getLongExtra
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.isNumber
import ro.talnelor.evercloud.custom_toolbox.isPhoneNumber
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.setClickableSpannableString
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupRoundedRectangleUI
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.databinding.ActivityAddStockAlertBinding
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.products_listing.view_models.AddStockAlertViewModel
import ro.talnelor.evercloud.modules.profile_info.ProfileSettingsActivity

/**
 * Runs as a modal window over the caller. Its base-class fields are set up in `onCreate` before
 * `super.onCreate` is called.
 */
class AddStockAlertActivity : KeyboardAwareBaseActivity(), ModalActivityListener {
    //region Constants

    companion object {
        /**
         * The same key is used for the launch extra and for the result intent sent back on
         * success, and likewise for PRODUCT_ALIAS_NAME_ID.
         */
        const val PRODUCT_ID = "product_id"
        const val PRODUCT_ALIAS_NAME_ID = "product_alias_name_id"

        /**
         * An extra is put only when the product's id is non-null. A product missing either id
         * still opens the form, but sending it stops at the "product data is incomplete" message.
         */
        fun show(context: Context, product: Product, resultLauncher: ActivityResultLauncher<Intent>) {
            val stockAlertIntent = Intent(context, AddStockAlertActivity::class.java).apply {
                product.id?.let { putExtra(PRODUCT_ID, it) }
                product.productAliasNameId?.let { putExtra(PRODUCT_ALIAS_NAME_ID, it) }
            }

            // R.anim.none leaves the calling screen still while the modal fades in.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.none)
            resultLauncher.launch(stockAlertIntent, options)
        }
    }

    //endregion

    //region Properties

    private lateinit var binding: ActivityAddStockAlertBinding

    /**
     * Stays null unless the matching extra was present. `tapSendStockAlert` refuses to send while
     * either id is null.
     */
    private var productId: Long? = null
    private var productAliasNameId: Long? = null

    /**
     * Closes with a fade-out. The close button and a successful send both go through
     * `onBackPressedDispatcher`, so every exit uses this same animation.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    //endregion

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        // The modal flag, the content view, the main view and the text fields are registered with
        // the base class before `super.onCreate` runs further down.
        this.setAsModal()
        binding = ActivityAddStockAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        baseController?.isLogoutSensitive = false
        // The three fields are handed to the keyboard-aware base class through `listTextFields`.
        listTextFields.add(binding.txtName)
        listTextFields.add(binding.txtEmail)
        listTextFields.add(binding.txtPhone)

        setBottommostView(binding.btnSendStockAlert)

        // Keep the button's original bottom margin
        val btnSendStockAlertLayoutParams = binding.btnSendStockAlert.layoutParams
        val btnSendStockAlertMarginParams = btnSendStockAlertLayoutParams as? ViewGroup.MarginLayoutParams
        // Falls back to 0 when the button's layout params carry no margins.
        bottommostViewBottomMargin = btnSendStockAlertMarginParams?.bottomMargin ?: 0

        super.onCreate(savedInstanceState)
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        val screenName = this::class.java.simpleName
        logAnalyticsScreenView(screenName, screenName, "products_listing")

        // The helper returns a nullable value. The `let` calls below assign the fields only when
        // an extra was actually present.
        val idProduct = intent.getLongExtra(PRODUCT_ID)
        val idProductAliasNameId = intent.getLongExtra(PRODUCT_ALIAS_NAME_ID)

        idProduct?.let { productId = it }
        idProductAliasNameId?.let { productAliasNameId = it }

        // Runs after `super.onCreate`, so the views are filled and the window is sized once the
        // base setup is done.
        setData()
    }

    //endregion

    //region Action Tap

    private fun tapCheckSendPushNotificationAlert() {
        // The push option keeps its state in `isSelected`, not `isChecked`. Both the checkbox and
        // its label flip it here, and `tapSendStockAlert` reads the same flag.
        binding.chkPushNotificationAlert.isSelected = !binding.chkPushNotificationAlert.isSelected
    }

    /**
     * A click on the checkbox itself has already changed `isChecked`, so only the label click,
     * which passes a TextView, flips it here. Either way the phone field's visibility then follows
     * the checkbox.
     */
    private fun tapCheckSMSAlert(textView: TextView? = null) {
        if (textView != null) {
            binding.chkSMSAlert.isChecked = !binding.chkSMSAlert.isChecked
        }

        binding.txtPhone.visibility = if (binding.chkSMSAlert.isChecked) View.VISIBLE else View.GONE
        // Showing or hiding the phone row changes the content height, so the window is resized.
        setModalHeight()
    }

    private fun tapShowUserProfile() {
        // Reached from the clickable subscription phrase inside the push notification message.
        ProfileSettingsActivity().show(this)
    }

    /**
     * Checks run in a fixed order: name, phone (only while the SMS option shows the phone field),
     * email, then the product ids. The first failure shakes its field where there is one, shows a
     * message and stops without sending. For example, "07123" fails the length check, while
     * "07a2345678" passes it at ten characters and fails the digits check.
     */
    private fun tapSendStockAlert() {
        animateTap(binding.btnSendStockAlert)

        val stockAlertData = hashMapOf<String, Any>()

        with(binding) {
            stockAlertData.apply {
                // `with` and `apply` are inline, so each `return` inside them leaves
                // `tapSendStockAlert` itself and the request is never built.
                if (txtName.text.trim().isEmpty()) {
                    shake(txtName)
                    showMessage(getString(R.string.must_fill_in_full_name))
                    return
                }

                if (txtPhone.visibility == View.VISIBLE) {
                    val phone = txtPhone.text.trim()

                    if (phone.isEmpty()) {
                        shake(txtPhone)
                        showMessage(getString(R.string.must_fill_in_phone_number))
                        return
                    } else if (phone.count() != 10) {
                        shake(txtPhone)
                        showMessage(getString(R.string.invalid_phone_number_length))
                        return
                    } else if (!phone.toString().isNumber()) {
                        shake(txtPhone)
                        showMessage(getString(R.string.phone_number_must_contain_only_digits))
                        return
                    } else if (!phone.toString().isPhoneNumber()) {
                        shake(txtPhone)
                        showMessage(getString(R.string.invalid_phone_number))
                        return
                    } else {
                        // The "phone" key is present only when SMS alerts were chosen and the
                        // number passed every check.
                        put("phone", phone.toString())
                    }
                }

                if (txtEmail.text.trim().isEmpty()) {
                    shake(txtEmail)
                    showMessage(getString(R.string.must_fill_in_email))
                    return
                }

                // This check is what keeps the `!!` on both ids below from throwing.
                if (productId == null || productAliasNameId == null) {
                    showMessage(getString(R.string.product_data_is_incomplete))
                    return
                }
            }

            // The "send_push" key is left out entirely when not selected, rather than being sent
            // as false.
            if (binding.chkPushNotificationAlert.isSelected) {
                stockAlertData["send_push"] = true
            }

            stockAlertData["name"] = txtName.text.trim().toString()
            stockAlertData["email"] = txtEmail.text.trim().toString()
            stockAlertData["productID"] = productId!!
            stockAlertData["productAliasNameID"] = productAliasNameId!!

            sendStockAlert(stockAlertData)
        }
    }

    //endregion

    //region API Call

    fun sendStockAlert(stockAlertData: HashMap<String, Any>) {
        // The provider is scoped to this activity, and each call observes the LiveData returned by
        // `addStockAlert` for this map.
        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))[AddStockAlertViewModel::class.java]
        val resultLiveData = viewModel.addStockAlert(stockAlertData)

        resultLiveData.observe(this) { resultState ->
            when (resultState.status) {
                Status.LOADING -> {
                    // Interaction is switched off while the request runs and turned back on for
                    // both the error and the success outcome.
                    setUserInteraction(false, false)
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // The retry callback calls `sendStockAlert` again with the same map, which
                    // sets up a fresh observation.
                    processAPIResponseError(resultState) {
                        sendStockAlert(stockAlertData)
                    }
                }
                Status.SUCCESS -> {
                    setUserInteraction(true, true)

                    // The ids go back to the launcher so the caller can tell which product the
                    // alert was created for.
                    val intent = Intent().apply {
                        putExtra(PRODUCT_ALIAS_NAME_ID, productAliasNameId)
                        putExtra(PRODUCT_ID, productId)
                    }

                    setResult(RESULT_OK, intent)
                    // Closing through the dispatcher runs `onBackPressedCallback`, so the result
                    // screen gets the fade-out exit.
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }

    //endregion

    //region UI

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.btnAction.setImageDrawable(getThemeDrawable(this, R.drawable.icon_close_blue))
        binding.viewTopBar.viewTopBar.setBackgroundColor(getThemeColor(this, R.color.light_grey))
        binding.viewTopBar.lblTitle.text = getString(R.string.stock_alert_title)
        // INVISIBLE hides the back button but keeps its space in the bar. The close action on the
        // other side replaces it.
        binding.viewTopBar.btnBack.visibility = View.INVISIBLE
        binding.viewTopBar.btnAction.visibility = View.VISIBLE
        binding.viewTopBar.btnAction.setImageDrawable(getThemeDrawable(this, R.drawable.icon_close_blue))

        binding.txtName.setupStandardFormTextField()
        binding.txtName.setPlaceholder(getString(R.string.name), true)

        binding.txtPhone.setupStandardFormTextField()
        binding.txtPhone.setPlaceholder(getString(R.string.phone), true)

        binding.txtEmail.setupStandardFormTextField()
        binding.txtEmail.setPlaceholder(getString(R.string.email), true)

        binding.lblPushNotificationAlertMessage.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        binding.lblSMSAlert.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)

        // The subscription phrase inside the message becomes a tappable span that opens the
        // profile settings.
        val sendPushNotificationAlertMessage = getString(R.string.send_push_notifications_message_)
        val subscribeNotificationAction = getString(R.string.push_notification_subscription)
        val pushNotificationTextLinks = arrayOf<Pair<String, () -> Unit>>(
            Pair(subscribeNotificationAction, ::tapShowUserProfile),
        )

        binding.lblPushNotificationAlertMessage.setClickableSpannableString(sendPushNotificationAlertMessage, *pushNotificationTextLinks)

        binding.btnSendStockAlert.setupRoundedRectangleUI(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig, R.color.white, R.color.white, R.color.blue, R.color.dark_blue)
    }

    override fun setupListeners() {
        super.setupListeners()

        with(binding) {
            // The close button takes the same path as system back, finishing the activity without
            // setting a result.
            viewTopBar.btnAction.setOnSafeClickListener {
                onBackPressedDispatcher.onBackPressed()
            }

            chkSMSAlert.setOnClickListener {
                tapCheckSMSAlert()
            }

            lblSMSAlert.setOnClickListener {
                tapCheckSMSAlert(lblSMSAlert)
            }

            btnSendStockAlert.setOnSafeClickListener {
                tapSendStockAlert()
            }

            lblPushNotificationAlertMessage.setOnClickListener {
                tapCheckSendPushNotificationAlert()
            }

            chkPushNotificationAlert.setOnClickListener {
                tapCheckSendPushNotificationAlert()
            }

            // All three fields send their focus changes to the base class handler.
            txtPhone.setOnFocusChangeListener { view, hasFocus ->
                handleFocusChanged(view, hasFocus)
            }

            txtEmail.setOnFocusChangeListener { view, hasFocus ->
                handleFocusChanged(view, hasFocus)
            }

            txtName.setOnFocusChangeListener { view, hasFocus ->
                handleFocusChanged(view, hasFocus)
            }
        }
    }

    /**
     * Pins the window 10dp from the top and makes it the screen width minus 20dp. Its height is
     * the sum of the visible rows' heights and top margins, capped at the screen height minus
     * 80dp. When `viewMain` is not yet laid out, the row heights are still 0, so the same sum is
     * deferred to its next layout change.
     */
    override fun setModalHeight() {
        run {
            val params = window.attributes
            params.gravity = Gravity.TOP
            params.y = 10.pxFromDp(this)
            window.attributes = params
        }

        val screenWidth = resources.displayMetrics.widthPixels - 20.pxFromDp(this)
        val maxHeight = resources.displayMetrics.heightPixels - 80.pxFromDp(this)

        if (window.attributes.width != screenWidth) {
            // The height is set to 0 for now and replaced by the computed height once the views
            // have real sizes.
            window.setLayout(screenWidth, 0)
        }

        if (ViewCompat.isLaidOut(binding.viewMain) && !binding.viewMain.isLayoutRequested) {
            var contentHeight: Int
            // The checkbox is measured with UNSPECIFIED specs so `measuredHeight` holds its
            // natural height, which is then used instead of its laid-out height.
            binding.chkSMSAlert.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            val scrollViewTopMargin = (binding.scrollContent.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val scrollViewBottomMargin = (binding.scrollContent.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

            contentHeight =
                binding.viewTopBar.viewTopBar.height + scrollViewTopMargin +
                        ((binding.txtName.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.txtName.height +
                        ((binding.chkSMSAlert.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.chkSMSAlert.measuredHeight +
                        ((binding.txtEmail.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.txtEmail.height +
                        ((binding.btnSendStockAlert.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnSendStockAlert.height +
                        ((binding.btnSendStockAlert.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                                scrollViewBottomMargin

            // The push row counts only while visible, which `setData` allows only for a registered
            // user.
            if (binding.chkPushNotificationAlert.visibility == View.VISIBLE) {
                binding.chkPushNotificationAlert.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                contentHeight += ((binding.chkPushNotificationAlert.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.chkPushNotificationAlert.measuredHeight
            }

            // Follows the same checkbox state that `tapCheckSMSAlert` uses to show the phone
            // field, so the phone row counts only when it is shown.
            if (binding.chkSMSAlert.isChecked) {
                contentHeight += ((binding.txtPhone.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        binding.txtPhone.height
            }

            if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) {
                // While a view tagged "networkErrorView" is present, the window is kept at least
                // as tall as that view's minimum height.
                contentHeight = Math.max(contentHeight, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
            }

            // For example, with 900px of content and a 1840px cap the window is 900px tall, while
            // 2000px of content is clipped to 1840px.
            window.setLayout(screenWidth, Math.min(maxHeight, contentHeight))
        } else {
            binding.viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int,
                    right: Int, bottom: Int, oldLeft: Int,
                    oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removed before doing the work, so the deferred sizing runs once per
                    // `setModalHeight` call.
                    v?.removeOnLayoutChangeListener(this) // Avoid repeated calls

                    var contentHeight: Int
                    binding.chkSMSAlert.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

                    val scrollViewTopMargin = (binding.scrollContent.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val scrollViewBottomMargin = (binding.scrollContent.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

                    contentHeight =
                        binding.viewTopBar.viewTopBar.height + scrollViewTopMargin +
                                ((binding.txtName.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.txtName.height +
                                ((binding.chkSMSAlert.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.chkSMSAlert.measuredHeight +
                                ((binding.txtEmail.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.txtEmail.height +
                                ((binding.btnSendStockAlert.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.btnSendStockAlert.height +
                                ((binding.btnSendStockAlert.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                                        scrollViewBottomMargin

                    if (binding.chkPushNotificationAlert.visibility == View.VISIBLE) {
                        binding.chkPushNotificationAlert.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                        contentHeight += ((binding.chkPushNotificationAlert.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + binding.chkPushNotificationAlert.measuredHeight
                    }

                    if (binding.chkSMSAlert.isChecked) {
                        contentHeight += ((binding.txtPhone.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                binding.txtPhone.height
                    }

                    if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) {
                        contentHeight = Math.max(contentHeight, resources.getDimensionPixelSize(R.dimen.network_error_view_min_height))
                    }

                    window.setLayout(screenWidth, Math.min(maxHeight, contentHeight))
                }
            })
        }
    }

    //endregion

    //region Binding

    private fun setData() {
        // Prefills only when the user is registered and a stored user exists. A null phone or
        // email becomes an empty field.
        val preferences = PreferencesDataAccess(this)
        val user = preferences.getUser()
        val isUserRegistered = preferences.isUserRegistered()

        if (isUserRegistered && user != null) {
            binding.txtName.setText(user.userFullName)
            binding.txtPhone.setText(user.phoneNumber ?: "")
            binding.txtEmail.setText(user.email ?: "")

            binding.chkPushNotificationAlert.visibility = View.VISIBLE
            binding.lblPushNotificationAlertMessage.visibility = View.VISIBLE
        } else {
            // Hiding the push row for guests also leaves it out of the height sum and keeps
            // "send_push" out of the request.
            binding.chkPushNotificationAlert.visibility = View.GONE
            binding.lblPushNotificationAlertMessage.visibility = View.GONE
        }

        // Runs after the push row's visibility is settled, so the first window height already
        // matches it.
        setModalHeight()
    }

    //endregion
}
