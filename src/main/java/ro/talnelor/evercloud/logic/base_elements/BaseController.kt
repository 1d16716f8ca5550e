/*
 * Shared screen logic for activity and fragment controllers. It logs screen and API-error
 * analytics, lays a loader, a full-screen waiting view and a network error view over viewMain, and
 * turns API error results into those overlays, messages or retries. viewMain must be set first,
 * because every overlay is found by tag inside it and is only added when it, or the given
 * container, is a ConstraintLayout. processAPIResponseError queues retry lambdas and shows an
 * error view, redoApiCalls replays and empties that queue, and setUserInteraction called with both
 * flags true removes the overlays. Actions that must wait until a given activity is on top are
 * queued separately and run by invokeNotifiedMethods.
 */
package ro.talnelor.evercloud.logic.base_elements

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics

import org.matomo.sdk.extra.TrackHelper

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.custom_views.BlackFridayWaitingView
import ro.talnelor.evercloud.custom_toolbox.custom_views.BlackFridayWaitingViewListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.NetworkErrorView
import ro.talnelor.evercloud.custom_toolbox.custom_views.NetworkErrorViewListener
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity

/**
 * State lives on the instance: the retry queue, the notified-action queue, the saved error view
 * content and the waiting-view listener all belong to whichever viewMain it was given.
 */
class BaseController {
    companion object {
        /**
         * Tag that setUserInteraction and the animator's update listener use to find the loader
         * image again inside viewMain, so one loader is reused instead of added on each call.
         */
        const val TAG_IMG_LOADER = "imgLoader"
    }

    /**
     * Retry lambdas queued by processAPIResponseError; redoApiCalls replays them in insertion
     * order and empties the list, and clearNetworkErrorActions empties it without running them.
     */
    private val listNetworkErrorActions = mutableListOf<(() -> Unit)>()
    /**
     * Actions deferred by addOrExecuteNotifiedMethodToInvoke until invokeNotifiedMethods runs and
     * empties them.
     */
    private val listNotifiedMethodToInvoke = mutableListOf<(() -> Unit)>()
    /**
     * Root view that every overlay is looked up in; overlays are only added when it is a
     * ConstraintLayout, and while it is null the overlay methods do nothing.
     */
    var viewMain: View? = null
    /**
     * Created by the first addLoader call and then reused; setUserInteraction cancels and restarts
     * it rather than rebuilding it.
     */
    private var loaderAnimatorSet: AnimatorSet? = null
    /**
     * Set together with networkErrorInfoMessage and networkErrorInfoImageResId in
     * showNetworkErrorView and cleared with them in removeErrorMessageViewIfAny, so whenever this
     * is true the image id is non-null, which the !! in resetNetworkErrorView depends on.
     */
    private var shouldDisplayNetworkErrorView: Boolean = false
    private var networkErrorInfoMessage: CharSequence? = null
    private var networkErrorInfoImageResId: Int? = null
    /**
     * Stored by addBlackFridayErrorView and cleared by removeErrorMessageViewIfAny;
     * resetNetworkErrorView re-shows the waiting view while it is set, and showBlackFridayView
     * adds a new view while it is null.
     */
    private var bfListener: BlackFridayWaitingViewListener? = null
    var isLogoutSensitive: Boolean = true
    /**
     * The property isLogoutSensitive already produces a JVM setter named setLogoutSensitive, so
     * this function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("assignLogoutSensitive") fun setLogoutSensitive(value: Boolean) { isLogoutSensitive = value }

    /**
     * BaseController - logAnalyticsScreenView
     *
     * @pre: screenName: String, the name of the screen
     * @pre: screenClass: String
     * @pre: packageName: String, prefixed to the screen class when not empty
     * @pre: appDelegate: AppDelegate
     * @post: logAnalyticsScreenView for the current screen to Firebase Analytics if AppDelegate is not null and to Matomo
     */
    fun logAnalyticsScreenView(screenName: String, screenClass: String, packageName: String, appDelegate: AppDelegate?) {
        // Firebase Analytics
        val bundle = Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
        // The bundle carries both screen keys as a screen_view event; with a null appDelegate the
        // Firebase event is skipped, but the Matomo call below still runs.
        appDelegate?.logAnalyticsEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // The Matomo screen path is screenClass alone when packageName is empty, otherwise the two
        // joined by a slash, e.g. packageName "home" and screenClass "FeedFragment" give
        // "home/FeedFragment"; the title carries screenName.
        TrackHelper.track()
            .screen(if (packageName.isEmpty()){
                screenClass
            } else {
                "$packageName/$screenClass"
            })
            .title(screenName)
            .with(appDelegate?.tracker)
    }

