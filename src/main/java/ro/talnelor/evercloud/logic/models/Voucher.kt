package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class Voucher {

    /**
     * Dates stay as the raw strings received; nothing here parses them.
     */
    @Json(name = "available_from")
    var availabilityStartDate: String? = null

    @Json(name = "code")
    var code: String? = null

    @Json(name = "currency")
    var currency: String? = null

    @Json(name = "expires_at")
    var availabilityEndDate: String? = null

    @Json(name = "name")
    var name: String? = null

    @Json(name = "sale_id")
    var orderID: Long? = null

    @Json(name = "sale_label")
    var orderLabel: String? = null

    @Json(name = "sale_url")
    var orderURL: String? = null

    @Json(name = "type")
    var type: String? = null

    @Json(name = "value")
    var value: Double? = null

    @Json(name = "is_used")
    @Transient
    var isUsed: Boolean? = null
}
