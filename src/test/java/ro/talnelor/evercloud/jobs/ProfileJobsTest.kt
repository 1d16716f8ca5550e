/*
 * Tests that drive the app's account screens through a simulated device backed by a stub server,
 * then check both the visible texts and the server's stored records. Most tests log in, open one
 * account entry, wait for a text showing the screen has loaded, act on it, and read the results
 * back through user(), s.list and s.owned. Some tests seed or change the server state (s) before
 * or during the flow to reach a given case. When a test taps the same button twice, again() must
 * come between the taps.
 */
package ro.talnelor.evercloud.jobs

import android.content.ClipboardManager
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.stubserver.obj
import ro.talnelor.evercloud.stubserver.str

/** Vouchers and store credit, personal data, password, addresses, companies, settings. */
class ProfileJobsTest : AppTest() {
    /**
     * Because this is a getter, each use reads server.state at that moment rather than once when
     * the class is built.
     */
    private val s get() = server.state
    /**
     * first throws if no stored user has this email. The default is the account that logIn and
     * openHub use unless told otherwise.
     */
    private fun user(email: String = "ana.pop@example.com") = s.users.first { it["email"] == email }
    /**
     * Null when no activity is on top. Compared against plain class names such as "PDFActivity".
     */
    private fun topName() = device.top?.javaClass?.simpleName

    /** Waits until a text containing [text] shows, on the screen or as a message. */
    private fun sees(text: String) = device.waitFor(what = "'$text'") { (texts() + messages).any { it.contains(text) } }
    /**
     * Requires both the activity and the text, so a matching text left on the previous screen
     * cannot satisfy it while the new activity starts.
     */
    private fun sees(activity: String, text: String) = device.waitFor(what = "$activity with '$text'") { top?.javaClass?.simpleName == activity && texts().any { it.contains(text) } }
    /** A tap, then the message it gives. */
    private fun press(key: String, message: String) { device.find(key)!!.performClick(); device.pump(); sees(message) }
    /** The app ignores a second tap on a button within a second. */
    private fun again() = device.wait(1000)

    /**
     * Nothing waits after the tap, so each caller follows it with a sees that marks its screen as
     * loaded.
     */
    private fun openHub(entry: String, email: String = "ana.pop@example.com") { logIn(email); device.tap(entry) }
    /**
     * The BINE10 voucher shows that the list has loaded. Only then can openCreditsList scroll to
     * the true last item.
     */
    private fun openCredits() { openHub("btnVouchersAndCredit"); sees("BINE10"); openCreditsList() }
    private fun openProfile() { openHub("btnProfileData"); sees("0722111222") }
    /**
     * The shown text must appear on UserEntitiesActivity itself. This keeps the profile screen,
     * which is still present, from matching.
     */
    private fun openEntities(button: String, shown: String) { openProfile(); device.tap(button); sees("UserEntitiesActivity", shown) }
    private fun openSettings(email: String = "ana.pop@example.com") { openHub("btnProfileSettings", email); sees("Privacy policy") }
    /**
     * Opens the searchable list, filters it, waits for the option and taps it. It then waits until
     * the picker has closed, so the next tap reaches the form and not the list.
     */
    private fun pick(button: String, search: String, option: String) {
        device.tap(button).waitFor(what = "the options") { topName() == "SelectOptionWithSearchActivity" }.type("txtSearch", search)
        sees(option).tap(option)
        device.waitFor(what = "the form again") { topName() != "SelectOptionWithSearchActivity" }
    }
    /**
     * Each box is a container whose inner EditText has the id txtPassword, so the outer key
     * decides which of the three password fields gets the text. The cast fails if the key names a
     * plain view.
     */
    private fun typeIn(box: String, text: String) {
        (device.find(box) as ViewGroup).findViewById<EditText>(R.id.txtPassword).setText(text)
    }
    /**
     * Reads the "pdfUrl" extra from the intent that started PDFActivity. The !! fails the test
     * when the extra is missing.
     */
    private fun pdfUrl() = device.waitFor(what = "the PDF screen") { topName() == "PDFActivity" }.top!!.intent.getStringExtra("pdfUrl")!!

