/*
 * Drives the app through checkout against the stub server and checks both the screens and the
 * server state the app changes. Tests reach a step through toStep1, toStep2 and toStep3, each
 * building on the one before and waiting until the server cart holds the choice just made, so the
 * next step starts from saved data. The spy route records each order form the app posts into sent.
 * The getters s, ana and cart re-read server.state on every access, so waits and assertions see
 * current values. Tests edit that state mid-flow to cause stock, price, gift and payment failures.
 */
package ro.talnelor.evercloud.jobs

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.stubserver.Next
import ro.talnelor.evercloud.stubserver.Route
import ro.talnelor.evercloud.stubserver.cart
import ro.talnelor.evercloud.stubserver.list
import ro.talnelor.evercloud.stubserver.long
import ro.talnelor.evercloud.stubserver.obj

/** Checkout: the three steps, their side screens, placing the order and what follows. */
class CheckoutJobsTest : AppTest() {
    /**
     * A getter rather than a stored value, so every use reads the state the server holds at that
     * moment.
     */
    private val s get() = server.state
    /**
     * Looked up by e-mail on each access; tests write into this map directly to set account flags
     * before the app reads them.
     */
    private val ana get() = s.users.first { it["email"] == "ana.pop@example.com" }
    /**
     * Re-read on each access, so the waitFor lambdas below keep polling until the app's request
     * has changed the server cart.
     */
    private val cart get() = s.cart(ana)
    /** The forms of the orders the app sent. */
    private val sent = ArrayList<Map<String, String>>()
    /**
     * Inserted ahead of the other routes so it sees every order POST first; it returns Next
     * instead of answering, and the order is still created, as the tests that read
     * s.list("orders") afterwards require.
     */
    private val spy = Route("POST", Regex("/plaseaza-comanda\\.json")) { r -> sent += r.form; Next }

    /**
     * Added before each test and taken out after it, so the spy stays on the server's route list
     * only for this class's tests.
     */
    @Before
    fun listen() { server.routes.add(0, spy) }

    @After
    fun stopListening() { server.routes.remove(spy) }

    /**
     * Matches on the simple class name of the top activity, so "DashboardActivity" is enough,
     * without a package.
     */
    private fun on(screen: String) = device.top?.javaClass?.simpleName == screen
    /**
     * A substring match over every visible text, so "11900 LEI" also matches a longer label that
     * contains it.
     */
    private fun shows(text: String) = device.texts().any { it.contains(text) }
    private fun waitText(text: String) = device.waitFor(what = "'$text'") { shows(text) }
    /**
     * The view found for the text must be a CompoundButton, such as a radio button or checkbox, or
     * the cast fails and so does the test.
     */
    private fun checked(text: String) = (device.find(text) as CompoundButton).isChecked
    /**
     * Scrolls to the last item so the buttons at the bottom of the list exist before they are
     * tapped; adapter must already be set, and the 300 ms pause lets the list lay out.
     */
    private fun scrollEnd(id: String) = (device.find(id) as RecyclerView).run { scrollToPosition(adapter!!.itemCount - 1); device.wait(300) }

    /**
     * inCart runs while the cart screen is open, before Continue, so a test can act on the cart,
     * for example pick a gift.
     */
    private fun toStep1(inCart: () -> Unit = {}) {
        logIn()
        device.tap("btnShoppingCart").waitFor(what = "the cart") { find("recyclerShoppingCart") != null }.wait(500)
        inCart()
        scrollEnd("recyclerShoppingCart")
        // Step 1 counts as ready only when its radio button is shown and the server cart already
        // has a payment method, so later checks of payment_method_id start from a saved default.
        device.tap("btnContinue").waitFor(what = "step 1") { find("radioBtnIndividual") != null && cart["payment_method_id"] != null }
    }

    /**
     * The payment is chosen by tapping its label; "Curier rapid" on screen shows the delivery
     * options have loaded.
     */
    private fun toStep2(payment: String = "Ramburs", inCart: () -> Unit = {}) {
        toStep1(inCart)
        device.tap(payment).tap("btnContinue").waitFor(what = "step 2") { find("txtObservations") != null && shows("Curier rapid") }
    }

    private fun toStep3(address: String = "Calea Dorobantilor", delivery: String = "Curier rapid", inCart: () -> Unit = {}) {
        toStep2(inCart = inCart)
        // Waits for the delivery to reach the server cart before Continue, so step 3 is built from
        // saved choices.
        device.tap(address).tap(delivery).waitFor(what = "the delivery saved") { cart["delivery_method_id"] != null }
        device.tap("btnContinue").waitFor(what = "step 3") { shows("Finish order") && shows("Send order") }
    }

