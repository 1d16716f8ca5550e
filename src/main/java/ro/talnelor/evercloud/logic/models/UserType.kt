/*
 * Holds a user tier as Moshi maps it from JSON: a points range, delivery settings, discount,
 * colour and icon. Every field is nullable and keeps its null default when its JSON key is absent.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class UserType {

    @field:Json(name = "id")
    var id: Int? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "points_from")
    var pointsFrom: Int? = null

    @field:Json(name = "points_to")
    var pointsTo: Int? = null

    @field:Json(name = "delivery_method_id")
    var deliveryMethodId: Int? = null

    @field:Json(name = "delivery_nr")
    var deliveryNo: Int? = null

    @field:Json(name = "discount")
    var discount: Double? = null

    @field:Json(name = "hex_color")
    var hexColor: String? = null

    @field:Json(name = "icon")
    var icon: String? = null
}