    @Test
    fun vouchersAndStoreCredit() {
        // Opens the voucher list without scrolling, so the first assertions check the voucher part
        // at the top.
        openHub("btnVouchersAndCredit")
        sees("BINE10")
        assertTrue(device.texts().containsAll(listOf("Available vouchers", "No free shippings available", "Expires at: 31-12-2030 23:59")))
        press("BINE10", "Voucher code copied to the clipboard.")
        // The copied code is read as the first item of the system clipboard's primary clip.
        assertEquals("BINE10", device.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        device.tap("btnInfo")
        sees("GeneralInfoActivity", "Cupoane si credit")
        device.back()
        // Coming back from the info screen needs a fresh scroll to the end before the store credit
        // rows can be checked.
        openCreditsList()
        assertTrue(device.texts().any { it.startsWith("Store credit for Pop Design SRL") })
        assertTrue(device.texts().contains("Cere restituirea"))
    }

    /**
     * Scrolls to the adapter's last position, where the personal store credit row must be. The !!
     * fails if the list has no adapter yet.
     */
    private fun openCreditsList() {
        (device.find("recyclerVouchersAndCredits") as RecyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        sees("Store credit for Pop Ana")
    }

    @Test
    fun storeCreditPerEntityWithItsDocuments() {
        openCredits()
        device.tap("Store credit for Pop Ana")
        sees("Nota de credit")
        assertTrue(device.texts().containsAll(listOf("#1001", "2024-03-12")))
        device.tap("Nota de credit")
        val url = pdfUrl()
        assertTrue(url, url.endsWith("/users/serveFile/credit/1.pdf?email=ana.pop%40example.com&hash=${user().str("hash")}"))
        assertTrue(device.texts().contains("Store credit document"))
        // the company's own credit has its own documents
        device.back(); device.back()
        openCreditsList()
        device.tap("Store credit for Pop Design SRL").waitFor(what = "the company's list") { find("recyclerStoreCredits") != null }
        // The company's list shows none of the personal credit notes.
        assertNull(device.find("Nota de credit"))
    }

    @Test
    fun requestAStoreCreditPayout() {
        openCredits()
        device.tap("Cere restituirea")
        sees("RequestStoreCreditActivity", "Transfer bancar")
        // Switches the method from bank transfer to postal order, which the stored request later
        // records as type "post".
        device.type("txtName", "Ana Pop").tap("btnSelectPaymentMethod").tap("Mandat postal")
        device.type("txtBankAccount", "RO49AAAA1B31007593840000")
        pick("btnSelectCounty", "cl", "Cluj")
        pick("btnSelectCity", "tu", "Turda")
        device.type("txtBankSubsidiary", "Turda Centru")
        // The first send is refused because the confirmation box is still unchecked.
        press("btnSendStoreCreditRequest", "You must confirm the filled in fields.")
        device.tap("chkConfirmBankStoreCreditRequest"); again()
        device.tap("btnSendStoreCreditRequest")
        sees("Cererea de restituire a creditului a fost trimisa.")
        sees("Anuleaza cererea")
        // single() fails unless exactly one request was stored, so a double send would also fail
        // the test.
        val request = s.list("credit_requests").single()
        // No amount is typed in the form, yet the request must carry the value 25.0.
        assertEquals(listOf("post", "Ana Pop", "Cluj", "Turda", "RO49AAAA1B31007593840000", 25.0),
            listOf("type", "full_name", "state", "city", "bank_account", "value").map { request[it] })
    }

    @Test
    fun cancelAPendingRequest() {
        // Seeds a pending bank request for user 1 with no company. This makes the list offer
        // "Anuleaza cererea" in place of "Cere restituirea".
        s.list("credit_requests") += obj("id" to 7L, "user_id" to 1L, "company_id" to null, "value" to 25.0, "type" to "bank")
        openCredits()
        device.tap("Anuleaza cererea")
        sees("CustomPopupActivity", "Do you want to cancel this request?")
        // The first action declines the popup, so the request must still be stored afterwards.
        device.tap("btnFirstAction")
        sees("Anuleaza cererea")
        assertEquals(1, s.list("credit_requests").size)
        again()
        // The second action confirms the cancellation, which removes the request on the server.
        device.tap("Anuleaza cererea").tap("btnSecondAction")
        sees("Cererea de restituire a fost anulata.")
        sees("Cere restituirea")
        assertTrue(s.list("credit_requests").isEmpty())
    }

    @Test
    fun viewAndEditPersonalData() {
        openProfile()
        // The birth date is shown as day-month-year.
        assertTrue(device.texts().containsAll(listOf("Pop", "Ana", "ana.pop@example.com", "12-04-1990", "User ID: 1")))
        // "07221" has five digits, so it fails the length check before any other phone rule.
        device.type("txtPhone", "07221")
        press("btnSave", "The phone number has an invalid length.")
        device.type("txtPhone", "0733444555").type("txtFirstName", "Anca"); again()
        press("btnSave", "Datele au fost salvate.")
        // The shown 12-04-1990 is stored as 1990-04-12.
        assertEquals(listOf("Anca", "0733444555", "1990-04-12"), listOf("first_name", "phone", "birth_date").map { user().str(it) })
        device.back()
        // The hub greets the user by the new first name followed by the last name.
        sees("Anca Pop")
    }

    @Test
    fun changeMyPassword() {
        openProfile()
        device.tap("btnChangePassword")
        sees("ChangePasswordActivity", "Change password")
        // The confirmation differs from the new password by one character.
        typeIn("viewCurrentPassword", "parola123"); typeIn("viewNewPassword", "parola456"); typeIn("viewConfirmPassword", "parola457")
        press("btnSave", "The passwords must match.")
        // A mismatch is caught in the app, so the stored password stays the old one.
        assertEquals("parola123", user()["_password"])
        typeIn("viewConfirmPassword", "parola456"); again()
        device.tap("btnSave")
        sees("CustomPopupActivity", "Please log in again.")
        assertEquals("parola456", user()["_password"])
        device.tap("btnFirstAction")
        device.waitFor(what = "the login screen") { find("btnLogin") != null }
        // Logging in with the new password proves the server saved it.
        logIn(password = "parola456")
    }

    @Test
    fun myShippingAddresses() {
        openEntities("btnShippingAddresses", "Calea Dorobantilor 14")
        assertTrue(device.texts().containsAll(listOf("Shipping addresses", "Add an address", "Bd. Stefan cel Mare si Sfant 3, Iasi, Iasi")))
    }

    @Test
    fun deleteAnAddress() {
        // The first delete button found belongs to the Iasi address, so only Cluj-Napoca must
        // remain.
        openEntities("btnShippingAddresses", "Iasi")
        device.tap("btnDelete")
        sees("Do you want to delete this address?")
        device.tap("Yes")
        sees("The address has been deleted.")
        device.waitFor(what = "the list without Iasi") { texts().none { it.contains("Iasi") } }
        assertEquals(listOf("Cluj-Napoca"), s.owned("addresses", user()).map { it.str("city") })
    }

    @Test
    fun myCompanies() {
        openEntities("btnCompanies", "Pop Design SRL")
        assertTrue(device.texts().containsAll(listOf("Companies", "Add a company")))
    }

    @Test
    fun deleteACompany() {
        openEntities("btnCompanies", "Pop Design SRL")
        device.tap("btnDelete").tap("Yes")
        sees("The company has been deleted.")
        device.waitFor(what = "an empty list") { texts().none { it.contains("Pop Design SRL") } }
        assertTrue(s.owned("companies", user()).isEmpty())
    }

    @Test
    fun addAndEditAnAddress() {
        openEntities("btnShippingAddresses", "Iasi")
        device.tap("btnAddUserEntity")
        sees("AddAddressActivity", "Add address")
        pick("btnCounty", "cluj", "Cluj")
        pick("btnCity", "napoca", "Cluj-Napoca")
        pick("btnStreet", "hor", "Str. Horea")
        device.type("txtNumber", "12").type("txtDetails", "Ap. 3")
        // Picking the street fills in the zip code 400174 on its own. The four-digit value typed
        // next replaces it to trigger the length rule.
        device.waitFor(what = "the zip code") { texts().contains("400174") }
        device.type("txtPostalCode", "4001")
        press("btnSave", "The zip code must be six digits long.")
        device.type("txtPostalCode", "400174"); again()
        device.tap("btnSave")
        sees("UserEntitiesActivity", "Str. Horea 12, Ap. 3, Cluj-Napoca, Cluj")
        device.tap("btnEditPersonalData")
        sees("AddAddressActivity", "Edit address")
        device.waitFor(what = "the address") { texts().containsAll(listOf("Str. Horea", "12", "400174")) }
        // Typing the street by hand replaces the picked street, so the stored street_id becomes
        // null while the zip is kept.
        device.tap("chkInputStreetManually").type("txtStreet", "Str. Noua").type("txtNumber", "5")
        device.tap("btnSave")
        sees("UserEntitiesActivity", "Str. Noua 5, Ap. 3, Cluj-Napoca, Cluj")
        assertEquals(listOf("Str. Noua", "5", "400174", null), s.owned("addresses", user()).last().let { a -> listOf("street_name", "street_nr", "zip", "street_id").map { a[it] } })
    }

    @Test
    fun searchableOptionList() {
        openEntities("btnShippingAddresses", "Iasi")
        device.tap("btnAddUserEntity")
        // The city picker cannot open before a county is chosen.
        press("btnCity", "You must first select the county.")
        device.tap("btnCounty")
        sees("SelectOptionWithSearchActivity", "Choose county")
        assertTrue(device.texts().containsAll(listOf("Alba", "Cluj")))
        device.type("txtSearch", "b")
        // The filter keeps only counties containing "b", so Bihor stays and Cluj goes. The wait
        // allows for the list updating after typing.
        device.waitFor(what = "the counties with b") { texts().contains("Bihor") && !texts().contains("Cluj") }
        device.type("txtSearch", "ti").tap("Timis")
        sees("AddAddressActivity", "Timis")
        again()
        device.tap("btnCity")
        // The city list now holds only Timis's cities.
        sees("SelectOptionWithSearchActivity", "Lugoj")
        assertTrue(device.texts().containsAll(listOf("Choose city", "Timisoara")))
        device.back()
        assertEquals("AddAddressActivity", topName())
        // Going back from the city list leaves the form with no city chosen.
        assertNull(device.find("Lugoj"))
    }

    @Test
    fun addAndEditACompany() {
        openEntities("btnCompanies", "Pop Design SRL")
        device.tap("btnAddUserEntity")
        sees("AddCompanyActivity", "Add company")
        device.type("txtName", "Anca Studio SRL").type("txtTIN", "RO998877").type("txtRegistryNo", "J12/77/2021").type("txtBankAccount", "RO12BTRL")
        // "RO12BTRL" is too short to pass as an IBAN.
        press("btnSave", "Invalid IBAN.")
        device.type("txtBankAccount", "RO12BTRL0000111122223333")
        pick("btnCounty", "tim", "Timis")
        pick("btnCity", "lu", "Lugoj")
        device.type("txtAddressDetails", "Str. Bucegi 4"); again()
        device.tap("btnSave")
        sees("UserEntitiesActivity", "Anca Studio SRL")
        device.tap("btnEditPersonalData")
        sees("AddCompanyActivity", "Edit company")
        device.waitFor(what = "the company") { texts().containsAll(listOf("RO998877", "J12/77/2021", "Timis", "Lugoj", "Str. Bucegi 4")) }
        device.type("txtBank", "ING").tap("btnSave")
        sees("UserEntitiesActivity", "Anca Studio SRL")
        // The TIN is stored as "vat", the registry number as "registered" and the county as
        // "state".
        assertEquals(listOf("Anca Studio SRL", "RO998877", "J12/77/2021", "ING", "RO12BTRL0000111122223333", "Timis", "Lugoj"),
            s.owned("companies", user()).last().let { c -> listOf("name", "vat", "registered", "bank_name", "bank_account", "state", "city").map { c[it] } })
    }

    @Test
    fun notificationAndBillingPreferences() {
        openSettings()
        assertTrue(device.texts().containsAll(listOf("You are subscribed to the newsletter.", "You accepted the latest version of the confidentiality policy on 2024-01-10 10:00:00.")))
        device.tap("chkNotifyFinishOrderBySMS").tap("chkOrderConfirmationEmailNotifications").tap("radioBtnLegalPerson")
        press("btnSave", "Setarile au fost salvate.")
        // The three taps turn SMS on, turn confirmation email off and select legal person.
        // email_rma was never tapped and must stay true.
        assertEquals(listOf(true, false, true, true), listOf("sms_order_sent", "email_order_confirm", "is_pj", "email_rma").map { user()[it] })
        // Taps the part of the label's text that reads "confidentiality policy".
        device.link("lblPrivacyPolicyAgreement", "confidentiality policy")
        sees("GeneralInfoActivity", "Politica de confidentialitate")
    }

    // the settings in their modal form: the link in the stock alert form of a product out of stock
    @Test
    fun preferencesFromTheStockAlertForm() {
        logIn()
        // Opens product 5005 by its id. Adding it to the cart opens the stock alert form, because
        // the product is out of stock.
        device.tap("btnSearch").type("txtSearch", "5005").waitFor { find("btnSearchByProductId") != null }.tap("btnSearchByProductId")
            .waitFor(what = "the product") { find("btnAddToCart") != null }.tap("btnAddToCart")
        sees("AddStockAlertActivity", "push notification subscription")
        device.link("lblPushNotificationAlertMessage", "push notification subscription")
        // Here the settings open as their own ProfileSettingsActivity, not inside the dashboard as
        // in the other settings tests.
        sees("ProfileSettingsActivity", "Privacy policy")
        device.tap("chkPersonalizedPromotionsEmailNotifications")
        press("btnSave", "Setarile au fost salvate.")
        // Compared with == true because the stored value is untyped and may be missing.
        assertTrue(user()["email_personalized_promotions_notifications"] == true)
    }

    @Test
    fun pushNotificationsOnOrOff() {
        openSettings()
        // removeAll both reports whether a settings intent was sent and clears it, so each check
        // only counts intents sent since the previous check.
        fun settingsOpened() = device.sentIntents.removeAll { it.action == "android.settings.APP_NOTIFICATION_SETTINGS" }
        // The first tap opens the system notification settings with no prompt.
        device.tap("switchNotifications")
        assertTrue(settingsOpened())
        device.tap("switchNotifications")
        sees("Disable notifications?")
        // Answering No keeps the switch checked and sends no intent.
        device.tap("No")
        assertTrue(device.find("switchNotifications").let { it is android.widget.Checkable && it.isChecked })
        assertFalse(settingsOpened())
        device.tap("switchNotifications").tap("Yes")
        assertTrue(settingsOpened())
        // The switch in the menu opens the same system settings.
        device.tap("btnMenu").tap("switchNotifications")
        assertTrue(settingsOpened())
    }

    @Test
    fun downloadMyPersonalData() {
        openSettings()
        device.tap("btnDownloadPersonalData")
        // Unlike the credit document, this URL is checked whole: the base URL, the personal data
        // path, the encoded email and the hash.
        assertEquals("${server.baseUrl}/contul-meu/date-personale?email=ana.pop%40example.com&hash=${user().str("hash")}", pdfUrl())
        assertTrue(device.texts().contains("Personal data"))
    }

    @Test
    fun deleteMyAccount() {
        openSettings()
        device.tap("btnDeleteAccount")
        sees("DeleteAccountModalActivity", "Are you sure you want to delete your account?")
        // The modal's confirm button has the same key as the settings button that opened it.
        device.type("txtMessage", "Nu mai folosesc contul").tap("btnDeleteAccount")
        sees("Cererea de stergere a contului a fost inregistrata.")
        sees("Ai cerut stergerea contului pe")
        // Once deletion is requested, the settings no longer offer the delete button.
        assertNull(device.find("btnDeleteAccount"))
        assertEquals("Nu mai folosesc contul", user()["_cancel_reason"])
    }

    @Test
    fun subscribeToTheNewsletterFromTheSettings() {
        // Uses the second account, which is not yet subscribed.
        openSettings("mihai.ionescu@example.com")
        device.tap("Subscribe me to the newsletter")
        sees("CustomPopupActivity", "Subscribe to the newsletter with mihai.ionescu@example.com?")
        // The first action leads to the newsletter form instead of subscribing.
        device.tap("btnFirstAction")
        device.waitFor(what = "the newsletter form") { topName() == "SubscribeToNewsletterActivity" && find("txtEmail") != null }
        device.back()
        device.waitFor(what = "the settings") { topName() == "DashboardActivity" }
        again()
        // The second action subscribes at once with the account's email.
        device.tap("Subscribe me to the newsletter").tap("btnSecondAction")
        sees("Te-ai abonat la newsletter.")
        sees("You are subscribed to the newsletter.")
        assertTrue(user("mihai.ionescu@example.com")["is_subscribed_to_newsletter"] == true)
    }

    // the rules the jobs rest on

    @Test
    fun personalDataChecksEachFieldInTurnAndAnEmailChangeSignsOut() {
        openProfile()
        for ((field, value, message) in listOf(
            Triple("txtEmail", " ", "You must fill in the email."),
            Triple("txtLastName", "Pop2", "The last name contains invalid characters."),
            Triple("txtFirstName", "An@", "The first name contains invalid characters."),
            Triple("txtPhone", "07221112a2", "The phone number must contain only digits."),
            Triple("txtPhone", "0933444555", "Invalid phone number."))) {
            // The field's current text is saved so it can be restored after each check. This way
            // each row fails only on its own rule and not on an earlier row's bad value.
            val before = (device.find(field) as TextView).text.toString()
            device.type(field, value)
            press("btnSave", message); again()
            device.type(field, before)
        }
        // No refused attempt reached the server.
        assertEquals("Ana", user().str("first_name"))
        device.type("txtEmail", "ana.noua@example.com")
        device.tap("btnSave")
        // Changing the email signs the user out, and the next login must use the new address.
        sees("CustomPopupActivity", "Your email changed, please log in again.")
        device.tap("btnFirstAction")
        device.waitFor(what = "the login screen") { find("btnLogin") != null }
        logIn("ana.noua@example.com")
    }

    @Test
    fun passwordRulesAndTheServersRefusal() {
        openProfile()
        device.tap("btnChangePassword")
        sees("ChangePasswordActivity", "Change password")
        // Saving with every field empty is refused on the current password first.
        press("btnSave", "Fill in the current password"); again()
        typeIn("viewCurrentPassword", "parola123"); typeIn("viewNewPassword", "abc")
        press("btnSave", "The password is too short."); again()
        typeIn("viewNewPassword", "parola123"); typeIn("viewConfirmPassword", "parola123")
        // A new password equal to the old one is refused before anything reaches the server.
        press("btnSave", "The new password must be different from the old password."); again()
        typeIn("viewCurrentPassword", "gresita1"); typeIn("viewNewPassword", "parola456"); typeIn("viewConfirmPassword", "parola456")
        // This Romanian message comes from the server's refusal of the wrong current password.
        press("btnSave", "Parola actuala nu este corecta.")
        assertEquals("ChangePasswordActivity", topName())
        assertEquals("parola123", user()["_password"])
    }

    @Test
    fun companyAndAddressFormsRefuseBadValues() {
        openEntities("btnCompanies", "Pop Design SRL")
        device.tap("btnAddUserEntity")
        sees("AddCompanyActivity", "Add company")
        // Values are not restored here, so each row leaves a valid earlier field behind. For
        // example, once the name is long enough, the missing TIN is reported next.
        for ((field, value, message) in listOf(
            Triple("txtName", "SRL", "The name is too short."),
            Triple("txtName", "Firma Noua SRL", "You must fill in the TIN."),
            Triple("txtTIN", "R", "The TIN has an invalid length."),
            Triple("txtTIN", "RO12345", "You must select the county."),
            Triple("txtRegistryNo", "12/77/2021", "Invalid registration number."))) {
            device.type(field, value)
            press("btnSave", message); again()
        }
        // The two backs leave the company form and then the companies list.
        device.back()
        device.back()
        device.tap("btnShippingAddresses")
        sees("UserEntitiesActivity", "Iasi")
        device.tap("btnEditPersonalData")
        device.waitFor(what = "the Iasi address") { texts().containsAll(listOf("Bd. Stefan cel Mare si Sfant", "700064")) }
        device.type("txtPostalCode", "70005a")
        press("btnSave", "The zip code must contain only numbers.")
        // The refused edit saved nothing, so both addresses remain.
        assertEquals(2, s.owned("addresses", user()).size)
    }

    @Test
    fun aRefusedPayoutRequestKeepsTheFormWithTheServersReason() {
        openCredits()
        device.tap("Cere restituirea")
        sees("RequestStoreCreditActivity", "Transfer bancar")
        device.type("txtName", "Ana Pop")
        // Each refused send is followed by again() so the next tap on the same button counts.
        press("btnSendStoreCreditRequest", "You must fill in the bank account"); again()
        device.type("txtBankAccount", "RO49AAAA1B31007593840000")
        press("btnSendStoreCreditRequest", "You must select the county."); again()
        pick("btnSelectCounty", "cl", "Cluj")
        press("btnSendStoreCreditRequest", "You must select the city."); again()
        pick("btnSelectCity", "tu", "Turda")
        device.type("txtBankSubsidiary", "Turda Centru").tap("chkConfirmBankStoreCreditRequest")
        // The credit is zeroed after every field passes the app's checks, so only the server can
        // refuse the request.
        user()["store_credit"] = 0.0  // spent meanwhile on an order
        again()
        // The refusal message comes from the server, and the form must stay open.
        press("btnSendStoreCreditRequest", "Nu ai credit de restituit.")
        assertEquals("RequestStoreCreditActivity", topName())
        // Nothing was stored for the refused request.
        assertTrue(s.list("credit_requests").isEmpty())
    }
}
