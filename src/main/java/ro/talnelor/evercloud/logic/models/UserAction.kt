package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * An action the server offers on an order or entity, done by calling its url.
 */
class UserAction : Serializable {
    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "url")
    var url: String? = null

    @field:Json(name = "action")
    var action: String? = null
}
