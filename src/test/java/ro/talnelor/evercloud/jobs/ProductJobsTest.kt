/*
 * Robolectric tests drive the app's search, the product page and the screens that page opens
 * against a stub server. A recorder route, placed first, logs every GET's path and query into
 * `requests`, dropping the api_call_source key; sent() checks that log to prove which calls the
 * app made. Views are looked up among those shown in the top activity and in the latest open
 * dialog, so the product page's own buttons are found before the bottom menu's. Most tests reach a
 * product through openProduct, and many pause about a second between taps because the app's
 * buttons ignore a second tap that comes sooner. Reads and writes of server state happen under a
 * lock on server.state.
 */
package ro.talnelor.evercloud.jobs

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.stubserver.Next
import ro.talnelor.evercloud.stubserver.Route
import ro.talnelor.evercloud.stubserver.list
import ro.talnelor.evercloud.stubserver.map

/** Search, and the product page with what it opens. */
@Config(qualifiers = "w400dp-h1400dp")
class ProductJobsTest : AppTest() {
    private val requests = ArrayList<String>()
    /**
     * Runs for every GET, records it under the lock that sent() also takes, and returns Next so
     * the request still gets its real answer.
     */
    private val recorder = Route("GET", Regex(".*")) { r -> synchronized(requests) { requests += r.path + "?" + r.query.filterKeys { it != "api_call_source" } }; Next }

    /**
     * add(0, …) returns Unit, so this stays a void test hook.
     */
    @Before
    fun record() = synchronized(server.state) { server.routes.add(0, recorder) }

    /**
     * remove returns Boolean; the trailing Unit keeps the method void, as JUnit needs.
     */
    @After
    fun stopRecording() = synchronized(server.state) { server.routes.remove(recorder); Unit }

    /**
     * Builds expected texts from the app's own string resources, so assertions follow its wording
     * and format arguments.
     */
    private fun str(id: Int, vararg args: Any) = device.app.getString(id, *args)
    private fun sent(path: String, with: String = "") = synchronized(requests) { requests.any { it.startsWith(path) && with in it } }
    /**
     * Substring match over all on-screen texts.
     */
    private fun shows(text: String) = device.texts().any { text in it }
    private fun waitText(text: String) = device.waitFor(what = "'$text'") { shows(text) }