    /**
     * Scrolls the order summary to its end first, because the send button sits below the last row.
     */
    private fun send() = scrollEnd("recyclerOrderInfo").also { device.tap("Send order") }

    @Test
    fun step1ChoosesBillingCompanyAndPayment() {
        toStep1()
        assertTrue(device.screen(), shows("Ana Pop") && shows("Email: ana.pop@example.com") && shows("Phone: 0722111222"))
        // With an individual buyer and the Ramburs default, the bank-transfer option is not
        // offered yet.
        assertTrue(checked("radioBtnIndividual") && checked("Ramburs la livrare") && !shows("Ordin de plata"))
        device.tap("radioBtnLegalPerson")
        waitText("Ordin de plata")
        device.tap("btnContinue")
        waitText("You must select a company before continuing to the next step.")
        // The credit is set after the company list is on screen but before the company is tapped,
        // so the value shown next is the one read when the company is selected; 40.0 here is shown
        // as 4000 LEI.
        s.list("companies").first()["store_credit"] = 40.0
        device.tap("Pop Design SRL")
        waitText("Use store credit with the value of 4000 LEI")
        // Ordin de plata is saved as payment method 3, and the tapped company as company_id 1.
        device.tap("Ordin de plata").waitFor(what = "the payment saved") { cart.long("payment_method_id") == 3L }
        assertEquals(1L, cart.long("company_id"))
        device.tap("btnContinue").waitFor(what = "step 2") { find("txtObservations") != null }
    }

    @Test
    fun editsTheBuyersDataForTheOrder() {
        toStep1()
        device.tap("btnEditPersonalData").waitFor(what = "the edit form") { find("btnEdit") != null }
        device.type("txtFullName", "Ion Popescu").type("txtEmail", "ion@example").type("txtPhone", "07334445")
        device.tap("btnEdit")
        // The refused e-mail is looked for among device messages rather than screen texts.
        device.waitFor(what = "the e-mail refused") { messages.contains("Invalid email address.") }
        device.type("txtEmail", "ion@example.com").wait(1000).tap("btnEdit")
        waitText("The phone number has an invalid length.")
        device.type("txtPhone", "0733444555").wait(1000).tap("btnEdit").waitFor(what = "step 1") { find("radioBtnIndividual") != null }
        assertTrue(device.screen(), shows("Ion Popescu") && shows("Email: ion@example.com") && shows("Phone: 0733444555"))
    }

    @Test
    fun picksFromTheFullCompanyAndAddressLists() {
        // Adds companies 3, 4 and 5 for user 1 so the inline list cannot show them all and the
        // "show more" control appears.
        for (i in 3..5) s.list("companies") += obj("id" to i.toLong(), "user_id" to 1L, "name" to "Firma $i SRL", "vat" to "RO9$i", "store_credit" to 0.0)
        s.list("addresses") += listOf(obj("id" to 4L, "user_id" to 1L, "state" to "Cluj", "city" to "Dej", "street_name" to "Str. Unirii", "street_nr" to "2", "zip" to "405200"),
            obj("id" to 5L, "user_id" to 1L, "state" to "Alba", "city" to "Blaj", "street_name" to "Str. Avram Iancu", "street_nr" to "9", "zip" to "515400"))
        toStep1()
        device.tap("radioBtnLegalPerson").waitFor(what = "the companies") { find("viewShowMoreCompanies") != null }
        // The inline list leaves out at least the last company, which is reached only through the
        // full list.
        assertFalse(shows("Firma 5 SRL"))
        device.tap("viewShowMoreCompanies").waitFor(what = "the list") { on("DataListingModalActivity") }
        assertTrue(device.screen(), listOf("Pop Design SRL", "Firma 3 SRL", "Firma 4 SRL", "Firma 5 SRL").all { shows(it) })
        // Picking from the modal list saves company 5 on the cart and marks it checked back on
        // step 1.
        device.tap("Firma 5 SRL").waitFor(what = "the company saved") { cart.long("company_id") == 5L }
        assertTrue(device.screen(), checked("Firma 5 SRL"))
        device.tap("Ordin de plata").tap("btnContinue").waitFor(what = "step 2") { find("viewShowMoreAddresses") != null }
        device.tap("viewShowMoreAddresses").waitFor(what = "the list") { on("DataListingModalActivity") }
        device.tap("Avram Iancu").waitFor(what = "the address saved") { cart.long("address_id") == 5L }
        assertTrue(device.screen(), checked("Avram Iancu"))
    }

