/*
 * Holds one cart product read from JSON and builds its price text. The price arrives as a string
 * that may carry an old price inside square brackets. getPriceSpan splits it into a small grey
 * struck-through old price, followed by the current price in a larger blue font. Each part ends
 * with the currency, or LEI when the currency is null.
 */
package ro.talnelor.evercloud.logic.models

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.squareup.moshi.Json
import java.io.Serializable
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.strikeThrough

class OrderProduct : Serializable {

    @field:Json(name = "product_cart_id")
    var productCartId: Long? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "price")
    var price: String? = null

    @field:Json(name = "currency")
    var currency: String? = null

    @field:Json(name = "cart_quantity")
    var quantity: Int? = null

    @field:Json(name = "is_buyable")
    var isBuyable: Int? = null

    @field:Json(name = "options")
    var options: List<OrderProductOption>? = null

    /**
     * Returns null when there is no price string.
     */
    fun getPriceSpan(context: Context): SpannableStringBuilder? {
        var rawPrice = price ?: return null
        val spannableStringBuilder = SpannableStringBuilder()

        var currentPrice = rawPrice

        // Needs both brackets. The old price is the text between the first "[" and the first "]",
        // and the current price is the trimmed text before "[". For example, "99.90 [120.00]" with
        // no currency gives "120.00 LEI" struck through, then " 99.90 LEI".
        if (rawPrice.contains("[") && rawPrice.contains("]")) {
            val oldPrice = rawPrice.substring(rawPrice.indexOf("[") + 1, rawPrice.indexOf("]"))
            currentPrice = rawPrice.substringBefore("[").trim()
            if (oldPrice.isNotEmpty()) {
                rawPrice = String.format("%s %s", oldPrice, this.currency ?: "LEI")
                val priceSpan = SpannableString(rawPrice)
                priceSpan.setPersonalizedFont(context, FontSize.Small)
                priceSpan.setTextColor(context.getThemeColor(R.color.dark_grey))
                priceSpan.strikeThrough()
                spannableStringBuilder.append(priceSpan)
            }
        }
        // The leading space appears only when an old price was appended. With empty brackets, as
        // in "50 []", nothing is struck through and the result is just "50 LEI".
        rawPrice = String.format("%s%s %s", if (spannableStringBuilder.isEmpty()) "" else " ", currentPrice, this.currency ?: "LEI")

        val priceSpan = SpannableString(rawPrice)
        priceSpan.setPersonalizedFont(context, FontSize.BigMedium)
        priceSpan.setTextColor(context.getThemeColor(R.color.blue))
        spannableStringBuilder.append(priceSpan)

        return spannableStringBuilder
    }
}
