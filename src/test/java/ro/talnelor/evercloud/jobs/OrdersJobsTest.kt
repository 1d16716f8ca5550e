/*
 * Robolectric tests drive the app through orders, invoices, document downloads and return requests
 * against a stub server, seeding its state `s` first and reading it back afterwards. The open*
 * helpers build on each other, for example openInvoice → openInvoices → openOrders → logIn, and
 * each one returns only after a known text is on screen. That lets every test start from a settled
 * screen. logRequests puts recording routes in front of the server's routes so that `got` holds
 * each request in order. stopLog removes those routes and the empty-proforma route after every
 * test.
 */
package ro.talnelor.evercloud.jobs

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.modules.general_views.PDFActivity
import ro.talnelor.evercloud.stubserver.J
import ro.talnelor.evercloud.stubserver.Next
import ro.talnelor.evercloud.stubserver.Raw
import ro.talnelor.evercloud.stubserver.Route
import ro.talnelor.evercloud.stubserver.list
import ro.talnelor.evercloud.stubserver.obj
import java.io.ByteArrayOutputStream
import java.io.File

/** Orders, invoices, documents, returns and warranty (a tall screen shows whole lists). */
@Config(qualifiers = "h1600dp")
class OrdersJobsTest : AppTest() {
    /**
     * A getter, so every use reads the server's current state object rather than one captured when
     * the test was built.
     */
    private val s get() = server.state
    /**
     * The hash query value that every document URL asserted below must carry, next to the
     * logged-in user's percent-encoded email.
     */
    private val hash = "4f1c9a7e2b6d4e0f8a3b5c7d9e1f2a3b"
    /**
     * One entry per request, as "METHOD path query", in arrival order; tests match entries by
     * substring.
     */
    private val got = ArrayList<String>()
    /**
     * One route per method, each matching any path; it records the request and returns Next, so
     * the request still reaches the route that answers it.
     */
    private val log = listOf("GET", "POST").map { m -> Route(m, Regex(".*")) { got += "$m ${it.path} ${it.query}"; Next } }

    /** Notes each request's path and query (the server's log, for asserting what it got). */
    private fun logRequests() = server.routes.addAll(0, log)
    /** The site sending order 1002's proforma as an empty file. */
    private val emptyProforma = Route("GET", Regex("/contul-meu/proforma/1002\\.pdf")) { Raw("application/pdf", ByteArray(0)) }

    /**
     * removeAll ignores routes that are not in the list, so this runs safely after tests that
     * never called logRequests or never added emptyProforma.
     */
    @After
    fun stopLog() { server.routes.removeAll(log + emptyProforma) }

    /**
     * Each text only has to be a substring of some on-screen text; the texts may sit in different
     * views and in any order. The joined list is the description reported if the wait fails.
     */
    private fun sees(vararg text: String) = device.waitFor(what = text.joinToString()) { text.all { t -> texts().any { it.contains(t) } } }
    /**
     * Compares the top activity's simple class name, so the tests can name app screens as strings.
     */
    private fun on(activity: String) = device.waitFor(what = activity) { top?.javaClass?.simpleName == activity }

    private val messages get() = device.messages
    /** Does [action] and waits for [message]. */
    private fun says(message: String, action: () -> Unit) {
        // Only messages raised after this index count, so an identical older toast cannot satisfy
        // the wait; with 3 messages already shown, drop(3) skips them. Text on screen, such as a
        // dialog, also counts.
        val from = messages.size
        action()
        device.waitFor(what = "'$message'") { messages.drop(from).any { message in it } || texts().any { message in it } }
    }
    /** Taps [key] (a view, or the list cell showing it) and waits for [message]. */
    private fun says(message: String, key: String) {
        device.wait(1000) // a button takes one tap a second
        // Climbing to the first clickable ancestor lets the key be a label inside a list cell; the
        // failure message dumps the screen.
        var v = checkNotNull(device.find(key)) { "no '$key'\n${device.screen()}" }
        while (!v.isClickable) v = v.parent as View
        says(message) { v.performClick() }
    }

