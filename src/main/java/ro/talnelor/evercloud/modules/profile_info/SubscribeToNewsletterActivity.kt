/*
 * Shows a modal newsletter form that either subscribes a new email address or resends the
 * confirmation for one already subscribed, then reports a success message back to the caller.
 * Callers start it through the companion show overloads with their own ActivityResultLauncher. The
 * intent extras pick the mode in setupViews, setData fills the email field, and setModalHeight
 * fits the window to the visible content. Sending goes through subscribeToNewsletter, whose
 * observed status drives user interaction, the result intent and closing through the back
 * dispatcher. A second popup can record a "do not show" preference and close the form.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getHeightForWidth
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setClickableSpannableString
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.databinding.ActivitySubscribeToNewsletterBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.profile_info.view_models.SubscribeToNewsletterViewModel
import kotlin.math.max
import kotlin.math.min

class SubscribeToNewsletterActivity : KeyboardAwareBaseActivity(), ModalActivityListener {

    /**
     * Intent extra keys. The first three are read in setupViews. EXTRA_SUCCESS_MESSAGE is written
     * to the result intent returned on a successful subscription.
     */
    companion object {
        const val EXTRA_RESEND_CONFIRMATION = "resendConfirmation"
        const val EXTRA_SUBSCRIBED_EMAIL = "subscribedEmail"
        const val EXTRA_HIDE_DO_NOT_SHOW_BUTTON = "hideDoNotShowButton"
        const val EXTRA_SUCCESS_MESSAGE = "successMessage"


        /**
         * Launches the form for a result. Only when resendConfirmation is true are the resend flag
         * and the email attached, so with the defaults it opens in plain subscription mode with no
         * extras.
         */
        fun show(
            context: Context,
            resendConfirmation: Boolean = false,
            subscribedEmail: String = "",
            resultLauncher: ActivityResultLauncher<Intent>,
        ) {
            val intent = Intent(context, SubscribeToNewsletterActivity::class.java)

            if (resendConfirmation) {
                intent.apply {
                    putExtra(EXTRA_RESEND_CONFIRMATION, true)
                    putExtra(EXTRA_SUBSCRIBED_EMAIL, subscribedEmail)
                }
            }

            resultLauncher.launch(intent)
        }

        /**
         * Launches the form in subscription mode with the "do not show again" button hidden, for
         * callers where that opt-out makes no sense.
         */
        fun show(
            context: Context,
            resultLauncher: ActivityResultLauncher<Intent>,
        ) {
            val intent = Intent(context, SubscribeToNewsletterActivity::class.java)

            intent.putExtra(EXTRA_HIDE_DO_NOT_SHOW_BUTTON, true)

            resultLauncher.launch(intent)
        }

    }

    /**
     * Inflated in onCreate, and everything else reads it, so no other member may run before
     * onCreate has set it.
     */
    private lateinit var binding: ActivitySubscribeToNewsletterBinding

    /**
     * True while the screen is in resend mode. It decides how setData fills the field and is sent
     * with the request. tapReset clears it.
     */
    private var resendConfirmation = false

    /**
     * The already subscribed email taken from the intent. An empty value forces subscription mode
     * in setupViews.
     */
    private var subscribedEmail = ""

    /**
     * Registered in onCreate and used by tapDisableNewsletterPopup to open the confirmation popup.
     */
    private lateinit var disableNewsletterPopupResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Modal setup comes before the layout is inflated and attached.
        setAsModal()

        binding = ActivitySubscribeToNewsletterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        baseController?.setLogoutSensitive(false)

        // These keyboard-related fields and the text-field list are assigned before
        // super.onCreate, so they are already set when the base class's onCreate runs.
        scrollContentY = 40.pxFromDp(this)

        listTextFields.apply {
            add(binding.txtEmail)
        }

        bottommostView = binding.btnReset
        // A non-margin layout params object gives 0 here, not a crash.
        bottommostViewBottomMargin = (binding.btnReset.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        super.onCreate(savedInstanceState)

        // The callback is a property initialised when the instance is built, so it already exists
        // when it is registered here.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(
            screenName = this::class.java.simpleName,
            screenClass = this::class.java.simpleName,
            packageName = "profile_info"
        )

        // setData reads resendConfirmation and subscribedEmail, which only setupViews fills from
        // the intent. In resend mode it relies on that having happened first.
        setData()

        // Registered during onCreate, before the activity is started, as the Activity Result API
        // requires.
        disableNewsletterPopupResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onDisableNewsletterPopupResponse(it)
            }

    }

    @Suppress("DEPRECATION")
    private fun onDisableNewsletterPopupResponse(result: ActivityResult) {
        // Only a confirmed result from popup tag DISABLE_NEWSLETTER_POPUP_CUSTOM_POPUP_TAG is
        // handled. Any other result leaves the preference unchanged and this screen open.
        if (result.resultCode == Activity.RESULT_OK &&
            (result.data?.getIntExtra("popup_tag", 0) == CustomPopupActivity.DISABLE_NEWSLETTER_POPUP_CUSTOM_POPUP_TAG)
        ) {
            // On Tiramisu and later the typed getSerializableExtra overload is used. Older
            // versions fall back to the deprecated untyped call with a safe cast, so a missing or
            // wrong value becomes null.
            val whatWasPressed = result.data?.let { data ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getSerializableExtra("button_position", Constants.Position::class.java)
                } else {
                    data.getSerializableExtra("button_position") as? Constants.Position
                }
            }

            // Only the End button saves the preference. Any other position, or null, does nothing.
            if (whatWasPressed == Constants.Position.End) {
                PreferencesDataAccess(this).saveDoNotShowNewsletterPopup(true)

                // After a 200 ms delay the back press is queued or run through
                // addOrExecuteNotifiedMethodToInvoke. The back press reaches
                // onBackPressedCallback, which finishes the screen.
                Handler(Looper.getMainLooper()).postDelayed({
                    addOrExecuteNotifiedMethodToInvoke {
                        onBackPressedDispatcher.onBackPressed()
                    }
                }, 200L)
            }
        }
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.viewTopBar.setBackgroundColor(this.getThemeColor(R.color.light_grey))

        binding.viewTopBar.btnBack.visibility = View.INVISIBLE

        binding.viewTopBar.btnAction.apply {
            visibility = View.VISIBLE
            binding.viewTopBar.btnAction.setImageResource(R.drawable.img_close_blue)
        }

        // A missing extra becomes an empty string, so the later isNotEmpty checks never see null.
        subscribedEmail = intent.getStringExtra(EXTRA_SUBSCRIBED_EMAIL) ?: ""
        // Resend mode needs both the flag and a non-empty email. For example, flag true with email
        // "" falls back to subscription mode.
        resendConfirmation = intent.getBooleanExtra(EXTRA_RESEND_CONFIRMATION, false) && subscribedEmail.isNotEmpty()


        if (intent.getBooleanExtra(EXTRA_HIDE_DO_NOT_SHOW_BUTTON, false)) {
            binding.btnDisableNewsletterPopup.visibility = View.GONE
        }

        binding.txtEmail.apply {
            setPlaceholder(getString(R.string.email), true)
            setupStandardFormTextField()
        }

        // Picks the text, enabled state and visible views for the mode. Both branches end by
        // calling setModalHeight.
        if (resendConfirmation && subscribedEmail.isNotEmpty()) {
            setupViewsForResendConfirmation()
        } else {
            setupViewsForNewsletterSubscription()
        }

        // The reset button's shape is built with a white and a blue theme colour. The send
        // button's shape below uses blue only.
        binding.btnReset.apply {
            background = GradientDrawable().createShape(
                this@SubscribeToNewsletterActivity,
                0,
                this@SubscribeToNewsletterActivity.getThemeColor(R.color.white),
                5.0f,
                1,
                this@SubscribeToNewsletterActivity.getThemeColor(R.color.blue)
            )
        }

        binding.btnSendForm.apply {
            background = GradientDrawable().createShape(
                this@SubscribeToNewsletterActivity,
                0,
                this@SubscribeToNewsletterActivity.getThemeColor(R.color.blue),
                5.0f
            )
        }

        binding.btnDisableNewsletterPopup.setPersonalizedFont(
            personalizedFont = PersonalizedFont.PT_SANS_REGULAR,
        )

        // The same regular font is applied to the labels and both buttons in one pass.
        binding.apply {
            arrayOf(
                this.lblSubscribeToNewsletter,
                this.lblTopInfoMessage,
                this.lblBottomInfoMessage,
                this.btnSendForm,
                this.btnReset,
            ).forEach {
                it.setPersonalizedFont(personalizedFont = PersonalizedFont.PT_SANS_REGULAR)
            }
        }
    }

    /**
     * Resend mode: the email field is locked to the subscribed address, the top listing is hidden
     * and the reset button is shown, so the user can switch to subscribing another address.
     */
    private fun setupViewsForResendConfirmation() {
        binding.apply {
            viewTopBar.lblTitle.text = getString(R.string.newsletter_subscription_resend_email)
            viewTopBar.btnAction.setOnSafeClickListener {
                onBackPressedDispatcher.onBackPressed()
            }

            lblSubscribeToNewsletter.text = getString(R.string.already_subscribed_using_email)
            lblTopInfoMessage.visibility = View.GONE

            txtEmail.apply {
                isEnabled = false
            }

            lblBottomInfoMessage.apply {
                text = getString(R.string.newsletter_subscription_resend_confirmation_details)
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            }
            btnSendForm.text = getString(R.string.resend)

            btnReset.visibility = View.VISIBLE
        }

        // Visibility just changed, so the modal height is recomputed from the new content.
        setModalHeight()
    }

    /**
     * Subscription mode: shows the bullet listing, makes the email editable, hides reset and
     * attaches the terms text. It also runs from tapReset, so it must undo everything
     * setupViewsForResendConfirmation changes.
     */
    private fun setupViewsForNewsletterSubscription() {
        binding.viewTopBar.lblTitle.text = getString(R.string.newsletter_subscription)
        // Four benefit strings become a bulleted span, one item per line.
        binding.lblTopInfoMessage.text = getListingSpan(
            arrayListOf(
                getString(R.string.free_delivery_hour),
                getString(R.string.video_reviews),
                getString(R.string.interesting_articles),
                getString(R.string.new_gadgets),
            )
        )

        binding.lblSubscribeToNewsletter.text =
            getString(R.string.subscribe_to_newsletter_and_stay_up_to_date_with)

        binding.lblTopInfoMessage.visibility = View.VISIBLE

        binding.txtEmail.isEnabled = true

        // The empty span set here is replaced by the setClickableSpannableString call below.
        binding.lblBottomInfoMessage.apply {
            text = getTermsAndConditionsSpan()
            gravity = Gravity.NO_GRAVITY
        }

        binding.btnSendForm.text = getString(R.string.send)

        // The template has two %s slots, and two label/action pairs are passed, terms first and
        // privacy policy second, each opening its page when tapped.
        binding.lblBottomInfoMessage.setClickableSpannableString(
            "* ${getString(R.string.by_subscribing_to_newsletter_I_confirm_my_age)}" +
                    "\n\n" +
                    "* ${getString(R.string.I_read_and_I_agree_with)} %s ${getString(R.string.and)} %s.",
            Pair(getString(R.string.terms_and_conditions)) {
                tapShowTermsAndConditions()
            },
            Pair(getString(R.string.confidentiality_policy)) {
                tapShowPrivacyPolicy()
            }
        )

        binding.btnReset.visibility = View.GONE

        setModalHeight()
    }

    /**
     * These listeners apply in both modes. The close button always goes through the back
     * dispatcher so that closing uses onBackPressedCallback.
     */
    override fun setupListeners() {
        super.setupListeners()

        binding.viewTopBar.btnAction.setOnSafeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnDisableNewsletterPopup.setOnSafeClickListener {
            tapDisableNewsletterPopup()
        }

        binding.btnReset.setOnSafeClickListener {
            tapReset()
        }

        binding.btnSendForm.setOnSafeClickListener {
            tapSendForm()
        }
    }

    /**
     * In resend mode the intent's email is shown. Otherwise a registered user's stored email is
     * prefilled, a null user or email becomes "", and unregistered users start with an empty
     * field.
     */
    private fun setData() {
        if (resendConfirmation) {
            binding.txtEmail.setText(subscribedEmail)
        } else {
            val preferencesDataAccess = PreferencesDataAccess(this)

            if (preferencesDataAccess.isUserRegistered()) {
                binding.txtEmail.setText(preferencesDataAccess.getUser()?.email ?: "")
            }
        }
    }

    /**
     * The window is pinned to the top with a 10 dp offset and a width of the screen minus 20 dp.
     * Its height is the sum of the visible children, capped at the screen height minus 80 dp. For
     * example, at 2 px per dp on a 1080×2340 screen the width is 1040 and the cap is 2180, so a
     * 1500 px sum stays 1500 and a 2500 px sum becomes 2180.
     */
    override fun setModalHeight() {
        val positionY = 10.pxFromDp(this)

        val wLayoutParams = window.attributes
        wLayoutParams.gravity = Gravity.TOP
        wLayoutParams.y = positionY
        window.attributes = wLayoutParams

        val screenWidth = resources.displayMetrics.widthPixels

        val modalWidth = screenWidth - 20.pxFromDp(this)

        val margin = 80.pxFromDp(this)

        val modalMaxHeight = resources.displayMetrics.heightPixels - margin

        // The first sizing sets the width with a height of 0. The real height is applied once the
        // content has been measured.
        if (window.attributes.width != modalWidth) {
            window.setLayout(modalWidth, 0)
        }

        // Child heights can only be read after a finished layout pass. Otherwise the same sum is
        // computed in a one-shot layout listener.
        if (binding.viewMain.isLaidOut && !binding.viewMain.isLayoutRequested) {
            var viewWidth = binding.viewMain.width
            // The bottom label's start and end margins are taken off the width for all three
            // labels, so every label is measured at the same inner width.
            val horizontalMargins =
                ((binding.lblBottomInfoMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
                    ?: 0) + ((binding.lblBottomInfoMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd
                    ?: 0)
            viewWidth -= horizontalMargins

            // getHeightForWidth measures the wrapped text height at that width, rather than the
            // current view height, which may still reflect the old text.
            val subscribeHeight = binding.lblSubscribeToNewsletter.getHeightForWidth(viewWidth)
            val topInfoHeight = binding.lblTopInfoMessage.getHeightForWidth(viewWidth)
            val bottomInfoHeight = binding.lblBottomInfoMessage.getHeightForWidth(viewWidth)

            // The fixed parts are added top to bottom: top bar, opt-out button, image, title,
            // email field, bottom text, send button and bottom filler, each with the top margin of
            // the view that follows.
            var height = binding.viewTopBar.viewTopBar.height

            height += binding.btnDisableNewsletterPopup.height + ((binding.imgSubscribeNewsletter.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

            height += binding.imgSubscribeNewsletter.height + ((binding.lblSubscribeToNewsletter.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

            height += subscribeHeight + ((binding.txtEmail.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

            height += binding.txtEmail.height + ((binding.lblBottomInfoMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

            height += bottomInfoHeight + ((binding.btnSendForm.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((binding.btnSendForm.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

            height += binding.btnSendForm.height + binding.viewBottomFiller.height

            // The optional parts only count when visible, which matches what the two mode setup
            // methods toggle.
            if (binding.lblTopInfoMessage.visibility == View.VISIBLE) {
                height += topInfoHeight + ((binding.lblTopInfoMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            }

            if (binding.btnReset.visibility == View.VISIBLE) {
                height += ((binding.btnReset.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((binding.btnReset.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + binding.btnReset.height
            }

            // When a view tagged "networkErrorView" is inside the modal, the height is raised to
            // at least the network error view's minimum dimension.
            if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) {
                height = max(
                    height,
                    resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)
                )
            }

            window.setLayout(modalWidth, min(modalMaxHeight, height))
        } else {
            binding.viewMain.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so it runs for only one layout pass.
                    v?.removeOnLayoutChangeListener(this)

                    var viewWidth = binding.viewMain.width
                    val horizontalMargins =
                        ((binding.lblBottomInfoMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart
                            ?: 0) + ((binding.lblBottomInfoMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd
                            ?: 0)
                    viewWidth -= horizontalMargins

                    val subscribeHeight = binding.lblSubscribeToNewsletter.getHeightForWidth(viewWidth)
                    val topInfoHeight = binding.lblTopInfoMessage.getHeightForWidth(viewWidth)
                    val bottomInfoHeight = binding.lblBottomInfoMessage.getHeightForWidth(viewWidth)

                    var height = binding.viewTopBar.viewTopBar.height

                    height += binding.btnDisableNewsletterPopup.height + ((binding.imgSubscribeNewsletter.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

                    height += binding.imgSubscribeNewsletter.height + ((binding.lblSubscribeToNewsletter.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

                    height += subscribeHeight + ((binding.txtEmail.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

                    height += binding.txtEmail.height + ((binding.lblBottomInfoMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

                    height += bottomInfoHeight + ((binding.btnSendForm.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((binding.btnSendForm.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

                    height += binding.btnSendForm.height + binding.viewBottomFiller.height

                    if (binding.lblTopInfoMessage.visibility == View.VISIBLE) {
                        height += topInfoHeight + ((binding.lblTopInfoMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                    }

                    if (binding.btnReset.visibility == View.VISIBLE) {
                        height += ((binding.btnReset.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((binding.btnReset.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + binding.btnReset.height
                    }

                    if (binding.viewMain.findViewWithTag<View>("networkErrorView") != null) {
                        height = max(
                            height,
                            resources.getDimensionPixelSize(R.dimen.network_error_view_min_height)
                        )
                    }

                    window.setLayout(modalWidth, min(modalMaxHeight, height))
                }

            })
        }

    }

    /**
     * Builds each item as a coloured bullet span followed by four spaces and the text in the text
     * colour, with a newline after every item except the last. For items A and B the result is "▪
     * A\n▪    B". An empty list returns an empty builder.
     */
    private fun getListingSpan(
        stringList: ArrayList<String>,
        bullet: String = "▪",
        textColor: Int = getThemeColor(R.color.smooth_black),
        bulletColor: Int = getThemeColor(R.color.blue),
    ): Spannable =
        stringList.foldIndexed(SpannableStringBuilder()) { i: Int, builder: SpannableStringBuilder, string: String ->
            SpannableString(bullet).apply {
                setTextColor(bulletColor)
                setPersonalizedFont(
                    this@SubscribeToNewsletterActivity,
                    FontSize.Medium,
                    PersonalizedFont.PT_SANS_REGULAR
                )
            }.let {
                builder.apply {
                    append(it)
                }
            }

            // The index check stops a trailing newline, so no empty line is left under the
            // listing.
            SpannableString("    $string${if (i < stringList.size - 1) "\n" else ""}").apply {
                setTextColor(textColor)
                setPersonalizedFont(
                    this@SubscribeToNewsletterActivity,
                    FontSize.Medium,
                    PersonalizedFont.PT_SANS_REGULAR
                )
            }.let {
                builder.apply {
                    append(it)
                }
            }
        }

    /**
     * Returns an empty span. Its text is replaced right after by setClickableSpannableString.
     */
    private fun getTermsAndConditionsSpan(): Spannable =
        SpannableStringBuilder()

    /**
     * The popup result comes back through onDisableNewsletterPopupResponse.
     */
    private fun tapDisableNewsletterPopup() {
        CustomPopupActivity.showDisableNewsletterPopup(
            this@SubscribeToNewsletterActivity,
            disableNewsletterPopupResultLauncher
        )
    }

    /**
     * Opens the general info screen with the "TermsConditions" key, a down-arrow image and four
     * animation resources. The privacy policy method below differs only in its key.
     */
    private fun tapShowTermsAndConditions() {
        GeneralInfoActivity.show(
            this@SubscribeToNewsletterActivity,
            "TermsConditions",
            R.drawable.img_down_blue_arrow,
            R.anim.slide_in_from_bottom,
            R.anim.none,
            R.anim.none,
            R.anim.slide_out_to_bottom,
        )
    }

    private fun tapShowPrivacyPolicy() {
        GeneralInfoActivity.show(
            this@SubscribeToNewsletterActivity,
            "ConfidentialityPolicy",
            R.drawable.img_down_blue_arrow,
            R.anim.slide_in_from_bottom,
            R.anim.none,
            R.anim.none,
            R.anim.slide_out_to_bottom,
        )
    }

    /**
     * Switches from resend mode back to subscription mode: it clears the state and the field, then
     * rebuilds the views and height.
     */
    private fun tapReset() {
        binding.btnReset.animateTap()

        resendConfirmation = false
        subscribedEmail = ""

        binding.txtEmail.setText("")

        setupViewsForNewsletterSubscription()

        setModalHeight()
    }

    /**
     * The trimmed email is only checked for emptiness. An empty value shakes the field, shows a
     * message and sends no request.
     */
    private fun tapSendForm() {
        binding.btnSendForm.animateTap()

        val email = binding.txtEmail.text.trim().toString()

        if (email.isEmpty()) {
            binding.txtEmail.shake()
            showMessage(message = getString(R.string.must_fill_in_email))
            return
        }

        subscribeToNewsletter(email)
    }

    /**
     * ViewModelProvider returns the same activity-scoped view model on every call. Each call
     * starts a new request and a new observation of its result.
     */
    fun subscribeToNewsletter(email: String) {
        val subscribeToNewsletterViewModel = ViewModelProvider(
            this@SubscribeToNewsletterActivity,
            CustomViewModelProviderFactory(appDelegate)
        )[SubscribeToNewsletterViewModel::class.java]

        subscribeToNewsletterViewModel.subscribeToNewsletter(
            email = email,
            resendConfirmation = resendConfirmation
        ).observe(this@SubscribeToNewsletterActivity) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Success stores the email locally only for unregistered users, then returns
                    // RESULT_OK with the message and closes through the back dispatcher.
                    val preferencesDataAccess = PreferencesDataAccess(this)

                    if (!preferencesDataAccess.isUserRegistered()) {
                        preferencesDataAccess.saveUnregisteredUserNewsletterEmail(email = email)
                    }

                    setUserInteraction(true, true)

                    // The message is chosen in order: the response's own message, then a "message"
                    // entry in the data map, then the default string.
                    val successMessage = it.message ?: (it.data?.containsKey("message")
                        ?.let { _ ->
                            it.data?.get("message")?.getStringValue()
                        } ?: getString(R.string.you_have_been_subscribed_to_the_newsletter))

                    val intent = Intent().apply {
                        putExtra(EXTRA_SUCCESS_MESSAGE, successMessage)
                    }

                    setResult(Activity.RESULT_OK, intent)

                    onBackPressedDispatcher.onBackPressed()
                }

                // Interaction is restored before the error is handed on. The retry lambda repeats
                // the same request with the same email.
                Status.ERROR -> {
                    showMessage(
                        message = it.message ?: getString(R.string.failed_to_subscribe_to_newsletter)
                    )

                    setUserInteraction(true, true)
                    processAPIResponseError(
                        it,
                        {
                            subscribeToNewsletter(email)
                        },
                    )
                }

                // Touches are blocked while the request runs, so the form cannot be sent twice at
                // once.
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }

                else -> {

                }
            }
        }
    }

    /**
     * Public entry point that routes a close request through the dispatcher, reaching
     * onBackPressedCallback.
     */
    fun handleOnBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Always enabled, so every back press or close ends here. It finishes the activity and then
     * applies a fade-out exit with no enter animation.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()

            setTransitionAnimation(
                enterAnimationId = R.anim.none,
                exitAnimationId = R.anim.fade_out,
            )
        }
    }

}
