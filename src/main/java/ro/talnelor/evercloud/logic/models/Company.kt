/*
 * Holds a billing company with its address, bank data and store credit, mapped from JSON by Moshi,
 * and renders it as two lines of styled text.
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
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont

class Company : Serializable {
    @field:Json(name = "id")
    var id: Long? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "store_credit")
    var storeCredit: Double? = null

    @field:Json(name = "checked")
    var isSelected: Boolean? = null

    @field:Json(name = "address")
    var address: Address? = null

    /**
     * The JSON key vat is stored in cui, and registered is stored in registryNo.
     */
    @field:Json(name = "vat")
    var cui: String? = null

    @field:Json(name = "registered")
    var registryNo: String? = null

    @field:Json(name = "bank_name")
    var bank: String? = null

    @field:Json(name = "bank_account")
    var bankAccount: String? = null

    /**
     * Puts the name on the first line in MediumBig, then a store credit line from
     * Price.getPriceSpan, labelled with the store_credit string and a colon and ending in LEI. A
     * null name prints as empty, and a null storeCredit is passed as 0.0.
     */
    fun getCompanySpannableString(context: Context): Spannable {
        val companySpannableText = SpannableStringBuilder()

        val companySpStr = SpannableString("${this.name ?: ""}")
        companySpStr.setPersonalizedFont(
            context, FontSize.MediumBig
        )
        companySpannableText.append(companySpStr)

        // The newline puts the store credit line under the name.
        companySpannableText.append("\n")

        val storeCredit = Price.getPriceSpan(
            this.storeCredit ?: 0.0,
            Triple(context, FontSize.SmallMedium, PersonalizedFont.PT_SANS_REGULAR),
            null,
            false,
            "${context.getString(R.string.store_credit)}: ",
            " LEI"
        )
        companySpannableText.append(storeCredit)

        return SpannableString.valueOf(companySpannableText)
    }
}
