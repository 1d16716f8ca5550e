package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class SearchResult {

    @Json(name = "name")
    var resultName : String?=null

    @Json(name = "link")
    var link : String?=null

    @Json(name = "display")
    var displayName : String?=null

    @Json(name = "check")
    var checkName : String?=null

    var isSearchForCurrentDevice : Boolean = false

}
