/*
 * Drives sign-in, social sign-in, sign-up, password reset, logout and the account hub through the
 * app's own screens, against the stub backend that AppTest resets before each test. The helpers
 * look up seeded users in the backend's state and read from the app's preferences whether a user
 * is registered. press waits one second so the app's double-tap guard accepts the click, then
 * pumps the main looper and returns the visible texts, which says checks for a message. Each test
 * compares what the screen shows with the stored users and the preferences.
 */
package ro.talnelor.evercloud.jobs

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.logic.PreferencesDataAccess

/** Account and sign-in. */
class AccountJobsTest : AppTest() {
    /**
     * Throws NoSuchElementException when no stored user has that email, so a test that expects an
     * account to be created fails here.
     */
    private fun user(email: String) = server.state.users.first { it["email"] == email }
    /**
     * Builds a new PreferencesDataAccess on every call, so each check reads the app's preferences
     * after the last action.
     */
    private fun registered() = PreferencesDataAccess(device.app).isUserRegistered()

    private fun openLogin() = device.tap("btnUserAccount").waitFor(what = "the login screen") { find("btnLogin") != null }
    private fun onHub(what: String = "the account hub") = device.waitFor(what = what) { find("btnLogout") != null }

    /** Taps and returns the texts shown right after (a message lasts 250 ms a word; a button takes one tap a second). */
    private fun press(key: String): List<String> {
        // Waits a full second before clicking so the button's one-tap-a-second guard takes this
        // tap, even right after a previous one.
        device.wait(1000)
        // Clicks the found view directly; a missing key fails with the screen dump in the message.
        checkNotNull(device.find(key)) { "no '$key'\n${device.screen()}" }.performClick()
        // pump lets the app handle the click before the texts are read, so a short-lived message
        // is caught while it is still shown.
        device.pump()
        return device.texts()
    }

    /**
     * Asserts on the texts captured right after the tap rather than waiting, because validation
     * messages last only a short time.
     */
    private fun says(key: String, message: String) = assertTrue(device.screen(), message in press(key))

    /**
     * Unlike says, this waits until some shown text contains the words, for answers that arrive
     * later from the backend.
     */
    private fun shows(text: String) = device.waitFor(what = "'$text'") { texts().any { text in it } }

    @Test
    fun logInWithEmailAndPassword() {
        openLogin()
        says("btnLogin", "Email required.")
        // The padded address gets past validation, since the next message is about the password.
        device.type("txtEmail", " ana.pop@example.com ")
        says("btnLogin", "Password required.")
        device.type("txtPassword", "parola12")
        press("btnLogin")
        // The backend refuses the wrong password, and the preferences must not mark anyone as
        // registered.
        shows("Email sau parola incorecta.")
        assertFalse(registered())
        device.type("txtPassword", "parola123")
        press("btnLogin")
        onHub()
        assertTrue(device.texts().containsAll(listOf("Ana Pop", "User ID: 1")))
        assertTrue(registered())
        // Leaving the Account tab and coming back must land on the hub directly, because the
        // sign-in is kept.
        device.tap("btnHome").tap("btnUserAccount")
        onHub("the Account tab on the hub")
    }

    @Test
    fun logInSendsAnUnconfirmedAccountToItsPopupAndANewPolicyToItsModal() {
        // An unconfirmed seeded account ends on a popup instead of the hub and stays unregistered;
        // going back returns to the filled login form.
        openLogin().type("txtEmail", "radu.marin@example.com").type("txtPassword", "parola123").tap("btnLogin")
        device.waitFor(what = "the popup") { top?.javaClass?.simpleName == "CustomPopupActivity" }
        shows("Contul nu este confirmat.")
        assertFalse(registered())
        device.back().waitFor { find("btnLogin") != null }
        // Only the email changes; the password typed before stays in its field.
        device.type("txtEmail", "elena.dumitru@example.com")
        press("btnLogin")
        device.waitFor(what = "the policy modal") { top?.javaClass?.simpleName == "AcceptConfidentialityPolicyActivity" }
        // The account that must accept a new policy is registered before its modal shows.
        assertTrue(registered())
    }

