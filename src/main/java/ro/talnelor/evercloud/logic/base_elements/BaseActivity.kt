package ro.talnelor.evercloud.logic.base_elements

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.doOnLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import java.text.DecimalFormat
import java.util.Date
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_views.BlackFridayWaitingViewListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.NetworkErrorViewListener
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.dashboard.SearchFragment

abstract class BaseActivity : AppCompatActivity(), NetworkErrorViewListener, BlackFridayWaitingViewListener {

    var baseController: BaseController? = BaseController()

    val isModal get() = mIsModal

    ///
    /// ANIMATIONS
    ///

    private var closingEnterAnimationId: Int = R.anim.slide_in_from_left
    private var closingExitAnimationId: Int = R.anim.slide_out_to_right

    ///
    /// MODAL
    ///

    private var mIsModal: Boolean = false

    ///
    /// UI ELEMENTS
    ///

    private var snackBar: Snackbar? = null

    /**
     * @return a [String] object that contains the number of seconds elapsed between startTime and endTime (given in nanoseconds)
     */
    fun getTimeInSeconds(startTime: Long, endTime: Long): String {
        // For example, a start of 0 and an end of 1_500_000_000 ns give "1.5 seconds". It keeps up
        // to ten decimals with trailing zeros dropped, uses the default locale's decimal
        // separator, and is negative when end precedes start.
        val secondsDifferenceDecimalFormatter = DecimalFormat("#.##########")
        val elapsedTimeInSeconds = (endTime - startTime) / 1_000_000_000.0
        return secondsDifferenceDecimalFormatter.format(elapsedTimeInSeconds) + " seconds"
    }

    ///
    /// LIFE CYCLE
    ///

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These lookups only find views if the subclass set its content view before calling
        // super.onCreate. Otherwise they stay null, and the title font and back-button listener
        // are skipped.
        lblTitle = findViewById(R.id.lblTitle)
        btnBack = findViewById(R.id.btnBack)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // The logout receiver is registered only for logout-sensitive controllers, but onDestroy
        // always unregisters it.
        if (baseController?.isLogoutSensitive == true) {
            displayLogMessage(this, "isLogoutSensitive")
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(notificationsReceiver, IntentFilter(Constants.Notification.Logout.value))
        } else {
            displayLogMessage(this, "is not LogoutSensitive")
        }

        setupViews()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()

        // Order matters: the activity becomes current first, then the queued notified methods run,
        // then pending API calls are redone.
        getAppDelegate()?.setCurrentActivity(this)

