/*
 * Shows a 60-frame splash animation while resolving a Firebase Dynamic Link from the launch
 * intent, then routes to a product page, a product listing or the dashboard. onCreate starts the
 * animation and marks the first launch. onResume and onNewIntent start the link lookup, and
 * onResume also arms a timer that fires when the animation ends. Two flags tie the lookup to the
 * timer: isCheckingForDynamicLink says a lookup is in flight, and shouldDisplayDashboard records
 * that the timer fired during one. Whichever finishes last opens the dashboard, unless the link
 * already navigated away and finished this screen.
 */
package ro.talnelor.evercloud

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import java.util.Locale
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.databinding.ActivityLaunchScreenBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.products_listing.ProductDetailsActivity
import ro.talnelor.evercloud.modules.products_listing.ProductsListingActivity

class LaunchScreenActivity : BaseActivity() {
    private lateinit var binding: ActivityLaunchScreenBinding

    /**
     * Holds the running splash animation; it is reset to null when the animation ends or the
     * dashboard opens, so a later cancel is skipped.
     */
    private var animatorSet: AnimatorSet? = null
    private var imgAnimation: ImageView? = null

    private var isFirstLaunch = false
    /**
     * Stops onResume and onNewIntent from starting a second lookup while one is pending; every
     * outcome of the lookup sets it back to false.
     */
    private var isCheckingForDynamicLink = false

    /**
     * Set only when the timer fires during a lookup, so the lookup's completion knows to open the
     * dashboard itself.
     */
    private var shouldDisplayDashboard = false

    /**
     * Taken from the launch intent and handed on to the dashboard unchanged, together with
     * notificationID.
     */
    private var menuToOpen: String? = null
    private var notificationID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityLaunchScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        imgAnimation = binding.imgAnimation

        // The binding is inflated and the image view captured before the base class's onCreate
        // runs.
        super.onCreate(savedInstanceState)

