/*
 * Drives the app on a Robolectric device against the stub backend. Each test starts the app, taps
 * views by id or text, and waits for conditions while changing the server's state in between. The
 * tests cover what the app shows at start, on return from the background and in its shell.
 * Catch-all routes can be put in front of the server's own through intercept, and removeRoutes
 * takes them out after each test. A JUnit rule swaps the Play in-app update service for a
 * FakeAppUpdateManager, so update prompts are checked on that fake's flags. Counters and check
 * times are set through PreferencesDataAccess before a restart.
 */
package ro.talnelor.evercloud.jobs

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.appupdate.zza as UpdateComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.LaunchScreenActivity
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.UpdateShoppingCartJobService
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.dashboard.UpdateManager
import ro.talnelor.evercloud.stubserver.ApiError
import ro.talnelor.evercloud.stubserver.Next
import ro.talnelor.evercloud.stubserver.Req
import ro.talnelor.evercloud.stubserver.Route
import ro.talnelor.evercloud.stubserver.State
import ro.talnelor.evercloud.stubserver.addLine
import ro.talnelor.evercloud.stubserver.cart
import ro.talnelor.evercloud.stubserver.list
import ro.talnelor.evercloud.stubserver.obj

/** The start, app life, the shell (bottom bar, drawer), updates, consent, campaigns and error views. */
class StartupJobsTest : AppTest() {
    /** The Play Store's in-app update service, as its package offers it for a host without the store. */
    private val store = FakeAppUpdateManager(ApplicationProvider.getApplicationContext<Context>())

    /** AppUpdateManagerFactory.create hands out the manager of app-update 2.1.0's cached component (zzb.zza). */
    @get:Rule val playStore = object : ExternalResource() {
        // Setting isAccessible lets the rule read and write this private field, and
        // get(null)/set(null, …) work on it because it is static, so no instance is needed.
        val cache = Class.forName("com.google.android.play.core.appupdate.zzb").getDeclaredField("zza").apply { isAccessible = true }
        // Holds whatever the cache had before the test, possibly null, so after() can put it back
        // for later tests.
        var saved: Any? = null
        // Runs before each test: the cached component is replaced by one whose manager is [store],
        // so every manager the factory hands out while the test runs is this fake.
        override fun before() { saved = cache.get(null); cache.set(null, UpdateComponent { store }) }
        // Runs after each test, even a failed one, restoring the saved value.
        override fun after() = cache.set(null, saved)
    }

    /**
     * Every route intercept put in front, so removeRoutes takes out exactly these and leaves the
     * server's own routes; it is never emptied, so a second removeRoutes finds nothing more to
     * remove.
     */
    private val added = ArrayList<Route>()
    /**
     * A synchronized list, so appends from the route handler and the test's reads and clear() go
     * through one lock.
     */
    private val requests = java.util.Collections.synchronizedList(ArrayList<String>())

    /** Answers every request with [handler] before the stub backend's own routes (Next lets them answer). */
    private fun intercept(handler: (Req) -> Any?) =
        listOf("GET", "POST").map { Route(it, Regex(".*"), handler) }.also { server.routes.addAll(0, it); added += it }

    /**
     * Records the path and returns Next, so the stub's own routes still answer; intercept inserts
     * at index 0, so a handler added later is tried before this one.
     */
    private fun recordRequests() = intercept { requests += it.path; Next }

    /**
     * Runs after each test and is also called mid-test to end an interception early.
     */
    @After fun removeRoutes() { server.routes.removeAll(added) }

    /**
     * The cast throws if the app under test is not an AppDelegate.
     */
    private val delegate get() = device.app as AppDelegate
    /**
     * A new accessor is built on each read, over the app's own context, so values the app stored
     * are seen here.
     */
    private val prefs get() = PreferencesDataAccess(device.app)
    /**
     * Runs [change] while holding server.state's monitor and returns what the block returns, for
     * example the Boolean of a check.
     */
    private fun <T> backend(change: State.() -> T) = synchronized(server.state) { server.state.change() }
    /**
     * The !! fails the test at once with a NullPointerException if no account has that e-mail.
     */
    private fun user(email: String) = server.state.userByEmail(email)!!

