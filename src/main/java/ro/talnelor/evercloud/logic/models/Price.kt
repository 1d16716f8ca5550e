/*
 * Holds the price data for a product, read from JSON through Moshi field names, and turns it into
 * styled Spannable text for price labels and discount badges. getPriceValues picks an old and a
 * current amount, and getPricesSpannableString styles each one through getPriceSpan. getPriceSpan
 * uses getPriceComponents to split the amount into integer and cents, then raises the cents and
 * shrinks them. getCellPriceSpannableString shows either one minimum quantity price or the old and
 * current pair. getDiscountSpannableString builds the badge from getDiscountText.
 */
package ro.talnelor.evercloud.logic.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan

import com.squareup.moshi.Json

import java.io.Serializable

import kotlin.math.abs
import kotlin.math.roundToInt

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.strikeThrough

class Price : Serializable {

    @field:Json(name = "currency")
    var currency: String? = null

    @field:Json(name = "currentPrice")
    var currentPrice: Double? = null

    @field:Json(name = "discount_percent")
    var discountPercent: Float? = null

    @field:Json(name = "oldPrice")
    var oldPrice: Double? = null

    @field:Json(name = "hasQuantityPrices")
    var hasQuantityPrices: Boolean = false

    /**
     * A positive amount here changes which fields count as the old and current price in
     * getProductPrice, getPriceValues and getDiscountText.
     */
    @field:Json(name = "reseller")
    var resellerDiscount: Discount? = null

    /**
     * Only the "price" key of each entry is read, by getMinQuantityPrice.
     */
    @field:Json(name = "quantity_prices")
    var quantityPrices: List<Map<String, Double>>? = null

    @field:Json(name = "min_price")
    var minPrice: Double? = null

    @field:Json(name = "min_price_label")
    var minPriceLabel: String? = null

    @field:Json(name = "min_price_info")
    var minPriceInfo: String? = null

    @field:Json(name = "is_min_price")
    var isMinPrice: Boolean? = null

    @field:Json(name = "selling_price")
    var sellingPrice: Double? = null

    fun getCellPriceSpannableString(
        context: Context,
        isInline: Boolean = false
    ): SpannableStringBuilder {
        val result = SpannableStringBuilder()

        val minQuantityPrice = getMinQuantityPrice()
        // The minimum quantity price is used only when there are quantity prices and a reseller
        // discount; otherwise the old and current pair is shown.
        if (!quantityPrices.isNullOrEmpty() && quantityPrices!!.size > 0 && resellerDiscount != null && minQuantityPrice != null) {
            val fontInfo = Triple(context, FontSize.Huge, PersonalizedFont.PT_SANS_BOLD)
            val textColor = context.getThemeColor(R.color.blue)
            // When isMinPrice is false or null, the "≥ " prefix marks the amount as a lower bound.
            val minPrelix = if (isMinPrice == true) "" else "≥ "
            result.append(
                getPriceSpan(
                    priceValue = minQuantityPrice,
                    fontInfo = fontInfo,
                    textColor = textColor,
                    isStrikeThrough = false,
                    prepend = minPrelix,
                    append = " ${currency ?: "LEI"}"
                )
            )
        } else {
            // A null quantity leaves the amounts unscaled, and the final true makes the current
            // price bold.
            val prices = getPricesSpannableString(context, null, FontSize.MediumBig, FontSize.Huge, true)
            prices.first?.let { result.append(it) }

            // getPriceSpan returns an empty builder when the old price is null, so non-empty text
            // here means an old price was written.
            val hasOldPrice = result.isNotEmpty()

            // The old price goes on its own line above the current price only when it exists and
            // the layout is not inline; otherwise a single space separates them.
            if (hasOldPrice && !isInline) {
                result.append("\n")
            } else {
                result.append(" ")
            }

            prices.second?.let { result.append(it) }
        }

        return result
    }

    /**
     * The reseller discount is read as a positive amount, with null counting as zero, so it picks
     * currentPrice; otherwise the price is sellingPrice.
     */
    fun getProductPrice() =
        if (resellerDiscount?.amount ?: 0.0 > 0.0) currentPrice else sellingPrice

    @get:JvmName("productPrice")
    val productPrice get() = getProductPrice()

    /**
     * The first value is the struck-through old price and the second is the price to pay. For
     * example, with a reseller amount of 10, sellingPrice 100, currentPrice 90 and quantity 2, the
     * result is (200.0, 180.0).
     */
    private fun getPriceValues(productQuantity: Int?): Pair<Double?, Double?> {
        var oldPriceValue = oldPrice
        var currentPriceValue = sellingPrice

        if (resellerDiscount?.amount ?: 0.0 > 0.0) {
            oldPriceValue = sellingPrice
            currentPriceValue = currentPrice
        }

        if (productQuantity != null) {
            oldPriceValue = oldPriceValue?.times(productQuantity)
            currentPriceValue = currentPriceValue?.times(productQuantity)
        }

        // An old price equal to the current one is dropped so that no strike-through duplicate is
        // shown.
        if (oldPriceValue == currentPriceValue) {
            oldPriceValue = null
        }

        return Pair(oldPriceValue, currentPriceValue)
    }