    @Test
    fun logInWithFacebook() {
        openLogin()
        // signInAnswer is the result the device returns to the social sign-in screen; here its
        // token holds the email of a seeded account.
        device.signInAnswer = Intent().putExtra("token", "mihai.ionescu@example.com")
        device.tap("btnAuthWithFacebook")
        onHub()
        assertTrue(device.screen(), "Mihai Ionescu" in device.texts())
        // The signed-in user's first name is also stored in the preferences.
        assertEquals("Mihai", PreferencesDataAccess(device.app).user?.firstName)
    }

    @Test
    fun logInWithGoogle() {
        openLogin()
        device.signInAnswer = Intent().putExtra("token", "ana.pop@example.com")
        device.tap("btnAuthWithGoogle")
        onHub()
        assertTrue(device.screen(), "Ana Pop" in device.texts())
    }

    @Test
    fun socialSignInStopsOnAMissingPermissionABackOutOrAnUnknownAccount() {
        openLogin()
        // Granting only public_profile is refused as a missing permission. A null answer is
        // treated like backing out. A token for an unknown account gets the backend's message. In
        // all three cases the login form remains and nobody is registered.
        device.signInAnswer = Intent().putExtra("token", "ana.pop@example.com").putStringArrayListExtra("permissions", arrayListOf("public_profile"))
        says("btnAuthWithFacebook", "Facebook permissions not granted.")
        device.signInAnswer = null
        says("btnAuthWithGoogle", "Google authentication failed.")
        device.signInAnswer = Intent().putExtra("token", "nimeni@example.com")
        press("btnAuthWithGoogle")
        shows("Nu exista niciun cont asociat acestui cont Google.")
        assertFalse(registered())
        assertTrue(device.find("btnLogin") != null)
    }

    @Test
    fun createAnAccount() {
        // Each press fills one more field and checks the next message, so the order of the
        // messages is the order in which the form checks its fields.
        openLogin().tap("btnCreateNewAccount").waitFor(what = "the sign-up form") { find("btnRegister") != null }
        says("btnRegister", "Fill in the last name.")
        device.type("txtLastName", "Pop3")
        says("btnRegister", "The last name contains invalid characters.")
        device.type("txtLastName", "Popescu-Ene")
        says("btnRegister", "Fill in the first name.")
        device.type("txtFirstName", "Ioana Maria")
        says("btnRegister", "You must fill in the phone number.")
        device.type("txtPhone", "07445x5666")
        says("btnRegister", "The phone number must contain only digits.")
        device.type("txtPhone", "074455566")
        says("btnRegister", "The phone number has an invalid length.")
        device.type("txtPhone", "0844555666")
        says("btnRegister", "Invalid phone number.")
        device.type("txtPhone", "0744555666")
        says("btnRegister", "You must fill in the email.")
        device.type("txtEmail", "ana.pop@example.com")
        says("btnRegister", "Fill in the password.")
        device.type("txtPassword", "secret77")
        says("btnRegister", "You must agree to the terms and conditions.")
        // Tapping the label ticks the terms box, because the next message moves on to the privacy
        // policy.
        device.tap("lblTermsAndConditions")
        says("btnRegister", "You must agree to the privacy policy.")
        device.tap("chkPrivacyPolicy")
        says("btnRegister", "You must be of age.")
        device.tap("lblAge")
        press("btnRegister")
        // A seeded email is refused by the backend; a new one is stored, and the app returns to
        // the login screen.
        shows("Exista deja un cont cu adresa ana.pop@example.com.")
        device.type("txtEmail", "ioana.popescu@example.com")
        press("btnRegister")
        shows("Sign up successful.")
        device.waitFor(what = "the login screen again") { find("btnLogin") != null }
        val made = user("ioana.popescu@example.com")
        // Compares the stored record with what was typed: the names and phone reach the backend as
        // typed, and the age agreement is stored as true.
        assertEquals(listOf("Popescu-Ene", "Ioana Maria", "0744555666", true), listOf(made["last_name"], made["first_name"], made["phone"], made["has_checked_age_agreement"]))
        // a new account's first login opens its profile data
        device.type("txtEmail", "ioana.popescu@example.com").type("txtPassword", "secret77")
        press("btnLogin")
        device.waitFor(what = "the profile data") { find("btnSave") != null && texts().contains("Popescu-Ene") }
    }

