/*
 * One option of an ordered product; the JSON label becomes name and checked becomes isSelected.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

class OrderProductOption : Serializable {
    @field:Json(name = "label")
    var name: String? = null

    @field:Json(name = "value")
    var value: String? = null

    @field:Json(name = "checked")
    var isSelected: Boolean? = null
}
