package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

/**
 * Every field is nullable, so a missing key leaves it null instead of failing the parse.
 */
class UserType {

    @Json(name = "id")
    var id: Int? = null

    @Json(name = "name")
    var name: String? = null

    @Json(name = "points_from")
    var pointsFrom: Int? = null

    @Json(name = "points_to")
    var pointsTo: Int? = null

    @Json(name = "delivery_method_id")
    var deliveryMethodId: Int? = null

    @Json(name = "delivery_nr")
    var deliveryNo: Int? = null

    @Json(name = "discount")
    var discount: Double? = null

    @Json(name = "hex_color")
    var hexColor: String? = null

    @Json(name = "icon")
    var icon: String? = null
}