    /** The view [id] in the list cell that shows [text]. */
    private fun cell(text: String, id: String): View {
        // Climbs until the parent is the RecyclerView, so `v` is the whole cell; the id is then
        // resolved from its resource name, which lets tests pass ids as strings.
        var v = checkNotNull(device.find(text)) { "no '$text'\n${device.screen()}" }
        while (v.parent !is RecyclerView) v = v.parent as View
        return v.findViewById(device.app.resources.getIdentifier(id, "id", device.app.packageName))
    }
    /**
     * The 300 ms wait lets what the tap started, such as a dialog or a reload, settle before the
     * next step.
     */
    private fun tapIn(text: String, id: String) { cell(text, id).performClick(); device.wait(300) }
    /**
     * Reads a string extra from the intent that started the current top activity, here
     * PDFActivity.
     */
    private fun extra(key: String) = device.top!!.intent.getStringExtra(key)

    private fun openOrders() { logIn(); device.tap("btnOrdersAndInvoices"); sees("Order 1002", "Order 1001") }
    private fun openDetails(order: String) { openOrders(); tapIn("Order $order", "btnSeeMore"); sees("Order date:", "Delivered") }
    private fun openInvoices() { openOrders(); device.tap("radioBtnInvoices"); sees("Invoice 240301") }
    private fun openInvoice() { openInvoices(); tapIn("Invoice 240301", "btnSeeMore"); sees("AWB: AWB100200300") }
    private fun openReturns() { logIn(); device.tap("btnReturnsWarranties"); sees("0722111222") }
    private fun openReturnsList() { openReturns(); device.tap("btnListAllReturns"); sees("Return request ID: 1") }

    /** A second invoice of Ana's, for her company, paid by bank transfer. */
    private fun secondInvoice() {
        // Invoice 240420 is dated after 240301, belongs to order 1002, is billed to a company and
        // is unpaid; it gives the ordering and filter tests a second, distinguishable invoice.
        s.list("invoices") += obj("invoice_number" to 240420L, "user_id" to 1L, "sale_id" to 1002L, "invoice_value" to 74.0, "created_at" to "20-04-2024",
            "payment_type" to "op", "entity" to "Pop Design SRL", "isPayed" to false, "payed_status" to "Neachitata")
    }

    /**
     * Each step waits for the picker to open and then for the dashboard to return, so the chosen
     * address is set before the caller continues.
     */
    private fun chooseAddress(address: String) { device.tap("btnChooseAddress"); on("SelectOptionWithSearchActivity"); device.tap(address); on("DashboardActivity") }
    /** Adds one piece of a product of order 1001 through AddReturnProductActivity. */
    private fun addProduct(product: String, malfunction: String) {
        // The steps go in the form's order: order, then product, then quantity.
        // addingAProductChecksItsStepsAndWhatCanStillBeReturned shows the later buttons refuse to
        // work before the earlier choices are made.
        device.tap("btnAddProduct"); on("AddReturnProductActivity")
        device.tap("btnChooseOrder"); sees("Comanda #1001 din 01.03.2024"); device.tap("Comanda #1001"); on("AddReturnProductActivity")
        device.tap("btnChooseProduct"); sees(product); device.tap(product); on("AddReturnProductActivity")
        device.wait(500).tap("btnChooseQuantity"); sees("Select quantity"); device.tap("1")
        device.type("txtMalfunction", malfunction).tap("btnAdd"); on("DashboardActivity")
    }

    /**
     * The Robolectric shadow of the system DownloadManager, through which tests read the requests
     * the app enqueued.
     */
    private fun downloads() = Shadow.extract<ShadowDownloadManager>(device.app.getSystemService(DownloadManager::class.java))
    /**
     * The tests read the first enqueued download as id 0.
     */
    private fun download(id: Long) = Shadow.extract<ShadowDownloadManager.ShadowRequest>(downloads().getRequest(id))
    /** The system's download service tells the app that the download [id] ended. */
    private fun completed(id: Long) {
        // The broadcast alone only queues delivery; pump runs the app's receiver before the caller
        // asserts.
        device.app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        device.pump()
    }

    @Test
    fun myOrdersShowEachOrderWithItsStatusValueAndActions() {
        openOrders()
        sees("Order 1002 - 15.04.2024", "Status: In procesare", "State: Nefacturata", "Order 1001 - 01.03.2024", "Status: Livrata", "State: Facturata")
        // Order 1002, dated 15.04.2024, must be listed above 1001, dated 01.03.2024, so the newest
        // order comes first.
        assertTrue(device.texts().indexOfFirst { "Order 1002" in it } < device.texts().indexOfFirst { "Order 1001" in it })
        assertTrue("an order in progress can be cancelled", cell("Order 1002", "btnAction").isEnabled)
        assertFalse("a delivered one can't", cell("Order 1001", "btnAction").isEnabled)
        // INVISIBLE rather than GONE: the delivered order's document button keeps its space in the
        // cell.
        assertEquals(View.INVISIBLE, cell("Order 1001", "btnDocument").visibility)
    }

