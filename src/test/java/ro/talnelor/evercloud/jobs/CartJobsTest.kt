/*
 * Runs the cart and wishlist screens as the seeded client. Before each scenario it edits the stub
 * backend's state directly, then checks both what the screen shows and what the backend stored.
 * Helpers read the client's cart lines, add lines or a second wishlist straight into the backend,
 * and wait for texts or for the app's short-lived messages. openCart returns only once the cart
 * list is enabled and its gifts have loaded, so later taps on lines take effect. again waits a
 * second between taps on the same button because the app ignores quicker repeats.
 */
package ro.talnelor.evercloud.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ro.talnelor.evercloud.AppTest
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.modules.dashboard.adapters.ShoppingCartAdapter
import ro.talnelor.evercloud.stubserver.addLine
import ro.talnelor.evercloud.stubserver.cart
import ro.talnelor.evercloud.stubserver.long
import ro.talnelor.evercloud.stubserver.list
import ro.talnelor.evercloud.stubserver.obj
import ro.talnelor.evercloud.stubserver.wishlists

/** The cart (lines, quantity, voucher, gift, checkout) and the wishlists, signed in as ana.pop (cart: Husa piele 119 LEI × 1; wishlist "Favorite": GaN 65W). */
class CartJobsTest : AppTest() {
    /**
     * Getters rather than stored values: each read goes to the current backend state, which
     * AppTest resets before each test.
     */
    private val s get() = server.state
    /**
     * The first stored user is the client that the class comment describes.
     */
    private val ana get() = s.users.first()
    /**
     * The live list inside the backend's cart. Tests that change or clear it change what the app
     * loads next.
     */
    private val lines get() = s.cart(ana).list("products")

    /**
     * Passes once every given text appears as part of some shown text at the same moment, waiting
     * up to ms.
     */
    private fun shows(vararg texts: String, ms: Long = 20000) =
        device.waitFor(ms, texts.joinToString()) { texts.all { t -> texts().any { it.contains(t) } } }

    private fun hasText(t: String) = device.texts().any { it.contains(t) }

    private val messages get() = device.messages

    /**
     * Wraps the wait so that a timeout reports the messages that were actually seen, which shows a
     * wrong wording at once.
     */
    private fun said(text: String) = runCatching { device.waitFor { messages.any { it.contains(text) } } }.onFailure { throw AssertionError("no message '$text' in $messages") }

    /** A second tap on the same button counts only after a second (the app's guard against double taps). */
    private fun again() = device.wait(1000)

    /** The Cart tab, once its lines and gifts are loaded and it takes taps again. */
    private fun openCart() {
        logIn()
        device.tap("btnShoppingCart")
        // Waits for the seeded product first, then for the recycler to be enabled and for its
        // adapter to hold a non-empty gift list.
        shows("Husa piele iPhone 14 maro").waitFor { (find("recyclerShoppingCart") as RecyclerView).let { it.isEnabled && (it.adapter as ShoppingCartAdapter).listAvailableGifts!!.isNotEmpty() } }
    }

    private fun openWishlists() { logIn(); device.tap("btnWishlist"); shows("Incarcator retea GaN 65W") }

    /** Brings the cart's row into view: 0 the first product … the summary last (rows beyond the screen aren't laid out). */
    private fun row(position: Int) { (device.find("recyclerShoppingCart") as RecyclerView).scrollToPosition(position); device.wait(300) }

    /**
     * Adds a line straight into the backend cart before the app loads it; product(id)!! fails at
     * once for an id the seed lacks.
     */
    private fun addToCart(productId: Long, quantity: Long) = s.addLine(s.cart(ana), s.product(productId)!!, quantity)

    /** A second wishlist of ana's with the given products. */
    private fun wishlist(name: String, vararg productIds: Long) = obj("id" to s.nextId("carts"), "user_id" to ana["id"], "wishlist" to true,
        "name" to name, "created_at" to "2024-05-01 10:00:00", "products" to ArrayList<Any?>()).also { w ->
        s.list("carts") += w
        productIds.forEach { s.addLine(w, s.product(it)!!, 1, false) }
    }

    @Test
    fun viewTheCart() {
        // A second line of two chargers joins the seeded case: 11900 plus 11800 gives the 23700
        // order total.
        addToCart(106, 2)
        openCart()
        shows("IN STOC", "11900 LEI", "Incarcator retea 20W USB-C", "11800 LEI")
        // Rows past the screen aren't laid out, so each row is scrolled into view before its texts
        // are awaited. With two product lines, row 3 holds the gift offer and row 4 the summary.
        row(3)
        shows("Cart value over 200 lei", "Cablu USB-C la Lightning 1m")
        row(4)
        shows("Order summary", "Order total", "23700 LEI")
    }

    @Test
    fun changeALinesQuantity() {
        openCart()
        // The first edit tap opens edit mode and two increases take the field from 1 to 3. The
        // second edit tap saves, and 3 × 11900 is the 35700 shown.
        device.tap("btnEditQuantity").tap("btnIncreaseQuantity").tap("btnIncreaseQuantity")
        assertEquals("3", (device.find("txtQuantity") as EditText).text.toString())
        device.tap("btnEditQuantity")
        shows("35700 LEI")
        assertEquals(3L, lines.single().long("quantity"))
        assertNull("the line left edit mode", device.find("btnIncreaseQuantity"))
    }

