/*
 * Drives the app's information, notification, newsletter, contact, push, analytics and session
 * screens against the stub server, checking both what appears and what the server records. Waits
 * go through sees, which also matches device messages, and on, which matches the top activity's
 * simple class name. Some tests act on the app object directly, calling the push observer, the
 * trim-memory callback or the saved open count, instead of going through the screens. Each then
 * waits for the resulting change in server state or on screen.
 */
package ro.talnelor.evercloud.jobs

import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.onesignal.user.subscriptions.PushSubscriptionChangedState
import com.onesignal.user.subscriptions.PushSubscriptionState
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.push_notifications.OneSignalPushSubscriptionObserver
import ro.talnelor.evercloud.stubserver.str

/** Notifications, push, newsletter, information and contact, analytics, broadcasts, the log-in prompt. */
class InfoJobsTest : AppTest() {
    private val s get() = server.state
    private fun on(activity: String) = device.top?.javaClass?.simpleName == activity
    /**
     * Polls until the text appears in either the screen texts or the device messages.
     */
    private fun sees(text: String) = device.waitFor(what = "'$text'") { (texts() + messages).any { it.contains(text) } }
    /**
     * Stricter than the one-argument form: the text must be on screen while the named activity is
     * on top.
     */
    private fun sees(activity: String, text: String) = device.waitFor(what = "$activity with '$text'") { on(activity) && texts().any { it.contains(text) } }
    private val app get() = device.app as AppDelegate

    /**
     * Waits for a known notification so the inbox has loaded before the test acts on it.
     */
    private fun openInbox() { logIn(); device.tap("btnNotifications"); sees("Comanda 1001 a fost livrata") }
    private fun openInfo() { device.tap("btnMenu").tap("btnInfo"); device.waitFor(what = "the info menu") { on("GeneralInfoMenuActivity") } }
    /**
     * The pairs become the push's JSON payload; with a repeated key the later value wins.
     */
    private fun push(vararg data: Pair<String, String>) = device.push(JSONObject(data.toMap()))

    @Test
    fun notificationInbox() {
        openInbox()
        sees("Reducere la incarcatoare")
        // The inbox must leave out this notification even though other ones are listed.
        assertTrue(device.texts().none { it.contains("Ai trecut la nivelul Silver") })
    }

    @Test
    fun openANotification() {
        openInbox()
        device.tap("Comanda 1001 a fost livrata")
        sees("Comanda ta a ajuns. Spune-ne cum ti se pare!")
        // Opening the notification marks it viewed on the server.
        assertTrue(s.byId("notifications", 1)!!["is_viewed"] == true)
        // the phone turned: the re-created screen still knows its notification, so no "Incomplete data."
        device.messages.clear(); device.recreate()
        assertTrue(device.messages.toString(), device.messages.none { "Incomplete data" in it })
    }

    @Test
    fun deleteANotification() {
        openInbox()
        device.tap("imgDelete")
        sees("Notificarea a fost stearsa.")
        // The deletion leaves one notification for user 1, both on the server and among the
        // visible rows.
        assertEquals(1, s.list("notifications").count { it["user_id"] == 1L })
        device.waitFor(what = "one row left") { texts().count { it.contains("Comanda 1001") || it.contains("Reducere la") } == 1 }
    }

    @Test
    fun tapAPushNotification() {
        push("mobile_action" to "PRODUCT", "link" to "https://www.shop.example/husa-silicon-iphone-15-neagra", "notification_id" to "77")
        sees("ProductDetailsActivity", "Husa silicon iPhone 15 neagra")
    }

    @Test
    fun pushRegistrationSync() {
        logIn()
        // Calls the observer directly with a change from subscription sub-1 to sub-2, which the
        // app sends to the server for the logged-in user.
        OneSignalPushSubscriptionObserver(app).onPushSubscriptionChange(
            PushSubscriptionChangedState(PushSubscriptionState("sub-1", "tok", false), PushSubscriptionState("sub-2", "tok", true)))
        device.waitFor(what = "the device id") { s.list("devices").any { it["uuid"] == "sub-2" } }
        // Exactly one device must be stored, so the earlier id was not registered as well.
        val d = s.list("devices").single()
        assertEquals("android", d["device"]); assertEquals(1L, d["user_id"])
    }

    /** The dashboard asks for the newsletter on every 20th start: the 19 before are counted already. */
    private fun newsletterPopup() {
        PreferencesDataAccess(app).saveTimesAppOpened(19)
        // close().launch() returns a new device, which replaces the old one for the rest of the
        // test.
        device = device.close().launch()
        device.waitFor(60000, "the newsletter form") { on("SubscribeToNewsletterActivity") && find("txtEmail") != null }
    }

    @Test
    fun subscribeToTheNewsletter() {
        newsletterPopup()
        device.type("txtEmail", "ioana@example.com").tap("btnSendForm")
        sees("Confirma abonarea din emailul primit.")
        assertEquals("ioana@example.com", s.list("newsletter").single().str("email"))
    }