    @Test
    fun anOrdersProformaOpensInThePdfViewer() {
        openOrders()
        tapIn("Order 1002", "btnDocument")
        on("PDFActivity"); sees("Proforma invoice")
        // The email is percent-encoded, with @ written as %40, and the path carries the order
        // number.
        assertEquals("${server.baseUrl}/contul-meu/proforma/1002.pdf?email=ana.pop%40example.com&hash=$hash", extra(PDFActivity.EXTRA_PDF_URL))
    }

    @Test
    fun cancellingAnOrderSendsTheRequestAndMarksTheOrder() {
        openOrders()
        tapIn("Order 1002", "btnAction"); sees("Do you want to cancel this order?")
        device.tap("No")
        // Answering No must leave the stored order without the cancel_requested key.
        assertNull(s.byId("orders", 1002)!!["cancel_requested"])
        // The one-second wait lets the action button accept a second tap after the dialog closes.
        device.wait(1000); tapIn("Order 1002", "btnAction"); says("The order cancellation request was sent.") { device.tap("Yes") }
        sees("Status: In procesare - The cancellation request was sent.")
        assertFalse(cell("Order 1002", "btnAction").isEnabled)
        assertNotNull(s.byId("orders", 1002)!!["cancel_requested"])
    }

    @Test
    fun anOrdersDetailsShowItsLinesTotalsAndTracking() {
        // Logging starts before the screen opens, so the tracking POST that the details screen
        // sends is captured.
        logRequests()
        openDetails("1001")
        sees("Order date: 01.03.2024 14:20:00", "Status: Livrata", "Transport: 1500 LEI", "Order total: 14470 LEI",
            "Husa silicon iPhone 15 neagra", "Folie sticla iPhone 15", "2 pcs.", "3990 LEI")
        // Keeps only texts that are exactly dd.mm.yyyy and checks them in screen order: the order
        // date followed by three tracking dates.
        assertEquals(listOf("01.03.2024", "01.03.2024", "02.03.2024", "03.03.2024"), device.texts().filter { it.matches(Regex("\\d\\d\\.\\d\\d\\.\\d{4}")) })
        // `got` is also the failure message, so a failed run shows every request the server
        // received.
        assertTrue(got.toString(), got.any { it.startsWith("POST /contul-meu/urmareste-comanda.json") })
    }

    @Test
    fun reorderingPutsAllTheOrdersProductsInTheCart() {
        openDetails("1001")
        says("The products have been added.", "btnAddToCart")
        // The user's real cart, not the wishlist, which is stored in the same "carts" list with
        // wishlist = true.
        val cart = s.list("carts").first { it["user_id"] == 1L && it["wishlist"] == false }.list("products")
        // Product id mapped to quantity: product 110 comes back with quantity 2, so reordering
        // keeps each line's quantity.
        assertEquals(mapOf(103L to 1L, 101L to 1L, 110L to 2L), cart.associate { it["product_id"] to it["quantity"] })
    }

    @Test
    fun retryingAnOnlinePaymentOpensThePaymentPageAndReloadsTheOrder() {
        // An online order that is still unpaid is what makes the retry-payment button appear.
        s.byId("orders", 1002)!!.apply { put("online", true); put("paid", false) }
        openDetails("1002")
        device.tap("btnRetryPayment")
        on("HTMLPageActivity")
        // The payment page is loaded by URL into the WebView, so the check reads the shadow's last
        // loaded URL.
        device.waitFor(what = "the payment page") { shadowOf(find("webDescription") as WebView).lastLoadedUrl == "${server.baseUrl}/plata/comanda/1002" }
        // Following the page's pay link makes the stub mark the order paid, which the next line
        // checks.
        device.follow("Plateste 74.0 LEI")
        assertEquals(true, s.byId("orders", 1002)!!["paid"])
        device.back(); on("DashboardActivity")
        // Back on the dashboard, the reloaded order is paid, so the retry button disappears.
        device.waitFor(what = "the paid order") { find("btnRetryPayment") == null }
    }