    /**
     * Waits up to [ms] for the top activity's simple class name to equal [name]; a null top never
     * matches.
     */
    private fun onTop(name: String, ms: Long = 20000) = device.waitFor(ms, name) { top?.javaClass?.simpleName == name }
    /**
     * Line breaks are read as spaces, so wrapped text still matches; it is a substring match, so
     * "Noutati" also matches "Noutati de toamna".
     */
    private fun shows(text: String, ms: Long = 20000) = device.waitFor(ms, "'$text'") { texts().any { it.replace('\n', ' ').contains(text) } }

    /** A button's safe-click listener ignores a second tap within a second (of System.currentTimeMillis). */
    private fun aMoment() = device.wait(1000)
    /**
     * Null when no view has that id or the view is not a TextView, which the tests read as no
     * badge; otherwise its text, such as "1".
     */
    private fun badge() = (device.find("lblCountShoppingCart") as? TextView)?.text?.toString()

    /** The task swiped away, then the app started again: the splash (its 2.4 s animation), then what the start shows. */
    private fun restart(intent: Intent? = null) {
        // close() then launch, a cold start; the wait ends once the top is neither missing nor the
        // splash, with 60 s allowed for the animation and the start's requests.
        device.close().apply { if (intent == null) launch() else launch(intent) }
            .waitFor(60000, "the end of the splash") { top?.javaClass?.simpleName !in listOf(null, "LaunchScreenActivity") }
    }

    /** The home button, [away] while the app is in the background, then the app's icon again. */
    private fun leaveAndReturn(away: () -> Unit = {}) {
        // [away] runs only after the delegate reports the app in the background, so the server
        // changes it makes are met by the app's refresh on return.
        device.home().waitFor(20000, "the app in the background") { !delegate.isAppOnForeground }
        away()
        device.reopen()
    }

    /** Makes the last update check an hour old, as the hourly check on return needs. */
    private fun anHourPasses() = prefs.saveAppStoreVersionUpdateCheckTime(System.currentTimeMillis() - Constants.VERSION_UPDATE_CHECK_INTERVAL)

    /**
     * Goes through the visible form with the fixed password parola123, so screens that follow a
     * login, such as the policy screen, come up; it does not wait for the login to end.
     */
    private fun typeLogin(email: String) {
        device.tap("btnUserAccount").waitFor(what = "the login screen") { find("btnLogin") != null }
            .type("txtEmail", email).type("txtPassword", "parola123").tap("btnLogin")
    }

