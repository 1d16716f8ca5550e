/*
 * Drives the catalogue screens as a user does, on a tall 400 × 1400 dp screen: the home, the
 * phone-model choice, categories, listings, cells and a listing opened from a push. A spy route
 * placed first in the stub backend's routes records every GET path with its get parameter and then
 * passes the request on. Tests can therefore check both what the screen shows and which requests
 * the app made. The screen helpers walk only the shown views of the top activity and of the latest
 * dialog still showing. They find views by resource name and tap a view through its nearest
 * clickable ancestor.
 */
package ro.talnelor.evercloud.jobs

import android.text.Spanned
import android.text.style.SuperscriptSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.onesignal.notifications.INotification
import com.onesignal.notifications.INotificationClickEvent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.push_notifications.OneSignalNotificationClickListener
import ro.talnelor.evercloud.stubserver.ApiError
import ro.talnelor.evercloud.stubserver.Next
import ro.talnelor.evercloud.stubserver.Route
import ro.talnelor.evercloud.stubserver.list
import ro.talnelor.evercloud.stubserver.obj
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** Home, phone model, categories, listings (paging, layout, filter, sort), cells, a listing's own window. */
@Config(qualifiers = "w400dp-h1400dp")
class CatalogueJobsTest : AppTest() {
    /** The GET paths the stub backend got (with `?get=…` when present), in order. */
    private val got = CopyOnWriteArrayList<String>()
    /**
     * Returns Next after recording, so the request falls through to the real routes. The get value
     * is kept because the tests look for the same path both with and without it.
     */
    private val spy = Route("GET", Regex(".*")) { r -> got += r.path + (r.query["get"]?.let { "?get=$it" } ?: ""); Next }

    @Before fun spyOnRequests() { server.routes.add(0, spy); device.wait(1000) }
    /**
     * The server lives in AppTest's companion for the whole run, so the spy must be removed or the
     * next test would start with it.
     */
    @After fun stopSpying() { server.routes.remove(spy) }

