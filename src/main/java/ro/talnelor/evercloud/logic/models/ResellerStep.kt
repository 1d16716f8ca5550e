/*
 * Holds one reseller tier parsed by Moshi from JSON: its name, the points range it spans, a hex
 * colour and an icon.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class ResellerStep {

    @field:Json(name = "name")
    var name : String?=null

    @field:Json(name = "points_from")
    var pointsFrom : Int?=null

    @field:Json(name = "points_to")
    var pointsTo : Int?=null

    @field:Json(name = "hex_color")
    var hexColor : String?=null

    @field:Json(name = "icon")
    var icon : String?=null
}
