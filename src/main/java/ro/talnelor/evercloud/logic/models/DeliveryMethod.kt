/*
 * One delivery method as the server sends it. It holds an id, a name, a price and whether the
 * method is checked. Methods with lockers also carry a link and the texts for choosing or changing
 * a locker, plus the message shown when none is chosen.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

class DeliveryMethod : Serializable {
    @field:Json(name = "id")
    var id: Int? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "label")
    var details: String? = null

    @field:Json(name = "price")
    var price: Double? = null

    /**
     * Read from the JSON key checked; null when the key is missing, which is not the same as
     * false.
     */
    @field:Json(name = "checked")
    var isSelected: Boolean? = null

    @field:Json(name = "has_lockers")
    var hasLockers: Boolean? = null

    @field:Json(name = "link")
    var link: String? = null

    @field:Json(name = "select_locker_btn_text")
    var selectLockerBtnText: String? = null

    @field:Json(name = "change_locker_btn_text")
    var changeLockerBtnText: String? = null

    @field:Json(name = "unselected_locker_error_message")
    var unselectedLockerErrorMessage: String? = null
}