    @Test
    fun myInvoicesListNewestFirst() {
        secondInvoice()
        openInvoices()
        sees("Invoice 240420 - 20.04.2024", "Order 1002 - In procesare", "Invoiced as: Pop Design SRL", "Paid status: Neachitata",
            "Invoice 240301 - 02.03.2024", "Order 1001 - Livrata", "Invoiced as: Ana Pop", "Value: 14470 LEI")
        // Invoice 240420, dated 20.04.2024, must appear above 240301, dated 02.03.2024.
        assertTrue(device.texts().indexOfFirst { "240420" in it } < device.texts().indexOfFirst { "240301" in it })
    }

    @Test
    fun filteringInvoicesByTypeDatesAndNumber() {
        secondInvoice()
        logRequests()
        openInvoices()
        device.tap("btnShowFilter"); on("FilterOrdersActivity")
        device.tap("btnInvoiceType"); sees("All", "Pop Design SRL"); device.tap("Pop Design SRL")
        // Taps the date button, sets the picker to the date and confirms.
        fun pick(button: String, date: String) = device.tap(button).date(date).tap("OK")
        // Start 2024-05-01 is after end 2024-04-01, which produces the validation message on the
        // next line.
        pick("btnSelectInvoiceStartDate", "2024-05-01"); pick("btnSelectInvoiceEndDate", "2024-04-01")
        says("The start date cannot be after the end date.", "btnSearch")
        // Setting the end date first means the range becomes valid, 2024-04-01 to 2024-05-30,
        // without a second bad pair on the way.
        pick("btnSelectInvoiceEndDate", "2024-05-30"); pick("btnSelectInvoiceStartDate", "2024-04-01")
        device.tap("btnSearch"); on("DashboardActivity")
        device.waitFor(what = "only the company's invoice") { texts().any { "Invoice 240420" in it } && texts().none { "240301" in it } }
        // Checks the last invoice request: the filter dates are sent as yyyy/mm/dd and the company
        // is sent by name.
        assertTrue(got.toString(), got.last { "newerInvoices" in it }.let { "company=Pop Design SRL" in it && "from_date=2024/04/01" in it && "to_date=2024/05/30" in it })
        device.tap("btnShowFilter"); on("FilterOrdersActivity")
        // Reopening the filter screen must show the invoice type chosen earlier.
        assertEquals("Pop Design SRL", (device.find("btnInvoiceType") as TextView).text.toString())
        // Resetting clears the company and dates; invoice number 999 then matches no invoice.
        device.tap("btnResetFilters").type("txtInvoiceNo", "999").tap("btnSearch"); on("DashboardActivity")
        sees("No invoices available for the selected filters")
        device.tap("btnShowFilter"); on("FilterOrdersActivity")
        // With the filters reset and payment type "All", both invoices show again.
        device.tap("btnResetFilters").tap("btnPaymentType"); device.tap("All"); device.tap("btnSearch"); on("DashboardActivity")
        sees("Invoice 240420", "Invoice 240301")
    }

    @Test
    fun theSummaryShowsInvoiceTotalsVouchersAndStoreCredit() {
        openInvoices()
        device.tap("btnShowInvoiceInfo"); on("UserOrdersInfoActivity")
        sees("Number of invoices: 1", "Invoices total: 14470 LEI", "Available vouchers: 1", "Store credit for Pop Ana: 2500 LEI", "Store credit for Pop Design SRL")
    }

    @Test
    fun anInvoicesDetailsOpenTheCourierTrackingAndTheOrder() {
        openInvoice()
        sees("Invoice 240301", "Paid status: Platita", "Payment type: ramburs", "Order status: Livrata", "Date: 02.03.2024", "Invoice", "Warranty", "03.03.2024")
        device.tap("btnAWBDetails")
        // The AWB button hands the courier's tracking URL to another app through ACTION_VIEW
        // instead of opening it in the app.
        assertEquals("https://curier.example/awb/AWB100200300", device.sentIntents.single { it.action == Intent.ACTION_VIEW }.dataString)
        device.tap("btnOrderDetails"); sees("Order details", "Order 1001", "Folie sticla iPhone 15")
        // back on the invoice, the phone turned: the re-created screen still knows its invoice, so no "Incomplete data."
        device.back(); sees("AWB: AWB100200300"); device.messages.clear(); device.recreate()
        // Messages were cleared just before recreate(), so only messages raised by the re-created
        // screen are checked.
        assertTrue(device.messages.toString(), device.messages.none { "Incomplete data" in it })
    }

