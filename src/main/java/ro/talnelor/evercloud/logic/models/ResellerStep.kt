package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

/**
 * All fields are nullable, so any key missing from the JSON stays null.
 */
class ResellerStep {

    @Json(name = "name")
    var name : String?=null

    @Json(name = "points_from")
    var pointsFrom : Int?=null

    @Json(name = "points_to")
    var pointsTo : Int?=null

    @Json(name = "hex_color")
    var hexColor : String?=null

    @Json(name = "icon")
    var icon : String?=null
}