        val menuName = intent.getStringExtra("MENU_TO_OPEN")
        if (menuName != null) {
            menuToOpen = menuName
        }
        notificationID = intent.getStringExtra("notification_id")

        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "")

        window.statusBarColor = getThemeColor(this, R.color.blue)

        // Lets content draw behind the system bars; false for light status bars gives light icons
        // over the blue bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false

        showAnimation()

        // Only onResume reads this flag, to decide whether to arm the dashboard timer.
        isFirstLaunch = true
    }

    private fun showAnimation() {
        animatorSet = AnimatorSet()
        val animator = ValueAnimator.ofInt()

        val drawables = mutableListOf<Int>()

        // Builds the 60 frame resource ids by name, with the index padded to two digits, so index
        // 7 gives the suffix 07.
        for (index in 0..59) {
            drawables.add(
                resources.getIdentifier(
                    "splash_screen_animation_v04_${
                        index.toString().padStart(2, '0')
                    }",
                    "drawable", packageName
                )
            )
        }

        animator.setIntValues(*(drawables.toIntArray()))

        // Each animation tick shows the frame id that the animator currently yields; the null-safe
        // call skips updates if the view is not set.
        animator.addUpdateListener { valueAnimator ->
            imgAnimation?.let {
                it.setImageResource(valueAnimator.animatedValue as Int)
            }
        }

        animator.repeatCount = 0

        animatorSet?.play(animator)
        // 2400 ms here matches the 2400 ms delay in onResume, so the dashboard attempt comes when
        // the last frame is due.
        animatorSet?.duration = 2400 // 60 animation sprites * 40 ms each
        animatorSet?.start()
        // The listener is attached after start but still receives the end callback, which also
        // follows a cancel from showDashboard.
        animatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                drawables.clear()
                animatorSet = null

                super.onAnimationEnd(animation)
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A new intent can carry a different link, so it is checked unless a lookup is already
        // running.
        if (!isCheckingForDynamicLink) {
            checkForDynamicLinks()
        }
    }

    override fun onResume() {
        super.onResume()

        displayLogMessage("onResume")

        if (!isCheckingForDynamicLink) {
            checkForDynamicLinks()
        }

        if (isFirstLaunch) {
            val handler = Handler(Looper.getMainLooper())
            // When the delay elapses, the dashboard opens now only if no lookup is pending and
            // this screen is displayed; otherwise the flag defers it to doAfterDynamicLinksCheck.
            handler.postDelayed({
                displayLogMessage("ShowDashboard try")

                if (!isCheckingForDynamicLink && isCurrentControllerDisplayed()) {
                    displayLogMessage("Is not checking for dynamic links yet")
                    addOrExecuteNotifiedMethodToInvoke { showDashboard() }
                } else {
                    displayLogMessage("Is checking for dynamic link")
                    shouldDisplayDashboard = true
                }
            }, 2400)
        }
    }

    override fun onPause() {
        super.onPause()

        // Leaving the screen clears the in-flight mark, so the next onResume starts a fresh
        // lookup.
        isCheckingForDynamicLink = false
    }

    private fun showDashboard() {
        // Stops the splash so its frames stop updating once navigation starts; finish then removes
        // this screen.
        animatorSet?.cancel()
        animatorSet = null

        DashboardActivity.show(this, menuToOpen, notificationID)
        finish()
    }


    private fun checkForDynamicLinks() {
        // Set before the lookup begins so that a timer firing meanwhile defers the dashboard
        // instead of opening it.
        isCheckingForDynamicLink = true
        displayLogMessage("Check for dynamic links")

        val instance = GoogleApiAvailability.getInstance()
        // Without Google Play services the Firebase lookup is skipped. The check is reported as
        // successful, and doAfterDynamicLinksCheck opens the dashboard only if the timer deferred it.
        if (instance.isGooglePlayServicesAvailable(applicationContext) != ConnectionResult.SUCCESS) {
            isCheckingForDynamicLink = false
            displayLogMessage("is from check dynamic links - we don't have the store")
            doAfterDynamicLinksCheck(true)

            return
        }
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                displayLogMessage("Firebase successful dynamic link")

                isCheckingForDynamicLink = false

                if (pendingDynamicLinkData != null) {
                    displayLogMessage("pending Dynamic link is not null")

                    // The query parameters come from the activity's own intent data, not from the
                    // resolved dynamic link.
                    val intent = intent
                    val deepLink = pendingDynamicLinkData.link
                    // The link text with the fixed store prefix removed; this remainder is used as
                    // the product id or listing path.
                    var afterDeepLink = deepLink?.toString()?.replace("https://www.store.example/", "")

                    val linkData = intent.data
                    val sourceTitle = linkData?.getQueryParameter("st")
                    val sourceDestination = linkData?.getQueryParameter("sd")

                    if (afterDeepLink != null) {
                        displayLogMessage("Open dynamic link in app")

                        // Only UTM parameters present on the link are copied into the analytics
                        // bundle under the matching Firebase keys.
                        val params = Bundle().apply {
                            linkData?.getQueryParameter("utm_source")?.let { putString(FirebaseAnalytics.Param.SOURCE, it) }
                            linkData?.getQueryParameter("utm_medium")?.let { putString(FirebaseAnalytics.Param.MEDIUM, it) }
                            linkData?.getQueryParameter("utm_campaign")?.let { putString(FirebaseAnalytics.Param.CAMPAIGN, it) }
                            linkData?.getQueryParameter("utm_term")?.let { putString(FirebaseAnalytics.Param.TERM, it) }
                            linkData?.getQueryParameter("utm_content")?.let { putString(FirebaseAnalytics.Param.CONTENT, it) }
                            linkData?.getQueryParameter("utm_source_platform")?.let { putString(FirebaseAnalytics.Param.SOURCE_PLATFORM, it) }
                            linkData?.getQueryParameter("utm_creative_format")?.let { putString(FirebaseAnalytics.Param.CREATIVE_FORMAT, it) }
                            linkData?.getQueryParameter("utm_marketing_tactic")?.let { putString(FirebaseAnalytics.Param.MARKETING_TACTIC, it) }
                        }

                        // A null destination passes both inequalities and lands here, so the later
                        // non-null assertion only ever sees CATALOG or SEARCH.
                        if (
                            sourceDestination?.uppercase(Locale.getDefault()) != "CATALOG".uppercase(Locale.getDefault()) &&
                            sourceDestination?.uppercase(Locale.getDefault()) != "SEARCH".uppercase(Locale.getDefault())
                        ) {
                            // Only PRODUCT navigates from this branch; any other destination falls
                            // through to the dashboard check without opening a page.
                            if (sourceDestination?.uppercase(Locale.getDefault()) == "PRODUCT".uppercase(Locale.getDefault())) {
                                displayLogMessage("Should display product details from dynamic link")

                                appDelegate?.logAnalyticsEvent("deep_link_product_view", params)

                                ProductDetailsActivity.show(
                                    applicationContext,
                                    afterDeepLink,
                                    Constants.PresentationSource.Notification,
                                    Constants.PresentationContent.NotificationProduct,
                                    null
                                )

                                // Finishing makes isFinishing true, which keeps
                                // doAfterDynamicLinksCheck from also opening the dashboard.
                                finish()
                            }

                            displayLogMessage("is from check dynamic links - success")
                            doAfterDynamicLinksCheck(true)

                            return@addOnSuccessListener
                        }

                        val category = ProductCategory()
                        category.name = sourceTitle
                        category.fullPath = afterDeepLink
                        val banner = Banner()
                        banner.alt = sourceTitle

                        // The same uppercase comparison as above selects Search for SEARCH and
                        // Catalog for CATALOG.
                        val presentationContent = if (sourceDestination!!.uppercase(Locale.getDefault()) == "SEARCH") {
                            Constants.PresentationContent.Search
                        } else {
                            Constants.PresentationContent.Catalog
                        }

                        displayLogMessage("Should display products listing from dynamic link")

                        if (sourceDestination.uppercase(Locale.getDefault()) == "CATALOG".uppercase(Locale.getDefault())) {
                            appDelegate?.logAnalyticsEvent("deep_link_catalog_view", params)
                        } else {
                            appDelegate?.logAnalyticsEvent("deep_link_search_view", params)
                        }
                        ProductsListingActivity.show(
                            applicationContext,
                            banner,
                            category,
                            false,
                            false,
                            Constants.PresentationSource.Notification,
                            presentationContent,
                            null
                        )
                        // After finish, the shared success call below still runs, but the
                        // dashboard stays closed because this screen is finishing.
                        finish()
                    }
                }

                // Also reached when there is no pending link or the link text is null, so the
                // deferred dashboard can open.
                displayLogMessage("is from check dynamic links - success")
                doAfterDynamicLinksCheck(true)
            }
            .addOnFailureListener(this) { exception ->
                isCheckingForDynamicLink = false
                displayLogMessage("getDynamicLink:onFailure ${exception.toString()}")
                displayLogMessage("Firebase error dynamic link")

                displayLogMessage("is from check dynamic links - failure")
                // Failure and cancellation still release the deferred dashboard; the false value
                // only shows up in the log message.
                doAfterDynamicLinksCheck(false)
            }
            .addOnCanceledListener {
                isCheckingForDynamicLink = false
                displayLogMessage("is from check dynamic links - canceled")
                doAfterDynamicLinksCheck(false)
            }
    }

    /**
     * The success flag only goes into the log message; it does not change whether the dashboard
     * opens.
     */
    private fun doAfterDynamicLinksCheck(isSuccessful: Boolean) {
        displayLogMessage("doAfterDynamicLinksCheck - isSuccessful: $isSuccessful   -  shouldDisplayDashboard: $shouldDisplayDashboard")
        // The dashboard opens here only when the timer had deferred it and the lookup did not
        // navigate elsewhere (navigating finishes this screen).
        if (shouldDisplayDashboard && !isFinishing) {
            addOrExecuteNotifiedMethodToInvoke { showDashboard() }
        }
    }
}