    @Test
    fun startsThroughTheSplashOnTheCartWhenAskedAndALinkStillReachesTheDashboard() {
        restart(Intent(device.app, LaunchScreenActivity::class.java).putExtra("MENU_TO_OPEN", "SHOPPING_CART"))
        onTop("DashboardActivity")
        shows("Log in to see your shopping cart.")
        // The bottom bar marks the open tab through the button's selected state.
        assertTrue(device.find("btnShoppingCart")!!.isSelected)
        // a marketing link: without Google Play services here, the app skips its lookup and opens the dashboard
        restart(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/incarcator-gan-65w?sd=PRODUCT&st=GaN")))
        // The link opens no product page: the dashboard comes with the home tab selected.
        onTop("DashboardActivity")
        shows("Oferte")
        assertTrue(device.find("btnHome")!!.isSelected)
    }

    @Test
    fun comingBackToTheAppRefreshesTheCartBadgeTheHomeAndTheResellerLevel() {
        // Every server change below happens while the app is in the background, so each assertion
        // after the return shows data fetched again.
        logIn("mihai.ionescu@example.com")
        device.tap("btnHome")
        assertNull(badge())
        leaveAndReturn {
            backend {
                val mihai = user("mihai.ionescu@example.com")
                // addLine's last argument is 2, yet the badge later reads 1, so the badge does not
                // show that number.
                addLine(cart(mihai), product(106L)!!, 2)
                // An invoice of 3000.0 raises this user's invoice sum; the drawer test shows the
                // same account at Silver, and after this return it shows Gold.
                list("invoices") += obj("user_id" to mihai["id"], "invoice_value" to 3000.0)
                // Renames the first group; the new name shows only if the home tab was loaded
                // again.
                list("groups")[0]["name"] = "Noutati de toamna"
            }
        }
        device.waitFor(what = "the cart badge") { badge() == "1" }
        shows("Noutati de toamna")
        device.tap("btnMenu")
        shows("CURRENT LEVEL Gold")
        shows("Mihai Ionescu User Gold")
    }

    @Test
    fun theCartJobRunsEveryQuarterHourInTheForegroundOnly() {
        // The job is already pending before any login; single() fails the test if no pending job
        // or more than one has that id.
        val job = device.app.getSystemService(JobScheduler::class.java).allPendingJobs.single { it.id == DashboardActivity.REQUEST_UPDATE_SHOPPING_CART_JOB_ID }
        assertEquals(UpdateShoppingCartJobService::class.java.name, job.service.className)
        assertEquals(Constants.GET_SHOPPING_CART_INTERVAL, job.intervalMillis)
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.networkType)
        logIn()
        assertEquals("1", badge())
        backend { addLine(cart(user("ana.pop@example.com")), product(106L)!!, 1) }
        // Built and created directly, so onStartJob runs on the test's own call rather than at the
        // scheduler's time.
        val service = Robolectric.buildService(UpdateShoppingCartJobService::class.java).create().get()
        // true means work goes on after onStartJob returns, here the cart request that later moves
        // the badge from 1 to 2.
        assertTrue(service.onStartJob(null))
        device.waitFor(what = "the cart badge") { badge() == "2" }
        // The shadow records that the service called jobFinished with needsReschedule set, so the
        // periodic job keeps its schedule.
        assertTrue(shadowOf(service).isJobFinished && shadowOf(service).isRescheduleNeeded)

        leaveAndReturn {
            recordRequests()
            // In the background the job returns false, that is no work goes on, and a second later
            // the empty record shows no request was made.
            assertFalse(Robolectric.buildService(UpdateShoppingCartJobService::class.java).create().get().onStartJob(null))
            device.wait(1000)
            assertEquals(listOf<String>(), requests)
        }
    }

    @Test
    fun anUpdateStartedFromTheDrawerDownloadsThenInstalls() {
        store.setUpdateAvailable(44)
        device.tap("btnMenu")
        shows("Information and contact")
        assertNull(device.find("btnUpdate"))
        device.back().waitFor(what = "the drawer closed") { find("btnInfo") == null }
        // The drawer checks the store's available version each time it opens: after 44 gave no
        // button, 45 shows one without a restart.
        store.setUpdateAvailable(45)
        aMoment()
        device.tap("btnMenu").waitFor(what = "the update button") { find("btnUpdate") != null }
        shows("Update to the new version")
        // Tapping the button opens the fake's flexible-update confirmation and also closes the
        // drawer.
        device.tap("btnUpdate").waitFor(what = "the store's update dialog") { store.isConfirmationDialogVisible }
            .waitFor(what = "the drawer closed") { find("btnInfo") == null }
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.setTotalBytesToDownload(50_000_000)
        store.setBytesDownloaded(20_000_000)
        // 20,000,000 of 50,000,000 bytes are shown as 20.00MB / 50.00MB, so the byte counts are
        // divided by 1,000,000 and shown with two decimals.
        shows("20.00MB / 50.00MB")
        store.downloadCompletes()
        store.installCompletes()
        // The progress overlay stays until the install completes, then it is removed.
        device.waitFor(what = "the progress overlay gone") { find("viewUpdateContainer") == null }
    }

