/*
 * Shows a modal popup activity with a title, a message and either one action button or two, and
 * returns the caller's choice as an activity result. Companion launchers pack texts, an optional
 * tag, colors, layout flags and a target object into intent extras and start the activity with a
 * fade-in. onCreate copies those extras into fields, setupViews styles the buttons and stacks them
 * when vertical layout is asked for, setData fills the texts and picks single or two-button mode,
 * and setModalHeight sizes the window to fit its content. Each tap sets the result first and then
 * goes through the back dispatcher, whose callback finishes the activity.
 */
package ro.talnelor.evercloud.modules.general_views

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getHeightForWidth
import ro.talnelor.evercloud.custom_toolbox.getIntExtra
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.databinding.ActivityCustomPopupBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import java.io.Serializable
import java.util.Locale

/**
 * Popup screen driven entirely by intent extras. Which mode it shows is decided by whether
 * ACTION_BUTTON_TEXT arrived non-empty, not by the tag.
 */
class CustomPopupActivity : BaseActivity(), ModalActivityListener {
    companion object {
        // message popup extras
        private const val POPUP_TITLE: String = "popup_title"
        private const val MESSAGE: String = "message"
        private const val ACTION_BUTTON_TEXT: String = "action_button_text"
        private const val BACK_IMAGE: String = "back_image_str"

        // actions popup extras
        private const val FIRST_ACTION_BUTTON_TEXT: String = "first_action_button_text"
        private const val SECOND_ACTION_BUTTON_TEXT: String = "second_action_button_text"
        private const val FIRST_ACTION_BACKGROUND_COLOR: String = "first_action_background_color"
        private const val SECOND_ACTION_BACKGROUND_COLOR: String = "second_action_background_color"
        private const val HAS_VERTICAL_BUTTONS: String = "has_vertical_buttons"

        /**
         * Public so callers can read the tag back from the result intent and tell which popup
         * answered.
         */
        const val POPUP_TAG: String = "popup_tag"
        private const val WIDE_MODE: String = "wide_mode"
        /**
         * Public result key; the object passed to showConfirmationPopup is echoed back under it so
         * the caller knows what was confirmed.
         */
        const val CONFIRMATION_TARGET_OBJECT: String = "confirmation_target_object"
        /**
         * Public result key carrying a Constants.Position value: Start or End when two buttons are
         * shown, Center when only one is.
         */
        const val BUTTON_POSITION: String = "button_position"

        // popups tags
        const val AUTHENTICATE_CUSTOM_POPUP_TAG: Int = 1
        const val DISABLE_NEWSLETTER_POPUP_CUSTOM_POPUP_TAG: Int = 2
        const val SHOW_NEWSLETTER_SUBSCRIPTION_OPTIONS_CUSTOM_POPUP_TAG: Int = 3
        private const val SHOW_CONFIRMATION_CUSTOM_POPUP_TAG: Int = 4
        const val CURRENT_CAMPAIGN_ENDED_POPUP_TAG: Int = 100
        const val CAMPAIGN_CHANGED_POPUP_TAG: Int = 101
        const val ADDRESS_OUTDATED_POPUP_TAG: Int = 102
        const val COMPANY_OUTDATED_POPUP_TAG: Int = 103

        /**
         * Single-button popup: setting ACTION_BUTTON_TEXT puts setData in one-button mode. A null
         * message falls back to the add-to-cart authentication text.
         */
        fun showShouldAuthenticatePopup(
            context: Context,
            message: String? = null,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val popupIntent = Intent(context, CustomPopupActivity::class.java)
            popupIntent.putExtra(POPUP_TITLE, context.getString(R.string.attention))
            popupIntent.putExtra(POPUP_TAG, AUTHENTICATE_CUSTOM_POPUP_TAG)
            popupIntent.putExtra(
                MESSAGE, message ?: context.getString(
                    R.string.should_be_authenticated_in_order_to_add_to_cart
                )
            )
            // The button label is lowercased with the default locale, then passed through
            // capitalizePhrase.
            popupIntent.putExtra(
                ACTION_BUTTON_TEXT, context.getString(R.string.authenticate)
                    .lowercase(Locale.getDefault()).capitalizePhrase()
            )

            // The next activity fades in and the caller gets the none animation; the exit fade-out
            // is requested in onBackPressedCallback.
            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.none
            )
            resultLauncher.launch(popupIntent, options)

        }

