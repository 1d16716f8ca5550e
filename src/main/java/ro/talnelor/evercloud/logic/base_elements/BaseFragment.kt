/*
 * Abstract base for fragments that ties each screen to a shared BaseController, which holds the
 * main view, network-error and loading state, queued notification actions and analytics. Lifecycle
 * order matters: onCreate may register a logout observer, onViewCreated finds the title and back
 * views and then calls setupViews and setupListeners, onResume attaches the keyboard listener,
 * runs queued notified methods and then redoes API calls, and onPause detaches the keyboard
 * listener. Navigation goes through DashboardActivity's fragment stack manager when hosted there,
 * and otherwise through the activity's support fragment manager and its back stack.
 */
package ro.talnelor.evercloud.logic.base_elements

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import java.text.DecimalFormat

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.KeyboardEventListener
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_views.BlackFridayWaitingViewListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.NetworkErrorViewListener
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity

abstract class BaseFragment : Fragment(), NetworkErrorViewListener, BlackFridayWaitingViewListener {


    //Variables
    val baseController           = BaseController()
    /**
     * Exposed through the firstTimeOpen accessors; nothing else in this class changes it.
     */
    var isFirstTimeOpen          = true
    /**
     * Read in both onResume and onPause, so it must be set before onResume and left unchanged
     * until onPause, or the listener is created without being unregistered.
     */
    var isKeyboardSensitive      = false
    /**
     * Passed unchanged into every network-error view call made on the controller.
     */
    var networkErrorViewShouldCoverTopBar = false
    var shouldClearMemory        = false

    //Controls
    private var lblTitle: TextView?                 = null
    private var btnBack: ImageView?                 = null
    private var listener: KeyboardEventListener?    = null
    /**
     * Holds at most one entry per notification, because addNotificationObserver skips duplicates;
     * the second element is a wrapper that routes the action through the controller, not the raw
     * action.
     */
    private var listNotificationsToReceive: ArrayList<Pair<Constants.Notification, () -> Unit>>    = arrayListOf()

    /**
     * Backed by the controller, so the fragment and the controller always see the same view
     * reference.
     */
    var viewMain: View?
        get() = this.baseController.viewMain
        set(value) { this.baseController.viewMain = value }
    /**
     * The JvmName annotations give these functions JVM names that differ from the getters and
     * setters Kotlin generates for the properties, which would otherwise clash.
     */
    @JvmName("assignViewMain") fun setViewMain(value: View?) { viewMain = value }
    @JvmName("firstTimeOpen") fun isFirstTimeOpen() = isFirstTimeOpen
    @JvmName("assignFirstTimeOpen") fun setFirstTimeOpen(value: Boolean) { isFirstTimeOpen = value }
    @JvmName("assignKeyboardSensitive") fun setKeyboardSensitive(value: Boolean) { isKeyboardSensitive = value }

    /**
     * After this, getMethodToPerformForNotification returns null for every notification until
     * observers are added again; System.gc only requests a collection.
     */
    open fun clearMemory() {

        this.listNotificationsToReceive.clear()
        listener = null
        System.gc()
    }

    /**
     * Expects nanosecond timestamps: start 0 and end 1500000000 give 1.5, formatted as "1.5
     * seconds", with up to ten fraction digits and trailing zeros dropped.
     */
    fun getTimeInSeconds(start: Long, end: Long) = DecimalFormat("#.##########").format((end - start) / 1000000000.0) + " seconds"


    //Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // isLogoutSensitive must already be set on the controller when onCreate runs, or no logout
        // observer is registered.
        if (this.baseController.isLogoutSensitive)
            this.addNotificationObserver(Constants.Notification.Logout) {
                this.handleLogoutNotification()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        displayLogMessage(this, "onViewCreated")

        // findViewById returns null when the layout lacks these ids, and the safe calls below then
        // skip the font and click setup.
        this.lblTitle   = view.findViewById(R.id.lblTitle)
        this.btnBack    = view.findViewById(R.id.btnBack)

        // Overrides of setupViews should call super to keep the network-error reset and the title
        // font.
        this.setupViews()
        this.setupListeners()
    }

    open fun setupViews() {

        //NetworkErrorView
        this.baseController.resetNetworkErrorView(this)

        this.lblTitle?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
    }

    open fun setupListeners() {
        this.btnBack?.setOnSafeClickListener { this.tapBack() }
    }

