/*
 * Routes a tap on a OneSignal push notification to a screen, using the notification's additional
 * data keys mobile_action, link, notification_id and alt. onClick reads those keys and applies
 * rules in order. While a BF view is presented it only brings the app forward. Otherwise, actions
 * that carry a link open product details, a product listing or an HTML page. SHOPPING_CART goes
 * through the DashboardActivity singleton or a fresh launch of LaunchScreenActivity. Every other
 * case ends in treatNoNotificationInfoAction, which reopens the app only when it is in the
 * background. All launching relies on appDelegate's application context, so with a null
 * appDelegate the launch helpers return without starting anything.
 */
package ro.talnelor.evercloud.logic.push_notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import org.json.JSONObject
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.LaunchScreenActivity
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.Constants.PresentationContent
import ro.talnelor.evercloud.logic.Constants.PresentationSource
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.products_listing.ProductDetailsActivity
import ro.talnelor.evercloud.modules.products_listing.ProductsListingActivity
import java.util.Locale

/**
 * appDelegate is nullable, so every use below goes through a safe call; a null delegate makes the
 * foreground checks false and the launch helpers return early.
 */
class OneSignalNotificationClickListener(private val appDelegate: AppDelegate?) : INotificationClickListener {

    override fun onClick(event: INotificationClickEvent) {
        displayLogMessage(this, "notificationOpened")

        // additionalData can be null. Each key is read only after has(), because JSONObject.get
        // throws for a missing key. The as? cast turns a non-string value into null instead of
        // throwing.
        val data: JSONObject? = event.notification.additionalData
        val mobileAction: String?
        var url: String? = null
        val locale = Locale.getDefault()

        var notificationID: String? = null

        mobileAction = if (data != null && data.has("mobile_action")) {
            (data.get("mobile_action") as? String)
        } else {
            null
        }

        if (data != null && data.has("link")) {
            url = (data.get("link") as? String)
        }

        if (data != null && data.has("notification_id")) {
            notificationID = data.get("notification_id") as? String
        }

        // Entries are compared after uppercasing, so matching is case-insensitive. For example,
        // "product" becomes "PRODUCT" and is found, and "html_page" is stored here as "HTML_PAGE".
        val mobileActionsWithIntegration: MutableList<String> = mutableListOf(
                "PRODUCT",
                "SEARCH",
                "CATALOG",
                "CAMPAIGN",
                "html_page".uppercase(locale),
                "SHOPPING_CART".uppercase(locale)
        )

        // A null mobileAction gives contains(null), which is false, so such notifications take the
        // fallback path.
        val integrateWithMobileApp: Boolean = mobileActionsWithIntegration.contains(mobileAction?.uppercase(locale))

        // While that view is presented the payload is ignored, so no screen is pushed over it;
        // only the background relaunch logic runs.
        if (appDelegate?.hasBFViewPresented() == true) {
            displayLogMessage(this, "isBFViewPresented")

            treatNoNotificationInfoAction()

            return
        }

        displayLogMessage(this, "BFView not presented")

        // This block handles link-based actions. SHOPPING_CART, or any integrated action whose
        // link is missing, skips it and reaches the checks further down.
        if (integrateWithMobileApp && mobileAction != null) {
            if (mobileAction.uppercase(locale) != "SHOPPING_CART".uppercase(locale) && url != null) {
                // HTML pages keep the full link, the other actions use the path relative to the shop host
                val fullPath: String = if (mobileAction.uppercase(locale) != "html_page".uppercase(locale)) {
                    url.replace("https://www.shop.example/", "")
                } else {
                    url
                }

                if (mobileAction.equals("PRODUCT", ignoreCase = true)) {
                    displayLogMessage(this, "should display product details")

                    ProductDetailsActivity.show(
                            appDelegate?.applicationContext,
                            fullPath,
                            PresentationSource.Notification,
                            PresentationContent.NotificationProduct,
                            notificationID
                    )
                } else if (listOf("SEARCH", "CATALOG").contains(mobileAction.uppercase(locale))) {
                    displayLogMessage(this, "should display search, catalog")

                    val searchBanner = Banner()
                    val searchProductCategory = ProductCategory()
                    searchProductCategory.fullPath = fullPath

                    // An alt string in the payload names both the category and the banner. When it
                    // is absent, the recommended_products resource is used instead; that lookup
                    // stays null if there is no application context.
                    if (data != null && data.has("alt")) {
                        val alt: String? = data.get("alt") as? String

                        if (alt != null) {
                            searchProductCategory.name = alt
                            searchBanner.alt = alt
                        }
                    }

                    if (searchProductCategory.name == null) {
                        searchProductCategory.name = appDelegate?.applicationContext?.getString(
                                R.string.recommended_products
                        )

                        searchBanner.alt = searchProductCategory.name
                    }

                    // Both SEARCH and CATALOG reach this branch, and only the presentation content
                    // distinguishes them.
                    val presentationContent: PresentationContent = if (mobileAction.uppercase(locale) == "SEARCH") {
                        PresentationContent.Search
                    } else {
                        PresentationContent.Catalog
                    }

                    ProductsListingActivity.show(
                            appDelegate?.applicationContext,
                            searchBanner,
                            searchProductCategory,
                            false,
                            false,
                            PresentationSource.Notification,
                            presentationContent,
                            notificationID
                    )
                } else if (mobileAction.equals("CAMPAIGN", ignoreCase = true)) {
                    displayLogMessage(this, "should display campaign")

                    val campaignBanner = Banner()
                    campaignBanner.mobileAction = "CAMPAIGN"
                    campaignBanner.link = fullPath
                    campaignBanner.campaignLink = fullPath

                    val campaignProductCategory = ProductCategory()
                    campaignProductCategory.fullPath = fullPath

                    if (data != null && data.has("alt")) {
                        val alt: String? = data.get("alt") as? String

                        if (alt != null) {
                            campaignProductCategory.name = alt
                            campaignBanner.alt = alt
                        }
                    }

                    if (campaignProductCategory.name == null) {
                        campaignProductCategory.name = appDelegate?.applicationContext?.getString(R.string.campaign)
                        campaignBanner.alt = campaignProductCategory.name
                    }

                    val dataAccess = PreferencesDataAccess(appDelegate?.applicationContext)

                    val savedCampaign = dataAccess.campaign

                    val savedCampaignLink: String? = savedCampaign?.campaignLink?.replace("https://www.shop.example/", "")
                    val campaignLink = campaignBanner.campaignLink
                    val campaignFoundInCache = (savedCampaign != null && savedCampaignLink != null && campaignLink != null
                            && savedCampaignLink.trim().equals(campaignLink.trim(), ignoreCase = true))

                    if (campaignFoundInCache) {
                        // On a match the banner takes the cached campaign id. The cached title is
                        // used only if alt is still null, which here happens only when the
                        // campaign string resource could not be read.
                        campaignBanner.campaignID = savedCampaign?.id
                        if (campaignBanner.alt == null) {
                            campaignBanner.alt = savedCampaign?.campaignTitle
                        }
                    }

                    // The two boolean arguments are always opposites, derived from whether the
                    // campaign was found in the cache.
                    ProductsListingActivity.show(
                            appDelegate?.applicationContext,
                            campaignBanner,
                            campaignProductCategory,
                            campaignFoundInCache,
                            !campaignFoundInCache,
                            PresentationSource.Notification,
                            PresentationContent.Campaign,
                            notificationID
                    )
                } else if (mobileAction.equals("html_page", ignoreCase = true)) {
                    // The page title falls back to an empty string when alt is missing or not a
                    // string.
                    val title = if (data != null && data.has("alt")) {
                        (data.get("alt") as? String) ?: ""
                    } else {
                        ""
                    }

                    GeneralInfoActivity.showHTMLPage(
                            DashboardActivity.instance,
                            appDelegate,
                            title,
                            fullPath,
                            notificationID
                    )
                } else {
                    treatNoNotificationInfoAction()
                }

                // Returning here keeps a handled link action from also running the shopping-cart
                // and fallback checks below.
                return
            }
        }

        // This is reached for SHOPPING_CART, and also for an integrated action with no link, which
        // goes to the fallback at the final else of this block.
        if (integrateWithMobileApp && mobileAction != null) {
            if (mobileAction.equals("SHOPPING_CART", ignoreCase = true)) {
                // There are three cases. In the foreground with a live dashboard, the cart is
                // shown at once if its controller is displayed. In the background with a
                // dashboard, the cart call is handed to addOrExecuteNotifiedMethodToInvoke and the
                // app is relaunched. With no dashboard, the app is launched with the menu name and
                // notification id as extras.
                if (appDelegate?.isAppOnForeground == true && DashboardActivity.instance != null) {
                    // The notification id is stored on the dashboard before the cart is shown, in
                    // both dashboard cases.
                    DashboardActivity.instance?.notificationID = notificationID

                    if (DashboardActivity.instance?.isCurrentControllerDisplayed() == true) {
                        DashboardActivity.instance?.showShoppingCart()
                    }
                } else if (DashboardActivity.instance != null) {
                    DashboardActivity.instance?.notificationID = notificationID

                    if (DashboardActivity.instance?.isCurrentControllerDisplayed() == true) {
                        DashboardActivity.instance?.addOrExecuteNotifiedMethodToInvoke {
                            showShoppingCart()
                        }
                    }

                    startApp()
                } else {
                    startApp("SHOPPING_CART", notificationID)
                }
            } else {
                treatNoNotificationInfoAction()
            }
        } else {
            treatNoNotificationInfoAction()
        }
    }