    /**
     * BaseController - logAnalyticsAPIErrorEvent
     * @pre: errorType: String
     * @pre: request: String
     * @pre: appDelegate: AppDelegate
     * @post: logAnalyticsEvent to Firebase Analytics if AppDelegate is not null
     * @post: trackEvent to Matomo
     */
    private fun logAnalyticsAPIErrorEvent(errorType: String, request: String, appDelegate: AppDelegate?) {
        val bundle = Bundle();
        // request describes the failed call; processAPIResponseError passes the redo lambda's
        // toString().
        bundle.putString("request_method", request)

        // The user id is added only when a context is available and the stored user has a non-null
        // id; otherwise the event is sent without it.
        appDelegate?.applicationContext?.let {
            PreferencesDataAccess(it).getUser()?.id?.also {
                bundle.putLong("user_id", it)
            }
        }

        // errorType becomes the Firebase event name, e.g. "timed_out" or "api_error".
        appDelegate?.logAnalyticsEvent(errorType, bundle)

        // The same failure goes to Matomo under the category "API Errors", with errorType as both
        // action and name and the request in a custom dimension.
        TrackHelper.track()
            .dimension(Constants.MATOMO_REQUEST_METHOD, request)
            .event("API Errors", errorType)
            .name(errorType)
            .with(appDelegate?.tracker)
    }

