/*
 * Describes an account entity mapped from JSON by Moshi and turns it into styled text for a
 * store-credit cell. getUserEntityCellData joins three separately styled spans in a fixed order:
 * the localized label in regular weight, the entity string in bold, and then the credit amount,
 * which Price.getPriceSpan builds in a larger bold size. Null values do not stop the rendering: a
 * missing entity gives an empty bold span, and a missing storeCredit shows as 0.0.
 */
package ro.talnelor.evercloud.logic.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder

import com.squareup.moshi.Json

import java.io.Serializable

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont

class UserEntity : Serializable {

    @field:Json(name = "entity")
    var entity: String? = null

    @field:Json(name = "label")
    var name: String? = null

    @field:Json(name = "actions")
    var action: UserAction? = null

    @field:Json(name = "currency")
    var currency: String? = null

    @field:Json(name = "has_request")
    var hasRequests: Double? = null

    @field:Json(name = "has_store_credit")
    var hasStoreCredit: Double? = null

    /**
     * This is the amount shown in the cell; the storeCredits array is not read when the text is
     * built.
     */
    @field:Json(name = "credit_store_value")
    var storeCredit: Double? = null

    @field:Json(name = "store_credits")
    var storeCredits: Array<StoreCredit>? = null

    fun getUserEntityCellData(context: Context): Spannable {
        val spannableBuilder = SpannableStringBuilder()
        val label = SpannableString("${context.getString(R.string.store_credit_for)} ").apply {
            setPersonalizedFont(
                context,
                FontSize.Medium,
                PersonalizedFont.PT_SANS_REGULAR
            )
        }

        val entityName = SpannableString(entity ?: "").apply {
            setPersonalizedFont(
                context,
                FontSize.Medium,
                PersonalizedFont.PT_SANS_BOLD
            )
        }

        // Amount on its own line, followed by the currency (LEI when none is set)
        val price = Price.getPriceSpan(
            storeCredit ?: 0.0,
            Triple(
                context,
                FontSize.BigMedium,
                PersonalizedFont.PT_SANS_BOLD
            ),
            prepend = "\n",
            append = " ${currency ?: "LEI".capitalizePhrase()}"
        )

        // The label's trailing space separates it from the entity name, and the price span starts
        // with its own newline.
        spannableBuilder.append(label)
        spannableBuilder.append(entityName)
        spannableBuilder.append(price)

        return spannableBuilder
    }
}