    override fun onResume() {
        super.onResume()
        displayLogMessage(this, "onResume")

        if (this.isKeyboardSensitive)
            // A new listener is created on each resume; a null isOpen is treated as closed.
            this.listener = KeyboardEventListener(this) { isOpen, keyboardHeight ->

                this@BaseFragment.handleKeyboardOpen(isOpen == true, keyboardHeight)
            }

        // Queued notification actions run before the API calls are redone.
        this.invokeNotifiedMethods()

        this.redoApiCalls()
    }

    override fun onPause() {
        super.onPause()

        // The listener reference is kept; the next onResume replaces it.
        if (this.isKeyboardSensitive) this.listener?.unregisterKeyboardListener()
    }


    //Keyboard & input
    open fun handleKeyboardOpen(isOpen: Boolean, keyboardHeight: Int?) {
        displayLogMessage(this, "handleKeyboardOpen $keyboardHeight")
    }

    fun showSoftKeyboard(view: View?) {

        // Without an attached activity imm is null and nothing is shown.
        val imm: InputMethodManager? = (this.activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager

        if (view != null && imm != null) imm.showSoftInput(view, 0)
    }

    fun hideSoftKeyboard() {

        val imm: InputMethodManager? = (this.activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager

        // The window token is null until the view is attached, in which case nothing is hidden.
        if (this.view?.windowToken != null && imm != null) imm.hideSoftInputFromWindow(this.view?.windowToken, 0)
    }


    //Notification
    fun getMethodToPerformForNotification(notification: Constants.Notification): (() -> Unit)? {

        // Returns the wrapper stored by addNotificationObserver, so calling it goes through
        // addOrExecuteNotifiedMethodToInvoke.
        this.listNotificationsToReceive.firstOrNull { it.first == notification }?.let {

            displayLogMessage(this, "Method to perform ${it.second}")

            return it.second
        }

        return null
    }

    fun addNotificationObserver(notification: Constants.Notification, action: () -> Unit) {

        // The first registration wins; to change the action, call removeNotificationObserver
        // first.
        if (this.listNotificationsToReceive.firstOrNull { it.first == notification } == null) {
            displayLogMessage(this, "Adding ${notification.value}")
            this.listNotificationsToReceive.add(Pair(notification) {

                // The wrapper captures action and calls it only when the notification's method is
                // performed.
                this.addOrExecuteNotifiedMethodToInvoke(action)
            })
        }
    }

    fun removeNotificationObserver(notification: Constants.Notification) {

        this.listNotificationsToReceive.removeAll { it.first == notification }
    }

    fun addOrExecuteNotifiedMethodToInvoke(action: () -> Unit) {
        displayLogMessage(this, "addOrExecuteNotifiedMethodToInvoke")

        val activityCurrentInstanceName = this.activity?.javaClass?.name

        // Uses the same null argument, activity class name and visibility flag as
        // isCurrentFragmentDisplayed.
        this.baseController.addOrExecuteNotifiedMethodToInvoke(this, null, activityCurrentInstanceName, this.isVisible, action)
    }

    fun invokeNotifiedMethods() { this.baseController.invokeNotifiedMethods() }

    open fun handleLogoutNotification() {
        displayLogMessage(this, "handleLogoutNotification - should tap back")

        this.tapBack()
    }


    //Custom views
    open fun showBlackFridayView() {

        // Shows the view only when the controller reports this fragment as displayed;
        // showAPIResponseErrorView below has no such check.
        if (this.isCurrentFragmentDisplayed()) {

            displayLogMessage(this, "From fragment showBlackFridayView")

            this.baseController.showBlackFridayView(this.activity, this)
        }
    }

    open fun showOfflineNetworkErrorView(customMessage: String? = null) {

        if (this.isCurrentFragmentDisplayed())
            this.baseController.showOfflineNetworkErrorView(this.context, this, customMessage, this.networkErrorViewShouldCoverTopBar)
    }

    open fun showTimedOutRequestErrorView(customMessage: String? = null) {

        if (this.isCurrentFragmentDisplayed())
            this.baseController.showTimedOutRequestErrorView(this.context, this, customMessage, this.networkErrorViewShouldCoverTopBar)
    }

    open fun showAPIResponseErrorView(customMessage: String? = null) {

        this.baseController.showAPIResponseErrorView(this.context, this, customMessage, this.networkErrorViewShouldCoverTopBar)
    }

    fun setUserInteraction(isUserInteractionEnabled: Boolean, isLoadingIndicatorHidden: Boolean) {
        displayLogMessage(this, "setUserInteraction $isLoadingIndicatorHidden")

        // Updates the controller first, then the hosting activity if it is a BaseActivity.
        this.baseController.setUserInteraction(null, isUserInteractionEnabled, isLoadingIndicatorHidden)

        (this.activity as? BaseActivity)?.setUserInteraction(isUserInteractionEnabled, isLoadingIndicatorHidden)
    }

    fun <T> processAPIResponseError(result: Resource<T>, redoMethod: () -> Unit, canBeRedone: Boolean = true, shouldDisplayErrorMessage: Boolean = true) {
        displayLogMessage(this, "processAPIResponseError")

        this.baseController.processAPIResponseError(null, this, result, redoMethod, canBeRedone, shouldDisplayErrorMessage)
    }

    /** The form with the retry as a trailing lambda. */
    fun <T> processAPIResponseError(result: Resource<T>, redoMethod: () -> Unit) = processAPIResponseError(result, redoMethod, true)


    //Navigation
    open fun pushFragment(fragment: BaseFragment, shouldReplace: Boolean = true, enterAnimId: Int = R.anim.slide_in_from_right, exitAnimId: Int = R.anim.slide_out_to_left, popEnterAnimId: Int = R.anim.slide_in_from_left, popExitAnimId: Int = R.anim.slide_out_to_right) {

        // Inside DashboardActivity the fragment goes onto the selected tab's stack, and
        // shouldReplace and the animation ids are ignored.
        when (this.activity) {
            is DashboardActivity -> {

                (this.activity as? DashboardActivity)?.fragmentStackManager?.pushFragmentToSelectedStack(fragment, true, true)
            }
            else -> {

                this.activity?.supportFragmentManager?.beginTransaction()?.let { transaction ->

                    transaction.setCustomAnimations(enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId)

                    // Recording the transaction lets popBackStack in tapBack undo this replace or
                    // add and restore the previous fragment.
                    transaction.addToBackStack(null)

                    // android.R.id.content is the activity's root content container; replace
                    // removes the current fragment there, while add stacks the new one on top.
                    if (shouldReplace) transaction.replace(android.R.id.content, fragment)
                    else transaction.add(android.R.id.content, fragment)
                    transaction.commit()
                }
            }
        }
    }

    /**
     * The base version always returns false after dismissing the toast and re-enabling interaction
     * with the loading indicator hidden.
     */
    open fun onBackPressed(): Boolean {

        this.dismissToastMessage()

        //Reset user interaction
        this.setUserInteraction(true, true)

        return false
    }

    /**
     * Mirrors pushFragment: DashboardActivity pops its selected stack, and other activities pop
     * the transaction recorded by addToBackStack.
     */
    open fun tapBack() {

        this.dismissToastMessage()

        when (this.activity) {
            is DashboardActivity -> {

                (this.activity as? DashboardActivity)?.fragmentStackManager?.popSelectedStack(true, true)
            }
            else -> {

                // popBackStack does nothing when the back stack is empty.
                this.activity?.supportFragmentManager?.popBackStack()
            }
        }
    }


    //Toast message
    fun showToastMessage(message: CharSequence, duration: Int? = null) {
        (this.activity as? BaseActivity)?.showMessage(message, duration)
    }

    private fun dismissToastMessage() =
            (this.activity as? BaseActivity)?.dismissToastMessage()


    //APIs logic
    override fun redoApiCalls() {
        displayLogMessage(this, "redoApiCalls")

        baseController.redoApiCalls()
    }


    //Common logic
    override fun showNotificationSettings() {

        this.baseController.showNotificationSettings(this.context)
    }

    fun isCurrentFragmentDisplayed() = baseController.isControllerVisible(this, null, this.activity?.javaClass?.name, this.isVisible)


    //Analytics
    open fun updateAppForCurrentLightingMode() {}

    fun logAnalyticsScreenView(screenName: String, screenClass: String, packageName: String) {
        baseController.logAnalyticsScreenView(screenName, screenClass, packageName, this.getAppDelegate())
    }

    /**
     * Null when the fragment is detached or the application is not an AppDelegate.
     */
    fun getAppDelegate() = this.activity?.application as? AppDelegate
    /**
     * The getter is renamed so it does not clash on the JVM with the getAppDelegate function.
     */
    @get:JvmName("appDelegate") val appDelegate get() = getAppDelegate()


    //Constructors & Destructors
    companion object {
        // Same formatting as the instance method, usable without a fragment instance.
        fun getTimeInSeconds(start: Long, end: Long) = DecimalFormat("#.##########").format((end - start) / 1000000000.0) + " seconds"
    }
}