    /**
     * Launches LaunchScreenActivity with the main/launcher action and category.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context rather
     * than an activity. Extras are added only for non-null arguments, under the keys MENU_TO_OPEN
     * and notification_id.
     */
    private fun startApp(menuToOpen: String? = null, notificationId: String? = null) {
        val context: Context = appDelegate?.applicationContext ?: return

        val intent = Intent(context, LaunchScreenActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)

        if (menuToOpen != null) {
            intent.putExtra("MENU_TO_OPEN", menuToOpen)
        }

        if (notificationId != null) {
            intent.putExtra("notification_id", notificationId)
        }

        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * Shows the cart only when a dashboard exists and its current controller is displayed;
     * otherwise it does nothing.
     */
    internal fun showShoppingCart() {
        if (DashboardActivity.instance != null && DashboardActivity.instance?.isCurrentControllerDisplayed() == true) {
            DashboardActivity.instance?.showShoppingCart()
        }
    }

    /**
     * In the foreground this only logs, leaving the user where they are. In the background it
     * rebuilds a launcher intent for the current activity's class and sends it through a
     * PendingIntent. If there is no current activity, or the send is cancelled, it falls back to
     * openApp.
     */
    private fun treatNoNotificationInfoAction() {
        if (appDelegate?.isAppOnForeground == true) {
            displayLogMessage("OneSignalNotificationOpenedHandler", "app is on foreground")
        } else {
            displayLogMessage("OneSignalNotificationOpenedHandler", "app is on background")

            if (appDelegate?.getCurrentActivity() != null) {
                appDelegate?.getCurrentActivity()?.let {
                    val intent = Intent(appDelegate?.applicationContext, it.javaClass)

                    intent.action = Intent.ACTION_MAIN
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)

                    // Request code 0 together with FLAG_UPDATE_CURRENT means repeated calls share
                    // one PendingIntent, with its contents replaced. Android 12 and later require
                    // a mutability flag, which FLAG_IMMUTABLE supplies.
                    val pendingIntent: PendingIntent = PendingIntent.getActivity(
                            appDelegate?.applicationContext,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    try {
                        pendingIntent.send()
                    } catch (exception: PendingIntent.CanceledException) {
                        exception.printStackTrace()

                        openApp()
                    }
                }
            } else {
                openApp()
            }
        }
    }

    /**
     * Opens the app through the package manager's launch intent. Each missing piece (context,
     * package name, package manager or launch intent) makes it return silently.
     */
    private fun openApp() {
        val context: Context = appDelegate?.applicationContext ?: return

        val packageName = context.packageName
        if (packageName == null) return

        val packageManager = context.packageManager ?: return

        // getLaunchIntentForPackage returns null when the package has no launcher activity, and in
        // that case nothing is started.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent == null) return

        ContextCompat.startActivity(context, launchIntent, null)
    }
}