    @Test
    fun resetAForgottenPassword() {
        // The reset needs an email. An unknown address gets the backend's message, and a known one
        // gets a confirmation and returns to the login screen.
        openLogin().tap("lblForgotPassword").waitFor(what = "the reset form") { find("btnResetPassword") != null }
        says("btnResetPassword", "You must fill in the email.")
        device.type("txtEmail", "nimeni@example.com")
        press("btnResetPassword")
        shows("Nu exista niciun cont cu adresa nimeni@example.com.")
        device.type("txtEmail", "ana.pop@example.com")
        press("btnResetPassword")
        shows("Ti-am trimis pe ana.pop@example.com instructiunile pentru resetarea parolei.")
        // The check that the reset button is gone keeps the wait from passing while the reset form
        // is still open.
        device.waitFor(what = "the login screen again") { find("btnLogin") != null && find("btnResetPassword") == null }
    }

    @Test
    fun logOutFromTheHubAndFromTheDrawer() {
        logIn()
        // Keeps the stored token from before the logout; the later assertion checks that the
        // backend replaced it.
        val hash = user("ana.pop@example.com")["hash"]
        device.tap("btnLogout").waitFor(what = "the login screen") { find("btnLogin") != null }
        assertFalse(registered())
        assertNull(PreferencesDataAccess(device.app).user)
        assertNotEquals(hash, user("ana.pop@example.com")["hash"])
        logIn("mihai.ionescu@example.com")
        // The pause lets the drawer finish opening before its logout entry is tapped.
        device.tap("btnMenu").wait(1500).tap("btnManageAuthentication")
        device.waitFor(what = "the logout") { !registered() }
        device.tap("btnHome").tap("btnUserAccount").waitFor(what = "the login screen") { find("btnLogin") != null }
    }

    @Test
    fun anExpiredTokenSignsTheUserOut() {
        logIn()
        // Changing the stored token makes the app's saved one out of date, so opening profile data
        // fails with the expiry message and the app signs the user out.
        user("ana.pop@example.com")["hash"] = "expirat"
        device.tap("btnProfileData")
        shows("Your session expired, please log in again.")
        device.waitFor(what = "the logout") { !registered() }
        device.tap("btnHome").tap("btnUserAccount").waitFor(what = "the login screen") { find("btnLogin") != null }
    }

    @Test
    fun theAccountHubOpensItsEntries() {
        logIn()
        assertTrue(device.texts().containsAll(listOf("Hello,", "Ana Pop", "User ID: 1")))
        assertNull("a client has no VIP club", device.find("btnVIPClub"))
        assertTrue("nor a reseller level", device.texts().none { it.startsWith("CURRENT LEVEL") })
        // Each entry's own label is read first and then awaited on the opened screen, with the
        // logout button gone. Back must return to the hub after every entry.
        for (entry in listOf("btnProfileData", "btnProfileSettings", "btnNotifications", "btnVouchersAndCredit", "btnOrdersAndInvoices", "btnReturnsWarranties")) {
            val title = (device.find(entry) as android.widget.TextView).text.toString()
            device.tap(entry).waitFor(what = title) { find("btnLogout") == null && texts().contains(title) }
            device.back()
            onHub("the hub again after $title")
        }
    }

    @Test
    fun theVipClub() {
        // Marks the seeded client as VIP in the backend before login, so the hub offers the club
        // entry.
        user("ana.pop@example.com")["is_vip"] = true
        logIn()
        device.tap("btnVIPClub").waitFor(what = "the VIP club") { top?.javaClass?.simpleName == "VIPClubActivity" }
        assertTrue(device.screen(), "Ana, welcome to the Talnelor VIP club! Enjoy special prices and offers." in device.texts())
        device.back()
        onHub()
    }

    @Test
    fun resellerLevelProgress() {
        logIn("mihai.ionescu@example.com")
        // The second seeded account is a reseller; its level and this month's invoice total come
        // from the backend.
        device.waitFor(what = "the reseller level") { texts().contains("CURRENT LEVEL\nSilver") }
        assertTrue(device.screen(), "INVOICES TOTAL THIS MONTH\n221100 Lei" in device.texts())
        device.tap("btnMenu").wait(1500)
        // Opening the drawer shows the level a second time, so exactly two equal texts are
        // expected.
        assertEquals("the hub's and the drawer's", 2, device.texts().count { it == "CURRENT LEVEL\nSilver" })
    }
}