        invokeNotifiedMethods()
        redoApiCalls()
    }

    fun addOrExecuteNotifiedMethodToInvoke(action: () -> Unit) {
        this.baseController?.addOrExecuteNotifiedMethodToInvoke(
            null,
            this,
            this.javaClass.name,
            true,
            action
        )
    }

    private fun invokeNotifiedMethods() {
        this.baseController?.invokeNotifiedMethods()
    }

    private fun clearReferences() {
        getAppDelegate()?.run {
            // Only clears the reference if it still points here. A newer activity that already
            // resumed is not cleared.
            if (this@BaseActivity == getCurrentActivity()) {
                setCurrentActivity(null)
            }
        }

        // After this, every method that delegates through baseController does nothing.
        baseController = null
    }

    override fun onPause() {
        displayLogMessage(this, "onPause")
        super.onPause()
    }

    override fun onDestroy() {
        displayLogMessage(this, "onDestroy")

        // This runs before clearReferences, while the toast and controller are still reachable.
        dismissToastMessage()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationsReceiver)

        clearReferences()

        super.onDestroy()
    }

    private val notificationsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == Constants.Notification.Logout.value) {
                addOrExecuteNotifiedMethodToInvoke(::handleLogoutNotification)
            }
        }
    }

    open fun handleLogoutNotification() {
        // Logout reuses the back behaviour: a visible BaseFragment may consume it, otherwise the
        // activity finishes.
        onBackPressedCallback.handleOnBackPressed()
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (handleGeneralBackBehaviour()) {
                return
            }

            // Re-enables interaction and hides the loading indicator before finishing, so a
            // pending loader does not outlive the screen.
            setUserInteraction(isUserInteractionEnabled = true, isLoadingIndicatorHidden = true)

            finish()

            // The transition is applied right after finish(), which is when Android uses an
            // overridden closing animation.
            setTransitionAnimation(closingEnterAnimationId, closingExitAnimationId)
        }
    }

    /**
     * This method can be called to ensure that regardless of the situation, the standard behaviour is preserved.
     */
    fun handleGeneralBackBehaviour(): Boolean {
        // The first visible BaseFragment that returns true stops the loop. The toast is then left
        // untouched.
        supportFragmentManager.fragments.forEach {
            if (it.isVisible && it is BaseFragment) {
                // This ensures that the fragment's callback takes priority over the activity's callback.
                if (it.onBackPressed()) {
                    return true
                }
            }
        }

        // If the current fragment does not handle the back press, by default the activity can handle it.
        dismissToastMessage()

        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Night mode may have changed, so the bar color and icon contrast are recomputed.
        setStatusBar()
    }

    open fun setStatusBar(colorID: Int? = null) {
        val appDelegate = getAppDelegate()

        val statusBarColor = this.getThemeColor(
            colorID ?: if (appDelegate?.isNightModeOn() == true) {
                R.color.dark_mode_status_bar_background_color
            } else {
                R.color.white
            }
        )
        // light means a dark bar background, so it selects light icons. In night mode this is true
        // even for an explicit colorID other than black.
        var light = (colorID == R.color.black || appDelegate?.isNightModeOn() == true)

        window.statusBarColor = statusBarColor
        val decorView = window.decorView
        // isAppearanceLightStatusBars true draws dark icons, which suit the white day background.
        WindowInsetsControllerCompat(window, decorView).isAppearanceLightStatusBars = !light
    }

    ///
    /// NAVIGATION BAR - UI
    ///

    open val viewMain: View?
        get() = baseController?.viewMain

    fun setViewMain(viewMain: View?) {
        baseController?.viewMain = viewMain
    }

    open fun getScrollContent(): View? {
        return viewMain?.findViewById(R.id.scrollContent)
    }

    fun setClosingAnimations(
        closingEnterAnimationId: Int = R.anim.slide_in_from_left,
        closingExitAnimationId: Int = R.anim.slide_out_to_right
    ) {
        this.closingEnterAnimationId = closingEnterAnimationId
        this.closingExitAnimationId = closingExitAnimationId
    }

    open fun setupViews() {
        baseController?.resetNetworkErrorView(this)

        lblTitle?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)

        setStatusBar()
    }

    open fun setupListeners() {
        btnBack?.setOnSafeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    ///
    /// SCREEN HEIGHT
    ///

    fun getWindowHeight(): Int {
        val windowHeight: Int

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The API 30+ path uses the whole window bounds, which include system bar areas. The
            // older getSize path may exclude decorations, so the two branches can differ on the
            // same screen.
            windowHeight = window.windowManager.currentWindowMetrics.bounds.height()
        } else {
            val display: Display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            windowHeight = size.y
        }

        return windowHeight
    }

    ///
    /// MODAL
    ///

    fun setAsModal() {
        // setTheme only takes effect for views inflated afterwards, so this must be called before
        // the content view is set.
        setTheme(R.style.AppTheme_ActivityAsDialog)
        // Modals close with a fade instead of the slide used by default.
        setClosingAnimations(R.anim.none, R.anim.fade_out)
        setFinishOnTouchOutside(false)

        mIsModal = true
    }

    fun invokeSuperDispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    ///
    /// TOUCH EVENTS
    ///

    private var startTouchDate: Date? = null

    /**
     * currentFocus is read before the super dispatch on purpose: the touch may move focus, and the
     * keyboard rules below apply to the field that was focused when the touch arrived. The super
     * result is what this method always returns.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val view = currentFocus

        // We call the default dispatcher first to make sure that any TextView or EditText can receive and record touch input first.
        val result = super.dispatchTouchEvent(ev)

        if (view is EditText) {
            val focusedView = currentFocus
            val coords = intArrayOf(0, 0)

            if (focusedView != null) {
                focusedView.getLocationOnScreen(coords)

                val touchX: Float
                var touchY: Float

                if (ev != null) {
                    // In case the current Fragment is the SearchFragment and its search field is in focus, we have to make a special exception.
                    //
                    if (this is DashboardActivity && this.fragmentStackManager.getCurrentFragment() is SearchFragment) {
                        val currentFragment = this.fragmentStackManager.getCurrentFragment()
                        val searchFragment = currentFragment as? SearchFragment
                        val txtSearch = searchFragment?.txtSearch

                        if (searchFragment != null && txtSearch != null && view.id == txtSearch.id) {
                            val switchSearchOnlyBlackFriday =
                                searchFragment.switchSearchOnlyBlackFriday

                            if (switchSearchOnlyBlackFriday != null && switchSearchOnlyBlackFriday.visibility == View.VISIBLE) {
                                // Converts the raw screen Y into the focused view's parent
                                // coordinates, the same space as top and bottom. A touch inside
                                // the vertical band of the Black Friday switch returns at once.
                                // This skips the keyboard hiding, onTouchOutsideEvent and the
                                // toast dismissal below, so the switch can be toggled while the
                                // search field keeps focus.
                                touchY = ev.rawY + focusedView.top - coords[1]

                                val switchCoords = intArrayOf(0, 0)
                                val switchViewTopPosition: Int
                                val switchViewBottomPosition: Int

                                switchSearchOnlyBlackFriday.getLocationOnScreen(switchCoords)
                                switchViewTopPosition = switchCoords[1] - coords[1] + focusedView.top
                                switchViewBottomPosition =
                                    switchViewTopPosition + switchSearchOnlyBlackFriday.measuredHeight

                                if (touchY >= switchViewTopPosition && touchY <= switchViewBottomPosition) {
                                    // We exit the current handler at this point.
                                    return result
                                }
                            }
                        }
                    }

                    // rawX plus left minus the view's screen X gives a position in the parent's
                    // coordinates. For example, a view at left 40 whose screen X is 40 maps raw
                    // 500 to 500. That is why it is compared with left, right, top and bottom.
                    touchX = ev.rawX + focusedView.left - coords[0]
                    touchY = ev.rawY + focusedView.top - coords[1]

                    // Records when a press starts outside the focused field. A press inside does
                    // not reset the stored time.
                    if (ev.action == MotionEvent.ACTION_DOWN) {
                        if (touchX < focusedView.left || touchX >= focusedView.right || touchY < focusedView.top || touchY > focusedView.bottom) {
                            startTouchDate = Date()
                        }
                    }

                    if (ev.action == MotionEvent.ACTION_UP) {
                        if (touchX < focusedView.left || touchX >= focusedView.right || touchY < focusedView.top || touchY > focusedView.bottom) {
                            val now = Date()

                            startTouchDate?.let {
                                // The keyboard closes only when a lift outside the field comes
                                // less than 300 ms after the last recorded outside press, so it
                                // reacts to a quick tap and not to a scroll or drag.
                                if (now.time - it.time < 300) {
                                    hideSoftKeyboard()

                                    view.clearFocus()
                                }
                            }
                        }
                    }
                }
            }
        }

        // This runs for every dispatched event, including touches inside the focused field and
        // non-EditText focus.
        onTouchOutsideEvent()

        if (ev?.action == MotionEvent.ACTION_UP) {
            // Every finger lift dismisses the toast directly, without the
            // disableAutomaticDismissal check used by dismissToastMessage.
            snackBar?.dismiss()
        }

        return result
    }

    /**
     * Hook called for every dispatched touch event; subclasses can override it.
     */
    open fun onTouchOutsideEvent() {

    }

    open fun hideSoftKeyboard() {
        if (preventHideSoftKeyboard) {
            return
        }

        // Without a focused window token there is no keyboard to hide, so it returns early.
        if (window?.currentFocus?.windowToken == null) {
            return
        }
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                ?: return

        imm.hideSoftInputFromWindow(this.window?.currentFocus?.windowToken, 0)
    }

    private var preventHideSoftKeyboard: Boolean = false

    ///
    /// USER EXPERIENCE
    ///

    /**
     * This method can be used to stop the user from interacting with the view.
     * In such situations a loading indicator / waiting view will be displayed if necessary.
    */
    fun setUserInteraction(
        isUserInteractionEnabled: Boolean,
        isLoadingIndicatorHidden: Boolean,
        view: View? = null
    ) {
        this.baseController?.setUserInteraction(
            view,
            isUserInteractionEnabled,
            isLoadingIndicatorHidden
        )
    }

    ///
    /// TOAST
    ///

    /**
     * The method is used to show a custom toast, displayed as a [Snackbar].
     *
     * @param message the message that should be shown inside the toast
     * @param duration the duration of the toast
     * @param disableAutomaticDismissal whether the toast should be kept when [dismissToastMessage] is called
     */
    fun showMessage(message: CharSequence, duration: Int? = null, disableAutomaticDismissal: Boolean = false) {
        // The root view of the window is used as the parent of the Snackbar.

        val rootView = window.decorView.rootView
        val defaultStatusMaxLines = 20

        // A toast whose view tag is true is not dismissed here. It stays, and the snackBar field
        // is then replaced by the new toast.
        dismissToastMessage()

        // When no duration is given, it allows 250 ms per space-separated word. "Connection lost,
        // try again" has 4 words, so it shows for 1000 ms. An empty message still splits into one
        // element, giving 250 ms.
        val usedDuration = duration ?: (message.split(" ").size * 250)

        snackBar = Snackbar.make(rootView, message, usedDuration)
        snackBar?.let {
            it.animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
            // The flag is kept on the Snackbar's view so dismissToastMessage can read it later
            // without a separate field.
            it.view.tag = disableAutomaticDismissal

            val customBackgroundShape = GradientDrawable()

            // The background containing the message will have:
            // - a stroke of none
            // - a color set for toasts
            // - a corner radius of 5.0f
            //
            val createShape = customBackgroundShape.createShape(
                this,
                0,
                this.getThemeColor(R.color.toast_black),
                5.0f
            )

            it.view.background = createShape

            val params = it.view.layoutParams
            val layoutParams = params as? FrameLayout.LayoutParams

            if (layoutParams != null) {
                layoutParams.gravity = Gravity.CENTER
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.view.layoutParams = layoutParams
            }

            // The Toast message is set in the "snackbar_text" label.
            //
            val toastMessageTextView = it.view.findViewById<TextView>(R.id.snackbar_text)
                .apply {
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    maxLines = defaultStatusMaxLines
                    setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
                    setTextColor(this@BaseActivity.getThemeColor(R.color.white))

                    // To reposition the text centered we will modify the layout parameters as well.
                    val textParams = this.layoutParams as? LinearLayout.LayoutParams
                    textParams?.let { layoutParams ->
                        this.layoutParams = layoutParams

                        val marginAndPadding = pxFromDp(10, this@BaseActivity)
                        this.setPadding(
                            marginAndPadding,
                            marginAndPadding,
                            marginAndPadding,
                            marginAndPadding
                        )
                    }
                }

            // The width is read only after layout. Before that, the root width can be 0 and would
            // give a negative max width. For example, if 100 dp is 275 px on a 1080 px wide root,
            // the text may be up to 805 px wide.
            if (ViewCompat.isLaidOut(rootView) && !rootView.isLayoutRequested) {
                toastMessageTextView.maxWidth = rootView.width - pxFromDp(100, this)
            } else {
                rootView.doOnLayout {
                    toastMessageTextView.maxWidth = rootView.width - pxFromDp(100, this)
                }
            }

            it.show()
        }
    }

    /**
     * This method can be called when it is desired to dismiss the currently displayed Toast.
     * It will be used in the showMessage method.
     */
    fun dismissToastMessage() {
        // A missing or non-Boolean tag counts as allowing dismissal.
        val disableAutomaticDismissal = snackBar?.view?.tag as? Boolean

        if (snackBar?.isShown == true && disableAutomaticDismissal != true) {
            snackBar?.dismiss()
        }
    }

    ///
    /// REQUESTS
    ///

    override fun redoApiCalls() {
        displayLogMessage(this, "redoApiCalls")

        this.baseController?.redoApiCalls()
    }

    ///
    /// NETWORK MANAGEMENT
    ///

    /**
     * Method used to display the offline error view
     */
    open fun showOfflineNetworkErrorView(customMessage: String? = null) {
        this.baseController?.showOfflineNetworkErrorView(this, this, customMessage)
    }

    /**
     * Method used to display the timed out request error view
     */
    open fun showTimedOutRequestErrorView(customMessage: String? = null) {
        this.baseController?.showTimedOutRequestErrorView(this, this, customMessage)
    }

    /**
     * Method used to display the server response error view
     */
    open fun showAPIResponseErrorView(customMessage: String? = null) {
        this.baseController?.showAPIResponseErrorView(this, this, customMessage)
    }

    /// PROCESS BACKEND ERROR
    ///
    /// This method should be called when the server response fails (regardless of server message)

    /**
     * Method called when a server response has failed.
     * The method can be used to automatically decide whether a refresh is mandatory or not.
     *
     * @param result The object returned as the API response after making the request
     * @param redoMethod Method to be invoked in case refresh is requested
     * @param canBeRedone Argument used to determine if the action can be done again; default is 'true'
     * @param shouldDisplayErrorMessage Argument used to determine if the error message should be displayed to the user, or not
     */
    fun <T: Any> processAPIResponseError(result: Resource<T>, redoMethod: () -> Unit, canBeRedone: Boolean = true, shouldDisplayErrorMessage: Boolean = true) {
        this.baseController?.processAPIResponseError(this, null, result, redoMethod, canBeRedone, shouldDisplayErrorMessage)
    }

    /** The form with the retry as a trailing lambda. */
    fun <T: Any> processAPIResponseError(result: Resource<T>, redoMethod: () -> Unit) = processAPIResponseError(result, redoMethod, true)

    ///
    /// BLACK FRIDAY
    ///

    open fun showBlackFridayView() {
        displayLogMessage(this, "showBlackFridayView")

        // Modal activities that implement ModalActivityListener show a toast instead of the full
        // Black Friday view.
        if ((this.isModal) && this is ModalActivityListener) {
            showMessage(getString(R.string.site_down_black_friday_preparation))
        } else {
            this.baseController?.showBlackFridayView(this, this)
        }
    }

    ///
    /// NOTIFICATIONS
    ///

    override fun showNotificationSettings() {
        this.baseController?.showNotificationSettings(this)
    }

    ///
    /// CONTROLLER
    ///

    fun isCurrentControllerDisplayed(): Boolean {
        return this.baseController?.isControllerVisible(null, this, this.javaClass.name, true) == true
    }

    ///
    /// ANALYTICS
    ///

    fun logAnalyticsScreenView(screenName: String, screenClass: String, packageName: String) {
        this.baseController?.logAnalyticsScreenView(screenName, screenClass, packageName, getAppDelegate())
    }

    ///
    /// APPLICATION
    ///

    fun getAppDelegate(): AppDelegate? {
        return application as? AppDelegate
    }
    @get:JvmName("appDelegate") val appDelegate get() = getAppDelegate()

    ///
    /// UI ELEMENTS
    ///

    private var lblTitle: TextView? = null

    private var btnBack: ImageView? = null

    ///
    /// TRANSITION
    ///

    fun setTransitionAnimation(enterAnimationId: Int, exitAnimationId: Int, overrideType: String? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Any overrideType other than "OPEN" in any letter case, including null, is treated as
            // a closing transition.
            val transitionType = if (overrideType?.uppercase() == "OPEN") Activity.OVERRIDE_TRANSITION_OPEN else Activity.OVERRIDE_TRANSITION_CLOSE

            overrideActivityTransition(
                transitionType,
                enterAnimationId,
                exitAnimationId
            )
        } else {
            setAnimationForSDKBefore34(enterAnimationId, exitAnimationId)
        }
    }

    private fun setAnimationForSDKBefore34(enterAnimationId: Int, exitAnimationId: Int) {
        overridePendingTransition(enterAnimationId, exitAnimationId)
    }

    companion object {
        /**
         * @return a [String] object that contains the number of seconds elapsed between startTime and endTime (given in nanoseconds)
         */
        fun getTimeInSeconds(startTime: Long, endTime: Long): String {
            // Gives the same result as the instance method, callable without an activity.
            val secondsDifferenceDecimalFormatter = DecimalFormat("#.##########")
            val elapsedTimeInSeconds = (endTime - startTime) / 1_000_000_000.0
            return secondsDifferenceDecimalFormatter.format(elapsedTimeInSeconds) + " seconds"
        }
    }
}