    fun getPricesSpannableString(
        context: Context,
        productQuantity: Int?,
        initialPriceFont: FontSize = FontSize.Huge,
        finalPriceFont: FontSize = FontSize.EnormousHuge,
        isForCell: Boolean = false,
    ): Pair<SpannableStringBuilder, SpannableStringBuilder> {
        val prices = getPriceValues(productQuantity)

        val oldPrice = getPriceSpan(
            priceValue = prices.first,
            fontInfo = Triple(context, initialPriceFont, PersonalizedFont.PT_SANS_REGULAR),
            textColor = context.getThemeColor(R.color.dark_grey),
            isStrikeThrough = true,
            append = " ${currency ?: "LEI"}"
        )

        val currentPrice = getPriceSpan(
            priceValue = prices.second,
            fontInfo = Triple(
                context,
                finalPriceFont,
                if (isForCell) PersonalizedFont.PT_SANS_BOLD else PersonalizedFont.PT_SANS_REGULAR
            ),
            textColor = context.getThemeColor(R.color.blue),
            isStrikeThrough = false,
            append = " ${currency ?: "LEI"}"
        )

        return Pair(oldPrice, currentPrice)
    }

    fun getMinQuantityPrice(): Double? {
        if (quantityPrices.isNullOrEmpty()) return null
        // A missing or null "price" in the first entry makes the whole result null.
        var minPrice: Double? = (if (quantityPrices!![0].containsKey("price")) {
            quantityPrices!![0]["price"]
        } else {
            null
        }) ?: return null

        // Stops at the first entry without a usable price
        for (i in 0 until quantityPrices!!.size) {
            if (!quantityPrices!![i].containsKey("price")) {
                break
            }
            val priceI = quantityPrices!![i]["price"] ?: break
            if (priceI < minPrice!!) {
                minPrice = priceI
            }
        }
        return minPrice
    }

    /**
     * A badge is produced only when there are no quantity prices or no reseller discount. A
     * positive reseller amount takes priority unless the badge is for the home page; otherwise a
     * positive discountPercent is used. toInt truncates, so 15.7 becomes "-15%".
     */
    private fun getDiscountText(isForHomePage: Boolean = false): String? {
        val discountCheck =
            if (quantityPrices.isNullOrEmpty() || resellerDiscount == null) {
                if (resellerDiscount?.amount ?: 0.0 > 0.0 && !isForHomePage) {
                    resellerDiscount?.amount?.toInt()
                } else {
                    if ((discountPercent ?: 0f) > 0f) {
                        discountPercent?.toInt()
                    } else {
                        null
                    }
                }
            } else {
                null
            }

        return when {
            discountCheck != null -> "-$discountCheck%"
            else -> null
        }
    }

    fun getDiscountSpannableString(
        context: Context,
        textColor: Int = context.getThemeColor(R.color.white),
        fontSize: FontSize = FontSize.MediumBig,
        isForHomePage: Boolean = false
    ): SpannableStringBuilder? {
        val discountText = getDiscountText(isForHomePage) ?: return null
        return SpannableStringBuilder(discountText).apply {
            setPersonalizedFont(context, fontSize, PersonalizedFont.PT_SANS_BOLD)
            setTextColor(textColor)
        }
    }

    companion object {

        /**
         * The integer part and the cents come from the absolute value rounded to whole cents, with
         * the sign kept on the integer part. For example, 12.5 gives ("12", "50") and -3.25 gives
         * ("-3", "25").
         */
        fun getPriceComponents(priceValue: Double?): Pair<String, String>? {
            if (priceValue == null) return null
            val cents = (abs(priceValue) * 100).roundToInt()
            val integer = if (priceValue < 0) -(cents / 100) else cents / 100
            val fraction = cents % 100
            return Pair(integer.toString(), String.format("%02d", fraction))
        }

        fun getPriceSpan(
            priceValue: Double?,
            fontInfo: Triple<Context, FontSize, PersonalizedFont>? = null,
            textColor: Int? = null,
            isStrikeThrough: Boolean = false,
            prepend: String = "",
            append: String = ""
        ): SpannableStringBuilder {
            val prices = getPriceComponents(priceValue)
            val priceString =
                if (prices == null) {
                    ""
                } else {
                    // No decimal separator is written: the cents follow the integer part directly
                    // and are set apart only by the spans below. For example, 12.5 with prepend "≥
                    // " and append " LEI" gives "≥ 1250 LEI".
                    String.format("%s%s%s%s", prepend, prices.first, prices.second, append)
                }

            return SpannableStringBuilder(priceString).apply {
                fontInfo?.let { info ->
                    setPersonalizedFont(info.first, info.second, info.third)
                }
                textColor?.let { setTextColor(it) }
                if (isStrikeThrough) {
                    strikeThrough()
                }
                // The span offsets skip the prepend and the integer digits, so in "≥ 1250 LEI"
                // characters 4 to 6, the "50", become a superscript at 60% size. With a null price
                // the string is empty and no spans are set.
                if (prices != null) {
                    setSpan(
                        SuperscriptSpan(),
                        prices.first.length + prepend.length,
                        prices.first.length + prepend.length + prices.second.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        RelativeSizeSpan(0.6f),
                        prices.first.length + prepend.length,
                        prices.first.length + prepend.length + prices.second.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

}