    @Test
    fun theUpdatePromptComesHourlyOnReturnIsHeldBackAfterARefusalAndFollowsTheServer() {
        store.setUpdateAvailable(60)
        // Without anHourPasses the return falls within the check interval, so no dialog appears;
        // the one-second wait gives a wrong prompt time to show.
        leaveAndReturn()
        device.wait(1000)
        assertFalse(store.isConfirmationDialogVisible)
        anHourPasses()
        leaveAndReturn()
        device.waitFor(what = "the flexible update dialog") { store.isConfirmationDialogVisible }
        // refused: the same version is not offered again for 48 hours, except from the drawer
        store.userRejectsUpdate()
        // The refusal reaches the top activity as RESULT_CANCELED for the flexible-update request
        // code; the app then stores the refused version code, 60.
        shadowOf(device.top).callOnActivityResult(UpdateManager.REQUEST_CODE_CONFIRM_FLEXIBLE_UPDATE, Activity.RESULT_CANCELED, null)
        assertEquals(60, prefs.getAppStoreVersionPopupDisplayed())
        anHourPasses()
        recordRequests()
        leaveAndReturn()
        // The version request is awaited, then two more seconds, so the check did run and still
        // prompted nothing for the refused 60.
        device.waitFor(what = "the version asked") { "/pages/getAndroidAppVersion.json" in requests }.wait(2000)
        assertFalse(store.isConfirmationDialogVisible)
        // The drawer's button offers the refused version anyway.
        device.tap("btnMenu").tap("btnUpdate").waitFor(what = "the dialog from the drawer") { store.isConfirmationDialogVisible }
        store.userRejectsUpdate()
        // the server marks this version critical: the immediate flow, in spite of the refusal
        backend { db["app_version"] = obj("version" to 60, "is_critical" to 1) }
        anHourPasses()
        leaveAndReturn()
        device.waitFor(what = "the immediate update") { store.isImmediateFlowVisible }
        store.userRejectsUpdate()
        // a newer version, and the server's word on showing it
        store.setUpdateAvailable(61)
        // should_display_popup 0 keeps the prompt away, even for 61, which was never refused.
        backend { db["app_version"] = obj("version" to 61, "should_display_popup" to 0) }
        // Cleared so that the wait below needs a fresh version request from this return.
        requests.clear()
        anHourPasses()
        leaveAndReturn()
        device.waitFor(what = "the version asked") { "/pages/getAndroidAppVersion.json" in requests }.wait(2000)
        assertFalse(store.isConfirmationDialogVisible || store.isImmediateFlowVisible)
        // With 1 the flexible dialog comes, since the stored refusal names 60, not 61.
        backend { db["app_version"] = obj("version" to 61, "should_display_popup" to 1) }
        anHourPasses()
        leaveAndReturn()
        device.waitFor(what = "the update dialog the server asks for") { store.isConfirmationDialogVisible }
    }

    @Test
    fun theUpdatedPrivacyPolicyIsRefusedThenAcceptedAtTheNextStart() {
        // This account has no agreement with the current terms page, so the login leads to the
        // policy screen.
        typeLogin("elena.dumitru@example.com")
        onTop("AcceptConfidentialityPolicyActivity")
        shows("Talnelor confidentiality policy, version 2")
        device.tap("btnDisagree")
        onTop("DashboardActivity")
        shows("Elena Dumitru")
        // Reads the stub's stored agreement: Disagree records has_agreed false and Agree records
        // true.
        fun decision() = (user("elena.dumitru@example.com")["_policy_agreement"] as Map<*, *>)["has_agreed"]
        assertEquals(false, decision())
        // A refusal is not final: the next start asks again.
        restart()
        onTop("AcceptConfidentialityPolicyActivity")
        device.tap("btnAgree")
        onTop("DashboardActivity")
        assertEquals(true, decision())
        // agreed: the next start goes on to the newsletter count instead
        val opened = prefs.getTimesAppOpened()
        restart()
        device.waitFor(what = "the start's checks") { prefs.getTimesAppOpened() == opened + 1 }
        assertEquals("DashboardActivity", device.top?.javaClass?.simpleName)
    }