    @Test
    fun removeAProduct() {
        // With two lines, the first remove button found belongs to the charger, leaving only
        // product 103. The second remove empties the cart.
        addToCart(106, 1)
        openCart()
        device.tap("btnRemoveProduct")
        said("Product removed.")
        device.waitFor { !hasText("Incarcator retea 20W USB-C") }
        assertEquals(listOf(103L), lines.map { it.long("product_id") })
        device.tap("btnRemoveProduct")
        shows("No product in the shopping cart")
        assertTrue(lines.isEmpty())
    }

    @Test
    fun applyAVoucher() {
        openCart()
        shows("Add voucher code")
        // An unknown code is refused. The field is disabled while the request runs, so the test
        // waits for it to be enabled before typing again.
        device.type("txtVoucherCode", "NUEXISTA").tap("btnApplyVoucher")
        said("Cuponul nu este valid.")
        device.waitFor { find("txtVoucherCode")!!.isEnabled }
        // The code typed in lower case comes back and is stored in upper case, as both the message
        // and the cart's coupon show.
        again().type("txtVoucherCode", "bine10").tap("btnApplyVoucher")
        said("Cuponul BINE10 a fost aplicat.")
        shows("Voucher", "BINE10")
        assertEquals("BINE10", s.cart(ana)["coupon"])
        row(3)
        // 10710 is 11900 less a tenth, shown in the summary row.
        shows("10710 LEI")
    }

    @Test
    fun removeTheVoucher() {
        // The coupon is set in the backend before login, so the cart opens with it applied, and
        // the same button then removes it.
        s.cart(ana)["coupon"] = "BINE10"
        logIn()
        device.tap("btnShoppingCart")
        shows("BINE10")
        device.tap("btnApplyVoucher")
        shows("Add voucher code")
        assertNull(s.cart(ana)["coupon"])
    }

    @Test
    fun pickAFreeGift() {
        // Two cases lift the cart value over the gift threshold before the cart opens, so the gift
        // button is enabled once the cart loads.
        lines.single()["quantity"] = 2L
        openCart()
        shows("Cablu USB-C la Lightning 1m").waitFor { find("btnSelectGift")!!.isEnabled }
        device.tap("btnSelectGift")
        shows("Selected gift")
        // Choosing a gift disables its button.
        assertFalse(device.find("btnSelectGift")!!.isEnabled)
    }

    @Test
    fun openACartProduct() {
        openCart()
        device.tap("btnShowProduct").waitFor { top?.javaClass?.simpleName == "ProductDetailsActivity" }
        shows("Husa piele iPhone 14 maro", "ID: 5003")
        // Coming back from the details lands on the dashboard, with the cart tab still showing its
        // line and the voucher field.
        device.back().waitFor { top?.javaClass?.simpleName == "DashboardActivity" }
        shows("Husa piele iPhone 14 maro", "Add voucher code")
    }

    @Test
    fun startCheckout() {
        openCart()
        // The continue button is in the summary row, scrolled into view first.
        row(3)
        device.tap("btnContinue")
        shows("Order details", "Ana Pop", "ana.pop@example.com", "Select payment method", "Ramburs la livrare")
    }

    @Test
    fun myWishlists() {
        // The extra wishlist is put in the backend before login, so the list shows both wishlists
        // with their product counts.
        wishlist("Cadouri", 101, 110)
        logIn()
        device.tap("btnWishlist")
        shows("Wishlist \"Favorite\"", "1 product", "Wishlist \"Cadouri\"", "2 products")
    }

    @Test
    fun openOneWishlist() {
        wishlist("Cadouri", 101, 110)
        logIn()
        device.tap("btnWishlist")
        // Here device.tap is given the wishlist's shown title rather than an id key.
        device.tap("Wishlist \"Cadouri\"")
        shows("Husa silicon iPhone 15 neagra", "Folie sticla iPhone 15")
        assertFalse(hasText("Incarcator retea GaN 65W"))
        device.back()
        shows("Wishlist \"Favorite\"")
    }

    @Test
    fun moveSelectedItemsToTheCart() {
        openWishlists()
        // The seeded wishlist has one item. Its add button opens a choice whose entry moves the
        // item to the cart, which then holds two lines.
        device.tap("btnAddToCart")
        shows("Add wishlist items to cart").tap("Add wishlist items to cart")
        device.waitFor { lines.size == 2 }
        device.tap("btnShoppingCart")
        shows("Incarcator retea GaN 65W", "Husa piele iPhone 14 maro")
    }

    @Test
    fun deleteSelectedItems() {
        wishlist("Cadouri", 101, 110)
        logIn()
        device.tap("btnWishlist")
        device.tap("Wishlist \"Cadouri\"")
        shows("Folie sticla iPhone 15")
        device.tap("btnAddToCart")
        // Inside a wishlist, the same button offers deletion; only the selected product leaves the
        // backend's wishlist.
        shows("Delete from wishlist").tap("Delete from wishlist")
        device.waitFor { !hasText("Folie sticla iPhone 15") }
        shows("Husa silicon iPhone 15 neagra")
        assertEquals(listOf(101L), s.wishlists(ana).last().list("products").map { it.long("product_id") })
    }

