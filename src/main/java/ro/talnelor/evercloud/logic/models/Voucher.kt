/*
 * Holds a voucher as Moshi maps it from JSON. The validity dates stay raw strings, and the
 * sale_id, sale_label and sale_url keys land in the order fields.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class Voucher {

    @field:Json(name = "available_from")
    var availabilityStartDate: String? = null

    @field:Json(name = "code")
    var code: String? = null

    @field:Json(name = "currency")
    var currency: String? = null

    @field:Json(name = "expires_at")
    var availabilityEndDate: String? = null

    @field:Json(name = "name")
    var name: String? = null

    /**
     * The sale id is stored as a Long, so it is not limited to the Int range.
     */
    @field:Json(name = "sale_id")
    var orderID: Long? = null

    @field:Json(name = "sale_label")
    var orderLabel: String? = null

    @field:Json(name = "sale_url")
    var orderURL: String? = null

    @field:Json(name = "type")
    var type: String? = null

    @field:Json(name = "value")
    var value: Double? = null

    @field:Json(name = "is_used")
    @Transient
    var isUsed: Boolean? = null
}