    // region screen helpers
    private fun shown(): List<View> {
        val out = ArrayList<View>()
        // A view that isn't shown is skipped with its whole subtree, so hidden rows and off-screen
        // pages never match.
        fun walk(v: View) { if (!v.isShown) return; out += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        // The latest dialog counts only while it is showing; its views are walked after the
        // activity's.
        listOfNotNull(device.top?.window?.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView).forEach { walk(it) }
        return out
    }
    /**
     * getIdentifier returns 0 for an unknown name, and views without an id carry -1, so a misspelt
     * name matches nothing.
     */
    private fun rid(name: String) = device.app.resources.getIdentifier(name, "id", device.app.packageName)
    private fun ids(name: String) = shown().filter { it.id == rid(name) }
    /** Taps [v] (or its tappable parent) once it is on the screen. */
    private fun click(ms: Long = 700, v: () -> View?) {
        var x: View? = null
        // The view lambda is retried inside the wait; any exception, such as an index out of
        // range, counts as not found yet.
        device.waitFor(what = "a view") { x = runCatching(v).getOrNull(); x != null }
        // Climbs to the first clickable ancestor, because the found view may be a label inside a
        // clickable row.
        while (x != null && !x!!.isClickable) x = x!!.parent as? View
        // A null after the climb means no clickable ancestor and fails with the screen dump; the
        // pause after the click is ms.
        checkNotNull(x) { device.screen() }.performClick(); device.wait(ms)
    }
    private fun tap(key: String) { device.waitFor(what = key) { find(key) != null }.tap(key).wait(400) }
    private fun back() { device.back().wait(700) }
    /**
     * Trims each text and turns line breaks into spaces, so a label split over two lines matches a
     * single-line expected text.
     */
    private fun texts() = device.texts().map { it.trim().replace('\n', ' ') }
    /**
     * The qualified call uses the normalised texts above, not the Device receiver's own texts().
     */
    private fun has(vararg t: String) = device.waitFor(what = t.toList().toString()) { this@CatalogueJobsTest.texts().containsAll(t.toList()) }
    private fun onTop(name: String) = device.waitFor(what = name) { top?.javaClass?.simpleName == name }
    /**
     * Passes once any recorded path starts with the prefix, so a query string after it doesn't
     * matter. Earlier requests count too unless got was cleared.
     */
    private fun got(path: String) = device.waitFor(what = "$path in $got") { got.any { it.startsWith(path) } }
    /**
     * Indexes the shown See all labels in walk order; an index past the shown ones throws, which
     * click treats as not found yet.
     */
    private fun seeAll(i: Int) = shown().filter { (it as? TextView)?.text == "See all" }[i]
    /**
     * Any exception inside the check counts as false, so the wait keeps polling instead of
     * failing.
     */
    private fun eventually(what: String, ok: () -> Boolean) = device.waitFor(what = what) { runCatching(ok).getOrDefault(false) }
    private fun promo() = shown().first { it is ImageView && it.tag == 102 }

    /** The recycler row (a product cell, a filter option) showing [text]. */
    private fun row(text: String): View = shown().first { (it as? TextView)?.text?.toString() == text }
        .let { v -> generateSequence(v) { it.parent as? View }.first { it.parent is RecyclerView } }
    private fun listing() = ids("recyclerProductsListing").first() as RecyclerView
    /**
     * Reads only the laid-out children, so the names are those of the rows on screen, in screen
     * order, not the whole adapter.
     */
    private fun names() = (0 until listing().childCount).map { (listing().getChildAt(it).findViewById<View>(rid("lblName")) as TextView).text.toString() }

    /** A price as the user reads it: the app sets the cents as superscript, shown here after '^'. */
    private fun price(tv: TextView): String {
        // Text without spans is returned unchanged.
        val t = tv.text as? Spanned ?: return tv.text.toString()
        val sb = StringBuilder(t)
        // Inserts from the last span back to the first, so each insert leaves the earlier
        // positions unchanged. For "5990 LEI" with the cents span starting at 2, the result is
        // "59^90 LEI".
        t.getSpans(0, t.length, SuperscriptSpan::class.java).sortedByDescending { t.getSpanStart(it) }.forEach { sb.insert(t.getSpanStart(it), '^') }
        return sb.toString().replace('\n', ' ')
    }
    private fun priceIn(row: View) = price(row.findViewById(rid("lblPrice")))

    /**
     * Opening any listing and coming back reloads the home, which is how tests make it fetch its
     * data again.
     */
    private fun homeAgain() { click { seeAll(0) }; back() }
    private fun pagerPage(i: Int): View {
        val pager = ids("viewPagerBanners").first() as ViewPager
        // Jumps without animation. The page shown is then the child whose left edge sits at the
        // pager's scroll offset, because the pager's child order need not follow page order.
        pager.setCurrentItem(i, false); device.wait(200)
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
    }
    /**
     * Waits for the listing's filter bar with no active filter, which marks the category listing
     * as loaded.
     */
    private fun openCategory(vararg path: String) { tap("btnNavigateByCategory"); path.forEach { tap(it) }; has("Filter 0 active filters") }
    private fun openPhoneListing() {
        // The first selector is the brand and the last the model; typing narrows the model list
        // before the model is picked by its text.
        tap("btnSearchByPhoneModel"); click { ids("btnSelectItem").first() }; tap("Apple")
        click { ids("btnSelectItem").last() }; device.type("txtSearch", "15").waitFor { texts().contains("iPhone 15") }
        tap("iPhone 15"); has("iPhone 15 7 Available accessories")
    }
    // endregion

    @Test
    fun homeShowsBannersGroupsPromotionCampaignAndPricesWithCents() {
        assertEquals(4, (ids("viewPagerBanners").first() as ViewPager).adapter!!.count)
        has("Noutati", "Oferte", "Navigate by category", "Search by phone model", "Choose phone model")
        assertTrue(shown().any { it is ImageView && it.tag == 102 })
        assertTrue(ids("imgCampaign").isNotEmpty())
        // 49.90 LEI from 59.90 LEI: the seed's prices, the cents superscript
        assertEquals("-17%", (row("Husa silicon iPhone 15 neagra").findViewById<TextView>(rid("lblDiscount"))).text.toString())
        assertEquals("59^90 LEI 49^90 LEI", priceIn(row("Husa silicon iPhone 15 neagra")))
        assertEquals("24^90 LEI", priceIn(row("Folie camera Galaxy S24")).trim())
    }

    @Test
    fun homeBannersOpenTheirCatalogProductSearchAndCampaign() {
        // Each banner page opens a different target: a catalogue listing, a product, a search and
        // a campaign. Each is checked by its screen texts and its request path.
        click { pagerPage(0) }; has("Huse iPhone 15", "3 Products"); got("/huse-iphone/page:1.json?get=products")
        back(); click { pagerPage(1) }; has("Incarcator retea GaN 65W", "ID: 5007"); got("/incarcator-retea-gan-65w.json")
        back(); click { pagerPage(2) }; has("Folii de protectie", "3 Products"); got("/cauta/folie/page:1.json")
        back(); click { pagerPage(3) }; has("Black Friday", "2 Products"); got("/black-friday/page:1.json")
        // The campaign listing shows its band.
        assertTrue(ids("viewCampaignBand").isNotEmpty())
    }

    @Test
    fun homeCampaignImageOpensTheCampaignListing() {
        tap("imgCampaign"); has("Black Friday", "2 Products", "Incarcator retea GaN 65W", "Husa transparenta Galaxy S23")
        got("/black-friday/page:1.json?get=products")
    }

    @Test
    fun specialPromotionOpensFromItsBannerAndItsSeeAll() {
        click { promo() }; has("Super pret la incarcare", "4 Products")
        got("/super-pret-incarcare/page:1.json?get=products")
        // Clearing got in between makes the second check see only the request made from See all.
        back(); got.clear()
        click { seeAll(2) }; has("Super pret la incarcare", "4 Products")
        got("/super-pret-incarcare/page:1.json")
    }

    @Test
    fun seeAllOpensTheGroupsListing() {
        click { seeAll(1) }; has("Oferte", "5 Products"); got("/oferte/page:1.json?get=products")
    }

    @Test
    fun sliderProductOpensItsDetails() {
        tap("Folie camera Galaxy S24"); has("Product details", "Folie camera Galaxy S24", "ID: 5012"); got("/folie-camera-galaxy-s24.json")
    }

    @Test
    fun choosePhoneModelBySearchWhenNoneIsDetectedThenChangeIt() {
        // With no model saved, the button opens the choice screen, which first asks the backend to
        // match this device.
        tap("btnSeeCurrentDeviceProducts"); onTop("SelectDeviceModelActivity"); got("/users/searchPhoneAutocomplete.json")
        // nothing detected for this phone: the brand/model search is shown alone
        has("Select phone brand"); assertTrue(ids("radioBtnChooseDevice").isEmpty())
        // Show products stays disabled until a model is picked.
        assertFalse(ids("btnShowProducts").first().isEnabled)
        click { ids("btnSelectItem").first() }; tap("Samsung")
        // Typing filters the model list; both matches must show before one of them is tapped.
        click { ids("btnSelectItem").last() }; device.type("txtSearch", "s2").waitFor { texts().contains("Galaxy S24") }
        has("Galaxy S23"); tap("Galaxy S24"); assertTrue(ids("btnShowProducts").first().isEnabled)
        tap("btnShowProducts"); onTop("DashboardActivity")
        has("See products for Galaxy S24", "Change phone model")
        // The chosen model is saved in the preferences as the device name.
        assertEquals("Galaxy S24", PreferencesDataAccess(device.app).deviceName)
        // Backing out of the change screen keeps the saved model.
        tap("btnChangeDeviceModel"); onTop("SelectDeviceModelActivity"); back()
        onTop("DashboardActivity"); has("See products for Galaxy S24")
    }

    @Test
    fun detectsThePhoneModelOnceTheRetryDateHasPassed() {
        // at the start this phone matched nothing: the lookup waits a week
        has("Choose phone model")
        val prefs = PreferencesDataAccess(device.app)
        // The failed lookup at start stored a retry time in the future.
        assertTrue(prefs.getNextDeviceNameRetrievalDate() > System.currentTimeMillis())
        // While that time lies ahead, a home reload asks for home data but not for a model match;
        // the short wait gives a late request time to appear.
        got.clear(); homeAgain(); got("/home.json"); device.wait(500); assertFalse(got.any { it.startsWith("/users/searchPhoneAutocomplete") })
        // ShadowBuild sets the brand and model the app reads from Build, and removing the retry
        // time allows a new lookup.
        ShadowBuild.setBrand("samsung"); ShadowBuild.setModel("SM-S921B")
        prefs.removeNextDeviceNameRetrievalDate()
        homeAgain(); got("/users/searchPhoneAutocomplete.json")
        // After a match the model is shown, and the retry time reads 0.
        has("See products for Galaxy S24"); assertEquals(0L, prefs.getNextDeviceNameRetrievalDate())
    }

    @Test
    fun productsForMyPhoneAfterPickingTheDetectedModel() {
        // The brand and model are set before the first tap, so the choice screen offers detected
        // candidates with the first one checked.
        ShadowBuild.setBrand("samsung"); ShadowBuild.setModel("SM-S911B")
        // no model saved yet: the button opens the model choice, with the detected candidates
        tap("btnSeeCurrentDeviceProducts"); onTop("SelectDeviceModelActivity"); has("Galaxy S23")
        assertTrue((ids("radioBtnChooseDevice").first() as android.widget.RadioButton).isChecked)
        tap("Galaxy S23"); has("See products for Galaxy S23")
        // With a model saved, the same button opens a search for the model's name.
        tap("btnSeeCurrentDeviceProducts"); has("Galaxy S23", "5 Products", "Husa transparenta Galaxy S23", "Folie sticla Galaxy S23")
        got("/cauta/Galaxy S23/page:1.json")
    }

    @Test
    fun accessoriesByPhoneBrandAndModel() {
        openPhoneListing()
        tap("btnShowProducts"); has("iPhone 15", "7 Products")
        got("/accesorii-piese-telefoane/iphone-15/page:1.json?get=products")
        // removing the brand drops the model too
        back(); click { ids("btnRemoveSelectedItem").first() }
        // The model selector is emptied and Show products is disabled again.
        assertEquals("", (ids("btnSelectItem").last() as TextView).text.toString()); assertFalse(ids("btnShowProducts").first().isEnabled)
    }

    @Test
    fun topLevelCategories() {
        tap("btnNavigateByCategory"); has("Huse", "Incarcatoare si cabluri", "Folii de protectie"); got("/products/listCategory/all.json")
    }

    @Test
    fun subcategoriesLeadToTheirListingAndBack() {
        tap("btnNavigateByCategory"); tap("Huse"); has("Huse iPhone", "Huse Samsung"); got("/huse.json")
        tap("Huse Samsung"); has("2 Products", "Husa transparenta Galaxy S23", "Husa portofel Galaxy S24")
        got("/huse-samsung/page:1.json?get=products")
        // btnSubcategory returns from the listing to the category's subcategory list.
        tap("btnSubcategory"); has("Huse iPhone", "Huse Samsung")
    }

    @Test
    fun listingLoadsTheNextPageOnScrollAndStopsAtTheLast() {
        openPhoneListing(); tap("btnShowProducts")
        // 6 a page: the end of page 1 is in sight, so page 2 follows
        device.waitFor { listing().adapter!!.itemCount == 7 }; has("7 Products")
        // Reads only the first digit after page:, which is enough for pages 1 and 2.
        assertEquals(listOf(1, 2), got.filter { "iphone-15/page:" in it }.map { it.substringAfter("page:")[0].digitToInt() })
        // A long scroll past the end must not ask for a third page, because all 7 products are
        // already loaded.
        got.clear(); listing().scrollBy(0, 20000); device.wait(1500); assertTrue(got.toString(), got.none { "page:3" in it })
    }

    @Test
    fun gridListSwitch() {
        // a product sent without its stock colour still shows its stock in a list cell
        val noColour: (MutableMap<String, Any?>, MutableMap<String, Any?>?) -> Unit = { out, _ -> if (out["product_id"] == 101L) out.remove("availability_hex_color") }
        // Hooks are changed under the state's lock, and the finally block removes the same lambda
        // so later tests get products unchanged.
        synchronized(server.state) { server.state.productHooks += noColour }
        try {
            openCategory("Huse", "Huse iPhone")
            val grid = listing().layoutManager as GridLayoutManager
            // The grid starts at two columns with no list cells. The switch gives one column, with
            // a list cell for each of the three products.
            assertEquals(2, grid.spanCount); assertTrue(ids("viewProduct").isEmpty())
            tap("btnChangeGrid"); assertEquals(1, grid.spanCount); assertEquals(3, ids("viewProduct").size)
            // Sorted so the check doesn't depend on row order; the product without a colour still
            // has its stock label.
            assertEquals(listOf("IN STOC", "IN STOC", "STOC LIMITAT"), ids("lblStockInfo").map { (it as TextView).text.toString() }.sorted())
            tap("btnChangeGrid"); assertEquals(2, grid.spanCount)
        } finally { synchronized(server.state) { server.state.productHooks -= noColour } }
    }

    private fun pickFilter(filter: String, option: String) {
        // Opens a filter, ticks one option through its row, and applies the options.
        tap(filter); click { row(option).findViewById(rid("btnSelectOption")) }; tap("btnApplyFilterOptions")
    }

    @Test
    fun aFilterOptionSearchThatFindsNothingSaysSo() {
        // ten makers or more make a filter's options searchable: the search for "e" finds the seed's ten
        tap("btnSearch"); device.type("txtSearch", "e").enter("txtSearch")
        // The makers' options open in their own screen, where a search that matches nothing says
        // so.
        tap("btnFilters"); tap("Producator"); onTop("FilterOptionsActivity")
        device.type("txtSearch", "zzz"); has("No results")
    }

    @Test
    fun filterAListingByManufacturer() {
        openCategory("Huse", "Huse iPhone"); has("3 Products")
        tap("btnFilters"); onTop("FiltersActivity"); has("Producator", "Pret", "Disponibilitate")
        tap("Producator"); has("Leatherly", "Nordcase")
        click { row("Leatherly").findViewById(rid("btnSelectOption")) }; tap("btnApplyFilterOptions")
        // Applying an option already reloads with the brand in the path; applying the filters then
        // shows the count and one active filter.
        got("/huse-iphone/f:brand=leatherly.json?get=products"); has("Leatherly")
        tap("btnApplyFilters"); has("1 Product", "Filter 1 active filter", "Husa piele iPhone 14 maro")
    }

    @Test
    fun sortAListingByPrice() {
        openCategory("Huse", "Huse iPhone")
        tap("btnSort"); tap("Dropping price"); tap("btnApplySorting")
        // The sort travels in the path as an ord filter.
        has("Sort Dropping price"); got("/huse-iphone/f:ord=pret-descrescator")
        // The same product must come first when the price falls and last when it rises.
        assertEquals("Husa piele iPhone 14 maro", names().first())
        tap("btnSort"); tap("Rising price"); tap("btnApplySorting"); has("Sort Rising price")
        assertEquals("Husa piele iPhone 14 maro", names().last())
    }

    @Test
    fun clearAllFiltersAfterAnEmptyResult() {
        openCategory("Huse", "Huse Samsung"); has("2 Products")
        // Two filters with no product in common give an empty list with two filters active.
        tap("btnFilters"); pickFilter("Producator", "Leatherly"); pickFilter("Disponibilitate", "In stoc"); tap("btnApplyFilters")
        has("Filter 2 active filters"); assertEquals(0, listing().adapter!!.itemCount)
        // Clearing must fetch page 1 exactly once with no filter in the path; the list comparison
        // fails on any extra request.
        got.clear(); tap("btnDeleteAllFilters")
        has("2 Products", "Filter 0 active filters"); assertEquals(listOf("/huse-samsung/page:1.json?get=products"), got.filter { "huse" in it })
    }

    @Test
    fun campaignAndPromotionBandsOpenTheirInfoPageOrClose() {
        // The campaign band opens an HTML page at the campaign's rules address. Closing the band
        // removes it, and the promotion's band opens its own page.
        tap("imgCampaign"); click { ids("viewCampaignBand").first() }
        onTop("HTMLPageActivity"); has("Regulament Black Friday")
        assertEquals("https://www.store.example/black-friday-regulament", shadowOf(ids("webDescription").first() as android.webkit.WebView).lastLoadedUrl)
        back(); tap("btnRemoveCampaignBand"); eventually("no band") { ids("viewCampaignBand").isEmpty() }
        back(); click { promo() }; click { ids("viewCampaignBand").first() }
        onTop("HTMLPageActivity"); has("Despre Super pret")
    }

    @Test
    fun addToCartFromACell() {
        click { seeAll(1) }
        // a guest is asked to log in; the button leads to the account's login
        click { row("Incarcator retea GaN 65W").findViewById(rid("btnShoppingCart")) }; onTop("CustomPopupActivity")
        // The popup's first action leads to the login screen, and no cart request was sent while
        // signed out.
        tap("btnFirstAction"); eventually("the login") { device.find("btnLogin") != null }; assertTrue(got.none { it.startsWith("/cos/") })
        logIn(); tap("btnHome"); got.clear()
        // The short pause after the tap means the brief confirmation is awaited while it is still
        // shown.
        click(100) { row("Incarcator retea GaN 65W").findViewById(rid("btnShoppingCart")) }; has("Product added to the shopping cart.")
        got("/cos/adauga/107/5007/1.json")
        // out of stock: the stock alert instead
        click { row("Husa portofel Galaxy S24").findViewById(rid("btnShoppingCart")) }; onTop("AddStockAlertActivity")
    }

    @Test
    fun addAndRemoveAWishlistItemFromACell() {
        logIn(); tap("btnHome"); click { seeAll(0) }; has("4 Products")
        // Both lookups run again on each call, so every check sees the current cell and the
        // current backend state.
        fun heart() = row("Folie camera Galaxy S24").findViewById<ImageView>(rid("btnWishlist"))
        // Searches every stored wishlist for product 112, reading the backend directly.
        fun saved() = server.state.list("carts").filter { it["wishlist"] == true }.any { w -> w.list("products").any { it["product_id"] == 112L } }
        // ShadowDrawable's createdFromResId tells which drawable resource the heart currently
        // shows.
        fun isHeart(id: Int) = eventually("heart $id") { shadowOf(heart().drawable).createdFromResId == id }
        isHeart(R.drawable.icon_heart_outline_gray)
        // Adding and removing use the same path shape under adauga and sterge, and each change
        // shows in both the backend and the icon.
        click { heart() }; got("/cos/adauga/112/5012/1/1.json"); assertTrue(saved()); isHeart(R.drawable.icon_heart_red)
        click { heart() }; got("/cos/sterge/112/5012/1/1.json"); assertFalse(saved()); isHeart(R.drawable.icon_heart_outline_gray)
    }

    @Test
    fun quantityPriceTiersOnAResellersListCell() {
        logIn("mihai.ionescu@example.com"); tap("btnHome")
        // on the home slider the lowest tier is a starting price
        eventually("a starting price") { priceIn(row("Incarcator retea 20W USB-C")).trim() == "≥ 44^90 LEI" }
        click { promo() }; has("4 Products")
        // a reseller's listing is always a list: no grid switch
        assertTrue(ids("btnChangeGrid").isEmpty())
        // bound again, a cell keeps its three tiers
        listing().adapter!!.notifyDataSetChanged(); device.wait(500)
        val cell = row("Incarcator retea 20W USB-C")
        assertEquals("Starting from 44^90 LEI", price(cell.findViewById(rid("lblQuantityPriceIndicator"))))
        click { cell.findViewById(rid("btnSeeQuantityPrices")) }
        // Collects the shown TextViews that have the tiers view among their ancestors, in walk
        // order, so each threshold is followed by its price.
        val tiers = ids("viewQuantityPrices").single().let { v -> shown().filter { it is TextView && generateSequence<View>(it) { p -> p.parent as? View }.contains(v) } }
        assertEquals(listOf("≥ 1", "53^10 LEI", "≥ 5", "49^90 LEI", "≥ 10", "44^90 LEI"), tiers.map { price(it as TextView) })
        // The close button hides the tiers view entirely.
        click { ids("btnHideQuantityPricesView").first() }; eventually("tiers hidden") { ids("viewQuantityPrices").isEmpty() }
        // the reseller's own discount on a cell without tiers: Silver, 10%
        assertEquals("-10%", row("Incarcator retea GaN 65W").findViewById<TextView>(rid("lblDiscount")).text.toString())
    }

    @Test
    fun listingInItsOwnWindowFromAPush() {
        // A push payload carrying an action, a link and a title.
        val data = JSONObject().put("mobile_action", "CATALOG").put("link", "https://www.shop.example/cabluri").put("alt", "Cabluri")
        // Dynamic proxies implement the OneSignal interfaces; only getAdditionalData and
        // getNotification answer, and every other method returns null.
        val note = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INotification::class.java)) { _, m, _ -> if (m.name == "getAdditionalData") data else null }
        val tapped = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INotificationClickEvent::class.java)) { _, m, _ -> if (m.name == "getNotification") note else null }
        // Calls the app's click listener directly with the AppDelegate, so the listing opens in
        // its own window.
        OneSignalNotificationClickListener(device.app as AppDelegate).onClick(tapped as INotificationClickEvent)
        device.wait(1500); onTop("ProductsListingActivity"); has("Cabluri", "2 Products", "Cablu USB-C la Lightning 1m")
        got("/cabluri/page:1.json?get=products")
        // Back from that window lands on the dashboard.
        back(); onTop("DashboardActivity")
    }

    @Test
    fun bannerActionsHtmlPagePromotionLinkAndUnknown() {
        // Three banners are appended to the seed's four, so they sit at pages 4 to 6.
        server.state.list("banners") += listOf(
            obj("mobile_action" to "html_page", "link" to "https://www.store.example/livrare-gratuita", "alt" to "Livrare gratuita"),
            obj("mobile_action" to "CATALOG", "link" to "/super-pret-incarcare", "alt" to "Incarcare"),
            obj("mobile_action" to "VIDEO", "link" to "huse", "alt" to "?"))
        // The home reload picks up the new banners, and the wait checks that all seven are in the
        // adapter.
        homeAgain(); eventually("7 banners") { (ids("viewPagerBanners").first() as ViewPager).adapter!!.count == 7 }
        // an HTML page keeps the site's address
        click { pagerPage(4) }; onTop("HTMLPageActivity"); has("Livrare gratuita")
        assertEquals("https://www.store.example/livrare-gratuita", shadowOf(ids("webDescription").first() as android.webkit.WebView).lastLoadedUrl)
        // a catalog link on the promotion's alias opens the promotion, with its band
        back(); click { pagerPage(5) }; has("Super pret la incarcare", "4 Products"); click { ids("viewCampaignBand").first() }
        has("Despre Super pret"); back(); back()
        // an action the app doesn't know does nothing
        has("Noutati"); got.clear(); click { pagerPage(6) }; assertTrue(got.toString(), got.all { it == "/home.json" }); has("Noutati")
    }

    @Test
    fun aFailedSortKeepsTheModalAndTheListing() {
        // A route placed first that throws ApiError for any sorted listing, so the app receives
        // that error text.
        val fail = Route("GET", Regex(".*/f:ord=.*")) { throw ApiError("Sortarea nu este disponibila.") }
        server.routes.add(0, fail)
        try {
            openCategory("Huse", "Huse iPhone")
            tap("btnSort"); tap("Dropping price"); device.tap("btnApplySorting")
            // The sort modal stays open showing the error, and going back leaves the listing with
            // its default sort and count.
            has("Sortarea nu este disponibila."); onTop("SortingActivity")
            // The finally block removes the failing route so it cannot affect later tests on the
            // shared server.
            back(); has("Sort Newest", "3 Products")
        } finally { server.routes.remove(fail) }
    }
}