    @Test
    fun step2ChoosesAddressDeliveryAndNotes() {
        toStep2()
        // With the default Ramburs payment the parcel locker delivery is not offered;
        // choosesAParcelLocker sees it after choosing Card online.
        assertFalse(shows("Easybox"))
        device.tap("Bd. Stefan cel Mare").tap("Ridicare din magazin").type("txtObservations", "Sunati inainte")
        // The address and delivery are saved on the cart as ids 2 and 3.
        device.waitFor(what = "the delivery saved") { cart.long("address_id") == 2L && cart.long("delivery_method_id") == 3L }
        device.tap("btnContinue").waitFor(what = "step 3") { shows("Finish order") && shows("Send order") }
        assertTrue(device.screen(), shows("Husa piele iPhone 14 maro"))
    }

    @Test
    fun choosesAParcelLocker() {
        toStep2("Card online")
        device.tap("Calea Dorobantilor").tap("Easybox").waitFor(what = "the carrier's page") { on("HTMLPageActivity") }
        // The carrier page receives cart 1, delivery method 2 and the e-mail in URL-encoded form,
        // with @ written as %40.
        assertTrue(device.top!!.intent.getStringExtra("filePath")!!.contains("lockers/select?shopping_cart_id=1&delivery_method_id=2&email=ana.pop%40example.com"))
        // Leaving the carrier page without a choice and going on must be refused: the message asks
        // for a locker and step 3 does not open.
        device.back().tap("Calea Dorobantilor").wait(1000).tap("btnContinue")
        device.waitFor(what = "the message") { "Alege un locker." in messages }.wait(1000)
        assertFalse(device.screen(), shows("Send order"))
        device.tap("Alege locker").waitFor(what = "the carrier's page") { on("HTMLPageActivity") }
        // Following the locker link on the carrier page returns the choice to the app, which then
        // shows the locker's name, city and street.
        assertTrue(device.follow("Easybox Iulius Mall").contains("Ai ales Easybox Iulius Mall"))
        device.waitFor(what = "the locker") { shows("Easybox Iulius Mall, Iasi, Str. Palas 7") }.wait(1000)
        assertTrue(device.screen(), shows("Schimba locker") && checked("Easybox Iulius Mall Iasi"))
        device.tap("btnContinue").waitFor(what = "step 3") { shows("Send order") }
        send()
        // With Card online, sending opens the payment page, and leaving it shows the confirmation.
        device.waitFor(what = "the payment page") { on("HTMLPageActivity") }
        device.back().waitFor(what = "the confirmation") { shows("Your order has been placed.") }
        val order = s.list("orders").last()
        // The placed order keeps locker 2, and its address carries the locker's name.
        assertEquals(listOf(2L, "Easybox Iulius Mall"), listOf(order["locker_id"], s.byId("addresses", order.long("address_id"))!!["locker_name"]))
    }

    @Test
    fun reviewsAndPlacesTheOrder() {
        // Both flags start false so the agreement and newsletter boxes are unchecked on step 3 and
        // the first send is refused.
        ana["has_checked_age_agreement"] = false
        ana["is_subscribed_to_newsletter"] = false
        toStep3()
        assertTrue(device.screen(), shows("11900 LEI") && shows("13400 LEI"))
        send()
        waitText("You must accept the terms and conditions")
        device.tap("btnCheckGDPR").tap("btnCheckNewsletter").wait(1000)
        send()
        device.waitFor(what = "the confirmation") { shows("Your order has been placed.") }
        val order = s.list("orders").last()
        assertEquals(listOf(103L), order.list("products").map { it.long("product_id") })
        assertEquals(134.0, order["total"])
        // The ticked agreement box is posted as "1" under this form key.
        assertEquals("1", sent.last()["data[Sale][agree-16y]"])
        // Ticking the newsletter box also updates the account on the server.
        assertEquals(true, ana["is_subscribed_to_newsletter"])
        device.tap("btnClose").waitFor(what = "the home") { shows("Noutati") }
    }

    @Test
    fun resolvesAStockProblem() {
        // Three in the cart against a stock of two makes the order fail on send and opens the
        // warnings screen.
        cart.list("products").first()["quantity"] = 3L
        s.product(103)!!["stock"] = 2L
        val placed = s.list("orders").size
        toStep3()
        send()
        device.waitFor(what = "the warnings") { on("OrderProductsWarningsManagementActivity") }
        assertTrue(device.screen(), shows("Husa piele iPhone 14 maro") && shows("2 buc.") && shows("Sterge din cos"))
        // Lowering the quantity to one and applying places the order, with quantity 1 on its
        // product, and empties the cart.
        device.tap("1 buc.").tap("btnApply")
        device.waitFor(what = "the order") { s.list("orders").size == placed + 1 }
        assertEquals(1L, s.list("orders").last().list("products").first().long("quantity"))
        device.waitFor(what = "the emptied cart") { find("btnContinueShopping") != null && shows("No product in the shopping cart") }
    }

