/*
 * Moshi model of one search hit with name, link, display and check text; isSearchForCurrentDevice
 * carries no @Json name and starts as false.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class SearchResult {

    @field:Json(name = "name")
    var resultName : String?=null

    @field:Json(name = "link")
    var link : String?=null

    @field:Json(name = "display")
    var displayName : String?=null

    @field:Json(name = "check")
    var checkName : String?=null

    var isSearchForCurrentDevice : Boolean = false

}