    @Test
    fun aDocumentOpensInTheViewerAndDownloadsToAnExternalViewer() {
        openInvoice()
        device.tap("Warranty"); on("PDFActivity"); sees("Warranty")
        val url = "${server.baseUrl}/contul-meu/garantii/240301.pdf?email=ana.pop%40example.com&hash=$hash"
        assertEquals(url, extra(PDFActivity.EXTRA_PDF_URL))
        // The action button both downloads the file and reports success; the lines below check the
        // one enqueued request.
        says("The file was downloaded successfully.") { device.tap("btnAction") }
        assertEquals(1, downloads().requestCount)
        val request = download(0)
        assertEquals(url, request.uri.toString())
        // The file is saved in the public Download folder, named after the invoice number.
        assertTrue(request.destination.toString(), request.destination.toString().endsWith("/Download/240301.pdf"))
        // The saved bytes are the stub's PDF, so the content check also proves the download
        // completed, not just that it was queued.
        assertTrue(File(request.destination.path!!).readText().let { it.startsWith("%PDF-1.4") && "Certificat de garantie 240301" in it && "Total: 144.7 LEI" in it })
        // The viewer is opened through the app's content provider URI with the PDF MIME type, not
        // through a file path.
        val open = device.sentIntents.last()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
        assertEquals("content://ro.talnelor.evercloud.provider/external/Download/240301.pdf", open.dataString)
    }