        /**
         * Two-button popup with no ACTION_BUTTON_TEXT. "No" is the first (start) button and "Yes"
         * the second (end), so a result position of End means yes.
         */
        fun showDisableNewsletterPopup(context: Context, resultLauncher: ActivityResultLauncher<Intent>) {
            val popupIntent = Intent(context, CustomPopupActivity::class.java)
            popupIntent.putExtra(POPUP_TAG, DISABLE_NEWSLETTER_POPUP_CUSTOM_POPUP_TAG)
            popupIntent.putExtra(
                POPUP_TITLE,
                context.getString(R.string.disable_newsletter_popup)
            )
            popupIntent.putExtra(
                MESSAGE,
                context.getString(R.string.are_you_sure_you_want_to_disable_newsletter_popup)
            )
            popupIntent.putExtra(FIRST_ACTION_BUTTON_TEXT, context.getString(R.string.no))
            popupIntent.putExtra(SECOND_ACTION_BUTTON_TEXT, context.getString(R.string.yes))

            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.none
            )
            resultLauncher.launch(popupIntent, options)
        }

        /**
         * Offers the stored user's email for the newsletter. With no stored user, an empty string
         * is formatted into the message.
         */
        fun showNewsletterSubscriptionOptions(
            context: Context,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val user = PreferencesDataAccess(context).getUser()
            val email = user?.email ?: ""
            val popupIntent = Intent(context, CustomPopupActivity::class.java)
            popupIntent.putExtra(
                POPUP_TAG,
                SHOW_NEWSLETTER_SUBSCRIPTION_OPTIONS_CUSTOM_POPUP_TAG
            )
            popupIntent.putExtra(
                POPUP_TITLE,
                context.getString(R.string.newsletter_subscription_options)
            )
            popupIntent.putExtra(
                MESSAGE,
                String.format(
                    context.getString(R.string.choose_email_for_newsletter_subscription), email
                )
            )
            // Here "Yes" sits on the second button (End) and "other address" on the first (Start).
            popupIntent.putExtra(SECOND_ACTION_BUTTON_TEXT, context.getString(R.string.yes))
            popupIntent.putExtra(
                FIRST_ACTION_BUTTON_TEXT,
                context.getString(R.string.other_address)
            )
            // Wide mode lifts the 300dp width cap in setModalHeight so the longer message has more
            // room.
            popupIntent.putExtra(WIDE_MODE, true)

            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.none
            )
            resultLauncher.launch(popupIntent, options)
        }

        /**
         * Always single-button, because ACTION_BUTTON_TEXT is set on both branches, defaulting to
         * the OK string. A null popupTag leaves the extra unset, so the result carries tag 0.
         */
        fun showMessagePopup(
            context: Context,
            title: String,
            message: String,
            backImageId: Int? = null,
            actionBtnName: String? = null,
            popupTag: Int? = null,
            resultLauncher: ActivityResultLauncher<Intent>? = null
        ) {
            val popupIntent = Intent(context, CustomPopupActivity::class.java)
            popupIntent.putExtra(POPUP_TITLE, title)
            popupIntent.putExtra(MESSAGE, message)
            if (actionBtnName != null) {
                popupIntent.putExtra(ACTION_BUTTON_TEXT, actionBtnName)
            } else {
                popupIntent.putExtra(
                    ACTION_BUTTON_TEXT, context.getString(R.string.ok)
                )
            }
            // BACK_IMAGE is only put when given; setData then swaps the top bar's close icon for
            // this resource.
            if (backImageId != null) {
                popupIntent.putExtra(BACK_IMAGE, backImageId)
            }
            if (popupTag != null) {
                popupIntent.putExtra(POPUP_TAG, popupTag)
            }

            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.none
            )
            // Without a launcher the popup is started with startActivity, so no result reaches the
            // caller.
            if (resultLauncher != null) {
                resultLauncher.launch(popupIntent, options)
            } else {
                context.startActivity(popupIntent, options.toBundle())
            }
        }

        /**
         * Yes/no popup whose result echoes targetObject. The extra is put even when targetObject
         * is null; onCreate then reads null and tapAction adds nothing.
         */
        fun showConfirmationPopup(
            context: Context,
            title: CharSequence,
            message: CharSequence,
            targetObject: Serializable? = null,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val popupIntent = Intent(context, CustomPopupActivity::class.java)
            popupIntent.putExtra(POPUP_TAG, SHOW_CONFIRMATION_CUSTOM_POPUP_TAG)
            popupIntent.putExtra(POPUP_TITLE, title.toString())
            popupIntent.putExtra(MESSAGE, message.toString())
            popupIntent.putExtra(SECOND_ACTION_BUTTON_TEXT, context.getString(R.string.yes))
            popupIntent.putExtra(
                FIRST_ACTION_BUTTON_TEXT,
                context.getString(R.string.no)
            )
            popupIntent.putExtra(CONFIRMATION_TARGET_OBJECT, targetObject)

            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.none
            )
            resultLauncher.launch(popupIntent, options)
        }

        /**
         * No POPUP_TAG is put, so the result carries tag 0. The color arguments are color resource
         * ids; setData resolves them with getThemeColor when it builds the button backgrounds.
         */
        fun showPopupWithActionsOptions(
            context: Context,
            title: String,
            message: String,
            strTopAction: String,
            strBottomAction: String,
            @ColorRes bgdColorIdTopActionBtn: Int,
            @ColorRes bgdColorIdBottomActionBtn: Int,
            hasVerticalButtons: Boolean,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val popupIntent = Intent(context, CustomPopupActivity::class.java)
            popupIntent.putExtra(POPUP_TITLE, title)
            popupIntent.putExtra(MESSAGE, message)
            popupIntent.putExtra(FIRST_ACTION_BUTTON_TEXT, strTopAction)
            popupIntent.putExtra(SECOND_ACTION_BUTTON_TEXT, strBottomAction)
            popupIntent.putExtra(FIRST_ACTION_BACKGROUND_COLOR, bgdColorIdTopActionBtn)
            popupIntent.putExtra(SECOND_ACTION_BACKGROUND_COLOR, bgdColorIdBottomActionBtn)
            popupIntent.putExtra(HAS_VERTICAL_BUTTONS, hasVerticalButtons)
            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.none
            )
            resultLauncher.launch(popupIntent, options)
        }
    }

    /**
     * Set in onCreate before anything else touches the views; every other method reads it.
     */
    private lateinit var binding: ActivityCustomPopupBinding

    private var popupTitle: String = ""
    /**
     * Filled from the MESSAGE extra and shown in lblMessage; an absent extra leaves it empty.
     */
    var message: String = ""
    /**
     * A non-empty value switches setData into single-button mode.
     */
    private var actionButtonText: String = ""

    private var firstActionButtonText: String = ""
    private var secondActionButtonText: String = ""

    /**
     * Color resource ids, or null when the extra is absent, in which case setData keeps the
     * default blue background from setupViews.
     */
    private var firstActionBackgroundColor: Int? = null
    private var secondActionBackgroundColor: Int? = null

    private var wideMode: Boolean = false

    /**
     * Stays 0 when the launcher put no tag, and is returned on every exit path.
     */
    private var popupTag: Int = 0
    private var targetObject: Serializable? = null

    private var hasVerticalButtons: Boolean = false

    /**
     * Gives both buttons a blue shape with a 5F corner radius. setData later replaces these shapes
     * when custom colors were passed. The layout change below needs hasVerticalButtons to be set
     * already, and onCreate sets it before calling super.onCreate.
     */
    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.viewTopBar.setBackgroundColor(
            getThemeColor(
                R.color.accent_grey,
            )
        )
        // INVISIBLE rather than GONE, so the back button still takes up its space in the top bar
        // while the close button replaces it.
        binding.viewTopBar.btnBack.visibility = View.INVISIBLE

        binding.viewTopBar.btnAction.visibility = View.VISIBLE
        binding.viewTopBar.btnAction.setImageDrawable(
            getThemeDrawable(
                R.drawable.icon_close_blue
            )
        )
        val cornerRadius = 5F
        binding.btnFirstAction.background =
            GradientDrawable().createShape(
                this,
                0,
                getThemeColor(R.color.blue),
                cornerRadius
            )
        binding.btnSecondAction.background =
            GradientDrawable().createShape(
                this,
                0,
                getThemeColor(R.color.blue),
                cornerRadius
            )

        binding.lblMessage.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR
        )
        binding.btnFirstAction.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnSecondAction.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        // Stacks the buttons. The first pass makes the first button span the parent with 35dp on
        // each side. The second pass is cloned from the already applied layout and hangs the
        // second button 10dp under the first with the same side margins.
        if (hasVerticalButtons) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.viewMain)
            constraintSet.clear(binding.btnFirstAction.id, ConstraintSet.END)
            constraintSet.clear(binding.btnFirstAction.id, ConstraintSet.START)
            constraintSet.connect(
                binding.btnFirstAction.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                35.pxFromDp(this)
            )
            constraintSet.connect(
                binding.btnFirstAction.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                35.pxFromDp(this)
            )
            constraintSet.applyTo(binding.viewMain)

            // The set is cloned again, so the second pass starts from the layout the first pass
            // produced.
            constraintSet.clone(binding.viewMain)
            constraintSet.clear(binding.btnSecondAction.id, ConstraintSet.TOP)
            constraintSet.clear(binding.btnSecondAction.id, ConstraintSet.START)
            constraintSet.clear(binding.btnSecondAction.id, ConstraintSet.END)
            constraintSet.connect(
                binding.btnSecondAction.id,
                ConstraintSet.TOP,
                binding.btnFirstAction.id,
                ConstraintSet.BOTTOM,
                10.pxFromDp(this)
            )
            constraintSet.connect(
                binding.btnSecondAction.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                35.pxFromDp(this)
            )
            constraintSet.connect(
                binding.btnSecondAction.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                35.pxFromDp(this)
            )
            constraintSet.applyTo(binding.viewMain)

        }

    }

    /**
     * The extras are copied into fields before super.onCreate, so any setup that runs from the
     * base class already sees the final values. setData runs last, after the views and listeners
     * exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before the content view is set.
        setAsModal()
        binding = ActivityCustomPopupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        baseController?.setLogoutSensitive(false)

        // Missing string extras become empty strings; an empty actionButtonText is what selects
        // two-button mode.
        popupTitle = intent.getStringExtra(POPUP_TITLE) ?: ""
        message = intent.getStringExtra(MESSAGE) ?: ""
        actionButtonText = intent.getStringExtra(ACTION_BUTTON_TEXT) ?: ""

        firstActionButtonText = intent.getStringExtra(FIRST_ACTION_BUTTON_TEXT) ?: ""
        secondActionButtonText = intent.getStringExtra(SECOND_ACTION_BUTTON_TEXT) ?: ""

        // This one-argument getIntExtra comes from the toolbox and gives a nullable value; null
        // means no custom color.
        firstActionBackgroundColor = intent.getIntExtra(FIRST_ACTION_BACKGROUND_COLOR)
        secondActionBackgroundColor = intent.getIntExtra(SECOND_ACTION_BACKGROUND_COLOR)

        secondActionButtonText = intent.getStringExtra(SECOND_ACTION_BUTTON_TEXT) ?: ""

        // Defaults to 0, which is also what the launchers without a tag end up returning.
        popupTag = intent.getIntExtra(POPUP_TAG, 0)
        wideMode = intent.getBooleanExtra(WIDE_MODE, false)
        // From API 33 the typed lookup is used. Older versions use the untyped one. A missing or
        // non-Serializable extra yields null either way.
        targetObject = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra(CONFIRMATION_TARGET_OBJECT, Serializable::class.java)
        else intent.getSerializableExtra(CONFIRMATION_TARGET_OBJECT)
        hasVerticalButtons = intent.getBooleanExtra(HAS_VERTICAL_BUTTONS, false)

        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle. System back, the close button and both action buttons
        // all end up in this callback.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "general_views")
        setData()
    }

    /**
     * Texts are bound before setModalHeight, because the height calculation measures the message
     * label with its final text.
     */
    private fun setData() {
        binding.viewTopBar.lblTitle.text = popupTitle
        binding.lblMessage.text = message
        // An optional BACK_IMAGE resource replaces the close icon on the top bar's action button.
        intent.getIntExtra(BACK_IMAGE)?.let { binding.viewTopBar.btnAction.setImageResource(it) }

        // Single-button mode: the second button is hidden, and the first is given a 180dp width
        // and a 20dp end margin. The new size is only applied when the params are ConstraintLayout
        // params.
        if (actionButtonText.isNotEmpty()) {
            binding.btnFirstAction.text = actionButtonText
            binding.btnSecondAction.isVisible = false
            val params = binding.btnFirstAction.layoutParams as? ConstraintLayout.LayoutParams
            params?.width = 180.pxFromDp(this)
            params?.marginEnd = 20.pxFromDp(this)
            params?.let { binding.btnFirstAction.layoutParams = it }
        } else {
            // Two-button mode: each button's custom color, when given, gets a new 5F-radius shape
            // that replaces the blue one from setupViews.
            binding.btnFirstAction.text = firstActionButtonText
            binding.btnSecondAction.text = secondActionButtonText

            firstActionBackgroundColor?.let {
                binding.btnFirstAction.background =
                    GradientDrawable().createShape(
                        this,
                        0,
                        getThemeColor(it),
                        5F
                    )
            }
            secondActionBackgroundColor?.let {
                binding.btnSecondAction.background =
                    GradientDrawable().createShape(
                        this,
                        0,
                        getThemeColor(it),
                        5F
                    )
            }
        }

        // Run once the final texts and visibilities are set.
        setModalHeight()
    }

    override fun setupListeners() {
        super.setupListeners()

        // Safe-click listeners wrap all three buttons. Close and the actions differ only in what
        // goes into the result intent.
        binding.viewTopBar.btnAction.setOnSafeClickListener {
            tapClosePopup()
        }

        binding.btnFirstAction.setOnSafeClickListener {
            tapAction(binding.btnFirstAction)
        }

        binding.btnSecondAction.setOnSafeClickListener {
            tapAction(binding.btnSecondAction)
        }

    }

    /**
     * Pins the window 50dp below the top, then sets the width to the screen width minus 50dp,
     * capped at 300dp unless wideMode. For example, if 50.pxFromDp gives 150, 300.pxFromDp gives
     * 900 and the screen is 1080px wide, the width is 930 and is then capped to 900. The height is
     * the sum of the content parts, capped at the screen height minus 60dp.
     */
    override fun setModalHeight() {
        val params: WindowManager.LayoutParams = window.attributes
        params.gravity = Gravity.TOP
        params.y = 50.pxFromDp(this)
        window.attributes = params

        var width = (resources.displayMetrics.widthPixels - 50.pxFromDp(this))
        val maxHeight = (resources.displayMetrics.heightPixels - 60.pxFromDp(this))
        if (!wideMode) {
            val maxPortraitWidth = 300.pxFromDp(this)
            if (width > maxPortraitWidth) {
                width = maxPortraitWidth
            }
        }
        // The width is set right away with a height of 0, until the content can be measured.
        if (window.attributes.width != width) {
            window.setLayout(width, 0)
        }

        // Measuring needs the laid-out width of viewMain. When a layout pass is done and none is
        // pending, the height is computed now; otherwise it is computed in the next layout
        // callback.
        if (binding.viewMain.isLaidOut && !binding.viewMain.isLayoutRequested) {
            // The label is measured at viewMain's width minus its start and end margins. With
            // vertical buttons the second button's height and both of its margins are added;
            // otherwise only the first button's bottom margin.
            val totalHeight =
                binding.lblMessage.getHeightForWidth(
                    binding.viewMain.width - ((binding.lblMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) - ((binding.lblMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
                ) + // message label height
                        binding.viewTopBar.viewTopBar.height + // top bar height
                        ((binding.lblMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + // message label top constraint
                        ((binding.btnFirstAction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + // first btn top constraint
                        binding.btnFirstAction.height + // first btn height
                        if (hasVerticalButtons) {
                            binding.btnSecondAction.height + // second btn height
                                    ((binding.btnSecondAction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + // second btn top constraint
                                    ((binding.btnSecondAction.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) // second btn bottom constraint
                        } else {
                            ((binding.btnFirstAction.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) // first btn bottom constraint
                        }
            // coerceAtMost keeps a very long message from growing the window past maxHeight.
            window.setLayout(width, totalHeight.coerceAtMost(maxHeight))
        } else {
            // A one-shot listener that waits for the next layout of viewMain and then does the
            // same sum as the branch above.
            binding.viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    p1: Int,
                    p2: Int,
                    p3: Int,
                    p4: Int,
                    p5: Int,
                    p6: Int,
                    p7: Int,
                    p8: Int
                ) {
                    // The listener removes itself first, so the layout change caused by setLayout
                    // below does not run it again.
                    v.removeOnLayoutChangeListener(this)
                    val totalHeight =
                        binding.lblMessage.getHeightForWidth(
                            binding.viewMain.width - ((binding.lblMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) - ((binding.lblMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
                        ) + // message label height
                                binding.viewTopBar.viewTopBar.height + // top bar height
                                ((binding.lblMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + // message label top constraint
                                ((binding.btnFirstAction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + // first btn top constraint
                                binding.btnFirstAction.height + // first btn height
                                if (hasVerticalButtons) {
                                    binding.btnSecondAction.height + // second btn height
                                            ((binding.btnSecondAction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + // second btn top constraint
                                            ((binding.btnSecondAction.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) // second btn bottom constraint
                                } else {
                                    ((binding.btnFirstAction.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) // first btn bottom constraint
                                }
                    window.setLayout(width, totalHeight.coerceAtMost(maxHeight))
                }
            })
        }
    }

    /**
     * The result holds only POPUP_TAG and no BUTTON_POSITION, which is how a caller can tell a
     * close apart from an action tap. setResult must come before the back dispatch, because that
     * ends in finish.
     */
    private fun tapClosePopup() {
        val intent = Intent()
        intent.putExtra(POPUP_TAG, popupTag)
        setResult(RESULT_OK, intent)
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Both visible means two-button mode, so the tapped button decides Start or End. When one
     * button is hidden the tap reports Center. For example, the single OK button of
     * showMessagePopup always reports Center.
     */
    private fun tapAction(button: Button) {
        val position = if (binding.btnFirstAction.isVisible && binding.btnSecondAction.isVisible) {
            if (button == binding.btnFirstAction) {
                Constants.Position.Start
            } else {
                Constants.Position.End
            }
        } else {
            Constants.Position.Center
        }

        val returnIntent = Intent()
        returnIntent.putExtra(POPUP_TAG, popupTag)
        returnIntent.putExtra(BUTTON_POSITION, position)
        // The target object is added only when one arrived, so only confirmation popups with an
        // object return it.
        targetObject?.let {
            returnIntent.putExtra(CONFIRMATION_TARGET_OBJECT, it)
        }

        setResult(RESULT_OK, returnIntent)

        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Enabled from creation, so every back press finishes the popup instead of using the default
     * back behavior. The transition animation is set right after finish.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

}
