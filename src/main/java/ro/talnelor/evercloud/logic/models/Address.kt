/*
 * Holds one delivery address or locker read from JSON through Moshi field names, and turns it into
 * styled display text. getAddressSpannableString puts an optional bold locker name, which may be
 * coloured, before the address name, styles each part through setPersonalizedFont, and returns an
 * immutable copy of the built text.
 */
package ro.talnelor.evercloud.logic.models

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.squareup.moshi.Json

import java.io.Serializable

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont

class Address : Serializable {
    @field:Json(name = "id")
    var id: Long? = null

    @field:Json(name = "checked")
    var isSelected: Boolean? = null

    @field:Json(name = "courier_id")
    var courierID: Int? = null

    @field:Json(name = "state")
    var county: String? = null

    @field:Json(name = "city")
    var city: String? = null

    @field:Json(name = "street_id")
    var streetID: Long? = null

    @field:Json(name = "street_name")
    var street: String? = null

    @field:Json(name = "street_nr")
    var number: String? = null

    @field:Json(name = "address_line_1")
    var details: String? = null

    @field:Json(name = "zip")
    var postalCode: String? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "is_locker")
    var isLocker: Boolean? = null

    @field:Json(name = "icon")
    var icon: String? = null
    
    @field:Json(name = "locker_color")
    var lockerColor: String? = null

    @field:Json(name = "locker_name")
    var lockerName: String? = null


    /**
     * Returns lockerName plus a space, followed by name. A null lockerName leaves only name, and a
     * null name adds nothing, so both null give empty text. With changeLockerColor false the
     * locker name is never coloured.
     */
    fun getAddressSpannableString(
        context: Context?,
        fontSize: FontSize = FontSize.MediumBig,
        changeLockerColor: Boolean
    ): Spannable {
        val address = SpannableStringBuilder()
        lockerName?.let {
            val addressSpStr = SpannableString("$it ")
            addressSpStr.setPersonalizedFont(context, fontSize, PersonalizedFont.PT_SANS_BOLD)
            var color: Int? = null
            if (changeLockerColor) {
                // This is the default colour when recolouring is asked for. With a null context it
                // stays null, so no span is set unless lockerColor supplies a colour.
                color = context?.getColor(R.color.smooth_black)
                // A non-empty lockerColor replaces the default. A missing leading hash is added,
                // so FF0000 becomes #FF0000, and the result must be a form that Color.parseColor
                // accepts.
                lockerColor?.takeIf { it.isNotEmpty() }?.let { realColor ->
                    val colorString = if (realColor.first().toString() != "#")
                        "#$realColor"
                    else
                        realColor

                    color = Color.parseColor(colorString)
                }
            }

            // The span stops at it.length, so the trailing space added above stays uncoloured.
            color?.let { colorName ->
                addressSpStr.setSpan(
                    ForegroundColorSpan(colorName),
                    0, it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            address.append(addressSpStr)
        }

        val addressSpStr = SpannableString("${this.name ?: ""}")
        addressSpStr.setPersonalizedFont(context, fontSize)
        address.append(addressSpStr)

        return SpannableString.valueOf(address)
    }
}