    @Test
    fun aDownloadThatEndsMissingOrEmptyIsNotOpened() {
        openOrders()
        tapIn("Order 1002", "btnDocument"); on("PDFActivity")
        // Added after the viewer opened and placed at index 0, so this route answers the download
        // ahead of the normal proforma route.
        server.routes.add(0, emptyProforma)
        says("The file is empty.") { device.tap("btnAction") }
        // Deleting the downloaded file before the completion broadcast leads to the "does not
        // exist" message instead of "empty".
        says("The file does not exist.") { File(download(0).destination.path!!).delete(); completed(0) }
        // No download was enqueued under id 7, so its completion must not open any viewer.
        completed(7)
        assertTrue("another app's download is not this one's", device.sentIntents.none { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun aReturnRequestIsSentWithItsAddressPhoneAndProduct() {
        openReturns()
        chooseAddress("Bd. Stefan cel Mare")
        device.type("txtTelephone", "0733444555")
        addProduct("Husa silicon iPhone 15 neagra", "Butoanele s-au rupt")
        sees("Product: Husa silicon iPhone 15 neagra", "Quantity: 1")
        // The message carries number #2 because the seeded state already holds return request 1.
        says("Cererea de retur #2 a fost inregistrata.", "btnSend")
        val request = s.list("returns").last()
        // address_id 2 is the address chosen above, and the phone is the one typed, not the
        // profile's 0722111222.
        assertEquals(listOf(2L, "0733444555"), listOf(request["address_id"], request["phone"]))
        // The product is sent by its sale-line id, 1, with the chosen quantity and the malfunction
        // text.
        assertEquals(listOf(1L, 1L, "Butoanele s-au rupt"), request.list("products").single().let { listOf(it["sale_product_id"], it["quantity"], it["malfunction"]) })
        // After sending, the form empties: the product row goes away and the address button loses
        // its text.
        device.waitFor(what = "the form reset") { find("Husa silicon") == null && (find("btnChooseAddress") as TextView).text.isEmpty() }
    }

    @Test
    fun productsAreAddedWithAPictureAndEdited() {
        openReturns()
        chooseAddress("Calea Dorobantilor")
        addProduct("Folie sticla iPhone 15", "Nu adera la ecran")
        device.tap("btnAddProduct"); on("AddReturnProductActivity")
        device.tap("btnChooseOrder"); device.tap("Comanda #1001"); on("AddReturnProductActivity")
        device.tap("btnChooseProduct"); sees("Husa silicon")
        says("This product cannot be returned or is out of warranty.", "Folie sticla") // already in the request
        device.tap("Husa silicon"); on("AddReturnProductActivity")
        device.wait(500).tap("btnChooseQuantity"); device.tap("1")
        device.tap("btnUploadPicture")
        // Choosing a picture sends exactly one ACTION_GET_CONTENT intent, which is answered below
        // as if a gallery app had replied.
        val pick = device.sentIntents.single { it.action == Intent.ACTION_GET_CONTENT }
        val photo = Uri.parse("content://media/external/images/7")
        // A real 8×8 PNG, so the app decodes and uploads actual image bytes.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The content resolver serves these bytes for the fake gallery URI that the result below
        // returns.
        shadowOf(device.app.contentResolver).registerInputStream(photo, png.toByteArray().inputStream())
        shadowOf(device.top).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        sees("Change image")
        device.type("txtMalfunction", "Butoanele s-au rupt").tap("btnAdd"); on("DashboardActivity")
        // The cell's edit button reopens the form prefilled for that product.
        tapIn("Husa silicon", "btnEditPersonalData"); on("AddReturnProductActivity"); sees("Edit returned product", "Butoanele s-au rupt")
        device.type("txtMalfunction", "Butoanele nu mai apasa").tap("btnAdd"); on("DashboardActivity")
        sees("Product: Folie sticla iPhone 15", "Product: Husa silicon iPhone 15 neagra")
        says("Cererea de retur #2 a fost inregistrata.", "btnSend")
        val sent = s.list("returns").last().list("products")
        // Products are sent in the order they were added, and the second carries the edited
        // malfunction text.
        assertEquals(listOf("Nu adera la ecran", "Butoanele nu mai apasa"), sent.map { it["malfunction"] })
        // Only the product that was given a picture sends a file with a size above zero.
        assertTrue(sent.toString(), (sent[1]["file_size"] as Int) > 0 && sent[0]["file"] == null)
    }

    @Test
    fun aProductIsRemovedFromTheRequest() {
        openReturns()
        addProduct("Folie sticla iPhone 15", "Nu adera la ecran")
        addProduct("Husa silicon iPhone 15 neagra", "Butoanele s-au rupt")
        // Deleting one product leaves the other in the request.
        tapIn("Husa silicon", "imgDelete")
        sees("Product: Folie sticla iPhone 15")
        assertNull(device.find("Husa silicon"))
        tapIn("Folie sticla", "imgDelete")
        // Once the last product is removed, the Send button disappears as well.
        device.waitFor(what = "no products and no Send") { find("Folie sticla") == null && find("btnSend") == null }
    }

    @Test
    fun theReturnsAndWarrantyRulesOpen() {
        openReturns()
        device.tap("btnReturnsWarrantiesInfo"); on("GeneralInfoActivity"); sees("Retururi si garantie")
        val web = device.find("webDescription") as WebView
        // The rules page is loaded as an HTML string through loadDataWithBaseURL, not by URL.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("alegi comanda, produsul si descrii defectul"))
    }

    @Test
    fun myPastReturnRequestsAndTheirSolutionDocument() {
        // A second, newer return request, still in analysis, so the list shows two requests with
        // different states.
        s.list("returns") += obj("id" to 2L, "user_id" to 1L, "created_at" to "2024-04-01 09:30:00", "status" to "In analiza", "address_id" to 2L, "phone" to "0722111222",
            "products" to mutableListOf<J>(obj("id" to 2L, "sale_product_id" to 1L, "sale_id" to 1001L, "quantity" to 1L, "malfunction" to "Nu se inchide.", "status" to "In analiza", "comments" to "")))
        openReturnsList()
        sees("Return request ID: 2", "State: In analiza", "Return request ID: 1", "Date: 2024-03-10 11:00:00", "State: Finalizata")
        tapIn("Return request ID: 1", "btnDocument"); on("PDFActivity"); sees("Solution details")
        // The solution document's URL is built from the request id, with the same email and hash
        // as the other documents.
        assertEquals("${server.baseUrl}/contul-meu/retururi-garantii/1/solutie.pdf?email=ana.pop%40example.com&hash=$hash", extra(PDFActivity.EXTRA_PDF_URL))
    }

    @Test
    fun theProductsOfAReturnRequestAndTheirDetails() {
        openReturnsList()
        tapIn("Return request ID: 1", "btnSeeMore"); sees("Return details", "Product: Folie sticla iPhone 15", "Quantity: 1", "Status: Inlocuit")
        device.tap("Returned product details"); on("ReturnProductActivity")
        // "No image" appears because the seeded product has no picture.
        sees("Folia s-a fisurat la montare.", "Am trimis o folie noua.", "Inlocuit", "No image")
    }

    @Test
    fun theReturnFormChecksAddressPhoneAndProducts() {
        openReturns()
        says("You must select the address.", "btnSend")
        chooseAddress("Calea Dorobantilor")
        // Each phone in turn trips the next check: too short, not digits, a bad number; the last
        // one is valid, so the product check fails instead.
        for ((phone, message) in listOf("07221" to "The phone number has an invalid length.", "07221112ab" to "The phone number must contain only digits.",
                "0822111222" to "Invalid phone number.", "0733444555" to "You must select at least one product to return.")) {
            device.type("txtTelephone", phone); says(message, "btnSend")
        }
        // None of the failed attempts stored a request; only the seeded one remains.
        assertEquals(1, s.list("returns").size)
    }

    @Test
    fun addingAProductChecksItsStepsAndWhatCanStillBeReturned() {
        // A second line for sale product 1, the silicone case, uses up its returnable quantity, so
        // the case is refused below while the glass film can still be chosen.
        s.list("returns").first().list("products") += obj("id" to 2L, "sale_product_id" to 1L, "sale_id" to 1001L, "quantity" to 1L, "malfunction" to "x", "status" to "Inlocuit")
        openReturns()
        device.tap("btnAddProduct"); on("AddReturnProductActivity")
        // The three buttons are tried out of order, and each names the step still missing.
        says("You must choose the order.", "btnAdd")
        says("You must first choose the order.", "btnChooseProduct")
        says("You must first choose the product.", "btnChooseQuantity")
        device.tap("btnChooseOrder"); sees("Comanda #1001")
        device.type("txtSearch", "9999"); sees("No results for 9999")
        device.type("txtSearch", "2403"); sees("Comanda #1001 din 01.03.2024") // its invoice number
        device.tap("Comanda #1001"); on("AddReturnProductActivity")
        says("You must choose the product.", "btnAdd")
        device.tap("btnChooseProduct"); sees("Husa silicon")
        says("This product cannot be returned or is out of warranty.", "Husa silicon")
        device.tap("Folie sticla"); on("AddReturnProductActivity")
        says("You must choose the quantity.", "btnAdd")
        device.wait(500).tap("btnChooseQuantity"); sees("Select quantity")
        // Reads every item of the quantity dialog: only "1" is offered.
        assertEquals(listOf("1"), (device.find("select_dialog_listview") as ListView).let { l -> (0 until l.count).map { l.getItemAtPosition(it).toString() } })
        device.tap("1")
        says("You must describe the malfunction.", "btnAdd")
    }

    @Test
    fun ordersLoadPageByPageAndRefresh() {
        // Eleven orders, 2001 to 2011, dated 2024-05-01 to 2024-05-11 (i = 3 gives "2024-05-03");
        // all are newer than 1001 and 1002, which fall onto page 2.
        for (i in 1..11) s.list("orders") += obj("id" to 2000L + i, "user_id" to 1L, "status" to "Livrata", "billing_status" to "Facturata",
            "created_at" to "2024-05-%02d 10:00:00".format(i), "currency" to "LEI", "delivery_value" to 0.0,
            "products" to mutableListOf<J>(obj("sale_product_id" to 100L + i, "product_id" to 101L, "quantity" to 1L, "price" to 49.9)))
        logRequests()
        logIn(); device.tap("btnOrdersAndInvoices"); sees("Order 2011")
        assertNull(device.find("Order 1001"))
        val list = device.find("recyclerOrders") as RecyclerView
        // At most 100 steps of 50 px, stopping as soon as the page-2 request has been logged.
        repeat(100) { if (got.none { "page:2" in it }) { list.scrollBy(0, 50); device.pump() } } // a swipe, cell by cell
        device.waitFor(what = "page 2's last order") { list.scrollBy(0, 2000); find("Order 1001") != null }
        // Exactly two order requests: page 1 on opening, then page 2 from scrolling.
        assertEquals(2, got.count { "allOrders" in it })
        s.byId("orders", 2011)!!["status"] = "Anulata"
        // The status changed on the server only; the pull-to-refresh must reload page 1 to show
        // it.
        device.pull("swipeRefreshOrders")
        device.waitFor(what = "page 1 again") { got.count { "allOrders" in it } == 3 }
        // Scrolls back to the top, where the refreshed order 2011 now shows as cancelled.
        list.scrollBy(0, -100000); sees("Order 2011", "Status: Anulata")
    }
}
