/*
 * A return request as read from JSON. It holds its id, the creation date and status as raw
 * strings, an attached file, the return address and phone, and the products being returned.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

class ReturnRequest : Serializable {
    @field:Json(name = "id")
    var id: Long? = null

    @field:Json(name = "created_at")
    var createdAtDate: String? = null

    @field:Json(name = "status")
    var status: String? = null

    @field:Json(name = "file")
    var file: String? = null

    @field:Json(name = "address")
    var address: Address? = null

    @field:Json(name = "phone")
    var phone: String? = null

    @field:Json(name = "products")
    var listProducts: List<ReturnProduct>? = null
}