    @Test
    fun resendTheConfirmationEmail() {
        newsletterPopup()
        device.type("txtEmail", "ioana@example.com").tap("btnSendForm")
        sees("Confirma abonarea din emailul primit.")
        // The sent time is set to a fixed past value so a resend can be seen by its change.
        s.list("newsletter").single()["sent_at"] = "2024-01-01 00:00:00"
        newsletterPopup()
        // Opening the form again shows that the address is already subscribed, and sending then
        // resends the confirmation.
        sees("You are already subscribed with this email.")
        device.tap("btnSendForm")
        sees("Am retrimis emailul de confirmare.")
        assertNotEquals("2024-01-01 00:00:00", s.list("newsletter").single()["sent_at"])
    }

    @Test
    fun informationAndAStaticPage() {
        openInfo()
        sees("FAQ"); sees("Careers")
        // Each button must open GeneralInfoActivity with its own title, and back must return to
        // the info menu before the next one.
        for ((button, title) in listOf("btnFAQ" to "Intrebari frecvente", "btnPurchaseGuide" to "Cum cumpar", "btnPaymentGuide" to "Cum platesc",
                "btnReturns" to "Retururi", "btnWarranty" to "Garantie", "btnTermsAndConditions" to "Termeni si conditii", "btnPrivacy" to "Politica de confidentialitate",
                "btnCompanyPolicies" to "Politicile companiei", "btnCareers" to "Cariere", "btnContactInfo" to "Date de contact")) {
            device.tap(button)
            sees("GeneralInfoActivity", title)
            device.back().waitFor(what = "the info menu") { on("GeneralInfoMenuActivity") }
        }
    }

    @Test
    fun sendAContactMessage() {
        logIn()
        openInfo()
        device.tap("btnContact").waitFor(what = "the form") { on("ContactActivity") }
        device.tap("btnSend")
        // An empty form is refused, with the subject reported as missing.
        sees("You must fill in the subject.")
        device.type("txtSubject", "Livrare").type("txtMessage", "Cand ajunge comanda 1002?").wait(1000).tap("btnSend")
        sees("GeneralInfoMenuActivity", "Mesajul a fost trimis.")
        val m = s.list("messages").single()
        // The message is stored with the logged-in account's e-mail, which the form never asks
        // for.
        assertEquals("ana.pop@example.com", m["email"]); assertEquals("Livrare", m["subject"])
    }

    @Test
    fun askForAProduct() {
        openInfo()
        device.tap("btnProductRequest").waitFor(what = "the form") { on("ContactActivity") }
        device.tap("btnSend")
        sees("You must fill in the full name.")
        device.type("txtName", "Ion Pop").type("txtEmail", "ion@example.com").type("txtMessage", "Husa Pixel 9").wait(1000).tap("btnSend")
        sees("GeneralInfoMenuActivity", "Cererea a fost trimisa.")
        assertEquals("Husa Pixel 9", s.list("product_requests").single()["message"])
    }

    // the tap dials the call centre with the phone app; without one, it sends nothing
    @Test
    fun callTheCallCentre() {
        device.tap("btnMenu").tap("btnContactCallCenter").wait(1100)
        // Before any app can handle the call, the tap sends no intent.
        assertTrue(device.sentIntents.isEmpty())
        val dial = Intent(Intent.ACTION_VIEW, Uri.parse("tel:0200000000"))
        // Registers an activity that resolves the tel: view intent, so the next tap finds a
        // handler and sends it.
        shadowOf(device.app.packageManager).addResolveInfoForIntent(dial, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "phone.dialer"; name = "phone.dialer.Dial" } })
        device.tap("btnContactCallCenter").wait(500)
        assertEquals(dial.data, device.sentIntents.single { it.action == Intent.ACTION_VIEW }.data)
    }

    @Test
    fun analytics() {
        openInfo()
        // The test expects the analytics hits to reach the server after this callback.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        device.waitFor(what = "the Matomo hits") { s.list("matomo").isNotEmpty() }
        assertTrue(s.list("matomo").all { it["idsite"] == "2" && it["rec"] == "1" })
    }

    @Test
    fun aLogoutIsBroadcastAndTheScreensThatListenLeave() {
        logIn(); device.tap("btnOrdersAndInvoices"); sees("Order 1002")
        // Changing the stored hash makes the app's session invalid on the next request.
        s.users.first { it["email"] == "ana.pop@example.com" }["hash"] = "expirat"
        device.pull("swipeRefreshOrders") // the list asks again: the session has expired
        // Both must hold: the orders list has closed and the app no longer counts the user as
        // registered.
        device.waitFor(what = "the orders left, signed out") { find("recyclerOrders") == null && !PreferencesDataAccess(app).isUserRegistered() }
    }

    @Test
    fun aGuestAskedToLogInIsTakenToTheLogin() {
        // As a guest, opens product 5001 through the search-by-id button.
        device.tap("btnSearch").type("txtSearch", "5001").waitFor { find("btnSearchByProductId") != null }.tap("btnSearchByProductId")
            .waitFor(what = "the product") { find("btnAddToCart") != null }
        device.tap("btnAddToCart").waitFor(what = "the log-in prompt") { on("CustomPopupActivity") }
        device.tap("btnFirstAction").waitFor(what = "the login") { on("DashboardActivity") && find("btnLogin") != null }
        // The login is shown on the dashboard with the user account tab selected.
        assertTrue(device.find("btnUserAccount")!!.isSelected)
    }
}