    @Test
    fun theNewsletterPromptComesOnEveryTwentiethStart() {
        // 18 stored: the next start makes it 19 and shows nothing, and the start after that
        // reaches 20, shows the prompt and resets the count to 0.
        prefs.saveTimesAppOpened(18)
        restart()
        device.waitFor(what = "the 19th start counted") { prefs.getTimesAppOpened() == 19 }
        assertEquals("DashboardActivity", device.top?.javaClass?.simpleName)
        restart()
        onTop("SubscribeToNewsletterActivity")
        shows("Subscribe to the newsletter")
        assertEquals(0, prefs.getTimesAppOpened())
        device.type("txtEmail", "vizitator@example.com").tap("btnSendForm")
        onTop("DashboardActivity")
        // The address from the form was added to the stub's newsletter list.
        assertTrue(backend { list("newsletter").any { it["email"] == "vizitator@example.com" } })
        // the 20th start after that: the address waits for its confirmation, so the prompt offers to resend it
        prefs.saveTimesAppOpened(19)
        restart()
        onTop("SubscribeToNewsletterActivity")
        shows("You are already subscribed with this email.")
        shows("vizitator@example.com")
        // "do not show again", confirmed: no more prompts, nor counting
        device.tap("btnDisableNewsletterPopup")
        onTop("CustomPopupActivity")
        device.tap("Yes")
        onTop("DashboardActivity")
        // After opting out, starts no longer count: 19 stays 19 and the next start shows the
        // dashboard.
        assertTrue(prefs.shouldNotShowNewsletterPopup())
        prefs.saveTimesAppOpened(19)
        restart()
        shows("Oferte")
        assertEquals("DashboardActivity", device.top?.javaClass?.simpleName)
        assertEquals(19, prefs.getTimesAppOpened())
    }

    @Test
    fun theNewsletterPromptAsksTheServerAboutASignedInUser() {
        logIn()
        prefs.saveTimesAppOpened(19)
        recordRequests()
        restart()
        // At the 20th start with a user signed in, the app asks the server; this user is
        // subscribed at first, so no prompt follows.
        device.waitFor(what = "the subscription asked") { "/users/checkNewsletterSubscription.json" in requests }
        shows("Oferte")
        device.wait(1000)
        assertEquals("DashboardActivity", device.top?.javaClass?.simpleName)
        // Marked unsubscribed on the server, the same user gets the prompt at the next 20th start,
        // with their address filled in.
        backend { user("ana.pop@example.com")["is_subscribed_to_newsletter"] = false }
        prefs.saveTimesAppOpened(19)
        restart()
        onTop("SubscribeToNewsletterActivity")
        shows("ana.pop@example.com")
    }

    @Test
    fun theBottomBarSwitchesTabsKeepsEachStackAndBackReturnsHome() {
        device.tap("btnSearch")
        shows("Incarcatoare si cabluri")
        device.tap("btnShoppingCart")
        shows("Log in to see your shopping cart.")
        device.tap("btnWishlist")
        shows("Log in to see your wishlists.")
        device.tap("btnUserAccount").waitFor(what = "the login screen") { find("btnLogin") != null }
        device.tap("btnHome")
        device.tap("Incarcator retea GaN 65W").waitFor(what = "the product") { find("btnAddToCart") != null }
        // Going to search and back to home keeps the product open, so each tab keeps its own
        // stack.
        device.tap("btnSearch").tap("btnHome").waitFor(what = "the product kept on the home tab") { find("btnAddToCart") != null }
        aMoment()
        // A tap on the already open home tab, after the click guard's second, pops home back to
        // its root.
        device.tap("btnHome")
        shows("Noutati")
        assertNull(device.find("btnAddToCart"))
        device.tap("Incarcator retea GaN 65W").waitFor(what = "the product") { find("btnAddToCart") != null }
        device.back()
        shows("Noutati")
        // Back from a tab other than home goes to home instead of leaving the app.
        device.tap("btnShoppingCart").back()
        shows("Oferte")
        assertTrue(device.find("btnHome")!!.isSelected)
    }

    @Test
    fun theDrawerOpensTabsAndInformationAndShowsTheSignedInUser() {
        device.tap("btnMenu")
        shows("Version 1.0")
        assertEquals("Log in", (device.find("btnManageAuthentication") as TextView).text.toString())
        // A drawer entry selects the cart tab and closes the drawer.
        device.tap("See shopping cart")
        shows("Log in to see your shopping cart.")
        device.waitFor(what = "the drawer closed") { find("btnInfo") == null }
        aMoment()
        device.tap("btnMenu").waitFor(what = "the drawer") { find("btnInfo") != null }
        // Back closes the drawer and leaves the selected tab as it was.
        device.back().waitFor(what = "the drawer closed by back") { find("btnInfo") == null }
        assertTrue(device.find("btnShoppingCart")!!.isSelected)
        aMoment()
        device.tap("btnMenu").tap("btnInfo")
        onTop("GeneralInfoMenuActivity")
        shows("Ask for a product")
        device.back()
        onTop("DashboardActivity")
        logIn("mihai.ionescu@example.com")
        device.tap("btnMenu")
        shows("Mihai Ionescu")
        // This account starts at Silver; the return test moves it to Gold with an invoice.
        shows("User Silver")
        assertEquals("Log out", (device.find("btnManageAuthentication") as TextView).text.toString())
    }