    @Test
    fun choosesAnotherGiftWhenTheChosenOneIsGone() {
        cart.list("products").first()["quantity"] = 2L
        // A second gift with product 109 is added so another one remains to choose when the first
        // becomes unavailable.
        s.list("gifts") += obj("id" to 2L, "label" to "Cadou", "product_id" to 109L, "sales_interval_start" to 100.0, "gift_price" to 1.0)
        toStep3(inCart = { device.tap("btnSelectGift") })
        assertTrue(device.screen(), shows("Cablu USB-C la Lightning 1m"))
        // Stock is set to zero only after step 3 is reached, so the gift fails when the order is
        // sent, not earlier.
        s.product(108)!!["stock"] = 0L
        send()
        device.waitFor(what = "the gifts") { on("SelectGiftActivity") }
        device.tap("Cart value over 100 lei").tap("btnSelectGift").tap("btnApply").waitFor(what = "step 3") { shows("Send order") }
        assertTrue(device.screen(), shows("Cablu USB-C la USB-C 2m"))
        send()
        device.waitFor(what = "the confirmation") { shows("Your order has been placed.") }
        // The order ends with the cart product 103 and the replacement gift 109.
        assertEquals(listOf(103L, 109L), s.list("orders").last().list("products").map { it.long("product_id") })
    }

    @Test
    fun confirmsTheOrderAndOpensTheOnlinePayment() {
        toStep2("Card online")
        device.tap("Curier rapid").waitFor { cart["delivery_method_id"] != null }
        device.tap("btnContinue").waitFor(what = "step 3") { shows("Send order") }
        send()
        device.waitFor(what = "the payment page") { on("HTMLPageActivity") }
        assertTrue(device.screen(), shows("Online payment"))
        // The payment page URL ends with the id of the order just created.
        assertEquals("${server.baseUrl}/plata/comanda/${s.list("orders").last()["id"]}", device.top!!.intent.getStringExtra("filePath"))
        device.back().waitFor(what = "the confirmation") { shows("Your order has been placed.") }
        device.tap("btnClose").waitFor(what = "the home") { shows("Noutati") }
    }

    @Test
    fun readsTermsAndPrivacyFromTheCheckout() {
        ana["has_checked_age_agreement"] = false
        toStep3()
        scrollEnd("recyclerOrderInfo")
        device.link("lblGdprInfo", "the terms and conditions")
        device.waitFor(what = "the terms") { on("GeneralInfoActivity") && shows("Termeni si conditii") }
        device.back().waitFor(what = "step 3") { shows("Send order") }
        device.link("lblGdprInfo", "the latest version of the confidentiality policy")
        device.waitFor(what = "the policy") { on("GeneralInfoActivity") && shows("Politica de confidentialitate") }
    }

    @Test
    fun refusedPaymentKeepsTheSavedOneAndANewPaymentResetsTheDelivery() {
        toStep1()
        // Removing the entry at index 1 makes the server refuse Card online; it is put back at the
        // same index further down, keeping the list order.
        val card = s.list("payment_methods").removeAt(1)
        device.tap("Card online")
        device.waitFor(what = "the popup") { on("CustomPopupActivity") && shows("Error setting the payment method, try again.") }
        device.tap("btnFirstAction").waitFor(what = "step 1") { find("radioBtnIndividual") != null }
        // After the refusal both the screen and the server cart keep Ramburs, payment method 1.
        assertTrue(checked("Ramburs la livrare") && !checked("Card online") && cart.long("payment_method_id") == 1L)
        s.list("payment_methods").add(1, card)
        device.tap("btnContinue").waitFor(what = "step 2") { shows("Curier rapid") }
        device.tap("Curier rapid").waitFor { cart["delivery_method_id"] != null }
        device.tap("btnBack").waitFor(what = "step 1") { find("radioBtnIndividual") != null }
        // Changing the payment after a delivery was saved clears the cart's delivery method, so
        // step 2 shows no delivery checked.
        device.tap("Card online").waitFor(what = "the delivery reset") { cart.long("payment_method_id") == 2L && cart["delivery_method_id"] == null }
        device.tap("btnContinue").waitFor(what = "step 2") { shows("Easybox") }
        assertFalse(checked("Curier rapid"))
    }