    private fun shown(): List<View> {
        val out = ArrayList<View>()
        // A hidden view's children are skipped along with it, so only visible views are collected.
        fun walk(v: View) { if (!v.isShown) return; out += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        // The latest dialog counts only while it is showing.
        listOfNotNull(device.top?.window?.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView).forEach { walk(it) }
        return out
    }
    /** The first shown view with this id (the product page's, not the bottom menu's). */
    private fun first(id: Int) = shown().first { it.id == id }
    /**
     * The 300 ms wait lets the tap's effects run before the next check.
     */
    private fun click(v: View) { v.performClick(); device.wait(300) }
    /** Taps without letting time pass: a two-word message stays up for only half a second. */
    private fun tapNow(id: String) { device.find(id)!!.performClick(); shadowOf(Looper.getMainLooper()).idle() }
    /** The slider or list cell that shows this text. */
    private fun cell(text: String): View { var v = device.find(text)!!; while (v.parent !is RecyclerView) v = v.parent as View; return v }
    /**
     * Text of the first shown TextView with this id.
     */
    private fun label(id: Int) = (first(id) as TextView).text.toString()
    /** A second later: the app's buttons ignore a second tap within a second (of the wall clock). */
    private fun aSecondLater() = device.wait(1100)

    /** The product page of the product with this alias id, reached by the search tab's product-ID lookup. */
    private fun openProduct(id: String) {
        // Waits for the lookup button before tapping it, then waits until the page shows this id
        // and has an add-to-cart button.
        device.tap("btnSearch").type("txtSearch", id).waitFor { find("btnSearchByProductId") != null }.tap("btnSearchByProductId")
            .waitFor(what = "the product $id") { (find("lblProductID") as? TextView)?.text == "ID: $id" && find("btnAddToCart") != null }
    }

    @Test
    fun searchByTextShowsSuggestionsAndOpensTheChosenOnesListing() {
        // "5 produse" is the suggestion count that appears once the autocomplete answer arrives.
        device.tap("btnSearch").type("txtSearch", "husa").waitFor { shows("5 produse") }
        assertTrue(sent("/products/searchAutocomplete.json", "query=husa"))
        assertTrue(shows("Husa portofel Galaxy S24"))
        device.tap("Husa silicon iPhone 15 albastra").waitFor(what = "the listing") { find("btnSort") != null }
        // The chosen suggestion opens a listing holding only that product; the screen dump is the
        // failure message.
        assertTrue(device.screen(), shows("1 Product"))
        assertTrue(shows("Husa silicon iPhone 15 albastra"))
    }

    @Test
    fun lookUpAProductByItsId() {
        device.tap("btnSearch").type("txtSearch", "99999").tap("btnSearchByProductId")
        // An unknown id shows the zero-results text and hides the lookup button.
        waitText(str(R.string.zero_results_for_product_id_, "99999"))
        assertEquals(null, device.find("btnSearchByProductId"))
        device.type("txtSearch", "5003")
        // The pause lets the lookup button accept another tap.
        aSecondLater()
        device.tap("btnSearchByProductId").waitFor(what = "the product") { (find("lblProductID") as? TextView)?.text == "ID: 5003" }
        // The lookup request puts the alias id in the path.
        assertTrue(sent("/cauta/5003.json"))
        assertTrue(shows("Husa piele iPhone 14 maro"))
    }

    @Test
    fun blackFridayOnlySearchWhenTheCampaignStarts() {
        device.tap("btnSearch").type("txtSearch", "husa").waitFor { shows("5 produse") }
        assertEquals(null, device.find("switchSearchOnlyBlackFriday"))
        // the campaign turns into Black Friday while the app is in the background
        synchronized(server.state) { server.state.db.map("campaign")["is_bf"] = true }
        // Leaving and reopening the app, a second apart, brings up the campaign popup that the
        // next wait expects.
        device.home()
        aSecondLater()
        device.reopen()
        device.waitFor(what = "the campaign popup") { shows(str(R.string.black_friday_started)) }
        device.tap("btnFirstAction").waitFor { find("switchSearchOnlyBlackFriday") != null }
        // The switch narrows the search to Black Friday products (1 result) and adds bf=1 to the
        // request.
        device.tap("switchSearchOnlyBlackFriday").waitFor { shows("1 produse") }
        assertTrue(sent("/products/searchAutocomplete.json", "bf=1"))
        assertTrue(shows("Husa transparenta Galaxy S23"))
        assertFalse(shows("Husa portofel Galaxy S24"))
    }

    @Test
    fun productDetailsFromTheHome() {
        device.tap("Folie camera Galaxy S24").waitFor(what = "the product page") { find("lblProductID") != null && shows("Manufacturer") }
        assertTrue(sent("/folie-camera-galaxy-s24.json"))
        assertEquals("ID: 5012", label(R.id.lblProductID))
        // The screen dump is the failure message.
        assertTrue(device.screen(), shows("IN STOC") && shows("Cumparate frecvent impreuna"))
        openProduct("5001")
        assertEquals("-17%", label(R.id.lblDiscount))
    }

    @Test
    fun viewCountButNoneForAProductOutOfStock() {
        openProduct("5003")
        waitText("1 vizualizare pentru acest produs")
        // The stats request uses the product's internal id, 103, not the alias 5003 shown on the
        // page.
        assertTrue(sent("/products/getProductViewStats/103.json"))
        device.back(); aSecondLater()
        openProduct("5005")
        // After a second with no stats request and no views text, the out-of-stock product 5005 is
        // taken to skip the count.
        device.wait(1000)
        assertFalse(sent("/products/getProductViewStats/105.json") || shows("vizualiz"))
    }

    @Test
    fun pickAVariant() {
        openProduct("5001")
        device.tap("Albastru").waitFor { (find("lblProductID") as TextView).text == "ID: 5002" }
        assertTrue(sent("/husa-silicon-iphone-15-albastra.json"))
        assertTrue(shows("Husa silicon iPhone 15 albastra") && shows("STOC LIMITAT"))
    }

    @Test
    fun setTheQuantity() {
        openProduct("5006")
        // Starting at 1: up to 2, up to 3, down to 2.
        device.tap("btnIncreaseQuantity").tap("btnIncreaseQuantity").tap("btnDecreaseQuantity")
        assertEquals("2", label(R.id.txtQuantity))
        // Two decreases from 2 stop at 1, and the minimum-quantity warning appears.
        device.tap("btnDecreaseQuantity").tap("btnDecreaseQuantity")
        assertEquals("1", label(R.id.txtQuantity))
        waitText(str(R.string.minimum_quantity_warning_message))
        // A typed 9999 stays 9999 after an increase.
        device.type("txtQuantity", "9999").tap("btnIncreaseQuantity")
        assertEquals("9999", label(R.id.txtQuantity))
    }

    @Test
    fun addToCart() {
        logIn()
        openProduct("5006")
        // "x1" is not a number, so adding must show invalid data and send no cart request.
        device.type("txtQuantity", "x1")
        tapNow("btnAddToCart")
        assertTrue(shows(str(R.string.invalid_data)))
        assertFalse(sent("/cos/adauga/"))
        // 1 plus one increase gives 2, the quantity the server's cart line must hold.
        device.type("txtQuantity", "1").tap("btnIncreaseQuantity").tap("btnAddToCart")
        waitText(str(R.string.product_added_to_shopping_cart))
        val line = synchronized(server.state) { server.state.list("carts").first { it["user_id"] == 1L && it["wishlist"] != true }.list("products").find { it["product_id"] == 106L } }
        assertEquals(2L, line?.get("quantity"))
    }

    @Test
    fun addToAndRemoveFromTheWishlist() {
        logIn()
        openProduct("5003")
        // True while the user's wishlist entry in "carts" contains product 103.
        fun inWishlist() = synchronized(server.state) { server.state.list("carts").any { it["user_id"] == 1L && it["wishlist"] == true && it.list("products").any { p -> p["product_id"] == 103L } } }
        click(first(R.id.btnWishlist))
        // Waits until the server and the button's selected state agree.
        device.waitFor(what = "the wishlist") { inWishlist() && first(R.id.btnWishlist).isSelected }
        click(first(R.id.btnWishlist))
        device.waitFor(what = "the removal") { !inWishlist() && !first(R.id.btnWishlist).isSelected }
    }

    @Test
    fun share() {
        openProduct("5001")
        device.tap("btnShare")
        // Share sends a single chooser that wraps an ACTION_SEND intent; its title is the product
        // name.
        val chooser = device.sentIntents.single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Husa silicon iPhone 15 neagra", chooser.getStringExtra(Intent.EXTRA_TITLE))
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the product's web URL.
        assertEquals("${server.baseUrl}/husa-silicon-iphone-15-neagra", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun playTheVideo() {
        openProduct("5001")
        // Product 5001 has no video button; 5007 has one.
        assertEquals(null, device.find("btnPlayVideo"))
        device.back()
        openProduct("5007")
        device.tap("btnPlayVideo")
        val intent = device.sentIntents.single()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The video opens through the vnd.youtube scheme.
        assertEquals("vnd.youtube:gan65w-demo", intent.dataString)
    }

    @Test
    fun minimumPriceTooltip() {
        openProduct("5007")
        assertTrue(shows("Pret minim 30 zile: 169"))
        val info = "Cel mai mic pret al produsului din ultimele 30 de zile"
        assertFalse(shows(info))
        device.tap("btnMinPriceInfo")
        assertTrue(shows(info))
        // Tapping the main view dismisses the tooltip.
        click(first(R.id.viewMain))
        assertFalse(shows(info))
    }

    @Test
    fun backInStockAlertWithItsChecks() {
        openProduct("5005")
        // For out-of-stock product 5005, the add-to-cart button opens the stock-alert form
        // instead.
        device.tap("btnAddToCart").waitFor { top?.javaClass?.simpleName == "AddStockAlertActivity" }
        device.tap("btnSendStockAlert")
        waitText(str(R.string.must_fill_in_full_name))
        aSecondLater()
        // Ticking the SMS box makes the phone required, and "07123" fails the length check.
        device.type("txtName", "Ion Pop").type("txtEmail", "ion@example.com").tap("chkSMSAlert").type("txtPhone", "07123").tap("btnSendStockAlert")
        waitText(str(R.string.invalid_phone_number_length))
        aSecondLater()
        device.type("txtPhone", "0712345678").tap("btnSendStockAlert")
        device.waitFor { top?.javaClass?.simpleName == "DashboardActivity" }
        waitText(str(R.string.stock_alert_added_for_product))
        // single() also proves that the rejected attempts stored nothing.
        val alert = synchronized(server.state) { server.state.list("stock_alerts").single() }
        assertEquals(listOf(105L, "Ion Pop", "ion@example.com", "0712345678"), listOf(alert["product_id"], alert["name"], alert["email"], alert["phone"]))
        // Compared case-insensitively: the button shows the stock-alert text, possibly in other
        // case.
        assertEquals(str(R.string.has_stock_alert).uppercase(), label(R.id.btnAddToCart).uppercase())
    }

    @Test
    fun zoomTheImages() {
        openProduct("5001")
        click(first(R.id.image))
        device.waitFor { top?.javaClass?.simpleName == "ZoomableImageActivity" }
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val urls = device.top!!.intent.getSerializableExtra("imageURLs") as ArrayList<String>
        assertEquals(2, urls.size)
        assertTrue(urls[1], urls[1].contains("husa-ip15-neagra-2.jpg"))
        device.tap("btnClose").waitFor { top?.javaClass?.simpleName == "DashboardActivity" }
    }

    @Test
    fun characteristics() {
        openProduct("5006")
        device.tap("btnCharacteristics").waitFor { shows("Tehnic") }
        // Characteristics are listed as "Name: value" pairs under their group.
        assertTrue(shows("Putere: 20 W") && shows("Port: USB-C"))
    }

    @Test
    fun description() {
        openProduct("5001")
        device.tap("btnDescription").waitFor { top?.javaClass?.simpleName == "GeneralInfoActivity" }
        assertTrue(shows(str(R.string.description)))
        // The description is loaded by URL, the product URL followed by /descriere.
        assertEquals("${server.baseUrl}/husa-silicon-iphone-15-neagra/descriere", shadowOf(device.find("webDescription") as WebView).lastLoadedUrl)
        device.back().waitFor { top?.javaClass?.simpleName == "DashboardActivity" }
    }

    @Test
    fun reviewsAndWritingOne() {
        logIn()
        openProduct("5001")
        device.tap("btnReviews").waitFor { shows("Se potriveste perfect.") }
        assertTrue(shows("Dan M. - 2024-03-20"))
        device.tap("btnForm").waitFor { top?.javaClass?.simpleName == "AddReviewActivity" }
        device.tap("btnAddComment")
        waitText(str(R.string.minimum_rating_is_one_star))
        device.tap("imgFourStars").type("txtComment", "Culoare frumoasa.").tap("btnAddComment")
        device.waitFor { top?.javaClass?.simpleName == "DashboardActivity" }
        waitText(str(R.string.review_will_be_shown_after_approval))
        // The review is stored under internal product 101 for alias 5001.
        val mine = synchronized(server.state) { server.state.product(101)!!.list("reviews").single { it["user_id"] == 1L } }
        // The fourth star image gives rating 4, and the review waits unapproved.
        assertEquals(listOf(4L, "Culoare frumoasa.", false), listOf(mine["rating"], mine["comment"], mine["approved"]))
    }

    @Test
    fun warrantyInfo() {
        openProduct("5001")
        device.tap("btnWarrantyInfo").waitFor { shows("Garantie") }
        // Warranty text is loaded as an HTML string, not by URL.
        assertTrue(shadowOf(device.find("webDescription") as WebView).lastLoadDataWithBaseURL.data.contains("24 de luni"))
    }

    @Test
    fun compatibleDevicesAndTheirProducts() {
        openProduct("5006")
        device.tap("btnCompatibilities").waitFor { shows("Galaxy S24") }
        // Typing filters the compatible-devices list, so the Galaxy entry goes away.
        device.type("txtSearch", "iphone").waitFor { !shows("Galaxy S24") }
        device.tap("iPhone 15").waitFor { shows(str(R.string.do_you_want_to_see_products_listing_for_, "iPhone 15")) }
        // Confirming opens page 1 of the phone's category listing.
        device.tap(str(R.string.yes)).waitFor(what = "the phone's listing") { find("btnSort") != null && shows("Products") }
        assertTrue(sent("/accesorii-piese-telefoane/iphone-15/page:1.json"))
        assertTrue(device.screen(), shows("7 Products"))
    }

    @Test
    fun copyTheProductId() {
        openProduct("5001")
        device.tap("lblProductID")
        waitText(str(R.string.product_id_copied_to_clipboard))
        // The clipboard holds the bare id, without the "ID: " prefix.
        assertEquals("5001", device.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun relatedProductSliders() {
        logIn()
        openProduct("5001")
        // The slider cell's own cart button adds product 106 without opening its page.
        click(cell("Incarcator retea 20W USB-C").findViewById(R.id.btnShoppingCart))
        waitText(str(R.string.product_added_to_shopping_cart))
        assertTrue(synchronized(server.state) { server.state.list("carts").first { it["user_id"] == 1L && it["wishlist"] != true }.list("products").any { it["product_id"] == 106L } })
        click(cell("Husa piele iPhone 14 maro"))
        device.waitFor(what = "the related product") { (find("lblProductID") as? TextView)?.text == "ID: 5003" }
        // Back returns to product 5001; the two backs after it leave the product pages.
        device.back().waitFor { (find("lblProductID") as? TextView)?.text == "ID: 5001" }
        device.back().back()
        openProduct("5004")
        // An out-of-stock related product's cart button opens the stock-alert form, with the email
        // prefilled from the logged-in account.
        click(cell("Husa portofel Galaxy S24").findViewById(R.id.btnShoppingCart))
        device.waitFor { top?.javaClass?.simpleName == "AddStockAlertActivity" }
        assertEquals("ana.pop@example.com", (device.find("txtEmail") as TextView).text.toString())
    }

    @Test
    fun searchRulesNoResultsEnterAndClearing() {
        device.tap("btnSearch").type("txtSearch", "xyzw")
        waitText(str(R.string.zero_results_for_, "xyzw"))
        device.type("txtSearch", "cablu").waitFor { shows("2 produse") }
        // Enter on a text search opens the first result's listing.
        device.enter("txtSearch")
        device.waitFor(what = "the first result's listing") { find("btnSort") != null && shows("2 Products") }
        // Enter on a numeric search opens that product's page directly.
        device.back().type("txtSearch", "5012")
        device.enter("txtSearch")
        device.waitFor(what = "the product") { (find("lblProductID") as? TextView)?.text == "ID: 5012" }
        // Clearing the search brings back category browsing and an empty field.
        device.back().tap("btnDeleteSearch")
        assertTrue(shows(str(R.string.navigate_by_category)) && shows("Huse"))
        assertEquals("", (device.find("txtSearch") as TextView).text.toString())
    }

    @Test
    fun aGuestIsAskedToLogInToBuyKeepOrReview() {
        openProduct("5001")
        // Each blocked action opens the log-in popup showing its message; back returns to the
        // dashboard.
        fun asked(message: String) {
            device.waitFor(what = "the log-in popup") { top?.javaClass?.simpleName == "CustomPopupActivity" }
            assertTrue(device.screen(), shows(message))
            device.back().waitFor { top?.javaClass?.simpleName == "DashboardActivity" }
        }
        device.tap("btnAddToCart")
        asked(str(R.string.should_be_authenticated_in_order_to_add_to_cart))
        click(cell("Incarcator retea 20W USB-C").findViewById(R.id.btnShoppingCart))
        asked(str(R.string.should_be_authenticated_in_order_to_add_to_cart))
        click(first(R.id.btnWishlist))
        // An empty message matches any on-screen text, so this only checks that the popup opened.
        asked("")
        device.tap("btnReviews").waitFor { find("btnForm") != null }.tap("btnForm")
        asked(str(R.string.you_must_be_logged_in_to_post_a_review))
        // None of the guest's attempts reached the cart or rating endpoints.
        assertFalse(sent("/cos/") || sent("/products/addRating"))
    }
}