    @Test
    fun campaignEndAndStartAreToldOnTheCartAndTheNewCampaignThemesTheBottomBar() {
        logIn()
        device.tap("btnShoppingCart")
        shows("Husa piele iPhone 14 maro")
        // The cast throws unless the bottom bar's background is a plain ColorDrawable.
        fun barColor() = ((device.find("viewBottomMenu")!!.background) as ColorDrawable).color
        // With the campaign removed while away, the return announces its end and names the old
        // campaign in quotes.
        leaveAndReturn { backend { db["campaign"] = null } }
        onTop("CustomPopupActivity")
        shows("The campaign ended.")
        shows("\"Black Friday\"")
        device.tap("OK")
        onTop("DashboardActivity")
        leaveAndReturn {
            // The new campaign's bottom_menu_background_color becomes the bar's color after the
            // return, and the cart stays on screen.
            backend { db["campaign"] = obj("id" to 2, "title" to "Craciun", "link" to "craciun", "bottom_menu_background_color" to "#C62828") }
        }
        onTop("CustomPopupActivity")
        shows("A new campaign started: Craciun.")
        device.tap("OK")
        onTop("DashboardActivity")
        shows("Husa piele iPhone 14 maro")
        assertEquals(Color.parseColor("#C62828"), barColor())
    }

    @Test
    fun theSiteDownWaitingViewRetriesUntilTheSiteIsBack() {
        // Every request fails with code 204, which the app shows as its waiting view, offering
        // notification settings and Retry.
        intercept { throw ApiError("", code = 204) }
        device.tap("btnSearch")
        shows("Turn on notifications to find out when Black Friday starts.")
        device.tap("Activate")
        // Activate sends the app's notification-settings intent.
        assertTrue(device.sentIntents.any { it.action == "android.settings.APP_NOTIFICATION_SETTINGS" })
        device.tap("Retry")
        shows("Turn on notifications to find out when Black Friday starts.")
        // With the interception gone, the stub answers again, and Retry after the click guard's
        // second loads search.
        removeRoutes()
        aMoment()
        device.tap("Retry")
        shows("Incarcatoare si cabluri")
        assertNull(device.find("Activate"))
    }

    @Test
    fun offlineTheScreenOffersRetryWhichLoadsItOnceBackOnline() {
        val network = shadowOf(device.app.getSystemService(ConnectivityManager::class.java))
        // With no active network the screen shows the offline message, and Retry keeps it.
        network.setActiveNetworkInfo(null)
        device.tap("btnSearch")
        shows("You are not connected to the internet.")
        device.tap("Retry")
        shows("You are not connected to the internet.")
        aMoment()
        // A connected Wi-Fi network makes the next Retry load the screen.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        device.tap("Retry")
        shows("Incarcatoare si cabluri")
        assertNull(device.find("Retry"))
    }

    @Test
    fun anUnreadableAnswerShowsThePlatformErrorAndAnErrorMessageIsShownAsItIs() {
        // A body that cannot be parsed gives the generic platform error with Retry.
        intercept { "<html>" }
        device.tap("btnSearch")
        shows("The Talnelor platform is unavailable")
        removeRoutes()
        device.tap("Retry")
        shows("Incarcatoare si cabluri")
        // An error that carries a message has that message shown as it is, with no Retry.
        intercept { throw ApiError("Lucram la site, revenim in cateva minute, multumim pentru rabdare.") }
        device.tap("Huse")
        shows("Lucram la site, revenim in cateva minute")
        assertNull(device.find("Retry"))
    }
}
