/*
 * Holds one product as mapped by Moshi from server JSON, plus client-side flags for animations,
 * cart editing and warnings. Helper methods turn the raw fields into things the screens use: a
 * cart quantity, an image list that is never empty, a video URL pulled from HTML, stock texts and
 * colours, and the quantity-price tier that applies. `quantity` is shared state.
 * `incrementQuantity` and `setProductShoppingCartItemsCount` both change it, and it is also part
 * of `equals` and `hashCode`. So a product's identity changes whenever its quantity does.
 */
package ro.talnelor.evercloud.logic.models

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString

import com.squareup.moshi.Json

import java.io.Serializable
import java.util.Calendar
import java.util.Locale

import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.monthStringFromNumber
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.toDate

class Product : Serializable {
    // region Properties Set From Request
    @field:Json(name = "product_id")
    var id: Long? = null

    /**
     * The server's plain "id" key lands here, while "product_id" fills `id`. Cart matching in
     * `setProductShoppingCartItemsCount` needs both values to agree.
     */
    @field:Json(name = "id")
    var productAliasNameId: Long? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "full_path")
    var fullPath: String? = null

    @field:Json(name = "price")
    var price: Price? = null

    @field:Json(name = "stock")
    var stock: Int? = null

    @field:Json(name = "stock_eta")
    var stockEtaDate: String? = null

    @field:Json(name = "disabled")
    var isDisabled: Boolean? = null

    @field:Json(name = "preorder")
    var isPreorder: Boolean? = null

    @field:Json(name = "preorder_arrival_date")
    var preOrderArrivalDate: String? = null

    @field:Json(name = "product_discounted_totals")
    var productDiscountedTotals: Double? = null

    @field:Json(name = "is_coming_soon")
    var isComingSoon: Boolean? = null

    @field:Json(name = "shopping_cart_id")
    var wishlistCartId: Long? = null

    @field:Json(name = "sale_product_id")
    var saleProductId: Long? = null

    @field:Json(name = "product_cart_id")
    var productCartId: Long? = null

    @field:Json(name = "quantity")
    var quantity: Int? = null

    @field:Json(name = "product_image")
    var image: String? = null

    @field:Json(name = "product_images")
    var images: List<ProductImage>? = null

    @field:Json(name = "tags")
    var compatibleDevices: List<ProductCategory>? = null

    @field:Json(name = "extra_text_description")
    var extraDescription: String? = null

    @field:Json(name = "extra_description")
    var extraVideoDescription: String? = null

    @field:Json(name = "rich_description")
    var richDescription: String? = null

    @field:Json(name = "text_description")
    var shortDescription: String? = null

    @field:Json(name = "product_description_url")
    var productDescriptionUrl: String? = null

    /**
     * Unlike the other fields this starts at 0.0 rather than null, but an explicit JSON null still
     * sets it to null.
     */
    @field:Json(name = "product_rating")
    var rating: Double? = 0.0

    @field:Json(name = "is_new")
    var isNew: Boolean? = null

    @field:Json(name = "is_offer")
    var isOffer: Boolean? = null

    @field:Json(name = "is_recommended")
    var isRecommended: Boolean? = null

    @field:Json(name = "is_bf")
    var isBlackFriday: Boolean? = null

    @field:Json(name = "is_original")
    var isOriginal: Boolean? = null

    @field:Json(name = "wishlist")
    var isFavourite: Boolean? = null

    @field:Json(name = "availability")
    var availability: String? = null

    @field:Json(name = "availability_hex_color")
    var availabilityColor: String? = null

    @field:Json(name = "category")
    var category: ProductCategory? = null

    @field:Json(name = "manufacturer")
    var manufacturer: Manufacturer? = null

    @field:Json(name = "reviews")
    var reviews: List<Review>? = null

    /*
     * Video can also be set from extraVideoDescription in setVideo() method below
     */
    @field:Json(name = "video")
    var video: String? = null

    @field:Json(name = "families")
    var variants: List<ProductVariants>? = null

    /*
    Additional image takes precedence over the influencer details image (see getProductDetailsMarkupImage)
    */
    @field:Json(name = "additional_image")
    var additionalImage: String? = null
    @field:Json(name = "influencer_details_image")
    var influencerDetailsImage: String? = null
    @field:Json(name = "influencer_listing_image")
    var influencerListingImage: String? = null

    @field:Json(name = "total")
    var totalPrice: String? = null
    // endregion

    // region Custom properties - not returned from server or set to custom values
    var shouldDisplayAddToCartAnimation = false
    var shouldDisplayWishlistAnimation = false

    /**
     * These client-side values still carry Json names, so Moshi reads and writes them under these
     * keys just like the server fields.
     */
    @field:Json(name = "isInEditMode")
    var isInEditMode: Boolean? = null
    @field:Json(name = "isSelected")
    var isSelected: Boolean? = null
    @field:Json(name = "editedQuantity")
    var editedQuantity: Int? = null
    @field:Json(name = "characteristics")
    var characteristics: Map<String, List<Characteristic>>? = null
    @field:Json(name = "hasWarnings")
    var hasWarnings: Boolean? = null
    @field:Json(name = "isPresentingQuantityPrices")
    var isPresentingQuantityPrices: Boolean? = null
    @field:Json(name = "has_alert")
    var hasStockAlert: Boolean? = null
    // endregion

    override fun equals(other: Any?): Boolean {
        // Equality uses five fields, quantity among them. The same product at quantity 1 and at
        // quantity 2 are not equal, so collections lose track of an entry whose quantity changes.
        if (other !is Product) return false
        return (this.id == other.id)
                && (this.saleProductId == other.saleProductId)
                && (this.productAliasNameId == other.productAliasNameId)
                && (this.productCartId == other.productCartId)
                && (this.quantity == other.quantity)
    }

    /**
     * A null stock counts as 0 and a null `isComingSoon` as false. For example, stock 3 with
     * `isComingSoon` null is buyable, and stock null never is.
     */
    val isBuyable: Boolean get() = (stock ?: 0) > 0 && !(isComingSoon ?: false)

    fun incrementQuantity() {
        // For a reseller on tiered prices the quantity is reset to 1 instead of incremented.
        if (hasQuantityPricesAndUserIsReseller()) quantity = 1
        else {
            // A null quantity counts as 0, so the first call gives 1. A quantity of 2 becomes 3.
            var newQuantity = 0
            quantity?.also { item ->
                newQuantity += item
            }
            newQuantity += 1
            quantity = newQuantity
        }
    }

    /**
     * True only when at least one quantity tier exists and a reseller discount is present; a null
     * price gives false.
     */
    fun hasQuantityPricesAndUserIsReseller(): Boolean =
            ((price?.quantityPrices?.size ?: 0) > 0) && price?.resellerDiscount != null

    /**
     * Overwrites `video` only when the HTML holds an iframe mentioning youtube and a ` src="`
     * attribute followed later by a quote and a space. Otherwise the value from the server's
     * "video" key stays.
     */
    fun setVideo() {
        extraVideoDescription?.also { descriptionHtml ->
            if (descriptionHtml.contains("<iframe") && descriptionHtml.contains("youtube")) {
                val srcIndex = descriptionHtml.indexOf(" src=\"")
                val startIndex = if (srcIndex >= 0) srcIndex + " src=\"".length else -1
                // With no src attribute the text is empty, `indexOf` returns -1 and nothing is
                // set.
                val tempUrl = if (startIndex >= 0) descriptionHtml.substring(startIndex = startIndex) else ""
                tempUrl.indexOf("\" ")?.also { indexOfEndQuotes ->
                    if (indexOfEndQuotes >= 0 && descriptionHtml.lastIndex >= indexOfEndQuotes) {
                        // The URL is the text between ` src="` and the next quote-plus-space. For
                        // `<iframe src="U" width=...>`, `video` becomes "U".
                        video = tempUrl.substring(0, indexOfEndQuotes)
                        return
                    }
                }
            }
        }
    }

    // region CartManager Util
    fun setProductShoppingCartItemsCount(listShoppingCartProducts: ArrayList<Product>?) {
        // A null or empty cart sets quantity to 0. Otherwise the first cart entry matching both
        // `id` and `productAliasNameId` supplies the quantity, with null read as 0. No match also
        // gives 0.
        when {
            listShoppingCartProducts.isNullOrEmpty() -> {
                displayLogMessage(this, "Shopping list is null or empty")
                quantity = 0
            }
            else -> {
                for (product in listShoppingCartProducts) {
                    if (product.id == id && product.productAliasNameId == productAliasNameId) {
                        quantity = product.quantity ?: 0
                        displayLogMessage(this, "Found product in shopping cart and quantity is ${quantity.toString()}")
                        return@setProductShoppingCartItemsCount
                    }
                }
                displayLogMessage(this, "Product does not exist in shopping cart, so quantity is 0")
                quantity = 0
            }
        }
    }
    // endregion

    fun getProductImages(): ArrayList<ProductImage> {
        // When the cast succeeds, the returned list is the product's own `images` instance, so
        // additions here or by callers change the product.
        var productImages = images as? ArrayList<ProductImage> ?: arrayListOf()
        // Falls back to the single `image` field as the main image when the list has nothing.
        if (productImages.isEmpty() && image != null) {
            val pi = ProductImage()
            pi.imagePath = image
            pi.main = true
            productImages.add(pi)
        }
        // Guarantees a non-empty result. Callers receive the literal path "placeholder" when the
        // product has no image at all.
        if (productImages.isEmpty()) {
            val pi = ProductImage()
            pi.imagePath = "placeholder"
            pi.main = true
            productImages.add(pi)
        }
        return productImages
    }

    //region Product Class Utils
    private fun getStockEtaText(context: Context): String {
        // A missing date, or one not in this pattern, yields an empty string rather than null.
        return stockEtaDate?.toDate("yyyy-MM-dd HH:mm:ss")?.let { date ->
            val calendar = Calendar.getInstance()
            calendar.time = date
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // `Calendar.MONTH` is zero-based (January is 0) and is passed to
            // `monthStringFromNumber` unchanged.
            val month = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)

            context.getString(R.string.starting_from___, day, month.monthStringFromNumber(), year)
        } ?: ""
    }

    /**
     * With no usable ETA date the span wraps an empty string, but font and colour are still
     * applied.
     */
    fun getStockEtaSpanBuilder(context: Context, fontSize: FontSize, fontFamily: PersonalizedFont = PersonalizedFont.PT_SANS_BOLD): SpannableString {
        val spannableString = SpannableString(getStockEtaText(context))
        spannableString.setPersonalizedFont(context, fontSize, fontFamily)
        spannableString.setTextColor(context.getThemeColor(R.color.smooth_black))
        return spannableString
    }

    fun getQuantityPricesPriceIndicatorSpan(context: Context): Spannable? {
        // Returns null when there is no price or no minimum tier price. The currency suffix falls
        // back to "LEI" when none is given.
        return price?.getMinQuantityPrice()?.let { minQuantityPrice ->
            Price.getPriceSpan(
                    priceValue = minQuantityPrice,
                    fontInfo = Triple(context, FontSize.SmallBig, PersonalizedFont.PT_SANS_REGULAR),
                    textColor = context.getThemeColor(R.color.smooth_black),
                    prepend = context.getString(R.string.starting_from) + " ",
                    append = " " + (price?.currency ?: "LEI")
            )
        }
    }

    /**
     * Returns null without tiers. `isMinPrice` forces the last tier. Otherwise the first tier is
     * the default unless a cart entry with the same `id` exists, matched on `id` alone and not on
     * `productAliasNameId`.
     */
    fun getCurrentQuantityPrice(appDelegate: AppDelegate?): Map<String, Double>? {
        val priceQuantities = price?.quantityPrices
        if (priceQuantities.isNullOrEmpty()) return null
        var selectedQuantityPrice: Map<String, Double>? = priceQuantities[0]
        if (price?.isMinPrice == true) {
            selectedQuantityPrice = priceQuantities[priceQuantities.size - 1]
        } else if (appDelegate != null) {
            appDelegate.listShoppingCartProducts?.find { product -> product.id == this@Product.id }?.also { cartProduct ->
                for (priceQuantity in priceQuantities) {
                    val quantity = cartProduct.quantity ?: 0
                    val quantityThreshold = if (priceQuantity.containsKey("quantity")) priceQuantity["quantity"] ?: 0.0 else 0.0
                    // Every tier whose threshold is at or below the cart quantity overwrites the
                    // choice, so the last qualifying tier in list order wins. For thresholds 1, 5
                    // and 10 with 7 in the cart, the tier for 5 is chosen. A tier without a
                    // "quantity" key counts as threshold 0 and always qualifies.
                    if (quantityThreshold <= quantity) selectedQuantityPrice = priceQuantity
                }
            }
        }
        return selectedQuantityPrice
    }

    fun getStockTextAndColor(context: Context): Pair<String?, Int?> {
        val stockPair: Pair<String?, Int?>
        // Coming-soon products ignore the server's availability text and always show the no-stock
        // string in red.
        if (isComingSoon == true) {
            val stockStr = context.getString(R.string.no_stock)
            val stockColor = context.getThemeColor(R.color.stock_info_red)
            stockPair = Pair(stockStr, stockColor)
        } else {
            // Upper-cased with the device's default locale; a null availability stays null.
            val stockStr = availability?.uppercase(Locale.getDefault())
            // availabilityColor is expected as hex digits without '#'. Without one, no colour is
            // given and the text keeps its own.
            val stockColor = availabilityColor?.let { Color.parseColor("#" + it) }
            stockPair = Pair(stockStr, stockColor)
        }
        return stockPair
    }

    fun getProductDetailsMarkupImage(): String? {
        // An empty `additionalImage` counts as absent. The influencer image is then returned even
        // if it is null.
        return if (additionalImage?.length ?: 0 > 0) additionalImage else influencerDetailsImage
    }
    // endregion

    // region Hash Code
    override fun hashCode(): Int {
        // Uses the same five fields as `equals`, keeping equal products at equal hashes. A null
        // field contributes 0, so changing quantity changes the hash.
        var result = id.hashCode()
        result = 31 * result + saleProductId.hashCode()
        result = 31 * result + productAliasNameId.hashCode()
        result = 31 * result + productCartId.hashCode()
        result = 31 * result + quantity.hashCode()
        return result
    }
    // endregion

}