    /**
     * BaseController - addLoader
     * @post: initialize and add additional loader view
     */
    private fun addLoader() {
        // The loader is only added to a ConstraintLayout root, because the centring below uses
        // ConstraintSet; on other roots setUserInteraction only toggles the enabled state.
        val viewMainContraintLayout = viewMain as? ConstraintLayout ?: return

        val imgLoader = ImageView(viewMainContraintLayout.context)
        imgLoader.id = View.generateViewId()
        imgLoader.tag = TAG_IMG_LOADER
        // Drawn above the error and waiting views, which use z 990, so the loader stays visible
        // over them.
        imgLoader.z = 999f
        imgLoader.background = (GradientDrawable().createShape(
            viewMainContraintLayout.context, 0, viewMainContraintLayout.context.getThemeColor(R.color.white_40_opac), 5f))

        // Added with a fixed width and height of 100.pxFromDp and left INVISIBLE;
        // setUserInteraction makes it visible once the animator is running.
        viewMainContraintLayout.addView(imgLoader, 100.pxFromDp(viewMainContraintLayout.context), 100.pxFromDp(viewMainContraintLayout.context))
        imgLoader.visibility = View.INVISIBLE

        // Cloning the layout keeps the existing children's constraints, and tying all four edges
        // of a fixed-size view to the parent centres it.
        val constraintSet = ConstraintSet()
        constraintSet.clone(viewMainContraintLayout)
        constraintSet.connect(imgLoader.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        constraintSet.connect(imgLoader.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(imgLoader.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        constraintSet.connect(imgLoader.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        constraintSet.applyTo(viewMainContraintLayout)

        // The animator is built only once per controller; a loader added later is still updated
        // because the listener looks the loader up by tag on every frame.
        if (loaderAnimatorSet == null) {
            addLoaderAnimatorSet()
        }
    }

    /**
     * BaseController - addLoaderAnimatorSet
     * @post: set loader animator set - set drawables
     */
    private fun addLoaderAnimatorSet() {
        // A ValueAnimator over drawable ids acts as a frame animation: each update sets the loader
        // image to the current animated value.
        loaderAnimatorSet = AnimatorSet()

        val valueAnimator = ValueAnimator.ofInt()

        // Builds the names loader_00 to loader_29 by zero-padding i to two digits (7 becomes
        // loader_07) and resolves each to a drawable id; mapNotNull only drops an entry when
        // viewMain or its context is null, and getIdentifier returns 0 for a name with no
        // drawable.
        val resList = (0..29).mapNotNull {i ->
            val res = "loader_${"$i".padStart(2, '0')}"
            return@mapNotNull viewMain?.context?.resources?.getIdentifier(res, "drawable", viewMain?.context?.packageName)}
        valueAnimator.setIntValues(*resList.toIntArray())

        // The loader is looked up on every update, so the animator keeps working after the loader
        // view is removed and re-added; with no loader present an update does nothing.
        valueAnimator.addUpdateListener {
            val imgLoader = viewMain
                ?.findViewWithTag<ImageView?>(TAG_IMG_LOADER)
            imgLoader?.setImageResource(it.animatedValue as Int)
        }

        // Repeats forever from the first frame; only the cancel call in setUserInteraction stops
        // it.
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.repeatCount = ValueAnimator.INFINITE

        loaderAnimatorSet?.play(valueAnimator)
        // A duration set on the AnimatorSet applies to its child animator, so one pass through all
        // 30 frames takes 1600 ms.
        loaderAnimatorSet?.duration = 1600L
        // Started at once; setUserInteraction starts it again when showing the loader and cancels
        // it when hiding.
        loaderAnimatorSet?.start()
    }

    /**
     * BaseController - setUserInteraction
     * @pre: view: View?
     * @pre: isUserInteractionEnabled: Boolean
     * @pre: isLoadingIndicatorHidden: Boolean
     * @post: view? = viewMain if null
     * @post: isUserInteractionEnabled to view, if view is ViewGroup call it recursive
     */
    fun setUserInteraction(
        view: View? = null,
        isUserInteractionEnabled: Boolean,
        isLoadingIndicatorHidden: Boolean
    ) {
        // Only the top-level call has view == null, since recursive calls pass a child, so
        // enabling with the loader hidden clears the error overlays once per tree and not once per
        // child.
        if (view == null && isUserInteractionEnabled && isLoadingIndicatorHidden) {
            // call removeErrorMessageIfAny only from parent, not as a
            // recursive call for the viewGroup's inside view hierarchy
            removeErrorMessageViewIfAny()
        }

        // Loader handling also runs only at the top level; recursive calls go straight to the
        // enabled flag.
        if (view == null) {
            // initialize imgLoader reference for parent view or add it if loader should be visible
            var imgLoader = viewMain?.findViewWithTag<ImageView?>(TAG_IMG_LOADER)

            // Asking to show the loader when none exists adds one and looks it up again; addLoader
            // does nothing on a non-ConstraintLayout root, so imgLoader can still be null here.
            if (!isLoadingIndicatorHidden && imgLoader == null) {
                // add loader if parent and loader is not added yet
                addLoader()
                imgLoader = viewMain?.findViewWithTag(TAG_IMG_LOADER)
            }

            // Hiding uses GONE and cancels the animator; showing restarts the animator before the
            // loader becomes visible.
            if (isLoadingIndicatorHidden) {
                imgLoader?.visibility = View.GONE
                loaderAnimatorSet?.cancel()
            } else {
                loaderAnimatorSet?.start()
                imgLoader?.visibility = View.VISIBLE
            }
        }

        // Sets this view's enabled flag, then recurses into each child, e.g. disabling a root that
        // holds a toolbar and a form also disables every button nested inside them.
        val baseView = view ?: viewMain
        baseView?.isEnabled = isUserInteractionEnabled
        if (baseView is ViewGroup) {
            for (i in 0 until baseView.childCount) {
                val childView = baseView.getChildAt(i)
                // RecyclerView children, and everything inside them, keep their current enabled
                // state.
                if (childView is RecyclerView) {
                    continue
                }
                setUserInteraction(childView, isUserInteractionEnabled, isLoadingIndicatorHidden)
            }
        }
    }

    /**
     * BaseController - showBlackFridayView
     * @pre: context: Context?
     * @pre: blackFridayWaitingViewListener: BlackFridayWaitingViewListener
     * @post: take the current viewMainContraintLayout = viewMain
     * @post: if context is a DashboardActivity, viewMainContraintLayout =
     * its additional views container
     * @post: add black friday waiting view if not exists
     */
    fun showBlackFridayView(
        context: Context?,
        blackFridayWaitingViewListener: BlackFridayWaitingViewListener,
    ) {
        displayLogMessage(this, "showBlackFridayView - from base controller")
        // Nothing is shown without a context; resetNetworkErrorView passes viewMain's context or
        // the dashboard container's context.
        if (context == null) return

        var viewMainContraintLayout = viewMain

        // On the dashboard, the waiting view goes into its additional views container instead of
        // viewMain, and the dashboard status bar turns black before the modal check below.
        val dashboardActivity = context as? DashboardActivity
        if (dashboardActivity != null) {
            viewMainContraintLayout = dashboardActivity.viewAdditionalViewsContainer
            dashboardActivity.setStatusBar(R.color.black)
        }

        val baseActivity = context as? BaseActivity
        // Modal activities that implement ModalActivityListener get no waiting view, although the
        // dashboard status bar change above has already been made.
        if (baseActivity?.isModal == true && baseActivity is ModalActivityListener) {
            return
        }

        var blackFridayWaitingView = viewMainContraintLayout
            ?.findViewWithTag<BlackFridayWaitingView?>("blackFridayWaitingView")

        // A new view is added when none is found or when bfListener is null, e.g. after
        // removeErrorMessageViewIfAny cleared it; the view is then searched for again and stays
        // null if the container was not a ConstraintLayout.
        if (blackFridayWaitingView == null || bfListener == null) {
            displayLogMessage(this, "create and add black friday view")
            addBlackFridayErrorView(viewMainContraintLayout, blackFridayWaitingViewListener)
            blackFridayWaitingView = viewMainContraintLayout?.findViewWithTag("blackFridayWaitingView")
        }
        // addBlackFridayErrorView leaves the view INVISIBLE, so this line shows new and reused
        // views alike.
        blackFridayWaitingView?.visibility = View.VISIBLE

        baseActivity?.setStatusBar(R.color.black)
    }

    /**
     * BaseController - addBlackFridayErrorView
     * @pre: viewContainer: View?
     * @pre: blackFridayWaitingViewListener: BlackFridayWaitingViewListener
     * @post: initialize BlackFridayWaitingView and add to viewContainer subviews, if viewContainer is a ConstraintLayout
     * @after: BlackFridayWaitingView
     */
    private fun addBlackFridayErrorView(
        viewContainer: View?,
        blackFridayWaitingViewListener: BlackFridayWaitingViewListener,
    ) {
        // Only a ConstraintLayout container takes the view; otherwise nothing is added and
        // bfListener stays unchanged.
        val viewMainContraintLayout = viewContainer as? ConstraintLayout ?: return

        val bfWaitingView = BlackFridayWaitingView(
            viewMainContraintLayout.context, blackFridayWaitingViewListener)
        bfWaitingView.id = View.generateViewId()
        bfWaitingView.z = 990f
        bfWaitingView.tag = "blackFridayWaitingView"
        bfWaitingView.setBackgroundColor(Color.BLACK)
        // Returning true consumes every touch, so the content underneath cannot be used while the
        // view covers it.
        bfWaitingView.setOnTouchListener { view, motionEvent -> return@setOnTouchListener true}

        // A size of 0 by 0 means match-constraint in ConstraintLayout, so with all four edges tied
        // to the parent below, the view fills the container.
        viewMainContraintLayout.addView(bfWaitingView, 0, 0)
        bfWaitingView.visibility = View.INVISIBLE

        val constraintSet = ConstraintSet()
        constraintSet.clone(viewMainContraintLayout)
        constraintSet.connect(bfWaitingView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        constraintSet.connect(bfWaitingView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(bfWaitingView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        constraintSet.connect(bfWaitingView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        constraintSet.applyTo(viewMainContraintLayout)

        // removeErrorMessageViewIfAny sets the dashboard container to GONE, so it has to be made
        // visible again here.
        viewMainContraintLayout.visibility = View.VISIBLE

        // Stored only after the view is in place; a non-null value tells resetNetworkErrorView
        // that a waiting view should be restored.
        bfListener = blackFridayWaitingViewListener
    }

    /**
     * BaseController - showOfflineNetworkErrorView
     * @post: show network error view when an app is offline or there is a response for NO INTERNET connectivity
     */
    fun showOfflineNetworkErrorView(context: Context?, networkErrorViewListener: NetworkErrorViewListener, customMessage: String? = null, networkErrorViewShouldCoverTopBar: Boolean = false) {
        // A custom message replaces the default no-internet text; the icon is always the
        // no-internet drawable.
        if (context == null) return

        showNetworkErrorView(
            customMessage
                ?: context.getString(R.string.you_are_not_connected_to_the_internet),
            R.drawable.icon_no_internet, networkErrorViewListener, networkErrorViewShouldCoverTopBar)
    }

    /**
     * BaseController - showTimedOutRequestErrorView
     * @post: show network error view when a request timed out
     */
    fun showTimedOutRequestErrorView(context: Context?, networkErrorViewListener: NetworkErrorViewListener, customMessage: String? = null, networkErrorViewShouldCoverTopBar: Boolean = false) {
        // Timed-out requests share the generic no-result icon with API errors; only the default
        // text differs.
        if (context == null) return

        showNetworkErrorView(customMessage
            ?: context.getString(R.string.service_momentarily_unavailable),
            R.drawable.icon_general_no_result, networkErrorViewListener, networkErrorViewShouldCoverTopBar)
    }

    /**
     * BaseController - showAPIResponseErrorView
     * @post: show network error view when the platform responds with an error
     */
    fun showAPIResponseErrorView(context: Context?, networkErrorViewListener: NetworkErrorViewListener, customMessage: String? = null, networkErrorViewShouldCoverTopBar: Boolean = false) {
        // processAPIResponseError uses this for API, JSON and unreachable-server errors.
        if (context == null) return

        showNetworkErrorView(customMessage ?: context.getString(R.string.talnelor_platform_unavailable),
            R.drawable.icon_general_no_result, networkErrorViewListener, networkErrorViewShouldCoverTopBar)
    }

    /**
     * BaseController - showNetworkErrorView
     * @pre: infoMessage: CharSequence
     * @pre: infoImageResId: Int
     * @pre: networkErrorViewListener: NetworkErrorViewListener
     * @post: addNetworkErrorView and shouldDisplayNetworkErrorView is set v true;
     * - check if viewMain?.context is BaseActivity and isModal contract is applied,
     * than call setModalHeight
     * @after: NetworkErrorView
     */
    private fun showNetworkErrorView(
        infoMessage: CharSequence,
        infoImageResId: Int,
        networkErrorViewListener: NetworkErrorViewListener,
        networkErrorViewShouldCoverTopBar: Boolean = false
    ) {
        // An existing error view is reused, so the cover-top-bar choice only applies when the view
        // is first added.
        var networkErrorView = viewMain
            ?.findViewWithTag<NetworkErrorView?>("networkErrorView")

        if (networkErrorView == null) {
            addNetworkErrorView(networkErrorViewListener, networkErrorViewShouldCoverTopBar)
            networkErrorView = viewMain?.findViewWithTag("networkErrorView")
        }

        // The message and icon are saved only when a view exists, so resetNetworkErrorView can
        // restore them; with a non-ConstraintLayout viewMain nothing is shown or saved.
        networkErrorView?.also {
            it.setInfoMessage(infoMessage)
            it.setInfoImage(infoImageResId)
            it.visibility = View.VISIBLE

            networkErrorInfoMessage = infoMessage
            networkErrorInfoImageResId = infoImageResId
            shouldDisplayNetworkErrorView = true
        }

        // Modal activities that implement ModalActivityListener recompute their modal height after
        // the error view appears; removeErrorMessageViewIfAny does the same after removing it.
        val baseActivity = viewMain?.context

        if (baseActivity is BaseActivity) {
            if (baseActivity.isModal) {
                (baseActivity as? ModalActivityListener)?.let {
                    it.setModalHeight()
                }
            }
        }
    }

    /**
     * BaseController - addNetworkErrorView
     * @pre: networkErrorViewListener: NetworkErrorViewListener
     * @pre: networkErrorViewShouldCoverTopBar: Boolean
     * @post: initialize NetworkErrorView and add to viewMainContraintLayout subviews
     * @after: NetworkErrorView
     */
    private fun addNetworkErrorView(networkErrorViewListener: NetworkErrorViewListener, networkErrorViewShouldCoverTopBar: Boolean = false) {
        // Same ConstraintLayout requirement as the loader; on other roots no error view is
        // created, and showNetworkErrorView then finds nothing to update.
        val viewMainContraintLayout = viewMain as? ConstraintLayout ?: return

        val networkErrorView = NetworkErrorView(
            viewMainContraintLayout.context,
            listener = networkErrorViewListener)

        networkErrorView.id = View.generateViewId()
        networkErrorView.z = 990f
        networkErrorView.tag = "networkErrorView"
        // Consuming touches stops taps from reaching the content under the error view.
        networkErrorView.setOnTouchListener { view, motionEvent -> return@setOnTouchListener true }

        // A zero size combined with the edge constraints below makes the view stretch between its
        // anchors.
        viewMainContraintLayout.addView(networkErrorView, 0, 0)
        networkErrorView.visibility = View.INVISIBLE

        // Constraint set to connect network error view to TopBarView view if exists
        val viewTopBar = viewMainContraintLayout.findViewById<ConstraintLayout?>(R.id.viewTopBar)

        val constraintSet = ConstraintSet()
        constraintSet.clone(viewMainContraintLayout)

        // The top edge sits under viewTopBar, leaving the bar uncovered, unless there is no bar or
        // the caller asks to cover it; in those cases the view starts at the parent's top.
        if (viewTopBar != null && !networkErrorViewShouldCoverTopBar) {
            constraintSet.connect(networkErrorView.id,
                ConstraintSet.TOP,
                viewTopBar.id,
                ConstraintSet.BOTTOM,
                0)
        } else {
            constraintSet.connect(networkErrorView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        }

        constraintSet.connect(networkErrorView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        constraintSet.connect(networkErrorView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        constraintSet.connect(networkErrorView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        constraintSet.applyTo(viewMainContraintLayout)
    }

    /**
     * BaseController - resetNetworkErrorView
     * @pre: networkErrorViewListener: NetworkErrorViewListener
     */
    fun resetNetworkErrorView(networkErrorViewListener: NetworkErrorViewListener) {
        // Re-shows the last saved message and icon, with an empty message if none was saved; the
        // cover-top-bar flag is not saved, so a newly added view uses the default of false.
        if (shouldDisplayNetworkErrorView) {
            val message = networkErrorInfoMessage ?: ""
            showNetworkErrorView(message, networkErrorInfoImageResId!!, networkErrorViewListener)
        }
        // A stored bfListener means a waiting view was shown, so it is shown again with that
        // listener, using the dashboard container's context when viewMain is null.
        bfListener?.let {
            showBlackFridayView(viewMain?.context
                ?: DashboardActivity.instance?.viewAdditionalViewsContainer?.context
            , it)
        }
    }

    /**
     * BaseController - removeErrorMessageViewIfAny
     * @post: reset bfListener
     * @post: remove network error view and black friday view if any
     * @post: shouldDisplayNetworkErrorView is set v false
     */
    fun removeErrorMessageViewIfAny() {
        // Clearing the listener first makes the next showBlackFridayView add a fresh view.
        bfListener = null

        // A waiting view found in viewMain is removed with removeView, which acts on viewMain's
        // direct children, and the activity's status bar is reset.
        var bfWatingView = viewMain
            ?.findViewWithTag<BlackFridayWaitingView?>("blackFridayWaitingView")

        bfWatingView?.also {
            (viewMain as? ViewGroup)?.removeView(it)
            (viewMain?.context as? BaseActivity)?.setStatusBar()
        }

        // A waiting view in the dashboard container is removed as well; the container is hidden
        // and the dashboard status bar is reset.
        bfWatingView = DashboardActivity.instance
            ?.viewAdditionalViewsContainer
            ?.findViewWithTag<BlackFridayWaitingView?>("blackFridayWaitingView")

        bfWatingView?.also {
            DashboardActivity.instance?.viewAdditionalViewsContainer?.removeView(it)
            DashboardActivity.instance?.viewAdditionalViewsContainer?.visibility = View.GONE
            DashboardActivity.instance?.setStatusBar()
        }


        // The error view is removed rather than hidden, so the next showNetworkErrorView builds a
        // new one and applies its cover-top-bar flag.
        viewMain
            ?.findViewWithTag<NetworkErrorView?>("networkErrorView")
            ?.let {
                (viewMain as? ViewGroup)?.removeView(it)
            }

        // Clearing all three fields together keeps the rule that the image id is set whenever
        // shouldDisplayNetworkErrorView is true.
        shouldDisplayNetworkErrorView = false
        networkErrorInfoMessage = null
        networkErrorInfoImageResId = null

        (viewMain?.context as? BaseActivity)?.also {
            if (it.isModal) {
                (it as? ModalActivityListener)?.let {
                    it.setModalHeight()
                }
            }
        }
    }

    /**
     * BaseController - redoApiCalls
     * @post: redo listNetworkErrorActions
     * @post: clear listNetworkErrorActions
     */
    fun redoApiCalls() {
        // Each queued retry runs in the order it was queued, then the queue is emptied, so a retry
        // that fails again has to be queued anew by processAPIResponseError.
        listNetworkErrorActions.forEach {
            it.invoke()
        }

        listNetworkErrorActions.clear()
    }

    /**
     * BaseController - showNotificationSettings
     * @pre: context: Context?
     * @post: open notification settings
     */
    fun showNotificationSettings(context: Context?) {
        // Sets both the older app_package and app_uid extras and the Settings.EXTRA_APP_PACKAGE
        // key; with a null context the intent is built but never started.
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", context?.packageName)
        intent.putExtra("app_uid", context?.applicationInfo?.uid)
        intent.putExtra("android.provider.extra.APP_PACKAGE", context?.packageName)
        context?.startActivity(intent)
    }

    /**
     * BaseController - addNetworkErrorAction
     * @pre: action: () -> Unit
     * @post: append to listNetworkErrorActions
     */
    private fun addNetworkErrorAction(action: () -> Unit) {
        // Duplicates are judged by the lambda's equals, so the same function object queued twice
        // runs only once, while two separately created lambdas with the same body are both kept.
        if (!listNetworkErrorActions.contains(action)) {
            displayLogMessage(this, "network error action is not contained")
            displayLogMessage(this, "$action")
            listNetworkErrorActions.add(action)
            displayLogMessage(this, "We have : ${listNetworkErrorActions.count()} methods to execute")
        } else {
            displayLogMessage(this, "network error action is already contained")
            displayLogMessage(this, "$action")
        }
    }

    /**
     * BaseController - clearNetworkErrorActions
     * @post: clear listNetworkErrorActions
     */
    fun clearNetworkErrorActions() {
        // Drops the queued retries without running them.
        listNetworkErrorActions.clear()
    }

    /**
     * BaseController - processAPIResponseError
     * @pre: baseActivity: BaseActivity?
     * @pre: baseFragment: BaseFragment?
     * @pre: result: Resource<T>
     * @pre: redoMethod: () -> Unit
     * @pre: canBeRedone: Boolean
     * @pre: shouldDisplayErrorMessage: Boolean
     * - check result status and result code of reponse and bind with self-resolved errors
     * - if can be redone and is -996, -989, -1000, -992 or -995,
     *    append redoMethod to ListNetworkErrorActions and show
     *    consequent network error view
     * - based on error code, call the consequent method
     */
    fun <T> processAPIResponseError(
        baseActivity: BaseActivity?,
        baseFragment: BaseFragment?,
        result: Resource<T>,
        redoMethod: () -> Unit,
        canBeRedone: Boolean = true,
        shouldDisplayErrorMessage: Boolean = true,
    ) {
        // Results that are not ERROR, and errors the caller asks to keep quiet, are ignored
        // entirely: nothing is queued or shown.
        if (result.status == Status.ERROR && shouldDisplayErrorMessage) {
            // NO_CONTENT_SHOULD_BE_DISPLAYED goes to the waiting-view branch at the end; every
            // other code is handled according to whether the call can be retried.
            if (result.code != Constants.NO_CONTENT_SHOULD_BE_DISPLAYED) {
                if (canBeRedone) {
                    when (result.code) {
                        // A lost connection is queued for retry and shown without an analytics
                        // event; both the activity and the fragment are told, and only the
                        // non-null one acts.
                        Constants.NETWORK_EXCEPTION -> {
                            addNetworkErrorAction(redoMethod)
                            baseActivity?.showOfflineNetworkErrorView()
                            baseFragment?.showOfflineNetworkErrorView()
                        }
                        Constants.TIMEOUT_EXCEPTION -> {
                            // The lambda's toString() is sent as the request description; the
                            // delegate comes from the activity or, for a fragment, from its
                            // hosting BaseActivity.
                            val eventDetails = redoMethod.toString()
                            val appDelegate = baseActivity?.appDelegate
                                ?: (baseFragment?.context as? BaseActivity)?.appDelegate
                            logAnalyticsAPIErrorEvent("timed_out", eventDetails, appDelegate)

                            addNetworkErrorAction(redoMethod)
                            baseActivity?.showTimedOutRequestErrorView()
                            baseFragment?.showTimedOutRequestErrorView()
                        }
                        // These three codes share one path: an api_error event, a queued retry and
                        // the platform-unavailable view.
                        Constants.API_RESPONSE_ERROR, Constants.JSON_EXCEPTION, Constants.SERVER_UNREACHABLE_EXCEPTION -> {
                            val eventDetails = redoMethod.toString()
                            val appDelegate = baseActivity?.appDelegate
                                ?: (baseFragment?.context as? BaseActivity)?.appDelegate
                            logAnalyticsAPIErrorEvent("api_error", eventDetails, appDelegate)

                            addNetworkErrorAction(redoMethod)
                            baseActivity?.showAPIResponseErrorView()
                            baseFragment?.showAPIResponseErrorView()
                        }
                        // Queued for retry with nothing shown, so the call only runs again when
                        // something else calls redoApiCalls.
                        Constants.PROTOCOL_EXCEPTION -> {
                            if (canBeRedone) {
                                addNetworkErrorAction(redoMethod)
                            }
                        }
                        // The token was renewed, so the call is repeated at once instead of being
                        // queued.
                        Constants.HTTP_TOKEN_REGENERATED -> {
                            redoMethod()
                        }
                        // The logout message is shown with automatic dismissal turned off, and
                        // only when viewMain's context is a BaseActivity.
                        Constants.HTTP_TOKEN_REGENERATED_AND_LOGGED_OUT -> {
                            (viewMain?.context as? BaseActivity)?.also {
                                it.showMessage(it.getString(R.string.token_regenerated_logout_message), disableAutomaticDismissal = true)
                            }
                        }
                        Constants.CANCELLATION_ERROR -> {
                            // no message is displayed for this code
                        }
                        // display error message now
                        else -> {
                            // Any other code shows the server's message, if there is one, through
                            // viewMain's activity; no retry is queued.
                            result.message?.also {
                                (viewMain?.context as? BaseActivity)?.showMessage(it)
                            }
                        }
                    }
                } else {
                    // Calls that cannot be retried never get the connectivity or error views; only
                    // token handling and cancellation are special-cased, so network codes fall
                    // through to the message branch.
                    when (result.code) {
                        Constants.HTTP_TOKEN_REGENERATED_AND_LOGGED_OUT -> {
                            (viewMain?.context as? BaseActivity)?.also {
                                it.showMessage(it.getString(R.string.token_regenerated_logout_message), disableAutomaticDismissal = true)
                            }
                        }
                        Constants.HTTP_TOKEN_REGENERATED -> {
                            redoMethod()
                        }
                        Constants.CANCELLATION_ERROR -> {
                            // no message is displayed for this code
                        }
                        else -> {
                            result.message?.also {
                                (viewMain?.context as? BaseActivity)?.showMessage(it)
                            }
                        }
                    }
                }
            } else {
                // do something when no result
                baseActivity?.showBlackFridayView()
                baseFragment?.showBlackFridayView()

                // The no-content call is queued only when it can be retried, so a later
                // redoApiCalls repeats it.
                if (canBeRedone) {
                    addNetworkErrorAction(redoMethod)
                }
            }
        }
    }

    /**
     * Compares activityClassName with the fully qualified class name of the top activity in the
     * app's first task; when that top activity is the listed receiver class and a second task
     * exists, the second task's top activity is compared instead.
     */
    fun isTopActivity(context: Context, activityClassName: String): Boolean {
        var currentActivityName = ""
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.let {
            it.appTasks?.also {
                if (it.isNotEmpty()) {
                    val taskInfo = it[0].taskInfo
                    currentActivityName = taskInfo.topActivity?.className ?: ""

                    if (currentActivityName == "com.onesignal.NotificationOpenedReceiver" && it.size > 1) {
                        currentActivityName = it[1].taskInfo.topActivity?.className ?: ""
                    }
                }
            }
        }

        return currentActivityName == activityClassName
    }

    /**
     * Runs the action at once only when isVisible is true, the app is in the foreground and
     * activityClassName is the top activity, found the same way as in isTopActivity; otherwise the
     * action is queued once for invokeNotifiedMethods. The context is taken from the fragment
     * first, then the activity, and the foreground check needs that context to be a BaseActivity.
     */
    fun addOrExecuteNotifiedMethodToInvoke(baseFragment: BaseFragment?, baseActivity: BaseActivity?, activityClassName: String?, isVisible: Boolean = true, action: () -> Unit) {
        displayLogMessage(this@BaseController, "Add or execute notified method to invoke")
        var currentActivityName = ""
        (baseFragment?.context ?: baseActivity) ?.let {
            (it.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.let {
                it.appTasks?.also {
                    if (it.isNotEmpty()) {
                        val taskInfo = it[0].taskInfo
                        currentActivityName = taskInfo?.topActivity?.className ?: ""

                        if (currentActivityName == "com.onesignal.NotificationOpenedReceiver" && it.size > 1) {
                            currentActivityName = it[1].taskInfo.topActivity?.className ?: ""
                        }
                    }
                }
            }
        }

        displayLogMessage(this@BaseController, "Action - ${action}")
        if (isVisible && ((baseFragment?.context ?: baseActivity) as? BaseActivity)?.appDelegate?.isAppOnForeground == true && currentActivityName == activityClassName) {
            displayLogMessage(this@BaseController, "Invoke action")
            action.invoke()
        } else if (!listNotifiedMethodToInvoke.contains(action)) {
            displayLogMessage(this@BaseController, "add action")

            listNotifiedMethodToInvoke.add(action)
            displayLogMessage(this@BaseController, "list notified methods to invoke ${listNotifiedMethodToInvoke.size}")
        } else {
            displayLogMessage(this@BaseController, "Action is already contained")
        }
    }

    /**
     * Same top-activity lookup as addOrExecuteNotifiedMethodToInvoke but without the foreground
     * check, so it can return true while the app is in the background.
     */
    fun isControllerVisible(baseFragment: BaseFragment?, baseActivity: BaseActivity?, activityClassName: String?, isVisible: Boolean = true): Boolean {
        var currentActivityName = ""
        (baseFragment?.context ?: baseActivity) ?.let {
            (it.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.let {
                it.appTasks?.also {
                    if (it.isNotEmpty()) {
                        val taskInfo = it[0].taskInfo
                        currentActivityName = taskInfo.topActivity?.className ?: ""

                        if (currentActivityName == "com.onesignal.NotificationOpenedReceiver" && it.size > 1) {
                            currentActivityName = it[1].taskInfo.topActivity?.className ?: ""
                        }
                    }
                }
            }
        }

        return isVisible && currentActivityName == activityClassName
    }

    /**
     * Runs every deferred action in the order it was queued, then empties the list; nothing here
     * checks visibility again, so the caller chooses the moment.
     */
    fun invokeNotifiedMethods() {
        listNotifiedMethodToInvoke.forEach {
            it.invoke()
        }

        listNotifiedMethodToInvoke.clear()
    }

}