    @Test
    fun saveTheCartAsANamedWishlist() {
        openWishlists()
        // Saves the current cart under a new name; the new wishlist holds the cart's single
        // product.
        device.type("txtWishlistName", "Pentru mama").tap("btnSave")
        said("Cosul a fost salvat in lista Pentru mama.")
        shows("Wishlist \"Pentru mama\"", "Wishlist \"Favorite\"")
        assertEquals(listOf(103L), s.wishlists(ana).last().list("products").map { it.long("product_id") })
    }

    @Test
    fun openAWishlistProduct() {
        openWishlists()
        device.tap("btnShowProduct").waitFor { top?.javaClass?.simpleName == "ProductDetailsActivity" }
        shows("Incarcator retea GaN 65W", "ID: 5007")
    }

    @Test
    fun aGuestIsAskedToLogInOnBothTabs() {
        // Without login, both tabs ask for one, and the wishlist tab's button leads to the login
        // screen.
        device.tap("btnShoppingCart")
        shows("Log in to see your shopping cart.")
        device.tap("btnWishlist")
        assertTrue(device.screen(), device.find("btnAuthenticate") != null)
        device.tap("btnAuthenticate")
        shows("Log in to your account")
    }

    @Test
    fun aQuantityOverTheStockIsRefusedAndTheLineKeepsItsQuantity() {
        openCart()
        device.tap("btnEditQuantity")
        // Seven increases take the quantity to 8, one more than the seven in stock. The backend
        // refuses, and both the field and the stored line return to 1.
        repeat(7) { device.tap("btnIncreaseQuantity") }
        device.tap("btnEditQuantity")
        said("Stoc insuficient: mai sunt 7 bucati")
        device.waitFor { (find("txtQuantity") as EditText).text.toString() == "1" }
        assertEquals(1L, lines.single().long("quantity"))
        shows("11900 LEI")
    }

    @Test
    fun vouchersOutOfDateOrEmptyAreNotApplied() {
        openCart()
        // The pause gives any reply time to arrive before checking that no message came for the
        // empty code.
        device.tap("btnApplyVoucher")
        again()
        assertTrue("an empty code is not sent", messages.isEmpty())
        // An expired code is refused, and the cart keeps no coupon.
        device.type("txtVoucherCode", "VARA20").tap("btnApplyVoucher")
        said("Cuponul VARA20 a expirat.")
        assertNull(s.cart(ana)["coupon"])
        shows("Add voucher code")
    }

    @Test
    fun theGiftUnlocksWithTheCartValueAndIsDroppedBelowIt() {
        openCart()
        shows("Cablu USB-C la Lightning 1m")
        assertFalse("locked under 200 LEI", device.find("btnSelectGift")!!.isEnabled)
        // One more case (2 × 11900) crosses the threshold and unlocks the gift. Going back to one
        // case drops the chosen gift and locks the button again.
        device.tap("btnEditQuantity").tap("btnIncreaseQuantity").tap("btnEditQuantity")
        device.waitFor { find("btnSelectGift")!!.isEnabled }
        device.tap("btnSelectGift")
        shows("Selected gift")
        device.tap("btnEditQuantity").tap("btnDecreaseQuantity").tap("btnEditQuantity")
        device.waitFor { lines.single().long("quantity") == 1L && !find("btnSelectGift")!!.isEnabled }
        assertFalse(hasText("Selected gift"))
    }

    @Test
    fun wishlistItemsThatCantGoToTheCartAreMarked() {
        // Puts product 105 in the seeded wishlist next to product 107, so the test can tap every
        // visible add button at once.
        s.wishlists(ana).first().let { s.addLine(it, s.product(105)!!, 1, false) }
        openWishlists()
        shows("Husa portofel Galaxy S24")
        (device.find("recyclerWishlists") as RecyclerView).children.forEach { it.findViewById<View>(R.id.btnAddToCart)?.performClick() }
        shows("Add wishlist items to cart").tap("Add wishlist items to cart")
        said("Unele produse nu au putut fi adaugate in cos.")
        shows("Already in cart")
        // Only 107 joins the cart's 103; the reply reports that some products failed, and one card
        // is marked as already in the cart.
        assertEquals(listOf(103L, 107L), lines.map { it.long("product_id") })
    }

    @Test
    fun savingAsAWishlistNeedsANameAndACart() {
        openWishlists()
        // Tried first with no name, then with a name but an emptied backend cart. Neither attempt
        // creates a wishlist, so the seeded one stays alone.
        device.tap("btnSave")
        said("You must fill in the wishlist name.")
        lines.clear()
        again().type("txtWishlistName", "Goala").tap("btnSave")
        said("There are no products in the shopping cart to save as a wishlist.")
        assertEquals(1, s.wishlists(ana).size)
    }
}
