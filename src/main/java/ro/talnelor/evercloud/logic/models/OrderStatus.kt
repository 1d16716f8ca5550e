package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * One step of an order's delivery status; the steps are told apart by their position.
 */
class OrderStatus : Serializable {
    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "status_updated_date")
    var statusUpdatedDate: String? = null
}