    @Test
    fun aPaymentNoLongerOfferedForTheAddressSendsBackToStep1() {
        toStep2("Card online")
        // Card online, already saved on the cart, is removed on the server while step 2 is open;
        // choosing another address then reports it as unavailable.
        s.list("payment_methods").removeAt(1)
        device.tap("Bd. Stefan cel Mare")
        device.waitFor(what = "the popup") { on("CustomPopupActivity") && shows("The selected payment method is not available for the selected address") }
        device.tap("Change payment method").waitFor(what = "step 1") { find("radioBtnIndividual") != null && cart.long("payment_method_id") == 1L }
        assertFalse(device.screen(), shows("Card online"))
    }

    @Test
    fun theOrderCarriesTheEditedBuyerTheStoreCreditAndTheNotes() {
        toStep1()
        device.tap("btnEditPersonalData").waitFor(what = "the edit form") { find("btnEdit") != null }
        device.type("txtFullName", "Ion Popescu").tap("btnEdit").waitFor(what = "step 1") { shows("Ion Popescu") }
        device.tap("checkUseStoreCredit").tap("btnContinue").waitFor(what = "step 2") { shows("Curier rapid") }
        // The notes are typed with spaces around them, and both the posted form and the stored
        // order hold them trimmed.
        device.tap("Curier rapid").type("txtObservations", "  Sunati inainte ").waitFor { cart["delivery_method_id"] != null }
        device.tap("btnContinue").waitFor(what = "step 3") { shows("Send order") }
        send()
        device.waitFor(what = "the confirmation") { shows("Your order has been placed.") }
        // The edited name is sent while e-mail and phone keep the account values; the store-credit
        // box is posted as "1".
        assertEquals(listOf("Ion Popescu", "ana.pop@example.com", "0722111222", "1", "Sunati inainte"),
            listOf("data[Sale][full_name]", "data[Sale][email]", "data[Sale][phone]", "data[use_store_credit]", "data[Sale][user_comments]").map { sent.last()[it] })
        val order = s.list("orders").last()
        // 25.0 of credit is recorded as used and the total is 109.0, which is 25.0 below the 134.0
        // reviewsAndPlacesTheOrder expects; the account's credit ends at 0.0.
        assertEquals(listOf(25.0, 109.0, "Sunati inainte"), listOf(order["store_credit_used"], order["total"], order["comments"]))
        assertEquals(0.0, ana["store_credit"])
    }

    @Test
    fun placingErrorsReloadTheCartOrSendBackToTheDelivery() {
        toStep3()
        // The price changes after step 3 is shown, so the total the app sends no longer matches
        // the server's.
        s.product(103)!!["price"] = 129.0
        send()
        device.waitFor(what = "the popup") { on("CustomPopupActivity") && shows("Totalul cosului s-a modificat.") }
        // Confirming the popup reloads the cart, which now shows the new total.
        device.tap("btnFirstAction").waitFor(what = "the new total") { on("DashboardActivity") && shows("14400 LEI") }
        // The first delivery method is limited to payments 2 and 3, leaving out the Ramburs
        // payment 1 the cart holds, so the next send fails on the delivery.
        s.list("delivery_methods").first()["payments"] = mutableListOf(2L, 3L)
        device.wait(1000)
        send()
        device.waitFor(what = "the popup") { on("CustomPopupActivity") && shows("Metoda de livrare nu mai este disponibila.") }
        // The popup's action leads back to step 2, where the last assertion expects Curier rapid
        // to be gone.
        device.tap("btnFirstAction").waitFor(what = "step 2") { find("txtObservations") != null && shows("Ridicare din magazin") }
        assertFalse(device.screen(), shows("Curier rapid"))
    }

    @Test
    fun aGiftNoLongerOfferedAsksForAnotherOrLeadsBackToTheCart() {
        cart.list("products").first()["quantity"] = 2L
        val placed = s.list("orders").size
        toStep3(inCart = { device.tap("btnSelectGift") })
        // With every gift removed, sending asks for a gift, and applying with none selected is
        // refused.
        s.list("gifts").clear()
        send()
        device.waitFor(what = "the gifts") { on("SelectGiftActivity") }
        device.tap("btnApply").waitFor(what = "the popup") { on("CustomPopupActivity") && shows("The order has no selected gift.") }
        device.back().tap("btnChangeOrder").waitFor(what = "the cart") { on("DashboardActivity") && find("recyclerShoppingCart") != null }
        // Going back to change the order places nothing, so the order count is unchanged.
        assertEquals(placed, s.list("orders").size)
    }
}
